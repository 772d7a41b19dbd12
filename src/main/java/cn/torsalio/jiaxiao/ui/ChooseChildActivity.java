/*
 * Lists the signed-in account's children so one can be chosen. Each visit requests the list from
 * the relation service; a successful answer is cached under the account id, while a failure code
 * or a network error falls back to the cached list. initViews then shows the list through
 * ChooseChildAdapter, or the no-data panel when there are no children.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChooseChildAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;

import retrofit.RetrofitError;

public class ChooseChildActivity extends BaseActivity {
	
	private ListView childListView;
	private ChooseChildAdapter childAdapter;
	private Activity activity;
	private RelativeLayout noDataLayout;

	private List<ChildrenClassInfoDTO> childrenList;

	private ChildrenClassInfoListDTO childrenInfo;
	private String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_child);
		initWidgets();
		initData();
	}
	
	@Override
	protected String getTAG() {		
		return ChooseChildActivity.class.getSimpleName();
	}

	/**
	 * 初始化控件
	 */
	protected void initWidgets() {
		actionbarTitle.setText("选择孩子");
		activity = this;
		// accountId is the key for the cached children list; the request itself sends the user
		// profile's account id.
		accountId = AppPreferences.getInstance().getAccountId()
				+ "";
		childListView =  (ListView)findViewById(R.id.lv_my_children);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		getChildrenListByAccountId();
	}


	private void getChildrenListByAccountId() {
		HttpRequestT instance = HttpRequestT.getInstance();
		String userAccountId = "" + AccountPreferences.getInstance().getUserProfile().getAccountId();
		instance.setData(userAccountId);
		String loginToken = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(
						AppEnum.EnumUrlService.RelationService))
				.getContactService()
				.getChildrenListByAccountId(loginToken,
						instance, new RetrofitCallback<ChildrenClassInfoListDTO>(
								activity, true, false, "正在加载数据……") {
							@Override
							public void onError(RetrofitError error) {
								childrenInfo = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
								// On a network error with nothing cached, initViews is not called,
								// so neither the list nor the no-data panel appears.
								if(childrenInfo != null){
									childrenList = childrenInfo.getChildrenClassInfoDTOList();
									initViews();
								}
							}

							@Override
							public void onResponse(
									ResponseT<ChildrenClassInfoListDTO> result) {

								// A successful answer overwrites the cache under accountId; any
								// other code shows the server message and uses whatever list is
								// cached.
								if (result.getRtnCode().equals("0000000")) {
									childrenInfo = result.getBizData();
									AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenInfo,accountId);
								} else {
									ToastUtils.show(activity,result.getMsg());
									childrenInfo = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
								}
								// When no list is available, childrenList keeps its earlier value,
								// which is null on a first load, so initViews shows the no-data
								// panel.
								if (childrenInfo != null) {
									childrenList = childrenInfo.getChildrenClassInfoDTOList();
								}
								initViews();
							}
						});
	}


	/**
	 * 初始化控件
	 */
	protected void initViews() {
		// A null or empty list shows the no-data panel; setListener runs in both cases.
		if (childrenList!= null && childrenList.size() > 0) {
			childAdapter = new ChooseChildAdapter(activity);
			childAdapter.setData(childrenList);
			childListView.setAdapter(childAdapter);
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
		}
		setListener();
	}
	
	@Override
	protected void setListener() {

	}


}
