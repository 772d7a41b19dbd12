/*
 * Shows a teacher the averages and the per-student submission list for one homework record,
 * keeping the record id as an Integer. initData turns the intent's id into a request dto and fires
 * the detail and status requests one after the other without waiting. The detail response fills
 * the views and the list adapter through showRecord. The status response stores sendType, which
 * the title-bar button checks on each tap to pick the picture screen or
 * OnlineWorkSubjectDetailsActivity. A tap on a submitted student's row opens that student's
 * details.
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
 * 作业详情查看-->老师端 班班通选择班级 老师发送的作业 点击事件显示详情 作业布置完成提交数=总数 做完提交后跳转的细节
 * 
 */
public class OnlineWorkTeacherSubjectDetailsActivity extends BaseActivity {

	private ImageView percentImage;
	/**
	 * Kept as this activity so the inner callbacks and listeners have a Context.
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
	private Integer recordId;
	/*
	 * 1:文字 2:图片
	 */
	private Integer sendType;
	/**
	 * Body of the last successful detail response; it is null until then, and showRecord reads it.
	 */
	private RecordDto recordDto;
	/**
	 * Set in initData before the two requests that send it; a null stored token becomes the text
	 * "null".
	 */
	private String loginToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_work_ditials_teacher);
		initView();
	}

	@Override
	protected void initView() {
		activity = this;
		percentNumberView = (TextView) findViewById(R.id.tv_percent_number);// 统计饼图的百分比数字
		submitInfoView = (TextView) findViewById(R.id.tv_submit_info);// 提交人数共计
		averageTimeView = (TextView) findViewById(R.id.tv_take_time_average);// 平均用时
		detailListView = (ListView) findViewById(R.id.lv_detail_list);// 明细流水
		percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);// 百分比做圆角
		actionbarTitle.setText("作业详情");// 标题
		actionbarRightTextButton.setText("题目信息");
		actionbarRightTextButton.setVisibility(View.VISIBLE);
		// initData follows the view lookups because the responses write into those views;
		// listeners are attached after the requests are sent, possibly before any response
		// arrives.
		initData();
		setListener();
	}

	@Override
	protected void initData() {
		// A missing extra gives 0, which is then sent as the record id.
		recordId = getIntent().getIntExtra("recordId", 0);
		loginToken = AppPreferences.getInstance().getLoginToken() + "";
		RequestDto dto = new RequestDto();
		// The Integer becomes a Long through its decimal text: for example 42 becomes "42" and
		// then 42L.
		dto.setRecordId(Long.valueOf(recordId + ""));
		getTeacherDetial(dto);
		// Both requests share this dto and run concurrently, so the status may arrive before or
		// after the detail.
		getCheckWorkStatus(dto);
	}

	/**
	 * 获取作业的发送类型
	 *  @param dto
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
						// Only this return code is read; a success with a null body sets sendType
						// to null, and other codes or a failure leave it unchanged.
						if (t != null
								&& "0000000".equals(t.getRtnCode())) {
							RequestDto dto = t.getBizData();
							sendType = dto != null ? dto.getSendType() : null;
						}
					}
				});
	}

	/**
	 * Loads the class summary and the per-student list. The dialog is dismissed on every path, and
	 * showRecord runs only with a non-null body.
	 */
	private void getTeacherDetial(RequestDto dto) {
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
						// Other return codes and a null body share the "数据异常" toast; a transport
						// failure shows "请求失败" instead.
						if (t != null
								&& "0000000".equals(t.getRtnCode())) {
							recordDto = t.getBizData();
							if (recordDto != null) {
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
		percentNumberView.setText(recordDto.getAveragePercent() + "%");
		// For example, 18 finished out of 20 shows "18/20".
		submitInfoView.setText(recordDto.getFinishNum() + "/" + recordDto.getTotalNum());
		averageTimeView.setText(recordDto.getAverageTime());
		PercentageUtils.setPercentImage(percentImage, recordDto.getAveragePercent());
		// Each successful response replaces the adapter, and the row listener always reads the
		// current one.
		submitListAdapter = new OnlineWorkSubmitListAdapter(activity, recordDto.getDetailList());
		detailListView.setAdapter(submitListAdapter);
	}

	@Override
	protected void setListener() {
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A sendType of 2 opens the picture screen; 1, a null left by a missing or failed
				// status response, or a tap before that response arrives opens the subject screen.
				if (sendType != null && 2 == sendType) {
					Intent intent = new Intent(activity,
							OnlineWorkPictureDetailsActivity.class);
					intent.putExtra("recordId", recordId);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity,
							OnlineWorkSubjectDetailsActivity.class);
					intent.putExtra("recordId", recordId);
					startActivity(intent);
				}
			}
		});

		// Rows exist only after showRecord has created submitListAdapter.
		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// 根据下标查找学生,带入到详情里面
				StudentInfoDto infoDto = submitListAdapter.getItem(index);
				String finishTime = infoDto.getFinishTime();
				// 这里如果等于空,就不跳转
				if ("null".equals(finishTime) || "".equals(finishTime) || finishTime == null) {
					ToastUtils.showToast(activity, "该学生未提交，无法查看详情");
				} else {
					Long studentId = infoDto.getStudentId(); // 学生ID
					String name = infoDto.getStudentName() + ""; // 学生姓名
					Intent intent = new Intent(activity,
							OnlineWorkParentDetailsActivity.class);
					intent.putExtra("studentId", studentId);
					intent.putExtra("childName", name);
					// Here the id is sent as text, while the title-bar intents pass the Integer
					// itself.
					intent.putExtra("recordId", recordId + "");
					intent.putExtra("from", "teacher");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected String getTAG() {
		return OnlineWorkTeacherSubjectDetailsActivity.class.getSimpleName();
	}
}
