/*
 * Lists the user's video viewing history page by page; tapping a record opens a course, and a long
 * press deletes a record. getHistotyCourse fetches five records per page. Mode 1 replaces the list
 * through showHistory and shows a loading dialog, while mode 2 appends through appendHistory.
 * pageIndex is shared by the first load, pull-up paging and onResume, and a per-user refresh flag
 * in preferences decides whether onResume reloads from page one. Server deletions go through
 * deleteHistory, which the adapter subclass built in showHistory calls from onTrackDeleted.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MyTracksAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.HistoryDto;

import retrofit.RetrofitError;

/**
 * 视频播放历史
 *
 */
public class MyVideoHistoryActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private MyTracksAdapter adapter;
	private int pageIndex=1;
	private String token,userId;
	private Activity activity;
	private LinearLayout emptyLayout;
	private ImageView  noLearnImage;
	private TextView loginLookButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_history);
		initView();
		initData();
		setListener();
	}
	@Override
	protected void initView() {
		activity=this;
		token= AppPreferences.getInstance().getLoginToken();
		// userId keys the history and personal-center refresh flags in preferences.
		userId=AppPreferences.getInstance().getAccountId()+"";
		headerTitle.setText("我的足迹");
		listView=(PullToRefreshListView)findViewById(R.id.listview);
		emptyLayout=(LinearLayout)findViewById(R.id.ll_noTodayData);
		loginLookButton = (TextView) emptyLayout.findViewById(R.id.afterLoginLook);
		noLearnImage = (ImageView) emptyLayout.findViewById(R.id.iv_no_learn);
	}

	@Override
	protected void setListener() {
		// Only pull-up is enabled here, so onPullUpToRefresh handles user paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex=1;
				getHistotyCourse(pageIndex,1,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int mode=1;
				// When records are already shown, pull-up loads the next page and appends it:
				// after the first load pageIndex becomes 2 and mode becomes 2, asking for records
				// six to ten. With no adapter, or an empty one, it reloads page 1 in mode 1
				// instead.
				if(adapter!=null&&adapter.getCount()>0){
					pageIndex++;
					mode=2;
				}else{
					pageIndex=1;
				}
				getHistotyCourse(pageIndex,mode,false);

			}
		});

		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // List positions are one ahead of adapter indices, so a tap on the first record
			    // arrives as position 1 and maps to item 0.
			    int pos = position-1;
			    HistoryDto dto=adapter.getItem(pos);
			    Intent  i=new Intent(activity,VideoDetaisActivity.class);
			    i.putExtra("courseId",dto.getCourseId());
			    i.putExtra("yearPrice",dto.getYearPrice());
			    i.putExtra("monthPrice",dto.getMonthPrice());
			    System.out.println("=========="+dto.getCourseId()+dto.getMonthPrice());
			    activity.startActivityForResult(i,2);

			}
		});
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				
				CustomDialog dialog = new CustomDialog.Builder(activity)
						.setMessage("确定删除本条浏览记录吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The long press uses the same one-position offset; the negative
								// button only closes the dialog.
								adapter.removeTrack(position-1);
							}
						}).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// Returning true consumes the long press so it does not also fire the item click.
				return true;
			}
		});
	}
	@Override
	protected void initData() {
	     getHistotyCourse(pageIndex,1,true);
	}

	public void getHistotyCourse(int pageNo,final int mode,boolean isNeedBackTogo){
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		// Only full reloads (mode 1) show the blocking loading dialog.
		if(mode==1){
			UiHelper.setDialogShow("视频加载中……", activity);
		}
		CourseRequestDto requestDto=new CourseRequestDto();
		requestDto.setPage(pageNo);
		requestDto.setSize(5);
		httpRequestT.setData(requestDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().getTacks(token,
				httpRequestT, new RetrofitCallback<List<HistoryDto>>() {
					@Override
					public void onResponse(ResponseT<List<HistoryDto>> responseT) {
						// Both callbacks end the refresh state and dismiss the dialog, so the
						// indicator and dialog close whether the call succeeds or fails.
						listView.onRefreshComplete();
						UiHelper.setDialogDissMiss();
						if(mode==1){
						showHistory(responseT.getBizData());
						// A full reload clears this user's history refresh flag, so onResume does
						// not fetch again until the flag is set back to true.
						AppPreferences.getInstance().setIsHistoryNeedRefresh(false, userId);
						}else{
							appendHistory(responseT.getBizData());
						}
					}

					@Override
					public void onError(RetrofitError error) {
						listView.onRefreshComplete();
						UiHelper.setDialogDissMiss();
					}
				});

	}
	@Override
	protected void onResume() {
		// Reloads from page one whenever this user's history refresh flag is true.
		boolean isNeedRefresh=AppPreferences.getInstance().getIsHistoryNeedRefresh(userId);
		if(isNeedRefresh){
			pageIndex=1;
			getHistotyCourse(pageIndex,1,false);
		}
		super.onResume();
	}
	@Override
	protected String getTAG() {
		return MyVideoHistoryActivity.class.getSimpleName();
	}

	public void deleteHistory(Long courseId){
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		httpRequestT.setData(map);
		JxServiceManager jxServiceManager = JxServiceManager
				.getInstance(EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.TestUrlService));

		jxServiceManager.getVideoService().deleteTrack(token,httpRequestT,new
				RetrofitCallback<Boolean>() {
					@Override
					public void onResponse(ResponseT<Boolean> responseT) {
						// Success needs both the return code "0000000" and a bizData of true;
						// anything else, including a null response, shows the delete failure
						// toast.
						if(responseT!=null&&"0000000".equals(responseT.getRtnCode())){
							if(responseT.getBizData()!=null&&responseT.getBizData()){
								// This only redraws the adapter's rows; if none remain, the empty
								// layout replaces the list.
								adapter.notifyDataSetChanged();
								if(adapter.getCount()==0){
									listView.setVisibility(View.GONE);
									emptyLayout.setVisibility(View.VISIBLE);
								}
								// 把个人中心数据记录，设置为需要刷新
								AppPreferences.getInstance().setIsPernalCenterNeedRefresh(true,userId);
							}else{
								ToastUtils.showToast(activity,"删除失败");
							}
						}else{
							ToastUtils.showToast(activity,"删除失败");
						}
					}
					@Override
					public void onError(RetrofitError error) {
						ToastUtils.showToast(activity,"删除失败");
					}
				});
	}
	private void showHistory(List<HistoryDto> entity){
		if(entity==null||entity.size()==0){
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if(adapter==null){
				adapter=new MyTracksAdapter(MyVideoHistoryActivity.this,entity) {
					@Override
					public void onTrackDeleted(Long courseId) {
						deleteHistory(courseId);
					}
				};
				// An accountType of "7" shows the empty layout with the login button and leaves
				// the adapter off the list. The adapter is still created, so later reloads find it
				// non-null and only call setData.
				String accountType= SpUtils.getString(activity, "accountType", null);
				if(!TextUtils.isEmpty(accountType)&&accountType.equals("7")){
					emptyLayout.setVisibility(View.VISIBLE);
					noLearnImage.setVisibility(View.GONE);
					loginLookButton.setVisibility(View.VISIBLE);

				}else{
					listView.setAdapter(adapter);
				}
			}else{
				// Later full reloads reuse the existing adapter and replace its data instead of
				// building a new one.
				adapter.setData(entity);
			}
		}

	}
	private  void appendHistory(List<HistoryDto> entity){
		if(entity!=null&&entity.size()>0){
			// A null or empty page is ignored and leaves the list as it was; otherwise the rows
			// are added and the adapter is set on the list again.
			adapter.addData(entity);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
