/*
 * Shows a teacher the class-wide result of one homework record and lets them open either its
 * questions or one student's answers. The record id from the launching intent feeds two requests
 * that initData starts together. One request fills the summary views and the per-student list
 * through showRecord. The other stores sendType, which the title-bar button reads on each tap to
 * choose the picture or the text question screen. A row tap passes the student's id, name and the
 * record id to the per-student screen.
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
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkSubmitListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.PercentageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 老师端 作业详情查看-->完成状态 班班通选择班级 老师发送的作业 点击事件显示详情 作业布置完成提交数=总数 做完提交后跳转的细节
 * 
 */
public class OnlineWorkTeacherDetailsCompleteActivity extends BaseActivity {

	private ImageView percentImage;
	/**
	 * Holds this activity so the anonymous callbacks and listeners can pass it as the Context for
	 * dialogs, toasts and intents.
	 */
	private Activity activity;
	/** 正确率 **/
	private TextView percentNumberView;
	/** 提交人数信息 **/
	private TextView submitInfoView;
	/** 平均用时 **/
	private TextView averageTimeView;
	/** 明细戳 **/
	private ListView detailListView;

	/** 明细戳适配器 **/
	private OnlineWorkSubmitListAdapter submitListAdapter;
	/** 作业ID **/
	private Long recordId;
	/**
	 * Body of the last successful teacher-detail response; it stays null until that response
	 * arrives with data, and showRecord reads it.
	 */
	private RecordDto recordDto;
	/**
	 * Token sent with both requests; it is set in initData before either request starts, and a
	 * null stored token becomes the text "null" through the concatenation.
	 */
	private String loginToken;
	/*
	 * 1:文字 2:图片
	 */
	private Integer sendType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_work_ditials_teacher);
		initView();
	}

	@Override
	protected void initView() {
		activity = this;
		// A missing extra gives 0, which is then sent as the record id unchanged.
		recordId = getIntent().getLongExtra("recordId", 0L);
		percentNumberView = (TextView) findViewById(R.id.tv_percent_number);// 统计饼图的百分比数字
		submitInfoView = (TextView) findViewById(R.id.tv_submit_info);// 提交人数共计
		averageTimeView = (TextView) findViewById(R.id.tv_take_time_average);// 平均用时
		detailListView = (ListView) findViewById(R.id.lv_detail_list);// 明细流水
		percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);// 百分比做圆角
		actionbarTitle.setText("作业详情");// 标题
		actionbarRightTextButton.setText("题目信息");
		actionbarRightTextButton.setVisibility(View.VISIBLE);
		// initData runs after every view is looked up because the responses write into those
		// views; setListener comes last and may attach listeners before any data arrives.
		initData();
		setListener();
	}

	@Override
	protected void initData() {
		loginToken = AppPreferences.getInstance().getLoginToken() + "";
		RequestDto dto = new RequestDto();
		dto.setRecordId(recordId);
		// Both requests reuse the same dto and neither waits for the other, so their responses can
		// arrive in either order.
		getTeacherDetial(dto);
		getCheckWorkStatus(dto);
	}

	/**
	 * 获取作业的发送类型
	 * 
	 * @param dto
	 */
	private void getCheckWorkStatus(RequestDto dto) {
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		httpRequestT.setData(dto);
		JxServiceManager
				.getInstance(
						EndpointAwareImpl
								.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService()
				.getWorkStatus(this.loginToken, httpRequestT, new Callback<ResponseT<RequestDto>>() {
					@Override
					public void failure(RetrofitError error) {
					}

					@Override
					public void success(ResponseT<RequestDto> t, Response arg1) {
						this.handleResponse(t, arg1);
					}

					public void handleResponse(ResponseT<RequestDto> t,
							Response arg1) {
						// Only a response whose return code equals this constant is read; any
						// other code, a null body or a failure leaves sendType as it was, which is
						// null on first load.
						if (t != null
								&& "0000000".equals(t.getRtnCode())) {
							RequestDto dto = t.getBizData();
							if (dto != null) {
								sendType = dto.getSendType();
							}
						}
					}
				});
	}

	/**
	 * 查看提交情况
	 * 
	 * @param dto
	 */
	private void getTeacherDetial(RequestDto dto) {
		// The loading dialog opened here is closed first thing in both failure and handleResponse,
		// before any toast or drawing.
		UiHelper.setDialogShow("加载中……", activity);
		final HttpRequestT httpRequestT = HttpRequestT.getInstance();
		httpRequestT.setData(dto);
		JxServiceManager
				.getInstance(
						EndpointAwareImpl
								.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService()
				.getTeacherDetail(this.loginToken, httpRequestT, new Callback<ResponseT<RecordDto>>() {
					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						ToastUtils.showToast(activity, "请求失败");
					}

					@Override
					public void success(ResponseT<RecordDto> t, Response arg1) {
						this.handleResponse(t, arg1);
					}

					public void handleResponse(ResponseT<RecordDto> t,
							Response arg1) {
						UiHelper.setDialogDissMiss();
						// A different return code and a null body get the same "数据异常" toast, while
						// a transport failure gets "请求失败".
						if (t != null
								&& "0000000".equals(t.getRtnCode())) {
							recordDto = t.getBizData();
							if (recordDto != null) {
								// showRecord only runs with a non-null recordDto, so it reads
								// recordDto without checking it again.
								showRecord();
							} else {
								ToastUtils.showToast(activity, "数据异常");
							}
						} else {
							ToastUtils.showToast(activity, "数据异常");
						}
					}
				});
	}

	protected void showRecord() {
		// For example, an average of 85 shows "85%", and 18 of 20 students finished shows "18/20"
		// on the next view.
		percentNumberView.setText(recordDto.getAveragePercent() + "%");
		submitInfoView.setText(recordDto.getFinishNum() + "/"
				+ recordDto.getTotalNum());
		averageTimeView.setText(recordDto.getAverageTime());
		PercentageUtils.setPercentImage(percentImage, recordDto.getAveragePercent());
		// A new adapter is built on each successful response, and the row listener reads from
		// whichever adapter is current.
		submitListAdapter = new OnlineWorkSubmitListAdapter(activity,
				recordDto.getDetailList());
		detailListView.setAdapter(submitListAdapter);
	}

	@Override
	protected void setListener() {
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture screen opens only after the status response has set sendType to 2; a
				// value of 1, or a tap before that response arrives, opens the text screen.
				if (sendType != null && 2 == sendType) {
					Intent intent = new Intent(activity,
							OnlineWorkPictureDetailsActivity.class);
					intent.putExtra("recordId", recordId);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity,
							OnlineWorkDetailsActivity.class);
					intent.putExtra("recordId", recordId);
					startActivity(intent);
				}
			}
		});

		// Rows exist only after showRecord has created submitListAdapter, so the index always
		// refers to that adapter.
		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// 根据下标查找学生,带入到详情里面
				StudentInfoDto infoDto = submitListAdapter.getItem(index);
				String finishTime = infoDto.getFinishTime();
				// 这里如果等于空,就不跳转
				if ("null".equals(finishTime) || "".equals(finishTime)
						|| finishTime == null) {
					ToastUtils.showToast(activity, "该学生未提交，无法查看详情");
				} else {
					Long studentId = infoDto.getStudentId(); // 学生ID
					// Concatenation turns a null name into the text "null" instead of passing
					// null.
					String name = infoDto.getStudentName() + ""; // 学生姓名
					Intent intent = new Intent(activity,
							OnlineWorkParentDetailsActivity.class);
					intent.putExtra("studentId", studentId);
					intent.putExtra("childName", name);
					// Unlike the title-bar intents, this one passes the record id as a String.
					intent.putExtra("recordId", recordId + "");
					intent.putExtra("from", "teacher");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected String getTAG() {
		return OnlineWorkTeacherDetailsCompleteActivity.class.getSimpleName();
	}
}
