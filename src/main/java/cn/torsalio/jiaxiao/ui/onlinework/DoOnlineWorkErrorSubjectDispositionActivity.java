/*
 * Shows one subject's wrong questions for a student as read-only detail pages in a ViewPager, with
 * the adapter's own-answer flag switched on. getIntentValues reads the extras, fills the header
 * texts and sends the question fetch with type 4. A successful response builds all page views
 * through QuestionsBannerDetailsAdapter and hands them to an inner PagerAdapter. There is no
 * submit step. The position counter is measured against errorCount from the intent, not against
 * the number of questions loaded.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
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

public class DoOnlineWorkErrorSubjectDispositionActivity extends BaseActivity {

	private TextView questionOrderText;
	private TextView knowledgePointText;
	private ViewPager questionsBanner;
	private RelativeLayout noDataLayout;
	private TextView noDataTipText;

	private ArrayList<View> pageViews;
	private QuestionsBannerDetailsAdapter bannerAdapter;

	private long studentId;
	private String subjectId;
	// 错题数量
	private int errorCount;
	private String subjectName;

	// 本次错题练习的id
	private Integer practiceRecordId;
	private Activity activity;

	private int currentPosition = 0;
	private int questionCount = 0;
	/**
	 * Never changed here, so the pager always opens on the first question.
	 */
	private int startPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_details);
		// initView triggers the load before the page listener is registered. The listener only
		// runs after showQuestions has set an adapter, and by then bannerAdapter is assigned.
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		activity = this;
		actionbarTitle.setText("题目详情");
		questionOrderText = (TextView) findViewById(R.id.tv_questions_order);
		knowledgePointText = (TextView) findViewById(R.id.tv_knowledge_point);
		questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		noDataTipText = (TextView) findViewById(R.id.tv_nodata_tip);
		getIntentValues();
	}

	private void getIntentValues() {
		studentId = getIntent().getLongExtra("studentId", 0);
		subjectId = getIntent().getStringExtra("subjectId");
		// getIntExtra returns the default 0 when the extra is absent or stored with another type,
		// such as a String.
		errorCount = getIntent().getIntExtra("errorCount", 0);
		subjectName = getIntent().getStringExtra("subjectName");
		knowledgePointText.setText(subjectName);
		// The counter is shown before the fetch returns, e.g. errorCount 8 shows "1/8" during
		// loading.
		questionOrderText.setText(1 + "/" + errorCount);

		ErrorListRequestDto requestDto = new ErrorListRequestDto();
		// The long id is narrowed to int through its string form; an id outside int range throws
		// NumberFormatException.
		requestDto.setStudentId(Integer.parseInt("" + studentId));
		requestDto.setSubjectsIds(subjectId);
		requestDto.setQuestionNum(errorCount);
		// Type 4 is sent here; the consolidate screen sends type 2 to the same call.
		requestDto.setType(4);
		getAnswerDetailsBy(requestDto);
	}

	private void getAnswerDetailsBy(ErrorListRequestDto errorListDto) {
		UiHelper.setDialogShow("加载中……", activity);
		String token = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT<ErrorListRequestDto> requestT = HttpRequestT.getInstance();
		requestT.setData(errorListDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
				.getPracticeQuestionList(
				token,requestT, new Callback<ResponseT<PracticeQuestionsDto>>() {
					@Override
					public void success(
							ResponseT<PracticeQuestionsDto> responseT,
							Response response) {
						UiHelper.setDialogDissMiss();
						// Only return code "0000000" counts as success; anything else shows the
						// load error tip.
						if (responseT != null
								&& "0000000".equals(responseT.getRtnCode())) {
							PracticeQuestionsDto practiceQuestionsDto = responseT.getBizData();
							if (practiceQuestionsDto != null) {

								List<QuestionDto> questionDetailsDtoList = practiceQuestionsDto.getQuestions();
								practiceRecordId = practiceQuestionsDto.getErrorPracticeRecordId();
								showQuestions(questionDetailsDtoList);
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
						System.out.println("error" + arg0);
					}
        });
	}

	/**
	 * Reveals the no-data layout with the tip and leaves the pager without an adapter.
	 */
	protected void showError(String tip) {
		noDataLayout.setVisibility(View.VISIBLE);
		noDataTipText.setText("" + tip);
	}

	protected void showQuestions(List<QuestionDto> list) {
		// questionCount records the loaded size, but the counter keeps using errorCount. If 5 of 8
		// requested questions come back, the last page shows "5/8".
		questionCount = list.size();
		// 初始化适配器
		bannerAdapter = new QuestionsBannerDetailsAdapter(activity, list);
		// The flag is set before any view is built, so it applies to every page created in the
		// loop below.
		bannerAdapter.setContainsMyAnswer(true);

		pageViews = new ArrayList<View>();
		int count = bannerAdapter.getCount();
		for (int index = 0; index < count; index++) {
			View view = bannerAdapter.getView(index, null, null);
			pageViews.add(view);
		}
		questionsBanner.setAdapter(new GuidePageAdapter());
		questionsBanner.setOffscreenPageLimit(3);
		// Must follow setAdapter, since the pager has no pages to select before an adapter is
		// attached.
		questionsBanner.setCurrentItem(startPosition);
	}

	@Override
	protected void setListener() {
		questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
				String unitName = "" + bannerAdapter.getItem(arg0).getUnitName();
				// One-based position over the requested count, e.g. index 2 with errorCount 8
				// shows "3/8".
				questionOrderText.setText((currentPosition + 1) + "/"
						+ errorCount);
				bannerAdapter.notifyDataSetChanged();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Same scheme as the consolidate screen: prebuilt views are attached and detached by position,
	 * and each view is its own key.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The default POSITION_UNCHANGED keeps existing pages in place.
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
			// No state is saved, so the pager starts fresh after recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	protected String getTAG() {
		// Returns the simple class name as this screen's tag.
		return DoOnlineWorkErrorSubjectDispositionActivity.class
				.getSimpleName();
	}

	@Override
	protected void initData() {
	}

}
