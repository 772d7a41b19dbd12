/*
 * Shows one student's result on a homework record: a percentage, a right-to-total count, submit
 * and time-taken texts, and a list of answers. initData reads the record and student ids, the
 * title and a caller marker from the intent, sets up the title-bar button according to the marker,
 * and posts one request. showRecordDetail draws the response when its body is non-null. When the
 * marker is not "teacher", setListener makes the button and the answer rows open a review screen,
 * at position 0 or at the tapped row, both carrying recordDetailId.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.PercentageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.onlinework.RecordDetailDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkTeacherSubRecordDetailsActivity extends BaseActivity {

	/**
	 * Stored in initView before any request so the callbacks and listeners can use it as their
	 * Context.
	 */
	private Activity activity;
	/** 百分比展示图片 **/
	private ImageView percentImage;
	/** 正确率 **/
	private TextView rightCountView;
	/** 正确率数字 **/
	private TextView percentNumberView;
	/** 提交时间 **/
	private TextView submitTimeView;
	/** 完成时间 **/
	private TextView takeTimeView;
	/** 答卷细节 **/
	private ListView answerListView;
	private OnlineWorkResultAdapter resultAdapter;
	/**
	 * Caller marker from the intent; in initData it decides whether the review listeners are
	 * installed at all.
	 */
	private String from="";
	private RecordDetailDto recordDetail;
	/**
	 * Read from the intent, not taken from the response, and passed unchanged to the review
	 * screen; a missing extra gives 0.
	 */
	private Long recordDetailId=0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_work_ditials_parent);
		initView();
	}

	@Override
	protected void initView() {
		activity = this;
		percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);// 百分比做圆角
		rightCountView = (TextView) findViewById(R.id.tv_percent_string);// 统计饼图的数字
		percentNumberView = (TextView) findViewById(R.id.tv_percent_number);// 百分比
		submitTimeView = (TextView) findViewById(R.id.tv_submit_time);// 提交时间
		takeTimeView = (TextView) findViewById(R.id.tv_take_time);// 用时时长
		answerListView = (ListView) findViewById(R.id.lv_detail_list);
		// initData runs after the views are found because the response fills them.
		initData();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// getIntExtra yields the value only for an int extra and returns 0 otherwise, including
		// when the extra is absent.
		int recordId = intent.getIntExtra("recordId", 0);
		Long studentId = intent.getLongExtra("studentId", 0);
		String title = intent.getStringExtra("childName");
		from = intent.getStringExtra("from");
		recordDetailId=intent.getLongExtra("recordDetailId", 0);
		// Calling equals on the literal handles a null marker, which falls to the else branch like
		// any other value.
		if ("teacher".equals(from)) {
			// From the teacher side the button is hidden and setListener is never called, so the
			// answer rows also do nothing on tap.
			actionbarRightTextButton.setVisibility(View.GONE);
			actionbarRightTextButton.setClickable(false);
		}else{
			actionbarRightTextButton.setVisibility(View.VISIBLE);
			actionbarRightTextButton.setText("详情");
			actionbarRightTextButton.setClickable(true);
			setListener();
		}
		actionbarTitle.setText(title);// 标题
		RequestDto dto = new RequestDto();
		// The int goes through its decimal text to a long; the default 0 becomes 0L.
		dto.setRecordId(Long.parseLong(recordId + ""));
		dto.setStudentId(studentId);
		getParentDetial(dto);
	}

	/**
	 * 获取对应的详情数据
	 * 
	 * @param dto
	 */
	private void getParentDetial(RequestDto dto) {
		// The dialog is closed first in both callbacks, before any toast or drawing.
		UiHelper.setDialogShow("加载中……", activity);
		String loginToken = AppPreferences.getInstance().getLoginToken() + "";
		final HttpRequestT httpRequestT = HttpRequestT.getInstance();
		httpRequestT.setData(dto);
		JxServiceManager
				.getInstance(
						EndpointAwareImpl
								.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService()
				.getWorkDetail(loginToken, httpRequestT,
						new Callback<ResponseT<RecordDetailDto>>() {
							@Override
							public void failure(RetrofitError error) {
								UiHelper.setDialogDissMiss();
								ToastUtils.showToast(activity, "请求失败");
							}

							@Override
							public void success(
									ResponseT<RecordDetailDto> t, Response arg1) {
								this.handleResponse(t, arg1);
							}

							public void handleResponse(
									ResponseT<RecordDetailDto> t, Response arg1) {
								UiHelper.setDialogDissMiss();
								// Only a response whose return code equals this constant and whose
								// body is non-null reaches showRecordDetail; other codes and an
								// empty body both show the "数据异常" toast.
								if (t != null
										&& "0000000".equals(t
												.getRtnCode())) {
									recordDetail = t.getBizData();
									if (recordDetail != null) {
										showRecordDetail();
									} else {
										ToastUtils.showToast(activity, "数据异常");
									}
								} else {
									ToastUtils.showToast(activity, "数据异常");
								}
							}
						});
	}

	protected void showRecordDetail() {
		percentNumberView.setText(recordDetail.getPercent() + "%");
		// For example, 7 right out of 10 questions shows "7/10", next to a percent such as "70%".
		rightCountView.setText(recordDetail.getRightCount() + "/"
				+ recordDetail.getTotalCount());
		PercentageUtils.setPercentImage(percentImage, recordDetail.getPercent());
		// Concatenation shows a missing value as the text "null" rather than failing.
		submitTimeView.setText(recordDetail.getEndTime() + "");
		takeTimeView.setText(recordDetail.getFinishTime() + "");
		resultAdapter = new OnlineWorkResultAdapter(activity,
				recordDetail.getAnswerDetail());
		answerListView.setAdapter(resultAdapter);
	}
	
	
	@Override
	protected void setListener() {
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						OnlineWorkReviewActivity.class);
				intent.putExtra("recordDetailId", recordDetailId);
				// The button always opens the review at the first answer, while a row tap opens it
				// at that row's index.
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		});

		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				Intent intent = new Intent(activity,
						OnlineWorkReviewActivity.class);
				intent.putExtra("recordDetailId", recordDetailId);
				intent.putExtra("position", index);
				startActivity(intent);
			}
		});
	}

	@Override
	protected String getTAG() {
		return OnlineWorkTeacherSubRecordDetailsActivity.class.getSimpleName();
	}
}
