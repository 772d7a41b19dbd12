/*
 * Sets up practice on a student's past wrong answers. It fetches the error counts per subject for
 * the student id in the Intent, shows them in a grid, and lets the user toggle subjects and pick a
 * question count with a seek bar. Each toggle makes getSubjectData rebuild the comma-joined
 * subject id string and the summed error count, which also becomes the seek bar's max. The start
 * button sends the student id, the subject ids, the last-tapped subject name and the count shown
 * in selectedCountView to DoOnlineWorkConsolidateAnswerActivity. A RESULT_OK from that screen is
 * passed back to this screen's caller and closes it.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GridViewSubjectAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线 作业 巩固提高
 */
public class OnlineWorkConsolidateActivity extends BaseActivity implements View.OnClickListener {

	private Activity activity;
	/**
	 * Set by a successful reply and shared by the grid click handler, getSubjectData and onClick;
	 * it is null until a reply arrives.
	 */
	private List<SubjectErrorDto> subjects;
	private GridView subjectGridView;
	private long studentId;
	/**
	 * Sum of error counts over the checked subjects; it is both the seek bar max and the upper
	 * bound for accepted progress.
	 */
	private Integer totalErrorCount;
	private TextView selectedCountView, minSizeView, maxSizeView;
	private SeekBar progressSeekBar;
	/**
	 * Comma-separated ids of the checked subjects, empty when none is checked; the start button
	 * refuses an empty value.
	 */
	private String subjectString;
	/**
	 * Name of the subject tapped last, whether that tap checked or unchecked it.
	 */
	private String subjectName;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_practise);
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		this.activity = this;
		actionbarTitle.setText(R.string.do_online_consolidate);
		subjectGridView = (GridView) findViewById(R.id.subject_gridView);
		subjectGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		selectedCountView = (TextView) findViewById(R.id.tv_subject_text);
		minSizeView = (TextView) findViewById(R.id.tv_sub_small_size);
		maxSizeView = (TextView) findViewById(R.id.tv_sub_max_size);
		progressSeekBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);
		startButton = (Button) findViewById(R.id.select_btn_start);
		startButton.setOnClickListener(this);
		getIntentValues();
	}

	@Override
	protected void initData() {

	}

	/**
	 * 获取传递值
	 */
	private void getIntentValues() {
		studentId = getIntent().getLongExtra("studentId", 0);
		long sId = getIntent().getLongExtra("studentId", 0);
		if (studentId == studentId) {
			ErrorListRequestDto requestDto = new ErrorListRequestDto();
			requestDto.setStudentId(Integer.parseInt(studentId + ""));
			requestDto.setType(2);
			getQuestionListBy(requestDto);
		} else {
			if (sId == studentId) {
				ErrorListRequestDto requestDto = new ErrorListRequestDto();
				requestDto.setStudentId(Integer.parseInt(studentId + ""));
				requestDto.setType(2);
				getQuestionListBy(requestDto);
			}
		}
		ErrorListRequestDto requestDto = new ErrorListRequestDto();
		requestDto.setStudentId(Integer.parseInt(studentId + ""));
		requestDto.setType(2);
		getQuestionListBy(requestDto);
	}

	/**
	 * 获取数据
	 */
	private void getQuestionListBy(ErrorListRequestDto requestDto) {
		UiHelper.setDialogShow("加载中……", activity);
		String token = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT requestT = HttpRequestT.getInstance();
		requestT.setData(requestDto);
		// The error-subject list is served from the OnlineHomeworkService endpoint through the
		// error list service.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
				.getErrorSubjectsList(token, requestT, new Callback<ResponseT<List<SubjectErrorDto>>>() {


					@Override
					public void success(ResponseT<List<SubjectErrorDto>> responseT, Response response) {
						handleSubjectsResponse(responseT, response);
					}

					// A method of the anonymous callback, reached only from success; it dismisses
					// the dialog that getQuestionListBy opened.
					public void handleSubjectsResponse(ResponseT<List<SubjectErrorDto>> responseT, Response response) {
						UiHelper.setDialogDissMiss();
						// Success needs rtnCode "0000000". A null or empty list shows "作业数据异常",
						// and any other code shows "作业加载异常".
						if (responseT != null && "0000000".equals(responseT.getRtnCode())) {//请求成功
							subjects = responseT.getBizData();
							if (subjects != null && subjects.size() > 0) {
								showSubjects(subjects);
							} else {
								showEmpty("作业数据异常");
							}
						} else {
							showEmpty("作业加载异常");
						}
					}

					@Override
					public void failure(RetrofitError errors) {
						UiHelper.setDialogDissMiss();
						showEmpty("随机作业加载失败");
					}
				});
	}

	/**
	 * 显示科目
	 *
	 * @param subjectList
	 */
	protected void showSubjects(final List<SubjectErrorDto> subjectList) {
		// The adapter and the click handler share the same list, so flipping ischeck on an item
		// changes what the adapter draws after notifyDataSetChanged.
		final GridViewSubjectAdapter adapter = new GridViewSubjectAdapter(activity, subjectList, subjectList.size(), -2, false);
		subjectGridView.setAdapter(adapter);

		// Until the first tap the max label shows only the first subject's error count; the seek
		// bar's max is set only in getSubjectData.
		Integer num = (subjectList.get(0).getErrorCount());
		minSizeView.setText("0");
		maxSizeView.setText(num + "");
		selectedCountView.setText("1");
		subjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SubjectErrorDto subject = subjectList.get(i);
				subjectName = subject.getSubjectName();

				// Each tap flips the flag, so a second tap on the same subject removes it from the
				// selection.
				if (subject.isIscheck()) {
					subject.setIscheck(false);
				} else {
					subject.setIscheck(true);
				}
				getSubjectData();
				adapter.setClickPosition(i);
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * 学科筛选
	 */
	private void getSubjectData() {
		// Rebuilt from scratch on each toggle. For example, checked subjects with ids 3 and 7 and
		// error counts 5 and 2 give subjectString "3,7" and totalErrorCount 7.
		totalErrorCount = 0;
		subjectString = "";
		for (SubjectErrorDto subject : subjects) {
			if (subject.isIscheck()) {
				// A comma is added only before the second and later ids, so no separator leads or
				// trails.
				if (!TextUtils.isEmpty(subjectString)) {
					subjectString += ",";
				}
				subjectString += subject.getSubjectId();

				totalErrorCount = totalErrorCount + (subject.getErrorCount());
			}
		}
		if (subjects.size() == 0) {
			minSizeView.setText("0");
			maxSizeView.setText("0");
			selectedCountView.setText("0");
		} else if (subjects.size() > 0) {
			minSizeView.setText("1");
			maxSizeView.setText(totalErrorCount + "");
			selectedCountView.setText("1");
			progressSeekBar.setMax(totalErrorCount);
			progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress 0 is ignored, so the label never drops below 1; with nothing
					// checked the max is 0 and no progress passes.
					if (progress > 0 && progress <= totalErrorCount) {
						selectedCountView.setText(String.valueOf(progress));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});

		}
	}

	/**
	 * Replaces the start button's listener, which was this activity, with one that only toasts, so
	 * onClick is not reached after a failed or empty load.
	 */
	protected void showEmpty(String errorInfo) {
		minSizeView.setText("0");
		maxSizeView.setText("0");
		selectedCountView.setText("0");
		progressSeekBar.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "没有数据!", Toast.LENGTH_SHORT).show();

			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected String getTAG() {
		return OnlineWorkConsolidateActivity.class.getSimpleName();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_btn_start:
				if (subjects.size() == 0) {
					ToastUtils.showToast(activity, "没有更多数据了", Toast.LENGTH_SHORT);
				} else if (subjects.size() > 0) {
					if (TextUtils.isEmpty(subjectString)) {
						ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_LONG);
						return;
					}
					// The count is sent as the label's text, a String, not as an int.
					String countView = selectedCountView.getText().toString();
					Intent intent = new Intent(OnlineWorkConsolidateActivity.this, DoOnlineWorkConsolidateAnswerActivity.class);
					intent.putExtra("studentId", studentId);
					intent.putExtra("subjectId", subjectString);
					intent.putExtra("subjectName", subjectName);
					intent.putExtra("errorCount", countView);
					// The "type" extra is forwarded from this screen's own Intent, defaulting to
					// 0.
					intent.putExtra("type", getIntent().getIntExtra("type", 0));
					startActivityForResult(intent, 2);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the answer screen is propagated with its data and closes this
		// screen; other results keep it open for another round.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}

	}
}
