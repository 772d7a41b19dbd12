/*
 * Lets the user browse education-platform accounts for one city, grouped by classify, and follow
 * or unfollow them. onCreate settles the city and its area id, builds the views and listeners,
 * then loadClassifies fetches the classifies. It filters them, caches the followed ones through
 * AccountDAO and shows them, with the first classify's accounts listed. Follow changes come from
 * addAttention and cancelAttention or from the account-info and search screens. Each of these ends
 * in refreshAttentionClassify, which rebuilds the followed classify at index 0 of the shared
 * static classifyList from AccountDAO.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.CityInfo;
import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OpClassifyAccountAdapter;
import cn.torsalio.jiaxiao.ui.adapter.OpClassifyAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfy;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfyBean;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;
import cn.torsalio.jx.uc.domain.Address;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class OpAddAccountActivity extends BaseActivity implements OpClassifyAdapter.OnSelectClassifyListener{

	private View addAccountLayout;
	/**
	 * Index of the classify last chosen in onSelect; openAccountInfo passes it as "position" and
	 * it comes back in onActivityResult.
	 */
	private int selectedPosition;
	private ListView resultListView;
	private ListView classifyListView;
	private OpClassifyAdapter classifyAdapter;
	private ListView accountListView;
	private OpClassifyAccountAdapter accountAdapter;
	/**
	 * Static, so it is shared by every instance of this activity. loadClassifies replaces it, and
	 * refreshAttentionClassify inserts, replaces or removes its entry at index 0.
	 */
	private static List<EducationClassfy> classifyList = null;
	private static List<EducationAccountDto> attentionAccounts = null;
	/**
	 * The three request codes let onActivityResult tell the account-info, city-choice and search
	 * results apart.
	 */
	private int accountInfoRequestCode=1;
	private int cityRequestCode=2;
	private int searchRequestCode=3;
	private CityInfo cityInfo;
	/**
	 * Area id sent to getClassifies; it is kept in step with cityInfo here and after a city is
	 * chosen.
	 */
	private long areaId;
	private DisplayImageOptions avatarOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_platform_add_account);

		avatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header,15);
		imageLoader = ImageLoader.getInstance();
		// When no city is stored, one is built from the user profile and saved, so later launches
		// take the else branch.
		cityInfo = AccountPreferences.getInstance().getCurrentCity();
		if(cityInfo == null){
			cityInfo = new CityInfo();
			UserProfile userinfo = AccountPreferences.getInstance().getUserProfile();
			// No city or city id 0 means the profile has no usable city, so the default city (西安,
			// area id 610100) is used for both the area id and the name shown.
			if(userinfo.getContactAddress().getCity() == null || userinfo.getContactAddress().getCity().getId() == 0){
				cityInfo.setAreaId(610100);
				userinfo.getContactAddress().setCity(Address.getDefaultAddress().getCity());
			}else{
				cityInfo.setAreaId(userinfo.getContactAddress().getCity().getId());
			}
			areaId = cityInfo.getAreaId();
			// The suffix is added only when missing: a profile name "西安" is shown as "西安市", while
			// "西安市" is kept as is.
			if(userinfo.getContactAddress().getCity().getName().contains("市")){
				cityInfo.setCityName(userinfo.getContactAddress().getCity().getName());
			}else{
				cityInfo.setCityName(userinfo.getContactAddress().getCity().getName()+"市");
			}
			AccountPreferences.getInstance().setCurrentCity(cityInfo);
		}else{
			areaId = cityInfo.getAreaId();
		}
		initViews();
		setListener();
		loadClassifies();
	}

	@Override
	protected String getTAG() {
		return OpAddAccountActivity.class.getSimpleName();
	}

	@Override
	public void onBackPressed(){
		// Back closes the screen only while the result list is hidden; otherwise it hides the
		// results and shows the add-account layout again.
		if(resultListView.getVisibility() == View.GONE){
			finish();
		}else{
			resultListView.setVisibility(View.GONE);
			addAccountLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void initViews() {
		actionButton.setText(cityInfo.getCityName());
		actionButton.setVisibility(View.VISIBLE);
		backTitle.setText("返回");
		Drawable drawable = this.getResources().getDrawable(R.drawable.down_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		actionButton.setCompoundDrawables(null, null, drawable, null); 
		actionButton.setBackgroundResource(R.drawable.setbar_bg);

		titleView.setText("教育开放平台");

		addAccountLayout = findViewById(R.id.layout_add_op_account);
		addAccountLayout.setVisibility(View.VISIBLE);
		classifyListView = (ListView) findViewById(R.id.list_op_classfy);
		accountListView = (ListView) findViewById(R.id.list_op_account_list);
		resultListView = (ListView) findViewById(R.id.list_result);
	}

	/**
	 * The account adapter and its click listener are created on the first call only. Later calls
	 * just swap the data, so mAccountType is used only when the adapter is created.
	 */
	private void updateAccountList(List<EducationAccountDto> accountList , long mAccountType) {
		if (accountAdapter == null) {
			accountAdapter = new OpClassifyAccountAdapter(this,mAccountType,imageLoader,avatarOptions,accountList);
			accountAdapter.setClassifyAdapter(classifyAdapter);
			accountListView.setAdapter(accountAdapter);
			accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					EducationAccountDto account = accountAdapter.getItem(position);
					if(account != null){
						openAccountInfo(account);
					}
				}
			});
		} else {
			accountAdapter.setData(accountList);
		}
	}

	/**
	 * The extras describe the tapped account; "position" is the selected classify index, which the
	 * info screen is expected to return along with "follow", "account_id" and the account JSON.
	 */
	private void openAccountInfo(EducationAccountDto account){
		Intent intent = new Intent(this,OpenPlatformAccountInfoActivity.class);
		intent.putExtra("account_id", account.getId());
		intent.putExtra("from", "main");
		intent.putExtra("account_name", account.getName());
		intent.putExtra("account_avatar", account.getIcon());
		intent.putExtra("position", selectedPosition);
		intent.putExtra("attention", account.getIsAttention());
		startActivityForResult(intent, accountInfoRequestCode);
	}

	/**
	 * Walks every classify and sets the follow flag on the matching account. The break leaves only
	 * the inner loop, so an account listed in two classifies, such as the followed classify and
	 * its own category, is updated in both. The adapter is notified even when the list is empty.
	 */
	public static void setAttentionState(OpClassifyAdapter adapter , long accountId ,Integer follow)
	{
		if(adapter != null)
		{
			List<EducationClassfy> classifyList = adapter.getData();
			if(classifyList != null  && !classifyList.isEmpty()){
				for(EducationClassfy classify : classifyList){
					List<EducationAccountDto> accountList = classify.getAccounts();
					if(accountList != null && !accountList.isEmpty()){
						for(EducationAccountDto account : accountList){
							if(account.getId().longValue() == accountId){
								account.setIsAttention(follow);
								break;
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Keeps only classifies with a non-null, non-empty account list, in server order. Each account
	 * of classify id 0 is also saved to AccountDAO, so the local followed list matches the server.
	 */
	private List<EducationClassfy> filterAndCacheClassifies(List<EducationClassfy> classify){
		List<EducationClassfy> classifyTmp = new ArrayList<EducationClassfy>();
		for (EducationClassfy classfy : classify) {
			List<EducationAccountDto> accountList = classfy.getAccounts();
			if(classfy.getAccounts() != null && !accountList.isEmpty()){
				classifyTmp.add(classfy);
				// classify id 0 holds the followed accounts; cache them locally
				if(classfy.getClassfyId() == 0){
					for (EducationAccountDto account : accountList) 
					{
						LocalEducationAccount education = new LocalEducationAccount(account.getId(), account.getName(), account.getIcon(), account.getSignature(), account.getIsAttention());
						AccountDAO.getInstance(this).saveAccount(education);
					}
				}
			}
		}
		return classifyTmp;
	}

	/**
	 * Rebuilds the followed classify from AccountDAO while keeping the same classify selected. In
	 * the first case a new classify is inserted at 0, so the selection shifts up: a selection of 2
	 * becomes 3. In the second case it replaces the accounts of the existing classify 0. In the
	 * third case, with nothing followed, classify 0 is removed and the selection moves down by
	 * one, unless it is already 0.
	 */
	public void refreshAttentionClassify(int position){
		// Nothing to rebuild until loadClassifies has filled the list and showClassifies has
		// created the adapter.
		if(classifyList == null || classifyList.isEmpty() || classifyAdapter == null){
			return;
		}
		attentionAccounts = AccountDAO.getInstance(this).getAccounts();
		if(attentionAccounts!=null && attentionAccounts.size() > 0 && classifyList.get(0).getClassfyId() > 0){
			EducationClassfy classfy = new EducationClassfy();
			classfy.setClassfyId(0);
			classfy.setClassfyName("已关注");
			classfy.setAccounts(attentionAccounts);
			classifyList.add(0,classfy);
			classifyAdapter.setSelect(position + 1);
		}else if(attentionAccounts!=null && attentionAccounts.size() > 0 && classifyList.get(0).getClassfyId() == 0){
			classifyList.get(0).setAccounts(attentionAccounts);
			classifyAdapter.setSelect(position);
		}else if(attentionAccounts==null || attentionAccounts.size() == 0){
			if(classifyList.get(0).getClassfyId() == 0){
				classifyList.remove(0);
			}
			if(position>0)
			{
				classifyAdapter.setSelect(position-1);
			}else
			{
				classifyAdapter.setSelect(position);
			}
		}
		classifyAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the follow request. When the return code matches, it marks the account followed (1),
	 * saves it locally, rebuilds the followed classify at the current selection and redraws the
	 * row at position; otherwise it shows the server message. Both callbacks dismiss the loading
	 * dialog.
	 */
	public void addAttention(final OpClassifyAccountAdapter adapter , final int position , final EducationAccountDto account , final Context context , long accountId)
	{
		OpenPlatforApi.addAttention(account.getId(), new RetrofitCallback<ResultBean>(OpAddAccountActivity.this,true,false,"正在添加关注……") {
			@Override
			public void onSuccess(ResponseT<ResultBean> result) {
				OpAddAccountActivity.this.dismissLoading();
				LogUtils.debug("Login", "result.toString() :"
						+ String.valueOf(result.getBizData()));
				if (result.getRtnCode().equals("0000000")) {
					account.setIsAttention(1);
					LocalEducationAccount education = new LocalEducationAccount(account.getId(), account.getName(), account.getIcon(), account.getSignature(), account.getIsAttention());
					AccountDAO.getInstance(context).saveAccount(education);
					refreshAttentionClassify(classifyAdapter.getSelect());
					adapter.updateItem(position,account);

				} else {
					ToastUtils.show(context,
							result.getMsg());
				}	
			}
			@Override
			public void onFailure(RetrofitError error) {
				OpAddAccountActivity.this.dismissLoading();
			}
		});
	}

	/**
	 * On a matching return code, removes every local trace of the account before clearing its
	 * flag. That covers its cached account, its "opPublish" message records and its session, and
	 * it also adjusts the aggregate "op" session. Only then is the followed classify rebuilt and
	 * the row redrawn.
	 */
	public void cancelAttention(final OpClassifyAccountAdapter adapter , final int position , final EducationAccountDto account , final Context context , long accountId)
	{

		OpenPlatforApi.cancelAttention(account.getId(), new RetrofitCallback<ResultBean>(OpAddAccountActivity.this,true,false,"正在取消关注……") {
			@Override
			public void onSuccess(ResponseT<ResultBean> result) {
				LogUtils.debug("Login", "result.toString() :"
						+ String.valueOf(result.getBizData()));
				if (result.getRtnCode().equals("0000000")) {

					// Shadows the accountId parameter with the id of the account actually sent to
					// the server.
					long accountId = account.getId();
					AccountDAO.getInstance(context).deleteAccount(accountId);
					MessageRecordDAO.getInstance(context).deleteRecords("opPublish", accountId+"");
					// The session is read before it is deleted so its unread count is still
					// available for the "op" adjustment below.
					Session session = SessionDAO.getInstance(context).getSession(accountId+"");
					if(session != null){
						SessionDAO.getInstance(context).deleteSession(accountId+"");
					}

					int sessionCount = SessionDAO.getInstance(context).getSessionCount();
					// With sessions left, the "op" session loses the removed session's unread
					// count (5 minus 2 leaves 3) and takes the first session's record JSON. With
					// none left, the "op" session is deleted as well.
					if(sessionCount > 0){
						Session sessionOp = SessionDAO.getInstance(context).getSession("op");
						Session firstSessionOp = SessionDAO.getInstance(context).getFirstSession();
						if (session != null && sessionOp != null && firstSessionOp != null) {
							sessionOp.setUnreadCount(sessionOp.getUnreadCount() - session.getUnreadCount());
							sessionOp.setMsgRescordJson(firstSessionOp.getMsgRescordJson());
							SessionDAO.getInstance(context).updateSession(sessionOp);
						}
					}else{
						SessionDAO.getInstance(context).deleteSession("op");
					}

					account.setIsAttention(0);

					refreshAttentionClassify(classifyAdapter.getSelect());
					adapter.updateItem(position,account);

				} else {
					ToastUtils.show(context,
							result.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
			}
		});
	}

	@Override
	protected void setListener() {
		// The city button opens ChooseCityActivity and the search row opens the search screen;
		// both are handled in onActivityResult.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(OpAddAccountActivity.this,ChooseCityActivity.class), cityRequestCode);
			}
		});

		findViewById(R.id.search_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OpAddAccountActivity.this,OpenPlatformSearchActivity.class);
				startActivityForResult(intent, searchRequestCode);
			}
		});
	}

	/**
	 * Loads classifies for the current areaId and replaces the static list with the filtered one.
	 * The list is shown only when something remains; on an empty result the previous adapter stays
	 * on screen.
	 */
	protected void loadClassifies() {
		OpenPlatforApi.getClassifies(areaId,new RetrofitCallback<EducationClassfyBean>(OpAddAccountActivity.this,true,false,getString(R.string.string_load_data)) {
			@Override
			public void onSuccess(ResponseT<EducationClassfyBean> result) {
				LogUtils.debug("Login", "result.toString() :"
						+ String.valueOf(result.getBizData()));
				if (result.getRtnCode().equals("0000000")) {
					EducationClassfyBean bean = result.getBizData();
					classifyList = bean.getData();
					if(classifyList != null){
						classifyList = filterAndCacheClassifies(classifyList);
					}
					if(classifyList != null && !classifyList.isEmpty()){
						showClassifies(classifyList);
					}
				} else {
					ToastUtils.show(OpAddAccountActivity.this,
							result.getMsg());
				}		
			}

			@Override
			public void onFailure(RetrofitError error) {
			}
		});
	}

	/**
	 * A new classify adapter is built on every load, while the account list keeps its first
	 * adapter and only receives the first classify's accounts.
	 */
	private void showClassifies(List<EducationClassfy> opClassifyList) {
		classifyAdapter = new OpClassifyAdapter(this, opClassifyList);
		classifyListView.setAdapter(classifyAdapter);
		classifyAdapter.setOnSelectClassifiedListener(this);
		updateAccountList(opClassifyList.get(0).getAccounts() , opClassifyList.get(0).getClassfyId());
	}

	@Override
	public void onSelect(OpClassifyAdapter adapter, int position) {
		// Recorded before the lookup so openAccountInfo reports the classify the user last picked.
		selectedPosition = position;
		EducationClassfy classify = adapter.getItem(position);
		if (classify != null) {
			updateAccountList(classify.getAccounts() , classify.getClassfyId());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored except for the super call.
		if (resultCode == RESULT_OK) {
			if(requestCode == accountInfoRequestCode){
				if(data != null){
					boolean follow=data.getBooleanExtra("follow", false);
					long accountId=data.getLongExtra("account_id", -1);
					int position = data.getIntExtra("position", 0);
					EducationAccountDto account = JSON.parseObject(data.getStringExtra("account"),EducationAccountDto.class);

					// Position 0 is skipped because that is the followed classify, which
					// refreshAttentionClassify reloads from AccountDAO. Other positions get the
					// flag set on the matching account of that classify.
					if(position>0)
					{
						for( EducationAccountDto dtp : classifyAdapter.getData().get(position).getAccounts())
						{
							if(dtp.getId() != null && dtp.getId().equals(account.getId()))
								dtp.setIsAttention(follow?1:0);
						}
					}
					refreshAttentionClassify(position);
					// With an account id of -1 only the selected classify is refreshed. Otherwise
					// the flag is applied across all classifies and the account list is redrawn.
					if(accountId != -1){
						setAttentionState(classifyAdapter, accountId, follow?1:0);
						if(accountAdapter != null)
						{
							accountAdapter.notifyDataSetChanged();
						}
					}
				}
			}else if(requestCode == cityRequestCode){
				// Re-reads the city from preferences, then updates the button text and reloads the
				// classifies for the new area id.
				cityInfo = AccountPreferences.getInstance().getCurrentCity();
				areaId = cityInfo.getAreaId();
				actionButton.setText(cityInfo.getCityName());
				loadClassifies();
			}else if(requestCode == searchRequestCode){
				// After a search the followed classify is rebuilt with position 0 passed as the
				// selection base.
				refreshAttentionClassify(0);
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
