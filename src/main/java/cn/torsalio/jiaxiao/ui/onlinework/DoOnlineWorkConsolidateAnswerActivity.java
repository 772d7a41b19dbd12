/*
 * Fetches a set of error-practice questions for one student and subject from the online homework
 * service, shows them as pages in a ViewPager, tracks how many have been answered and submits the
 * answers. onCreate reads the intent extras before initView, because initView ends by building the
 * fetch request from them. A successful fetch stores the practice record id and builds every
 * question page up front. The submit request sends that id back. A successful submit opens a
 * result dialog whose confirm button returns the right count to the caller and finishes.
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
import cn.torsalio.jiaxiao.ui.widget.PractiseEndDialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoOnlineWorkConsolidateAnswerActivity extends BaseActivity{

	private TextView questionOrderText;
	private TextView progressTipText;
	private TextView submitButton;
	private ViewPager questionsBanner;
	private RelativeLayout noDataLayout;
	private TextView noDataTipText;
	
	private ArrayList<View> pageViews;
	private QuestionsBannerDoAdapter bannerAdapter;
	
	/**
	 * currentPosition is the zero-based index of the visible page. questionCount is set from the
	 * loaded list size and is the denominator of the "n/N" counter.
	 */
	private int currentPosition = 0;
	private int questionCount = 0;
	
	//本次错题练习的id
	private Integer practiceRecordId;
	private Activity activity;
	private long studentId;
	private String subjectId;
	/**
	 * Kept as a string because it is parsed in getIntentValues; a missing or non-numeric extra
	 * makes Integer.valueOf throw there.
	 */
	private String errorCount;
	private String subjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_onlinework);
		// A missing studentId extra falls back to 0 rather than failing.
		studentId=getIntent().getLongExtra("studentId", 0);
		subjectId=getIntent().getStringExtra("subjectId");
		subjectName=getIntent().getStringExtra("subjectName");
		errorCount=getIntent().getStringExtra("errorCount");
		System.out.println("subjectId....科目的id"+subjectId + ";errorCount"+errorCount+"subjectName;"+subjectName+";;studentId"+studentId);
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		activity = this;
		actionbarTitle.setText(R.string.do_online_consolidate);
		questionOrderText = (TextView) findViewById(R.id.tv_questions_order);
		progressTipText = (TextView) findViewById(R.id.tv_progress_tip);
		submitButton = (TextView) findViewById(R.id.tv_submit_online_work);
		questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);
		((Chronometer)findViewById(com.baidu.ocr.ui.R.id.chronometer)).setVisibility(View.GONE);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		noDataTipText = (TextView) findViewById(R.id.tv_nodata_tip);
		// Loading starts as soon as the views are bound; initData stays empty.
		getIntentValues();
	}
	
	private void getIntentValues(){
		ErrorListRequestDto requestDto = new ErrorListRequestDto();
		// The long id goes through a string to reach an int, e.g. 12345L becomes "12345" and then
		// 12345; an id outside int range throws NumberFormatException.
		requestDto.setStudentId(Integer.parseInt(""+studentId));
		requestDto.setSubjectsIds(subjectId);
		requestDto.setQuestionNum(Integer.valueOf(errorCount));
		// This fetch sends type 2; the details screen sends type 4 to the same service call.
		requestDto.setType(2);
		getQuestionListBy(requestDto);
	}
	
	private void getQuestionListBy(ErrorListRequestDto errorListDto) {
		// The loading dialog is dismissed first thing in both callbacks, so it closes on every
		// outcome.
		UiHelper.setDialogShow("加载中……", activity);
		String token = AppPreferences.getInstance().getLoginToken()+"";
		HttpRequestT<ErrorListRequestDto> requestT = HttpRequestT
				.getInstance();
		requestT.setData(errorListDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
				.getPracticeQuestionList(token, requestT, new Callback<ResponseT<PracticeQuestionsDto>>() {
			@Override
			public void success(ResponseT<PracticeQuestionsDto> responseT,
					Response response) {
				UiHelper.setDialogDissMiss();
				// Only the return code "0000000" counts as success; a null response or any other
				// code shows the load error tip instead of questions.
				if (responseT != null
						&& "0000000".equals(responseT.getRtnCode())) {
					PracticeQuestionsDto practiceQuestionsDto = responseT
							.getBizData();
					// The practice record id kept here is what the submit request refers back to.
					if (practiceQuestionsDto != null) {
						//本次错题练习的id,提交时用
						practiceRecordId = practiceQuestionsDto
								.getErrorPracticeRecordId();
						
						System.out.println("practiceQuestionsDto信息"+practiceQuestionsDto.getQuestions());
						showQuestions(practiceQuestionsDto);
					} else {
						showError("作业数据异常");
					}
				} else {
					showError("作业加载异常");
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				UiHelper.setDialogDissMiss();
				showError("作业加载失败");
				System.out.println("error信息："+arg0);
			}
		});
	}
	
	/**
	 * The no-data layout is shown over the screen and no pager adapter is set. The empty
	 * concatenation turns a null tip into the text "null".
	 */
	protected void showError(String tip){
		noDataLayout.setVisibility(View.VISIBLE);
		noDataTipText.setText(tip+"");
	}
	
	protected void showQuestions(PracticeQuestionsDto practiceQuestionsDto) {
		List<QuestionDto> questionsList = practiceQuestionsDto.getQuestions();
		//初始化适配器
		bannerAdapter = new QuestionsBannerDoAdapter(activity, questionsList);
		questionCount = questionsList.size();
		//问题总数
		questionOrderText.setText(1+"/"+questionCount);
		// The submit button is made visible only from onAllAnswered, so submission is reachable
		// once the adapter reports every question answered.
		bannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
			@Override
			public void onNumberChanged(int answeredQuestionCount) {
				progressTipText.setText("您已经完成"+answeredQuestionCount+"道题，请继续加油！");
			}
			@Override
			public void onAllAnswered() {
				submitButton.setVisibility(View.VISIBLE);
				progressTipText.setText("恭喜您已经完成所有题目，可以提交啦！");
			}
		});
		
		// Every page view is built once, eagerly, by asking the list adapter for each row with no
		// recycled view and no parent. For example, 20 questions give 20 views held for the life
		// of the screen and reused by the pager.
		pageViews = new ArrayList<View>();    
		int count = bannerAdapter.getCount();
		for (int index = 0; index < count; index++) {
			View view = bannerAdapter.getView(index, null, null);
			pageViews.add(view);
		}
		questionsBanner.setAdapter(new GuidePageAdapter());
		// Up to three pages on each side of the current one stay attached rather than being
		// destroyed and re-added.
		questionsBanner.setOffscreenPageLimit(3);
	}
	
	@Override
	protected void setListener() {
		questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
				// The zero-based index is shown one-based, e.g. index 4 of 10 questions shows
				// "5/10".
				questionOrderText.setText((currentPosition+1)+"/"+questionCount);
				bannerAdapter.notifyDataSetChanged();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止多次提交
				submitButton.setClickable(false);
				
				ErrorListRequestDto errorListDto = new ErrorListRequestDto();
				errorListDto.setStudentId(Integer.parseInt(""+studentId));
				errorListDto.setErrorPracticeRecordId(practiceRecordId);
				// Unlike the fetch, which hard-codes type 2, the submit type comes from the "type"
				// extra and defaults to 0.
				errorListDto.setType(getIntent().getIntExtra("type", 0));
				
				errorListDto.setAnswers(bannerAdapter.getAnswers());
				submitAnswers(errorListDto);
			}
		});
	}
	
	private void submitAnswers(ErrorListRequestDto answers) {
		UiHelper.setDialogShow("加载中……", activity);
		String token = AppPreferences.getInstance().getLoginToken()+"";
		HttpRequestT<ErrorListRequestDto> requestT = HttpRequestT
				.getInstance();
		requestT.setData(answers);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
				.submitPracticeAnswers(token, requestT, new Callback<ResponseT<ResultDto>>() {
			@Override
			public void success(ResponseT<ResultDto> responseT, Response arg1) {
				UiHelper.setDialogDissMiss();
				// Any non-success outcome leaves the screen open and re-enables the button so the
				// user can retry.
				if(responseT != null && "0000000".equals(responseT.getRtnCode())){
					showResult(responseT.getBizData());
				}else {
					ToastUtils.showToast(activity, "\u00a0提交异常");
					submitButton.setClickable(true);
				}
			}
			@Override
			public void failure(RetrofitError arg0) {
				UiHelper.setDialogDissMiss();
				ToastUtils.showToast(activity, "提交失败");
				submitButton.setClickable(true);
			}
		}); 
	}
	
	/**
	 * The right count is read before the dialog shows and is returned as the "rightCount" extra
	 * with RESULT_OK only when the user confirms.
	 */
	protected void showResult(ResultDto resultDto) {
		final PractiseEndDialog dialog = new PractiseEndDialog(activity, resultDto);
		final Integer rightCount = resultDto.getRightCount();
		dialog.show();
		dialog.sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("rightCount", rightCount);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Serves the prebuilt pageViews list. instantiateItem attaches a view and returns that same
	 * view as its key, which is why isViewFromObject is an identity check, and destroyItem
	 * detaches it again.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override 
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The inherited result is POSITION_UNCHANGED, so the pager keeps its existing pages
			// and does not rebuild them on a data change.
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
		public void finishUpdate(View arg0) {}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored across recreation.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {}
	}

	@Override
	protected String getTAG() {
		// Returns the simple class name as this screen's tag.
		return DoOnlineWorkConsolidateAnswerActivity.class.getSimpleName();
	}

	@Override
	protected void initData() {
	}

}
