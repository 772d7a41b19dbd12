/*
 * Second step of tourist registration: it collects the child's name, school age and information
 * source, then registers the account. The parent's name and phone number come from the previous
 * page's extras. loadInitInfo fetches the two option lists in the background, and showPopup lets
 * the user pick an option that is written as text into the matching TextView. Three text watchers
 * keep the complete button enabled only while all three fields are non-empty. On a successful
 * submit it opens the success page with the returned account and finishes.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.protocol.relation.bussiness.IRegisterService;
import cn.torsalio.jx.protocol.uc.business.RegisterAccountDTO;
import cn.torsalio.jx.protocol.uc.business.RegisterResourceDTO;
import cn.torsalio.jx.protocol.uc.business.TouristInitInfoDTO;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * 游客-报名填写小孩信息
 * 
 */
public class TouristApplyChildInfoActivity extends BaseActivity {

	private EditText childNameInput;
	private TextView completeView, cancelView;
	private TextView schoolAgeView;
	private TextView resourceView;
	private ImageView cleanNameButton;
	private LinearLayout parentLayout, schoolAgeLayout, resourceLayout;
	private ListView popupListView;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Both option lists stay null until loadInitInfo gets a response carrying data; until then
	 * showPopup does nothing for either row.
	 */
	private List<RegisterResourceDTO> resourceList;
	private List<RegisterResourceDTO> schoolAgeList;

	/**
	 * Taken from the "name" and "tel" extras that the parent-info page puts on its intent.
	 */
	private String parentName, parentTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_apply2);

		// getExtras() values are cast to String; the keys must match those used by
		// TouristApplyParentInfoActivity.
		parentName = (String) getIntent().getExtras().get("name");
		parentTel = (String) getIntent().getExtras().get("tel");
		initViews();
		setListener();

		// The option lists load asynchronously after the listeners are bound, so the rows are
		// clickable before data arrives.
		loadInitInfo();
	}

	@Override
	protected String getTAG() {
		return TouristApplyChildInfoActivity.class.getName();
	}

	protected void initViews() {
		titleView.setText(getString(R.string.apply));
		titleView.setVisibility(View.VISIBLE);
		completeView = (TextView) findViewById(R.id.tv_complete);
		childNameInput = (EditText) findViewById(R.id.et_child_name);
		schoolAgeView = (TextView) findViewById(R.id.tv_school_age);
		resourceView = (TextView) findViewById(R.id.tv_info_resource);
		cleanNameButton = (ImageView) findViewById(R.id.iv_clean_name);
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		resourceLayout = (LinearLayout) findViewById(R.id.ll_select_resource);
		schoolAgeLayout = (LinearLayout) findViewById(R.id.ll_select_schoolage);
		resourceLayout.requestFocus();

		// A single adapter serves both popups; showPopup calls setData to swap in the list for the
		// row that was tapped.
		adapter = new MyAdapter(this);
	}

	MyAdapter adapter;

	/**
	 * 设置事件监听器
	 */
	@Override
	protected void setListener() {
		completeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the visible texts of the two selection views, which are the chosen option
				// names, not ids or positions.
				submitRegistration(TouristApplyChildInfoActivity.this, parentName, parentTel, childNameInput.getText().toString(),
						schoolAgeView.getText().toString(), resourceView.getText().toString());
			}
		});

		cleanNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				childNameInput.setText("");
				// The name watcher also disables the button when the text becomes empty; this call
				// covers the button state explicitly when the name is cleared.
				completeView.setEnabled(false);
			}
		});

		resourceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopup(resourceList, resourceView);
			}
		});

		schoolAgeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopup(schoolAgeList, schoolAgeView);
			}
		});

		childNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty name always disables the button. A non-empty name enables it only if
				// both selections are already filled; otherwise the button is left as it was.
				if (TextUtils.isEmpty(arg0)) {
					cleanNameButton.setVisibility(View.GONE);
					completeView.setEnabled(false);
				} else {
					cleanNameButton.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(resourceView.getText().toString()) && !TextUtils.isEmpty(schoolAgeView.getText().toString())) {
						completeView.setEnabled(true);
					}
				}
			}
		});

		schoolAgeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// For example, with a name typed and a school age picked but no source yet, the
				// button stays disabled; picking a source fires the resource watcher, which then
				// enables it.
				if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(resourceView.getText().toString())
						&& !TextUtils.isEmpty(childNameInput.getText().toString())) {
					completeView.setEnabled(true);
				} else {
					completeView.setEnabled(false);
				}
			}
		});

		resourceView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(schoolAgeView.getText().toString())
						&& !TextUtils.isEmpty(childNameInput.getText().toString())) {
					completeView.setEnabled(true);
				} else {
					completeView.setEnabled(false);
				}
			}
		});
	}

	/**
	 * The TextView that the next popup item click writes into; showPopup sets it each time, so it
	 * always points to the row that opened the current popup.
	 */
	private TextView selectedView;

	/**
	 * 弹窗
	 * 
	 * @param data
	 * @param tv
	 */
	private void showPopup(final List<RegisterResourceDTO> data, TextView tv) {
		// A null or empty list opens nothing, which is the case before loadInitInfo has returned.
		if (null != data && data.size() > 0) {
			selectedView = tv;
			// A new view and a new PopupWindow are built on every call; the fields always refer to
			// the latest ones.
			popupView = LayoutInflater.from(this).inflate(R.layout.popup_select_schoolage, null);
			popupListView = (ListView) popupView.findViewById(R.id.list);
			adapter.setData(data);
			popupListView.setAdapter(adapter);

			bindPopupItemClick(data);

			// The popup is full screen and focusable, so it takes input until it is dismissed.
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
			popupWindow.setAnimationStyle(R.style.animBottom);
			ColorDrawable dw = new ColorDrawable(0xb0000000);

			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			// The handler consumes every touch on the popup root. On finger-up above the top of
			// the pop view it dismisses: for example, with pop's top at 600, a tap at y 300 closes
			// the popup, while a tap at y 700 leaves it open.
			popupView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int height = popupView.findViewById(R.id.pop).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});

			// The cancel text is looked up in the freshly inflated popup view, so each popup gets
			// its own cancel listener.
			cancelView = (TextView) popupView.findViewById(R.id.textViewCancel);
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 弹窗中listitem点击事件监听
	 * 
	 * @param data
	 */
	private void bindPopupItemClick(final List<RegisterResourceDTO> data) {
		popupListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list that was given to the adapter for this popup, so
				// the clicked row and the name that is read always match.
				String selectName = data.get(position).getName();
				// Setting the text fires that view's watcher, which may enable the complete
				// button.
				selectedView.setText(selectName);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 家长-提交报名
	 * 
	 * @param context
	 * @param parentName
	 * @param parentTel
	 * @param childName
	 * @param schoolAge
	 * @param resource
	 */
	protected void submitRegistration(Activity context, String parentName, String parentTel, String childName, String schoolAge, String resource) {
		// The registration service is bound to the UC endpoint, the same one loadInitInfo uses.
		IRegisterService iLoginService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getIRegisterService();
		HttpRequestT<RegisterAccountDTO> httpRequest = HttpRequestT.getInstance();
		RegisterAccountDTO register = new RegisterAccountDTO();
		register.setUserName(parentName);
		register.setPhoneNumber(parentTel);
		register.setStudentName(childName);
		register.setRegisterResource(resource);
		register.setSchoolAge(schoolAge);
		httpRequest.setData(register);

		iLoginService.registerAccount(httpRequest, new RetrofitCallback<Object>(context, true, false, "") {
			@Override
			public void onSuccess(ResponseT<Object> result) {
				// The return code is compared without regard to case; any other code shows the
				// server's message as a toast.
				if (result.getRtnCode().equalsIgnoreCase("0000000")) {
					// bizData is cast to String and forwarded as the "account" extra, which
					// TouristApplySucceedActivity reads.
					String account = (String) result.getBizData();
					Intent intent = new Intent(TouristApplyChildInfoActivity.this, TouristApplySucceedActivity.class);
					intent.putExtra("account", account);
					startActivity(intent);
					finish();
				} else {
					ToastUtils.showToast(getApplicationContext(), result.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError retrofitError) {
				// Network failures show a fixed error string resource instead of a server message.
				ToastUtils.showErrorToast(getApplicationContext(), getString(R.string.error1));
			}
		});
	}

	/**
	 * 获取报名页面初始化信息
	 */
	protected void loadInitInfo() {
		// The init request is sent with an empty body.
		RequestT<Map<String, Object>> request = new RequestT<Map<String, Object>>();
		IRegisterService iLoginService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getIRegisterService();
		iLoginService.getInitInfo(request, new RetrofitCallback<TouristInitInfoDTO>(this, false, false, "") {
			@Override
			public void onSuccess(ResponseT<TouristInitInfoDTO> result) {
				TouristInitInfoDTO data = result.getBizData();
				// A response without bizData leaves both lists null, so the selection rows keep
				// doing nothing.
				if (null != data) {
					resourceList = data.getResourceList();
					// The school-age list is serialized to JSON and parsed back as
					// RegisterResourceDTO, so each element becomes an object whose getName can
					// fill the popup, whatever element type the DTO returns.
					schoolAgeList = JSON.parseArray(JSON.toJSONString(data.getSchoolAgeList()), RegisterResourceDTO.class);
				}
			}

			@Override
			public void onFailure(RetrofitError retrofitError) {
			}
		});
	}
}
