/*
 * Runs one online homework session: it loads a student's questions, lets the student answer them
 * page by page, then submits the answers and shows the score. initView reads recordId, studentId
 * and subject from the intent and fires the asynchronous getStudentWork request, and setListener
 * then wires the pager and buttons. When the questions arrive, showQuestions builds every page
 * view up front from QuestionsBannerDoAdapter, hands them to the inner GuidePageAdapter, and
 * starts the clock. The submit button, made visible by the adapter's all-answered callback, sends
 * the collected answers with the start and end times. On success a result overlay appears, and
 * confirming it returns RESULT_OK to the caller.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDoAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import cn.torsalio.jx.protocol.onlinework.StudentWorkDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 开始答题界面Activity
 * 
 * 
 */
public class DoOnlineWorkActivity extends BaseActivity {
	private ViewPager bannerPager;  //分页面
	/**
	 * Zero-based index of the page on screen, updated by the page change listener.
	 */
	private int currentPosition = 0;  //当前页面
	
	private Chronometer timer;
	private RelativeLayout successLayout, noDataLayout;
	private TextView noDataTip, submitButton, confirmButton;  //提交按钮，确定按钮
	private TextView orderText, progressTipText;  //第几页，进度提示
	private ImageView subjectImage;
	private TextView rightNumberView, wrongNumberView, takeTimeView; //结果界面展示的正确数目，错误数目
	
	/**
	 * One pre-built view per question; the index in this list is the pager position.
	 */
	private ArrayList<View> pageViews;
	/**
	 * Chooses the result image in showResult; the intent value replaces this default and may be
	 * null.
	 */
	private String subject = "";
	private int questionCount = 0;
	private QuestionsBannerDoAdapter bannerAdapter;
	/**
	 * Milliseconds since the epoch: startTime is taken when the questions are shown and endTime
	 * when submit is tapped.
	 */
	private Long startTime = null, endTime = null;

	private Long recordId; //作业记录id，提交答案的时候需要用到
	private Long recordDetailId;  //完成作业记录表id
	private Long studentId;
	
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_onlinework);

		initView();
		// Runs after initView, but the question request is asynchronous, so the pager listener is
		// in place before any pages exist.
		setListener();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		activity = this;
		actionbarTitle.setText(R.string.do_online_work);
		orderText = (TextView) findViewById(R.id.tv_questions_order);
		progressTipText = (TextView) findViewById(R.id.tv_progress_tip);
		submitButton = (TextView) findViewById(R.id.tv_submit_online_work);
		bannerPager = (ViewPager) findViewById(R.id.cg_questions_banner);
		timer = (Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
		successLayout = (RelativeLayout) findViewById(R.id.rl_dialog_submit_success);
		subjectImage = (ImageView) findViewById(R.id.iv_subject);
		rightNumberView = (TextView) findViewById(R.id.tv_right_number);
		takeTimeView = (TextView) findViewById(R.id.tv_take_time);
		wrongNumberView = (TextView) findViewById(R.id.tv_wrong_number);
		confirmButton = (TextView) findViewById(R.id.tv_btn_confirm);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
		
		getIntentValues();
	}

	/**
	 * 获取传值，调用获取问题接口
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		// Long.parseLong throws NumberFormatException if the extra is missing or is not a decimal
		// number, so callers must send recordId as a string.
		recordId = Long.parseLong(intent.getStringExtra("recordId")); //作业记录id
		studentId = intent.getLongExtra("studentId", 0);
		subject = intent.getStringExtra("subject");
		//获取条件集：收集的问题列表
		List quesConditionDtoList = (List) intent.getSerializableExtra("quesConditionDtoList");
		
		// The load request carries only the record and student ids.
		RequestDto dto = new RequestDto();
		dto.setRecordId(recordId);
		dto.setStudentId(studentId);
		
		getQuestionListBy(dto);
	}

	private void getQuestionListBy(RequestDto dto) {
		UiHelper.setDialogShow("加载中……", activity);

		String accessToken = "" + AppPreferences.getInstance().getLoginToken();

		HttpRequestT<Object> requestT = HttpRequestT.getInstance();
		requestT.setData(dto);
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService().getStudentWork(accessToken, requestT, new Callback<ResponseT<StudentWorkDto>>() {
			@Override
			public void success(ResponseT<StudentWorkDto> responseT, Response response) {
				handleQuestionsResponse(responseT,response);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				showNoData("作业加载失败");
			}
		});

		
	}
	
	private void handleQuestionsResponse(ResponseT<StudentWorkDto> response,Response response2) {
		UiHelper.setDialogDissMiss();
		if(null!=response && "0000000".equals(response.getRtnCode())){
			StudentWorkDto workInfo = response.getBizData();
			// Passed to the adapter unchanged; it stays null when the response has no body.
			Integer isOpen = null != workInfo ? workInfo.getIsOpen() : null;
			if (null != workInfo) {
				// Kept for the submit request, which has to send it back with the answers.
				recordDetailId = workInfo.getRecordDetailId();
				List<QuestionDto> questionList = workInfo.getQuestions();
				showQuestions(questionList, isOpen);
			} else {
				showNoData("作业数据异常");
			}
 		}else{
			showNoData("作业加载异常");
		}
	}
	

	protected void showNoData(String msg) {
		noDataLayout.setVisibility(View.VISIBLE);
		// Appending an empty string shows a null message as the text "null" instead of failing.
		noDataTip.setText(msg + "");
	}

	protected void showQuestions(final List<QuestionDto> questionList, Integer isOpen) {
		bannerAdapter = new QuestionsBannerDoAdapter(activity, questionList, isOpen);
		questionCount = questionList.size();  //作业题数
		// The counter always starts at the first page; with 10 questions it reads "1/10".
		orderText.setText("1" + "/" + questionCount);
		
		// The adapter reports the running count of answered questions, and once every question is
		// answered it reveals the submit button.
		bannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {

					@Override
					public void onNumberChanged(int number) {
						progressTipText.setText("您已经完成"
								+ number + "道题，请继续加油！");
					}

					@Override
					public void onAllAnswered() {
						submitButton.setVisibility(View.VISIBLE);
						progressTipText.setText("恭喜您已经完成所有题目，可以提交啦！");
					}
				});
		pageViews = new ArrayList<>();
		// Each page is built once here by calling getView with no recycled view and no parent. The
		// pager later attaches these same objects, so a question's view, including any answer
		// entered in it, lives for the whole session.
		int size = bannerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = bannerAdapter.getView(i, null, null);
			pageViews.add(view);
		}

		// GuidePageAdapter reads pageViews, so the list must be filled before the adapter is set.
		bannerPager.setAdapter(new GuidePageAdapter());
		// Keeps up to three pages on each side of the current one attached, so their views are not
		// detached while the user swipes nearby.
		bannerPager.setOffscreenPageLimit(3);  //当前页缓存个数

		// 获取开始作业时间
		startTime = System.currentTimeMillis();
		// The clock starts only once the questions are on screen, together with startTime, so
		// loading time is not counted.
		timer.start();
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// Numeric addition runs first because of left-to-right evaluation, so position 2
				// with 10 questions gives 2 + 1 = 3 and the text "3/10".
				orderText.setText(currentPosition + 1 + "/" + questionCount);
				bannerAdapter.notifyDataSetChanged();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		//提交答题
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before sending so a second tap cannot submit twice; both failure paths
				// turn it back on, and on success it stays off.
				submitButton.setClickable(false);
				endTime = System.currentTimeMillis();  //获取作业结束时间
				RequestDto dto = new RequestDto();

				dto.setRecordId(recordId);
				dto.setRecordDetailId(recordDetailId);
				// The answers come from the adapter that built the pages, so they reflect whatever
				// the user entered on any page.
				dto.setAnwsers(bannerAdapter.getAnswers());
				dto.setStartTime(startTime);
				dto.setEndTime(endTime);
				submitAnswers(dto);
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successLayout.setVisibility(View.GONE);
				// coverHalfBlackImage is shown together with the result overlay in showResult, so
				// both are hidden together here.
				coverHalfBlackImage.setVisibility(View.GONE);
				// Returns the intent that started this screen as the result data, along with
				// RESULT_OK.
				Intent intent = activity.getIntent();
				setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
	}

	private void submitAnswers(RequestDto dto) {
		UiHelper.setDialogShow("加载中……", activity);

		String accessToken = "" + AppPreferences.getInstance().getLoginToken();

		HttpRequestT<Object> requestT = HttpRequestT.getInstance();
		requestT.setData(dto);
		
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getOnlineWorkService().submitWork(accessToken, requestT, new Callback<ResponseT<ResultDto>>() {
			@Override
			public void success(ResponseT<ResultDto> responseT, Response response) {
				handleSubmitResult(responseT,response);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				ToastUtils.showToast(activity, "提交失败");
                submitButton.setClickable(true);
			}
		});
	}
	private void handleSubmitResult(ResponseT<ResultDto> response,Response response2){
		UiHelper.setDialogDissMiss();
		// As with loading, only the code "0000000" is a success; anything else shows a toast and
		// lets the user submit again.
		if(null!=response && "0000000".equals(response.getRtnCode())){
			showResult(response.getBizData());
		}else{
			ToastUtils.showToast(activity, "\u00a0提交失败");
			submitButton.setClickable(true);
		}
	}
	
	protected void showResult(ResultDto resultData) {
		// The image is chosen by exact name match; a null or unlisted subject falls through to
		// icon_subject_other.
		if ("语文".equals(subject)) {
			subjectImage.setImageResource(R.drawable.yuwen);
		} else if ("数学".equals(subject)) {
			subjectImage.setImageResource(R.drawable.shuxue);
		} else if ("英语".equals(subject)) {
			subjectImage.setImageResource(R.drawable.yingyu);
		} else if ("生物".equals(subject)) {
			subjectImage.setImageResource(R.drawable.shengwu);
		} else if ("思想品德(政治)".equals(subject)) {
			subjectImage.setImageResource(R.drawable.zhengzhi);
		} else if ("地理".equals(subject)) {
			subjectImage.setImageResource(R.drawable.dili);
		} else if ("物理".equals(subject)) {
			subjectImage.setImageResource(R.drawable.wuli);
		} else if ("化学".equals(subject)) {
			subjectImage.setImageResource(R.drawable.huaxue);
		} else if ("历史".equals(subject)) {
			subjectImage.setImageResource(R.drawable.shili);
		}else {
			subjectImage.setImageResource(R.drawable.icon_subject_other);
		}
		rightNumberView.setText("正确：" + resultData.getRightCount() + "道题");
		wrongNumberView.setText("错误：" + resultData.getWrongCount() + "道题");
		// The clock text is read before stopping, so the total shown equals the elapsed time on
		// the clock when the result arrives.
		takeTimeView.setText("总用时：" + timer.getText().toString());
		timer.stop();
		coverHalfBlackImage.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Serves the pre-built pageViews to the pager. instantiateItem attaches a view and returns the
	 * view itself as the page key, which is why isViewFromObject can compare by identity.
	 * destroyItem only detaches the view, leaving it in pageViews so the same view is reattached
	 * later.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The base implementation reports every page as unchanged, so notifyDataSetChanged on
			// this adapter never recreates pages.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state, and restoreState above
			// ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	@Override
	protected String getTAG() {
		return DoOnlineWorkActivity.class.getSimpleName();
	}

}
