/*
 * Shows the tutor requests published by the logged-in account in a pull-to-refresh list, with an
 * empty-state view when there are none. The list is loaded in onResume, so it refreshes on first
 * show and again on every return from another screen. Pulling in either direction repeats the same
 * request without a progress bar, and tapping an item opens its detail screen in edit mode. The
 * response either fills the list through one adapter that is created once and updated afterwards,
 * or swaps in the empty view.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.PublishTutorByMeAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.common.ListWrapper;
import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;

import retrofit.RetrofitError;

public class PublishaFindTutorByMeActivity extends BaseActivity {

	private Context context;
	private PullToRefreshListView listView;
	/**
	 * Replaced by each non-empty response and handed to the adapter by showTutors.
	 */
	private List<ParentTutorInfoDTO> tutorList;
	private PublishTutorByMeAdapter adapter;
	private LinearLayout emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutoring_publish);
		context = this;
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		actionbarTitle.setText(getResources().getString(R.string.already_publish_tutor_info));
		listView = (PullToRefreshListView) findViewById(R.id.listViewTutoringPublish);
		emptyView = (LinearLayout) findViewById(R.id.ll_noTodaySignData);										// 暂无数据页面
	}

	@Override
	protected void setListener() {
		//设置列表上下拉刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down and pull-up both repeat the same full request rather than loading another
		// page, and neither shows the progress bar.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyPublishTutorInfo(false);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyPublishTutorInfo(false);	
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted from the reported position before indexing the adapter, so the
				// first visible tutor is reported as position 1 and maps to index 0.
				ParentTutorInfoDTO parentTutor = adapter.getItem(position - 1);
				Intent intent = new Intent(context, TutoringPublishDetailActivity.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("parentTutor", parentTutor);
				startActivityForResult(intent, 1000);
				
			}
		});
		
	}

	@Override
	protected void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here with the progress bar makes the list current after returning from the
		// detail or edit screens.
		getMyPublishTutorInfo(true);
	}
	
	@Override
	protected String getTAG() {
		return PublishaFindTutorByMeActivity.class.getSimpleName();
	}
	
	/**
	 * 获取我已发布辅导的接口
	 */
	public void getMyPublishTutorInfo(boolean isShowProgressBar) {
		long parentId = AppPreferences.getInstance().getAccountId();
		String appToken = AppPreferences.getInstance().getLoginToken();
		// The account id from preferences is sent as the parent id, together with a fixed 1l and
		// the client id "jx".
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService().getMyPublishedTutors(appToken,1l,"jx", parentId, new RetrofitCallback<ListWrapper<ParentTutorInfoDTO>>(PublishaFindTutorByMeActivity.this,isShowProgressBar) {

            @SuppressWarnings("unchecked")
			@Override
            public void onResponse(ResponseT<ListWrapper<ParentTutorInfoDTO>> t) {
                // A null or empty list shows the empty view and hides the list; a non-empty one
                // does the reverse after refreshing the adapter.
                if (t.getBizData().getLists() != null && t.getBizData().getLists().size() > 0) {
                	tutorList = t.getBizData().getLists();
                	showTutors();
                	emptyView.setVisibility(View.GONE);
                	listView.setVisibility(View.VISIBLE);
                } else {
                	emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Completing the refresh on both the success and the error path stops the
                // pull-to-refresh indicator in every case.
                listView.onRefreshComplete();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(RetrofitError error) {
            	System.out.println(error);
            	listView.onRefreshComplete();
            }
        });
	}
	
	private void showTutors(){
		// The first response creates the adapter and attaches it; later ones hand the new list to
		// the same adapter with setData.
		if (adapter == null) {
			adapter = new PublishTutorByMeAdapter(context, tutorList);
			listView.setAdapter(adapter);
		}else {
			adapter.setData(tutorList);
		}
	}
	
}
