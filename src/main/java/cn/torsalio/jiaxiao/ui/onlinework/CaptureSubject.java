/*
 * Loads, for one student, a list of subjects from the online homework error-list service and lets
 * the user open one of them to practise its questions. onCreate reads studentId and correctNum
 * from the launching intent and calls initView, which binds the views, wires the consolidate
 * button and starts one asynchronous Retrofit request. A loading dialog covers the call, and
 * handleErrorList either fills the list through ListViewErrorSubjectAdapter or hides it. Tapping a
 * row opens DoOnlineWorkCaptureAnswerActivity for that subject.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ListViewErrorSubjectAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 顺序攻克科目列表界面
 */
public class CaptureSubject extends BaseActivity {
	private TextView totalCaptureView,consolidateView;  //总数，巩固
	private ListView listView;
	private List<SubjectErrorDto> subjectList;

	/**
	 * Set by the row click handler, so each tap overwrites the values from the previous tap.
	 */
	private String subjectIds;  //科目ids
	private Integer errorCount;  //该科目错题数

	private long studentId;
	private int correctNum;  //已经攻克的题目数

	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_capture_subject);
		actionbarTitle.setText("已经攻克");
		
		Intent intent = getIntent();
		// Missing extras fall back to 0, so a screen opened without them still requests data for
		// student 0 and shows a total of 0.
		studentId = intent.getLongExtra("studentId", 0);
		correctNum = intent.getIntExtra("correctNum", 0);
		
		// onCreate calls only initView, and initView in turn calls setListener and initData, so
		// all setup flows from here.
		initView();
	}

	@Override
	protected void initView() {
		// Kept so the anonymous callbacks below can pass this screen as the dialog and adapter
		// context.
		activity = this;
		totalCaptureView = (TextView) findViewById(R.id.total_capture);
		totalCaptureView.setText("累计攻克：" + correctNum + "题");
		listView = (ListView) findViewById(R.id.list_capture);
		consolidateView = (TextView) findViewById(R.id.tv_consolidate_subject);
		setListener();
		initData();
	}
	
	@Override
	protected void initData() {
		loadCapturedSubjects();
	}
	
	@Override
	protected void setListener() {
		consolidateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaptureSubject.this,
						OnlineWorkConsolidateActivity.class);
				intent.putExtra("studentId", studentId);
				// Opens the consolidate screen for the same student, passing the type value 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}
	
	private void loadCapturedSubjects() {
		ErrorListRequestDto dto = new ErrorListRequestDto();
		// The long id is turned into an int value by parsing its decimal text.
		dto.setStudentId(Integer.parseInt(""+studentId));
		dto.setType(5);
		getSubjectListBy(dto);
	}
	
	private void getSubjectListBy(ErrorListRequestDto dto){
		// Both callback paths dismiss this dialog: failure does it directly and success does it
		// first thing in handleErrorList.
		UiHelper.setDialogShow("加载中……", activity);

		// Concatenating with an empty string turns a null token into the text "null" instead of
		// passing null.
		String accessToken = "" + AppPreferences.getInstance().getLoginToken();

		HttpRequestT<Object> requestT = HttpRequestT.getInstance();
		requestT.setData(dto);
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getIErrorListService().getErrorSubjectsList(accessToken, requestT, new Callback<ResponseT<List<SubjectErrorDto>>>() {
			@Override
			public void success(ResponseT<List<SubjectErrorDto>> responseT, Response response) {
				handleErrorList(responseT,response);
			}
			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				showEmptyMessage("随机作业加载失败");
			}
		});

		
	}
	protected void handleErrorList(ResponseT<List<SubjectErrorDto>> response,Response response2){
		UiHelper.setDialogDissMiss();
		// Only the return code "0000000" counts as success; a null response or any other code
		// hides the list.
		if(null!=response && "0000000".equals(response.getRtnCode())){
			subjectList = response.getBizData();
			System.out.println("subjectInfoList的集合。。。。"+(null == subjectList ? null : subjectList.size()));
			// A successful call that returns a null or empty list is treated like a failed load.
			if(null == subjectList || subjectList.size() <=0){
				showEmptyMessage("作业数据异常");
			}else{
				showSubjectList(subjectList);
			}
		}else{
			showEmptyMessage("作业加载异常");
		}
	}

	protected void showEmptyMessage(String msg) {
		listView.setVisibility(View.GONE);
	}


	protected void showSubjectList(final List<SubjectErrorDto> subjects) {
		// A new adapter is built for each loaded list, so the click handler below always reads the
		// same list the rows show.
		final ListViewErrorSubjectAdapter adapter = new ListViewErrorSubjectAdapter(activity,subjects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Records the tapped row in the adapter and redraws the rows so that row can be
				// shown as selected.
				adapter.setClickPosition(position);
				adapter.notifyDataSetChanged();
				SubjectErrorDto dto = subjects.get(position);
				// The id is sent with a trailing comma, so subject id 7 is passed as the text
				// "7,".
				subjectIds = dto.getSubjectId() + ",";
				errorCount = dto.getErrorCount();
				String subjectName = dto.getSubjectName();
				Intent intent = new Intent(getApplicationContext(),
						DoOnlineWorkCaptureAnswerActivity.class);
				intent.putExtra("studentId", studentId);
				intent.putExtra("subjectId", subjectIds);  //传递该科目ID
				intent.putExtra("errorCount", errorCount);
				intent.putExtra("subjectName", subjectName);
				startActivity(intent);
			}
		});
	}

	@Override
	protected String getTAG() {
		return CaptureSubject.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a result of RESULT_OK arrives, the same code and data are passed on to this
		// screen's caller and this screen closes.
		if(resultCode == Activity.RESULT_OK){
			setResult(resultCode, data);
			finish();
		}
	}

	
}
