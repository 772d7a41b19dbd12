/*
 * Loads a student's already-answered questions for one subject and shows each one, with the
 * student's own answer, as a page in a ViewPager. initView binds the views and calls
 * getIntentValues, which sets the subject label and a "1/N" counter and then sends the request
 * with type 5. The callback passes the questions to showQuestions, which builds every page view
 * before attaching GuidePageAdapter. The counter's total is errorCount from the intent, not the
 * number of questions loaded.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDetailsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoOnlineWorkCaptureAnswerActivity extends BaseActivity {

	private TextView orderText;
	private TextView knowledgePointText; // 知识点
	private ViewPager questionsBanner; // 题目
	private QuestionsBannerDetailsAdapter detailsAdapter;

	private ArrayList<View> pageViews; // view 数组

	private Activity activity;

	private RelativeLayout noDataLayout;
	private TextView noDataTip;

	private String subjectName;// 科目名
	private String subjectId;

	private int currentPosition = 0;

	/**
	 * Taken from the "errorCount" extra. It is both the number of questions requested and the
	 * denominator of the page label.
	 */
	private int errorCount;
	
	private long studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_details);
		initView();
		setListener();
	}

	@Override
	protected void initData() {

	}


	private int questionCount = 0;

	/**
	 * Not changed in this class, so the pager opens on the first page.
	 */
	private int initialPosition = 0;

	@Override
	protected void setListener() {
		questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Only fires after showQuestions sets detailsAdapter. For position 0 with errorCount 5
			// the label reads "1/5".
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				String knowledgeName = detailsAdapter.getItem(position).getUnitName() + "";
				orderText.setText((currentPosition + 1) + "" + "/" + errorCount);
				detailsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void initView() {
		activity = this;

		actionbarTitle.setText("题目详情");

		orderText = (TextView) findViewById(R.id.tv_questions_order);
		knowledgePointText = (TextView) findViewById(R.id.tv_knowledge_point);
		questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);

		getIntentValues();
	}

	/**
	 * Fills the subject label and a preset "1/N" counter before the request goes out, so both show
	 * while loading.
	 */
	private void getIntentValues() {

		Intent intent = getIntent();
		 studentId = intent.getLongExtra("studentId", 0L);
		 subjectId = intent.getStringExtra("subjectId");
		 errorCount = intent.getIntExtra("errorCount", 0);// 错题数量
         subjectName = intent.getStringExtra("subjectName");
         knowledgePointText.setText(subjectName);

		orderText.setText("1" + "/" + errorCount + "");

		// request
		ErrorListRequestDto requestDto = new ErrorListRequestDto();
		// The long id is parsed as an int through its text, which throws for values outside the
		// int range.
		requestDto.setStudentId(Integer.parseInt((studentId+"")+""));
		requestDto.setSubjectsIds(subjectId);
		requestDto.setQuestionNum(errorCount);
		requestDto.setType(5);
		getAnswerDetailsBy(requestDto);
	}

	@Override
	protected String getTAG() {
		return DoOnlineWorkErrorSubjectDispositionActivity.class.getSimpleName();
	}



	/**
	 * Reads the login token at call time. Both callback paths dismiss the loading dialog.
	 * Questions are shown only for rtnCode "0000000" with non-null bizData, and the other cases
	 * show different messages in the no-data layout.
	 */
	private void getAnswerDetailsBy(ErrorListRequestDto requestDto) {

		UiHelper.setDialogShow("加载中……", activity);
		final String loginToken = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT httpReq = HttpRequestT.getInstance();
		httpReq.setData(requestDto);

		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getPracticeQuestionList(loginToken, httpReq, new Callback() {
			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				showError("作业加载失败");
				System.out.println("error" + error);
			}

			@Override
			public void success(Object result, Response response) {
				handleResult((ResponseT<PracticeQuestionsDto>) result, response);
			}

			public void handleResult(ResponseT<PracticeQuestionsDto> result, Response response) {
				UiHelper.setDialogDissMiss();

						if (result != null && "0000000".equals(result.getRtnCode())) {
							PracticeQuestionsDto practiceQuestionsList = result.getBizData();
							if (practiceQuestionsList != null) {
								List<QuestionDto> questions = practiceQuestionsList.getQuestions();
								showQuestions(questions);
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
		noDataLayout.setVisibility(View.VISIBLE);
		noDataTip.setText("" + string);
	}

	/**
	 * setContainsMyAnswer is called before the getView loop, so every page is built with the
	 * student's answer. Pages are built eagerly, and a null list would throw on size().
	 */
	protected void showQuestions(List<QuestionDto> questions) {
		questionCount = questions.size();
		detailsAdapter = new QuestionsBannerDetailsAdapter(activity, questions);
		detailsAdapter.setContainsMyAnswer(true);
		pageViews = new ArrayList<View>();
		int count = detailsAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View pageView = detailsAdapter.getView(i, null, null);
			pageViews.add(pageView);
		}
		questionsBanner.setAdapter(new GuidePageAdapter());
		questionsBanner.setOffscreenPageLimit(3);
		questionsBanner.setCurrentItem(initialPosition);
	}


	/**
	 * Serves the pre-built page views. The key object is the view itself, matched by identity. No
	 * pager state is saved.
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
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}


}
