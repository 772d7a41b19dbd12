/*
 * Shows one online homework record to a teacher, with its subject, send time, description,
 * knowledge points, question counts, recipients and the students who have and have not finished
 * it. onCreate inflates the layout and initViews binds every view, then starts the remote load and
 * installs the click handlers. The record arrives asynchronously: the Retrofit callback stores it
 * in the record field and calls showRecord, which builds the two adapters. The tab click handlers
 * and the finished-list item handler read those adapters and the showingFinished flag, so they
 * only have students to show once the response has been handled.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkFinishAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.onlinework.api.TeacherStudentWorkService;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fields hold the bound views, the loaded record and both adapters, all shared between the load
 * callback and the click handlers.
 */
public class OnlineWorkRecordActivity extends BaseActivity {

	/**
	 * Null until showRecord runs after a successful response.
	 */
	private OnlineWorkFinishAdapter finishAdapter;
	private OnlineWorkFinishAdapter unfinishAdapter;
	
	/**
	 * Parsed from the launching intent and forwarded to both detail screens.
	 */
	private Long recordId;
	private Activity activity;
	private RecordDto record;
	private TextView workTypeView;
	private TextView sendTimeView;
	private TextView descView;
	private LinearLayout knowledgePointLayout;
	private TextView knowledgePointNameView;
	private TextView knowledgePointContentView;
	private LinearLayout questionNumberLayout;
	private TextView questionNumberNameView;
	private TextView questionNumberContentView;
	private LinearLayout sendObjectLayout;
	private TextView sendObjectNameView;
	private TextView sendObjectContentView;
	private TextView unfinishedButton;
	private TextView finishedButton;
	private TextView gotoDetailsButton;
	private ListView unfinishedList;
	private ListView finishedList;
	private ScrollView parentScroll;
	// true while the finished list is shown
	private boolean showingFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_work_finshed_info);
		// Views must be bound here, before any listener or callback touches them.
		initViews();
	}

	protected void initViews() {
		activity = this;
		workTypeView = (TextView) findViewById(R.id.tv_work_type);
		sendTimeView = (TextView) findViewById(R.id.tv_work_send_time);
		descView = (TextView) findViewById(R.id.tv_work_desc);
		knowledgePointLayout = (LinearLayout) findViewById(R.id.ll_knowledge_point);
		questionNumberLayout = (LinearLayout) findViewById(R.id.ll_question_number);
		sendObjectLayout = (LinearLayout) findViewById(R.id.ll_send_object);
		// Each of the three rows reuses ids tv_type_name and tv_type_content, so lookups are
		// scoped to the row layout rather than the whole activity.
		knowledgePointNameView = (TextView) knowledgePointLayout
				.findViewById(R.id.tv_type_name);
		questionNumberNameView = (TextView) questionNumberLayout
				.findViewById(R.id.tv_type_name);
		sendObjectNameView = (TextView) sendObjectLayout
				.findViewById(R.id.tv_type_name);
		knowledgePointContentView = (TextView) knowledgePointLayout
				.findViewById(R.id.tv_type_content);
		questionNumberContentView = (TextView) questionNumberLayout
				.findViewById(R.id.tv_type_content);
		sendObjectContentView = (TextView) sendObjectLayout
				.findViewById(R.id.tv_type_content);
		unfinishedButton = (TextView) findViewById(R.id.tv_btn_unfinshed);
		finishedButton = (TextView) findViewById(R.id.tv_btn_finshed);
		gotoDetailsButton = (TextView) findViewById(R.id.tv_btn_goto_details);
		unfinishedList = (ListView) findViewById(R.id.lv_info_list01);
		finishedList = (ListView) findViewById(R.id.lv_info_list02);
		parentScroll = (ScrollView) findViewById(R.id.scroll_parent);
		knowledgePointNameView.setText("考察知识点");
		questionNumberNameView.setText("题目数量");
		sendObjectNameView.setText("发送对象");
		// title text view inherited from BaseActivity
		titleView.setText("作业记录");
		UiHelper.initScrollView(parentScroll);
		// The request is only started here; its result arrives later in the callback, after
		// setListener has already run.
		loadRecord();
		setListener();
	}

	protected void loadRecord() {
		// The extra must be a numeric string: Long.parseLong throws NumberFormatException if it is
		// absent (null) or not a number.
		recordId = Long.parseLong(getIntent().getStringExtra("recordId"));
		RequestDto requestData = new RequestDto();
		requestData.setRecordId(recordId);
		getFinishRecord(requestData);
	}

	private void getFinishRecord(RequestDto requestData) {
		UiHelper.setDialogShow("加载中……", activity);
		// Appending "" turns a null token into the text "null" rather than passing null.
		String mToken = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT<RequestDto> httpRequest = HttpRequestT.getInstance();
		httpRequest.setData(requestData);

		TeacherStudentWorkService onlineWorkService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService();
		onlineWorkService.checkRecord(mToken, httpRequest,
				new Callback() {

					@Override
					public void success(Object o, Response response) {
						// The response is cast unchecked to ResponseT<RecordDto>; a different body
						// type would fail with a ClassCastException inside this callback.
						handleRecord((ResponseT<RecordDto>) o, response);
					}

					public void handleRecord(ResponseT<RecordDto> result,
							Response response) {
						// The loading dialog is dismissed first, so it closes on both the good and
						// the bad branch.
						UiHelper.setDialogDissMiss();
						// Data is shown only when the result exists, its return code equals the
						// literal checked here and it carries a body; anything else shows the
						// load-error toast.
						if (result != null && "0000000".equals(result.getRtnCode())
								&& result.getBizData() != null) {
							record = result.getBizData();
							showRecord();
						} else {
							showToast("加载数据异常");
						}
					}

					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						showToast("加载数据失败");
					}

				});
	}

	/**
	 * Appending "" makes a null tip show as "null" instead of being passed as null.
	 */
	protected void showToast(String tipText) {
		ToastUtils.showToast(activity, tipText + "");
	}

	/**
	 * Runs only from the success callback, so record is non-null here.
	 */
	protected void showRecord() {
		// Concatenating "" shows a missing field as the text "null".
		workTypeView.setText(record.getSubjectName() + "");
		sendTimeView.setText(record.getSendTime() + "");
		descView.setText(record.getDesc() + "");
		knowledgePointContentView.setText(getPointDesc(record.getUnits()));
		questionNumberContentView.setText(getQuestionInfo(record.getQuestions()));
		sendObjectContentView.setText(record.getRecivers());
		List<StudentInfoDto> unfinishStu = record.getUnfinish();
		List<StudentInfoDto> finishStu = record.getFinish();
		// getUnfinish and getFinish are used without null checks, so the record must carry both
		// lists, even if empty.
		unfinishedButton.setText(unfinishStu.size() + "未完成");
		finishedButton.setText(finishStu.size() + "已经完成");
		// The final boolean tells the adapter which group the list holds: true for finished
		// students, false for unfinished ones.
		finishAdapter = new OnlineWorkFinishAdapter(activity, finishStu, true);
		unfinishAdapter = new OnlineWorkFinishAdapter(activity, unfinishStu, false);
		unfinishedList.setAdapter(unfinishAdapter);
		// Called after every setAdapter on these lists, here and in the tab handlers.
		UiHelper.setListViewHeightBasedOnChildren(unfinishedList);
		finishedList.setAdapter(finishAdapter);
		UiHelper.setListViewHeightBasedOnChildren(finishedList);
	}

	/**
	 * Joins unit names, each followed by three spaces, e.g. ["A","B"] gives "A   B   "; an empty
	 * list gives "".
	 */
	private String getPointDesc(List<String> units) {
		StringBuilder sb = new StringBuilder("");
		for (String str : units) {
			sb.append(str + "   ");
		}
		return sb.toString();
	}

	/**
	 * Each entry becomes "type:count 道   ", e.g. qtype "x" with num 3 gives "x:3 道   "; entries
	 * are appended in list order.
	 */
	private String getQuestionInfo(List<QuestionDto> questions) {
		StringBuilder sb = new StringBuilder("");
		for (QuestionDto question : questions) {
			sb.append(question.getQtype() + ":" + question.getNum() + " 道   ");
		}
		return sb.toString();
	}

	@Override
	protected void setListener() {
		unfinishedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when switching away from the finished tab, so a repeat tap on the
				// active tab changes nothing.
				if (showingFinished) {
					showingFinished = false;
					// Reattaches the adapter built in showRecord; before the response arrives it
					// is still null.
					unfinishedList.setAdapter(unfinishAdapter);
					unfinishedButton.setBackgroundColor(activity.getResources()
							.getColor(R.color.bg_color_green));
					finishedButton.setBackgroundColor(activity.getResources()
							.getColor(R.color.background_color_white));
					unfinishedButton.setTextColor(activity.getResources()
							.getColor(R.color.background_color_white));
					finishedButton.setTextColor(activity.getResources().getColor(
							R.color.black));
					unfinishedList.setVisibility(View.VISIBLE);
					finishedList.setVisibility(View.GONE);
					UiHelper.setListViewHeightBasedOnChildren(unfinishedList);
				}
			}
		});
		finishedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the unfinished handler: swaps the green highlight and white text to
				// this button, then shows only the finished list.
				if (!showingFinished) {
					showingFinished = true;
					finishedList.setAdapter(finishAdapter);
					finishedButton.setBackgroundColor(activity.getResources()
							.getColor(R.color.bg_color_green));
					unfinishedButton.setBackgroundColor(activity.getResources()
							.getColor(R.color.background_color_white));
					finishedButton.setTextColor(activity.getResources().getColor(
							R.color.background_color_white));
					unfinishedButton.setTextColor(activity.getResources().getColor(
							R.color.black));
					unfinishedList.setVisibility(View.GONE);
					finishedList.setVisibility(View.VISIBLE);
					UiHelper.setListViewHeightBasedOnChildren(finishedList);
				}
			}
		});
		gotoDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(activity,
						OnlineWorkTeacherDetailsActivity.class);
				// recordId is passed here as a Long extra, unlike the String form sent to the
				// parent details screen below.
				mIntent.putExtra("recordId", recordId);
				startActivity(mIntent);
			}
		});

		// Only the finished list gets an item handler, and position indexes finishAdapter, which
		// backs that list.
		finishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StudentInfoDto studentInfo = finishAdapter.getItem(position);
				Long studentId = studentInfo.getStudentId();
				String childName = studentInfo.getStudentName() + "";

				Intent mIntent = new Intent(activity,
						OnlineWorkParentDetailsActivity.class);
				mIntent.putExtra("studentId", studentId);
				mIntent.putExtra("childName", childName);
				// Sent as a String, with "from" set to "teacher" for the target screen.
				mIntent.putExtra("recordId", recordId + "");
				mIntent.putExtra("from", "teacher");
				startActivity(mIntent);
			}
		});

	}

	@Override
	protected String getTAG() {
		// Returns the simple class name, the tag BaseActivity asks for.
		return OnlineWorkRecordActivity.class.getSimpleName();
	}

}
