/*
 * Shows a student's wrong-answer subjects. onCreate reads studentId and errorNum from the
 * launching intent, and initView binds the views, wires the listeners and starts the load. The
 * load's callback either fills the list through showSubjects or hides it through showLoadError.
 * The header count and description come from errorNum as passed in, not from the size of the
 * loaded list. A row tap opens the per-subject screen, the fast-review link opens the fast review
 * screen, and a RESULT_OK coming back is handed on to this screen's caller.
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
 * 错题列表 Ui
 */
public class OnlineWorkErrorSubjectActivity extends BaseActivity {
	private ListView subjectListView;
	private long studentId;
	private TextView totalErrorView;
	private TextView fastSubjectView;
	/**
	 * Wrong-answer total from the "errorNum" extra, 0 when missing; it drives both the header
	 * number and the description chosen in showSubjects.
	 */
	private int errorNum;
	private String subjectIds;
	private String subjectName;
	private Integer errorCount;
	private Activity activity;
	private TextView descView;
	public static int loadCount = 0;
	private ListViewErrorSubjectAdapter adapter;
	private List<SubjectErrorDto> subjects;
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_subject);
		actionbarTitle.setText("当前错题");
		Intent intent = getIntent();
		// Missing extras default to 0, so a launch without "studentId" still sends a request, with
		// student id 0.
		studentId = intent.getLongExtra("studentId",0);
		errorNum = intent.getIntExtra("errorNum",0);
		initView();
	}
	@Override
	protected  void initView(){
		activity = this;
		subjectListView = (ListView) findViewById(R.id.list_erro_subject);
		totalErrorView = (TextView) findViewById(R.id.tv_total_error);
		fastSubjectView = (TextView) findViewById(R.id.tv_fast_subject);
		descView = (TextView) findViewById(R.id.tv_subj_des);
		totalErrorView.setText(errorNum+"");
		//监听
		setListener();
		//数据
		initData();
	}

	@Override
	protected void initData() {
		//试卷列表数据加载
		loadErrorSubjects();
	}

	@Override
	protected void setListener(){
		fastSubjectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = getIntent();
				// Read again from the launching intent rather than the field; both use the same
				// extra and default, so they agree.
				long longExtra = intent1.getLongExtra("studentId", 0);
				System.out.println("当前错题longExtra:" + longExtra);
				Intent intent = new Intent(OnlineWorkErrorSubjectActivity.this, OnlineWorkFastReviewActivity.class);
				intent.putExtra("studentId",longExtra);
				//跳入快速复盘界面 为题目解析界面请求试题类型
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});
	}
	/**
	 * 网络请求
	 */
	private void loadErrorSubjects() {
		ErrorListRequestDto requestBody = new ErrorListRequestDto();
		// The long is turned into text and parsed back as int, so the id must fit in an int: a
		// value above 2147483647 makes parseInt throw NumberFormatException before any request is
		// sent.
		requestBody.setStudentId(Integer.parseInt(studentId+""));
		requestBody.setType(4);
		getSubjectListBy(requestBody);
	}

	private void getSubjectListBy(ErrorListRequestDto requestBody) {
		// Both callback paths close this dialog as their first step.
		UiHelper.setDialogShow("加载中……", activity);
		String token = AppPreferences.getInstance().getLoginToken()+"";
		HttpRequestT httpRequest = HttpRequestT.getInstance();
		httpRequest.setData(requestBody);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getErrorSubjectsList(token, httpRequest, new Callback() {
			@Override
			public void success(Object o, Response response) {
				handleResponse((ResponseT) o, response);
			}

			public void handleResponse(ResponseT<List<SubjectErrorDto>> outputDto, Response response) {
				//移除加载中dialog
				UiHelper.setDialogDissMiss();
				// Only return code "0000000" with a non-empty bizData counts as a result; a null
				// reply, another code or an empty list all end in showLoadError.
				if(outputDto!=null&&"0000000".equals(outputDto.getRtnCode())){
					subjects = outputDto.getBizData();
					if(subjects!=null&&subjects.size()>0){
						//数据正常启动 显示试题
						showSubjects(subjects);
					}else{
						//显示加载错误
						showLoadError("作业数据异常");
					}
				}else{
					//显示加载错误
					showLoadError("作业加载异常");
				}
			}
			@Override
			public void failure(RetrofitError error) {
				//移除加载中dialog
				UiHelper.setDialogDissMiss();
				//显示加载错误
				showLoadError("随机作业加载失败");
			}
		});
	}

	/**
	 * 显示加载错误
	 *
	 * @param error
	 */
	protected void showLoadError(String error) {
		// Hides the list, so no rows stay visible after a failed or empty load.
		subjectListView.setVisibility( View.GONE);
	}
	/**
	 * 显示试卷
	 */
	protected void showSubjects(final List<SubjectErrorDto> subjects) {
		adapter=new ListViewErrorSubjectAdapter(activity, subjects);
		subjectListView.setAdapter(adapter);//设置适配器
		// errorNum 0 gives the empty-notebook text, 3 gives error_subject_point, 12 gives
		// error_subject_protruding and 25 gives error_subject_more; exactly 5 matches no branch
		// and leaves descView unchanged.
		if(errorNum==0){
			descView.setText("你错题本里面，空空如也~");
		}else if(errorNum<5){
			descView.setText(R.string.error_subject_point);
		}else if (errorNum>5 && errorNum<=20){
			descView.setText(R.string.error_subject_protruding);
		}else if(errorNum>20){
			descView.setText(R.string.error_subject_more);
		}
		//listview item注册监听
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped position in the adapter and redraws the rows before the next
				// screen opens.
				adapter.setClickPosition(position);
				adapter.notifyDataSetChanged();
				SubjectErrorDto errorDto = subjects.get(position);
				// The id is sent with a trailing comma, so subject 7 travels as "7,".
				subjectIds = errorDto.getSubjectId()+",";
				errorCount = errorDto.getErrorCount();
				subjectName = errorDto.getSubjectName();
				Intent intent = new Intent(getApplicationContext(),DoOnlineWorkErrorSubjectDispositionActivity.class);
				intent.putExtra("studentId",studentId);
				intent.putExtra("subjectId",subjectIds);
				intent.putExtra("errorCount",errorCount);
				intent.putExtra("subjectName", subjectName);
				startActivity(intent);
			}
		});

	}

	@Override
	protected String getTAG() {
		return OnlineWorkErrorSubjectActivity.class.getSimpleName();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on: its data goes to this screen's own caller and the screen
		// closes; any other result leaves it open.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
