/*
 * Runs a practice round of questions for one student, chosen by subject, difficulty and count
 * taken from the launching intent, and submits the answers for scoring. initView binds the views
 * and then calls getIntentValues, which sends the question request. The callback hands the
 * questions to showQuestions. That method builds every page view up front and gives them to
 * GuidePageAdapter inside the ViewPager. An adapter listener keeps answeredCount current, and that
 * count decides whether the action-bar button opens the submit dialog or the exit dialog. On
 * submit, the answers go back with the practiceRecordId stored from the load response. A
 * successful result opens a dialog that ends the activity with RESULT_OK.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDoAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.PractiseEnd2Dialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 提升训练
 *
 */

public class DoOnlineWorkAddDifficulltyActivity extends BaseActivity {

	private TextView orderText; // 题号进度
	private TextView progressTip;// 进度提示

	private ViewPager questionsBanner; // 题目

	private TextView submitButton; // 提交按钮
	private QuestionsBannerDoAdapter bannerAdapter;

	private ArrayList<View> pageViews; // view 数组

	private Activity activity;
	private String loginToken;

	/**
	 * Zero-based index of the page on screen, updated on every page change.
	 */
	private int currentPosition = 0;
	private ImageView subjectIcon;
	private String subjectName = ""; // 当前是什么科目

	/**
	 * Set from the loaded question list. It stays 0 until the load succeeds, so tapping the
	 * action-bar button while loading shows the "no questions" toast.
	 */
	private int questionCount = 0;
	/**
	 * Written only by the adapter's selection listener, and read to decide whether submitting is
	 * offered.
	 */
	private int answeredCount = 0; // 已答题数

	private TextView confirmButton;// 确定按钮

	private RelativeLayout noDataLayout;
	private TextView noDataTip;

	private Long studentId;
	/**
	 * Taken from the load response and sent back with the answers, so the submission matches the
	 * record the server created for this round.
	 */
	private Integer practiceRecordId;
	private String subjectId;// 是哪个科目

	private int extraCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_onlinework);
		initView();
		setListener();
	}

	@Override
	protected void initData() {

	}


	@Override
	protected void setListener() {
		// Only fires once showQuestions has set an adapter, so bannerAdapter is non-null here. The
		// label is one-based, so position 2 of 10 shows "3/10".
		questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				orderText.setText((currentPosition + 1) + "" + "/" + questionCount);
				bannerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The submit dialog opens when at least one question has been answered. With no
				// questions loaded a toast is shown instead. Any other case opens the exit dialog.
				if (answeredCount >= 1) {
					showSubmitDialog();
				} else if (questionCount == 0) {
					ToastUtils.showToast(activity, "当前没有题目，请重新选择", Toast.LENGTH_SHORT);
				} else {
					showExitDialog();
				}
			}
		});
		// Hides the dim overlay and returns the launching intent with RESULT_OK.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coverHalfBlackImage.setVisibility(View.GONE);
				Intent intent = activity.getIntent();
				setResult(RESULT_OK, intent);
				activity.finish();
			}
		});
	}

	/**
	 * Confirming locks the pager, builds the submit request from the adapter's answers and sends
	 * it. Cancelling only closes the dialog.
	 */
	private void showSubmitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否提交？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Returning true consumes every touch, so the pager cannot be swiped while or
				// after submitting. No shown code removes this listener.
				questionsBanner.setOnTouchListener(new View.OnTouchListener() {// 不允许拖动
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();
				// The Long is turned into text and parsed as an int, so a student id outside the
				// int range would throw NumberFormatException.
				errorListRequestDto.setStudentId(Integer.parseInt((studentId + "") + ""));
				errorListRequestDto.setErrorPracticeRecordId(practiceRecordId);
				// The type comes from the intent extra "type" (default 0), not the fixed 3 used
				// when loading.
				errorListRequestDto.setType(getIntent().getIntExtra("type", 0));
				errorListRequestDto.setAnswers(bannerAdapter.getAnswers());
				// An answer with an empty list, or whose first entry is an empty string, gets id
				// -1 before the request is sent. A null list here would throw.
				for (AnwserDto anwser : bannerAdapter.getAnswers()) {
					List<String> anwserList = anwser.getAnwserList();
					if (anwserList.size() == 0 || anwserList.get(0).equals("")) {
						anwser.setId((long) -1);
					}
				}

				submitAnswers(errorListRequestDto);
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Confirming finishes without calling setResult, so the caller receives the default canceled
	 * result.
	 */
	private void showExitDialog() {
		// 显示退出的提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未做题，是否直接退出？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Shows a loading dialog and requests the question set. Both callback paths dismiss it.
	 * Success needs rtnCode "0000000" and non-null bizData, and each failing case shows its own
	 * message in the no-data layout.
	 */
	private void getQuestionListBy(ErrorListRequestDto errorListRequestDto) {
		UiHelper.setDialogShow("加载中……", activity);

		HttpRequestT httpReq = HttpRequestT.getInstance();
		httpReq.setData(errorListRequestDto);

		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getInnerPracticeQuestions(loginToken, httpReq, new Callback() {
			@Override
			public void failure(RetrofitError arg0) {
				UiHelper.setDialogDissMiss();
				showError("随机作业加载失败");
			}

			@Override
			public void success(Object result, Response response) {
				// Retrofit delivers the body as Object, so the cast assumes the service returns
				// ResponseT<PracticeQuestionsDto>.
				handleResult((ResponseT<PracticeQuestionsDto>) result, response);
			}

			public void handleResult(ResponseT<PracticeQuestionsDto> result, Response response) {
				UiHelper.setDialogDissMiss();
				if (result != null && "0000000".equals(result.getRtnCode())) {
					PracticeQuestionsDto practiceQuestionsList = result.getBizData();
					if (practiceQuestionsList != null) {
						// Stored before the questions are shown, because showSubmitDialog sends it
						// back with the answers.
						practiceRecordId = practiceQuestionsList.getErrorPracticeRecordId();
						showQuestions(practiceQuestionsList);
					} else {
						showError("作业数据异常");
					}
				} else {
					showError("作业加载异常");
				}
			}
		});
	}

	protected void showError(String string) {
		// The "" + prefix turns a null message into the text "null" instead of throwing.
		noDataLayout.setVisibility(View.VISIBLE);
		noDataTip.setText("" + string);
	}

	/**
	 * Replaces the adapter on each call and resets questionCount and the "1/N" label. A null
	 * question list would throw on size().
	 */
	protected void showQuestions(PracticeQuestionsDto practiceQuestionsList) {
		List<QuestionDto> questions = practiceQuestionsList.getQuestions();
		bannerAdapter = new QuestionsBannerDoAdapter(activity, questions);
		questionCount = questions.size();
		orderText.setText("1/" + questionCount);
		bannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
			@Override
			public void onNumberChanged(int selectedNumber) {
				answeredCount = selectedNumber;
				progressTip.setText("您已经完成" + selectedNumber + "道题，请继续加油！");
			}

			@Override
			public void onAllAnswered() {
				// Sets the count to the total rather than trusting the last number reported, so
				// submitting is offered once every question is answered.
				answeredCount = questionCount;
				progressTip.setText("恭喜您已经完成所有题目，可以提交啦！");
			}
		});
		pageViews = new ArrayList<View>();
		int count = bannerAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each page is built once, up front, so its state survives being scrolled away. The
			// pager only attaches and detaches these views.
			View pageView = bannerAdapter.getView(i, null, null);
			pageViews.add(pageView);
		}

		questionsBanner.setAdapter(new GuidePageAdapter());
		// Keeps up to three pages on each side of the current one attached.
		questionsBanner.setOffscreenPageLimit(3);
	}

	/**
	 * Serves the pre-built views from pageViews. Each page's key object is the view itself, which
	 * is why isViewFromObject compares by identity. The inherited getItemPosition keeps pages in
	 * place when the data set changes.
	 */
	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state of its own across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Binds the views before getIntentValues starts the request, because the callbacks write to
	 * these views. Appending "" makes a null token the text "null".
	 */
	@Override
	protected void initView() {
		activity = this;

		actionbarTitle.setText(R.string.add_difficulty);

		loginToken = AppPreferences.getInstance().getLoginToken() + "";
		actionbarRightTextButton.setText("提交");
		actionbarRightTextButton.setVisibility(View.VISIBLE);

		orderText = (TextView) findViewById(R.id.tv_questions_order);
		progressTip = (TextView) findViewById(R.id.tv_progress_tip);

		submitButton = (TextView) findViewById(R.id.tv_submit_online_work);

		questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);

		subjectIcon = (ImageView) findViewById(R.id.iv_subject);

		confirmButton = (TextView) findViewById(R.id.tv_btn_confirm);
		// The timer from the shared layout is hidden because this screen is not timed.
		Chronometer mChronometer = (Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
		mChronometer.setVisibility(View.GONE);

		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);

		getIntentValues();
	}

	/**
	 * Reads the request parameters from the intent, with 0 as the default for each number. For
	 * example, diff 2 and loadDate 10 ask for 10 questions at difficulty 2 with type fixed at 3.
	 */
	private void getIntentValues() {
		Intent intent = getIntent();

		studentId = intent.getLongExtra("studentId", 0L);
		subjectId = intent.getStringExtra("subjectId");
		int diff = intent.getIntExtra("diff", 0);
		int loadDate = intent.getIntExtra("loadDate", 0);

		// request
		ErrorListRequestDto requestDto = new ErrorListRequestDto();
		requestDto.setStudentId(Integer.parseInt((studentId + "") + ""));
		requestDto.setSubjectsIds(subjectId);
		requestDto.setQuestionNum(loadDate);
		requestDto.setDiff(diff);
		requestDto.setType(3);
		getQuestionListBy(requestDto);
	}

	@Override
	protected String getTAG() {
		return DoOnlineWorkAddDifficulltyActivity.class.getSimpleName();
	}


	/**
	 * 
	 * 提交答案  
	 */

	private void submitAnswers(ErrorListRequestDto requestDto) {
		UiHelper.setDialogShow("加载中……", activity);

		HttpRequestT httpReq = HttpRequestT.getInstance();
		httpReq.setData(requestDto);

		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().submitPracticeAnswers(loginToken,httpReq, new Callback() {
			@Override
			public void success(Object result, Response response) {
				 handleResult((ResponseT<ResultDto>) result, response);
			}

			public void handleResult(ResponseT<ResultDto> result, Response response) {
				UiHelper.setDialogDissMiss();
				if (result != null && "0000000".equals(result.getRtnCode())) {
					showResult(result.getBizData());
				} else {
					ToastUtils.showMessage(activity, "\u00a0提交异常");
					submitButton.setClickable(true);
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				UiHelper.setDialogDissMiss();
				ToastUtils.showMessage(activity, "提交失败");
				submitButton.setClickable(true);
			}
		});
	}

	/**
	 * Picks the subject icon by exact match on subjectName, falling back to the generic icon. It
	 * then opens the result dialog and shows the dim overlay behind it.
	 */
	protected void showResult(ResultDto result) {
		if ("语文".equals(subjectName)) { // 显示对应的图标
			subjectIcon.setImageResource(R.drawable.yuwen);
		} else if ("数学".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.shuxue);
		} else if ("英语".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.yingyu);
		} else if ("生物".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.shengwu);
		} else if ("思想品德(政治)".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.zhengzhi);
		} else if ("地理".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.dili);
		} else if ("物理".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.wuli);
		} else if ("化学".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.huaxue);
		} else if ("历史".equals(subjectName)) {
			subjectIcon.setImageResource(R.drawable.shili);
		} else {
			subjectIcon.setImageResource(R.drawable.icon_subject_other);
		}

		final PractiseEnd2Dialog dialog = new PractiseEnd2Dialog(activity, result);
		dialog.show();
		// The sure button is wired after show(). It returns RESULT_OK with a new empty intent, not
		// the launching one.
		dialog.sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		coverHalfBlackImage.setVisibility(View.VISIBLE);
	}

}
