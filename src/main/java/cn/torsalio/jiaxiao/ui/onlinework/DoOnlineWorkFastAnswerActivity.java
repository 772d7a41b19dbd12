/*
 * Loads a set of practice questions for one student and subject from the online-homework service,
 * shows them one per page in a swipeable pager, and posts the collected answers back. Intent
 * extras feed the load request, which getIntentValues builds and sends during initView. The load
 * callback stores the practice record id and builds one page view per question from the question
 * adapter. The adapter's answered-count callbacks update the progress text and show the submit
 * button once all questions are answered. A successful submission opens a result dialog whose
 * confirm button returns the right-answer count with RESULT_OK.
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

public class DoOnlineWorkFastAnswerActivity extends BaseActivity {
	private TextView questionsOrderView,progressTipView,submitButton,noDataTipView;
	private Activity activity;
	private ViewPager questionsBanner;
	/**
	 * currentPosition is the zero-based pager index and questionCount the loaded list size; the
	 * label shows position+1 over the count, so the third of 10 pages reads "3/10".
	 */
	private int currentPosition = 0, questionCount = 0;
	private QuestionsBannerDoAdapter questionsBannerAdapter;
	private ArrayList<View> pageViews;
	private RelativeLayout noDataLayout;
    private long studentId;
    private String subjectId,errorCount,subjectName;
    /**
     * Null until the load response arrives; the submission sends it back so the answers attach to
     * the same practice record.
     */
    private Integer practiceRecordId;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_onlinework);
		  // initView must run first: it looks up the pager and submit button that setListener
		  // attaches listeners to, and it also starts the question request.
		  initView();
		  setListener();
	    }

	  @Override
	    protected void initView() {
			activity = this;
			actionbarTitle.setText(R.string.do_online_fast);
			questionsOrderView = (TextView) findViewById(R.id.tv_questions_order);
			progressTipView = (TextView) findViewById(R.id.tv_progress_tip);
			submitButton = (TextView) findViewById(R.id.tv_submit_online_work);
			questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);
			Chronometer timer  = (Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
			// The layout's chronometer is hidden on this screen.
			timer.setVisibility(View.GONE);
			noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
			noDataTipView=(TextView) findViewById(R.id.tv_nodata_tip);
			getIntentValues();
	    }
	  
	  private void getIntentValues(){
		  Intent intent = getIntent();
		  // studentId falls back to 0 when the extra is absent.
		  studentId = intent.getLongExtra("studentId", 0);//学生id
		  subjectId = intent.getStringExtra("subjectId");
		  subjectName = intent.getStringExtra("subjectName");
		  errorCount = intent.getStringExtra("errorCount");
		  System.out.println("subjectId...."+"科目的id"+subjectId+";errorCount"+errorCount+"subjectName;"+subjectName+";;studentId"+studentId);
		  ErrorListRequestDto requestErrorListDto=new ErrorListRequestDto();
			// The long id goes through a string into an int, so a value outside int range makes
			// parseInt throw NumberFormatException.
			requestErrorListDto.setStudentId(Integer.parseInt(""+studentId));
			requestErrorListDto.setSubjectsIds(subjectId);
			// Integer.valueOf throws if the errorCount extra is missing or not numeric; "5" sets
			// the question number to 5.
			requestErrorListDto.setQuestionNum(Integer.valueOf(errorCount));
			// Loading sends type 1, while submission takes its type from the "type" extra,
			// defaulting to 0.
			requestErrorListDto.setType(1);
		 getQuestionListBy(requestErrorListDto);
	  }
	  
	  private void getQuestionListBy(ErrorListRequestDto requestErrorListDto){
		  // The loading dialog is dismissed first thing in both the success and failure callbacks.
		  UiHelper.setDialogShow("加载中……",activity);
			// Concatenating with "" turns a null token into the text "null".
			String userKey = "" + AppPreferences.getInstance()
					.getLoginToken();
			HttpRequestT httpRequest = HttpRequestT.getInstance();
			httpRequest.setData(requestErrorListDto);
			JxServiceManager
					.getInstance(
							EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
					.getIErrorListService()
					.getPracticeQuestionList(userKey, httpRequest, new Callback<ResponseT<PracticeQuestionsDto>>() {
						@Override
						public void success(ResponseT<PracticeQuestionsDto> result,
								Response response) {
							UiHelper.setDialogDissMiss();
							// A reply counts as success only when its return code equals
							// "0000000"; a null reply or any other code shows the error tip
							// instead.
							if (result == null
									|| !"0000000".equals(result
											.getRtnCode())) {
								showEmptyTip("作业加载异常");
								System.out.println("result.." + (result != null ? result.getMsg() : null));
								return;
							}
							PracticeQuestionsDto practiceQuestionsDto = result.getBizData();
							if (practiceQuestionsDto != null) {
								// The record id is kept before the pages are built so the submit
								// handler can send it later.
								practiceRecordId = practiceQuestionsDto.getErrorPracticeRecordId();
								System.out.println("practiceQuestionsDto信息" + practiceQuestionsDto.getQuestions());
								showQuestions(practiceQuestionsDto);
							} else {
								showEmptyTip("作业数据异常");
							}
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							UiHelper.setDialogDissMiss();
							showEmptyTip("作业加载失败");
							System.out.println("error信息：" + retrofitError);
						}

					});
	  }
	  
	  protected void showEmptyTip(String content){
	        noDataLayout.setVisibility(View.VISIBLE);
			// The "" prefix makes a null message display as "null".
			noDataTipView.setText(""+content);
	    }
	  
	protected void showQuestions(PracticeQuestionsDto practiceQuestionsDto){
			List<QuestionDto> questions = practiceQuestionsDto.getQuestions();
			questionsBannerAdapter = new QuestionsBannerDoAdapter(activity, questions);
			questionCount = questions.size();
			questionsOrderView.setText("1/" + questionCount);
			// onNumberChanged reports the running total, for example 3 answered gives the "3 done"
			// tip, and onAllAnswered reveals the submit button.
			questionsBannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
				@Override
				public void onAllAnswered() {
					submitButton.setVisibility(View.VISIBLE);
					progressTipView.setText("恭喜您已经完成所有题目，可以提交啦！");
				}
				
				@Override
				public void onNumberChanged(int answeredCount) {
					progressTipView.setText("您已经完成"+answeredCount+"道题，请继续加油！");
				}
			});
			pageViews = new ArrayList<View>();
			int count = questionsBannerAdapter.getCount();
			// Every page view is built up front from the question adapter with no recycled view;
			// the pager adapter only adds and removes these views by index.
			for (int i = 0; i < count; i++) {
				View view = questionsBannerAdapter.getView(i, null, null);
				pageViews.add(view);
			}
			questionsBanner.setAdapter(new GuidePageAdapter());
			// Keeps up to three pages on each side of the current one attached.
			questionsBanner.setOffscreenPageLimit(3);
		}

	  @Override
	    protected void initData() {
	    }

	  @Override
	 protected void setListener() {
		  questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
		        @Override  
		        public void onPageSelected(int position) {
		        	currentPosition = position;
		        	questionsOrderView.setText(currentPosition+1+"/"+questionCount);
		        	// This refreshes the question adapter, not the pager adapter.
		        	questionsBannerAdapter.notifyDataSetChanged();
		        }  
		        @Override  
		        public void onPageScrolled(int arg0, float arg1, int arg2) {}  
		        @Override  
		        public void onPageScrollStateChanged(int arg0) {}  
		    });   
		  submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot send duplicate submissions; the failure paths
				// re-enable it, while success leaves it disabled until the screen closes.
				submitButton.setClickable(false);
				ErrorListRequestDto requestSubmitDto=new ErrorListRequestDto();
				requestSubmitDto.setStudentId(Integer.parseInt(""+studentId));
				System.out.println("提交前id:"+Integer.parseInt(""+studentId));
				requestSubmitDto.setErrorPracticeRecordId(practiceRecordId);
				requestSubmitDto.setType(getIntent().getIntExtra("type",0));
				// The answers come from the question adapter, which holds what was chosen on each
				// page.
				requestSubmitDto.setAnswers(questionsBannerAdapter.getAnswers());
				DoOnlineWorkFastAnswerActivity.this.submitAnswers(requestSubmitDto);
			}
		});
	  }
	  
	  /**
	   * Serves the prebuilt views in pageViews; instantiateItem returns the view itself as the
	   * page key, so isViewFromObject is an identity check.
	   */
	  private class GuidePageAdapter extends PagerAdapter {

	        @Override
	        public int getCount() {
	            return pageViews.size();
	        }

	        @Override
	        public int getItemPosition(Object object) {
	            // The default result is POSITION_UNCHANGED, so pages are not recreated when the
	            // pager is notified.
	            return super.getItemPosition(object);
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
	        public void finishUpdate(View arg0) {

	        }

	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            return arg0 == arg1;
	        }

	        @Override
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {

	        }

	        @Override
	        public Parcelable saveState() {
	            // Returning null means no pager state is saved across recreation.
	            return null;
	        }

	        @Override
	        public void startUpdate(View arg0) {

	        }
	    }
	  
	  private void submitAnswers(ErrorListRequestDto requestSubmitDto) {
		  UiHelper.setDialogShow("加载中……",activity);
		String userKey = "" + AppPreferences.getInstance()
		.getLoginToken();
		HttpRequestT httpRequest = HttpRequestT.getInstance();
		httpRequest.setData(requestSubmitDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
		.getIErrorListService()
		.submitPracticeAnswers(userKey, httpRequest, new Callback<ResponseT<ResultDto>>(){
			@Override
			public void failure(RetrofitError arg0) {
				UiHelper.setDialogDissMiss();
				ToastUtils.showToast(activity, "提交失败");
				submitButton.setClickable(true);
			}
			@Override
			public void success(ResponseT<ResultDto> arg0, Response arg1) {
				UiHelper.setDialogDissMiss();
				// Uses the same "0000000" success code as the load request.
				if (arg0 == null||!"0000000".equals(arg0.getRtnCode())){
					// The message begins with a non-breaking space.
					ToastUtils.showToast(activity, "\u00a0提交异常");
					submitButton.setClickable(true);
					return;
				}
				// Only a successful reply reaches the result dialog.
				showResult(arg0.getBizData());
			}
		});
	}
	  
	  protected void showResult(ResultDto result) {
			final PractiseEndDialog dialog = new PractiseEndDialog(activity, result);
			// Captured as a final local so the confirm listener can put it into the result intent.
			final Integer rightCount = result.getRightCount();
			Integer remaindCount = result.getRemaindCount();
			dialog.show();
			dialog.sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Intent intent = new Intent();
					// The caller reads the correct-answer count from the "rightCount" extra.
					intent.putExtra("rightCount",rightCount);			
					DoOnlineWorkFastAnswerActivity.this.setResult(Activity.RESULT_OK,intent);			
					finish();
				}
			});
		}

	@Override
	protected String getTAG() {
		// The simple class name serves as this screen's tag.
		return DoOnlineWorkFastAnswerActivity.class.getSimpleName();
	}
}
