/*
 * Teacher home screen for online homework: an auto-rotating advertisement banner sits above three
 * line charts of per-assignment results (correct rate, completion rate, average time). initViews
 * binds every view first, then fetches the banner once and calls loadData; pull-to-refresh in
 * either direction repeats loadData only. loadData re-attaches listeners and fires three
 * independent requests whose callbacks store the returned lists in fields, draw one point per
 * record, or show a tappable upload placeholder when there is no data. Tapping a chart point fills
 * that chart's info panel from the same list, and the panel's button opens the detail screen with
 * the selected record id. The banner advances through bannerHandler, which reposts message 1000
 * every bannerLoopInterval milliseconds.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.LineCharView;
import cn.torsalio.jiaxiao.ui.widget.LineCharView1;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.api.StatisticsService;
import jx.protocol.onlinework.dto.errorlist.CompletionRateDto;
import jx.protocol.onlinework.dto.errorlist.CorrectRateDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.WorkTimeRateDto;
import jx.protocol.op.advertisement.AdvertisementApi;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseActivity, which supplies the titleText and rightButton views and the setListener and
 * getTAG hooks overridden below.
 */
public class OnlineWorkTeacherMainActivity extends BaseActivity {
	// 上传照片页面的请求码
	public static int uploadRequestCode = 0;
	/**
	 * Banner data from getADList; null until that response arrives, so every banner path checks
	 * it, and auto-advance runs only while it holds two or more entries.
	 */
	private List<AdvertisementDto> advertisements = null;
	/**
	 * Child 0 comes from the layout and is never removed; addBannerIndicators appends one dot per
	 * extra advertisement.
	 */
	private RadioGroup bannerIndicatorGroup = null;
	/**
	 * Id of the dot currently checked; recomputed from gallery position modulo the advertisement
	 * count.
	 */
	private int checkedIndicatorId = R.id.radioButton0;
	private View bannerContainer;
	private CustomGallery bannerGallery;
	private Activity activity;
	private FaceToFaceBannerAdapter bannerAdapter;
	private ListView listView;
	boolean loading = false;
	/**
	 * Milliseconds between banner steps; the default 6000 is replaced by the server's loop time
	 * times 1000, e.g. 4 becomes 4000.
	 */
	private int bannerLoopInterval = 6000;

	/**
	 * 获取下拉刷新（上下拉） 的ScrollView
	 */
	private PullToRefreshScrollView pullScrollView;

	private LineCharView correctRateChart;
	/**
	 * Last correct-rate list from the server; point-click positions index into it because chart
	 * values are added in the same order.
	 */
	private List<CorrectRateDto> correctRates;
	/**
	 * One empty string per record, so the x axis carries no text.
	 */
	private List<String> correctChartLabels;
	private List<Integer> correctChartValues;

	private LinearLayout correctInfoLayout;
	private TextView correctDateView;
	private TextView correctNumberView;
	private TextView correctPercentTypeView;
	private TextView correctClassView;
	private TextView correctDescView;
	private TextView correctPercentView;
	private TextView correctDetailButton;
	private ImageView correctRateHelpIcon;
	/**
	 * Set only when a chart point is tapped; the detail button reads the record id copied from it,
	 * so a point must be tapped before that button works.
	 */
	private CorrectRateDto selectedCorrectRate;
	private Integer selectedCorrectRecordId;
	private LinearLayout correctRateLayout;

	private LineCharView completionRateChart;
	/**
	 * Last completion-rate list; indexed by chart point position like correctRates.
	 */
	private List<CompletionRateDto> completionRates;
	private List<String> completionChartLabels;
	private List<Integer> completionChartValues;

	private LinearLayout completionInfoLayout;
	private TextView completionDateView;
	private TextView completionNumberView;
	private TextView completionPercentTypeView;
	private TextView completionClassView;
	private TextView completionDescView;
	private TextView completionPercentView;
	private TextView completionDetailButton;
	private ImageView completionRateHelpIcon;
	private CompletionRateDto selectedCompletionRate;
	/**
	 * Stored as Long, unlike the Integer ids of the other two charts, and handed to the intent
	 * without conversion.
	 */
	private Long selectedCompletionRecordId;
	private LinearLayout completionRateLayout;

	private LineCharView1 workTimeChart;
	/**
	 * Last work-time list; the chart plots absolute values of its entries.
	 */
	private List<WorkTimeRateDto> workTimeRates;
	private List<String> workTimeChartLabels;
	private List<Integer> workTimeChartValues;
	private LinearLayout workTimeLayout;
	private ImageView workTimeHelpIcon;
	private LinearLayout avgTimeInfoLayout;
	private TextView avgTimeDateView;
	private TextView avgTimeNumberView;
	private TextView avgTimePercentTypeView;
	private TextView avgTimeClassView;
	private TextView avgTimeDescView;
	private TextView avgTimePercentView;
	private TextView avgTimeDetailButton;
	private WorkTimeRateDto selectedWorkTimeRate;
	/**
	 * Unboxed and widened to long when the detail screen is opened, so it must be set by a point
	 * tap first.
	 */
	private Integer selectedWorkTimeRecordId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before initViews, which looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinework_teacher_main);

		// titleText is inherited from BaseActivity.
		titleText.setText("在线作业");

		initViews();  // 初始化控件
	}


	/**
	 * Drives banner auto-advance on the main thread. Message 1000 moves the gallery one step and
	 * reposts itself; message -1000 cancels every pending 1000 and -1000 message.
	 */
	private Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1000:
					if (bannerHandler.hasMessages(1000)) {
						bannerHandler.removeMessages(1000);
					}
					if (bannerHandler.hasMessages(-1000)) {
						bannerHandler.removeMessages(-1000);
					}
					break;
				case 1000:
					try {
						// Only steps when there are at least two advertisements and a valid
						// selection. The position keeps growing past the list size; other code
						// maps it back with a modulo, e.g. position 4 with 3 ads shows ad 1.
						if (bannerGallery != null && advertisements != null && bannerGallery.getSelectedItemPosition() > -1 && advertisements != null && advertisements.size() > 1)
						{
							bannerGallery.setSelection(bannerGallery.getSelectedItemPosition() + 1, true);
						}
						// Drops queued ticks before reposting so one tick stays pending. getADList
						// and refreshBanners both post one, and the first to fire removes the
						// other here.
						if (bannerHandler.hasMessages(1000)) {
							bannerHandler.removeMessages(1000);
						}
						// With zero or one advertisement no repost happens, so the loop stops
						// until something posts 1000 again.
						if (advertisements != null && advertisements.size() > 1)
						{
							bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopInterval);
						}

					} catch (Exception ex) {
						// An exception thrown before the repost is caught here, and the loop then
						// stays stopped until a fling or a new banner load posts again.
						ex.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * Binds all views before getADList and loadData run, because loadData calls setListener, which
	 * dereferences the help icons and the banner gallery.
	 */
	protected void initViews() {
		activity = this;
		rightButton.setVisibility(View.VISIBLE);
		// The title bar's right button opens the operation record screen (listener set below).
		rightButton.setImageResource(R.drawable.icon_opration_record);
		rightButton.setPadding(20,5,20,5);
		pullScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_scroll_views);

		// ----------------------------banner---------------------------------
		bannerContainer = (LinearLayout) this.findViewById(R.id.viewBanners);
		bindBannerViews(bannerContainer);

		// ----------------------------作业正确率---------------------------------

		correctRateLayout = (LinearLayout) this.findViewById(R.id.ll_right_percent);
		correctRateChart = (LineCharView) this.findViewById(R.id.lcv_subj_right_percent);
		correctInfoLayout = (LinearLayout) this.findViewById(R.id.ll_info_right_percent);
		// The three info panels reuse the same child ids, so each lookup is scoped to its own
		// panel layout to avoid picking up another panel's views.
		correctDateView = (TextView) correctInfoLayout.findViewById(R.id.tv_date);
		correctNumberView = (TextView) correctInfoLayout.findViewById(R.id.tv_number);
		correctPercentTypeView = (TextView) correctInfoLayout.findViewById(R.id.tv_percent_type);
		correctClassView = (TextView) correctInfoLayout.findViewById(R.id.tv_class);
		correctDescView = (TextView) correctInfoLayout.findViewById(R.id.tv_desc);
		correctPercentView = (TextView) correctInfoLayout.findViewById(R.id.tv_percent);
		correctDetailButton = (TextView) correctInfoLayout.findViewById(R.id.tv_button);
		correctRateHelpIcon = (ImageView) this.findViewById(R.id.right_rate_detail);

		// ----------------------------作业完成率---------------------------------

		completionRateLayout = (LinearLayout) this.findViewById(R.id.ll_complete_percent);
		completionRateChart = (LineCharView) this.findViewById(R.id.lcv_subj_complete_percent);
		completionInfoLayout = (LinearLayout) this.findViewById(R.id.ll_info_submit_percent);
		completionDateView = (TextView) completionInfoLayout.findViewById(R.id.tv_date);
		completionNumberView = (TextView) completionInfoLayout.findViewById(R.id.tv_number);
		completionPercentTypeView = (TextView) completionInfoLayout.findViewById(R.id.tv_percent_type);
		completionClassView = (TextView) completionInfoLayout.findViewById(R.id.tv_class);
		completionDescView = (TextView) completionInfoLayout.findViewById(R.id.tv_desc);
		completionPercentView = (TextView) completionInfoLayout.findViewById(R.id.tv_percent);
		completionDetailButton = (TextView) completionInfoLayout.findViewById(R.id.tv_button);
		completionRateHelpIcon = (ImageView) this.findViewById(R.id.completion_rate_detail);

		// ----------------------------作业完成时间---------------------------------
		avgTimeInfoLayout = (LinearLayout) this.findViewById(R.id.ll_info_avg_time_percent);
		// The time chart uses LineCharView1, with its own point-click interface, rather than
		// LineCharView.
		workTimeChart = (LineCharView1) this.findViewById(R.id.lcv_homework_avg_time);
		workTimeLayout = (LinearLayout) this.findViewById(R.id.ll_homework_avg_time);
		workTimeHelpIcon = (ImageView) this.findViewById(R.id.homework_avg_time_detail);
		avgTimeDateView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_date);
		avgTimeNumberView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_number);
		avgTimePercentTypeView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_percent_type);
		avgTimeClassView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_class);
		avgTimeDescView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_desc);
		avgTimePercentView = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_percent);
		avgTimeDetailButton = (TextView) avgTimeInfoLayout.findViewById(R.id.tv_button);

		// Banners are fetched once here; the refresh listener below only calls loadData, so
		// pulling never reloads the banner.
		getADList();
		loadData();
		// Both pull directions do the same full reload; the correct-rate callback sets the mode
		// that decides whether pull-up is allowed.
		pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							loadData();
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							loadData();
						}
					});

		rightButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(OnlineWorkTeacherMainActivity.this, OnlineWorkOperationRecord.class);
							startActivity(intent);
						}
					});
	}

	/**
	 * Looks up the gallery and indicator group inside the given container rather than the whole
	 * window.
	 */
	private void bindBannerViews(View bannerContainer) {

		bannerGallery = (CustomGallery) bannerContainer.findViewById(R.id.galleryBanner);
		bannerIndicatorGroup = (RadioGroup) bannerContainer.findViewById(R.id.radioGroupBanner);

	}

	/**
	 * Called after advertisements are loaded. It installs a new adapter, rebuilds the indicator
	 * dots when there are two or more ads, and restores the selection and checked dot. It then
	 * schedules the first auto-advance tick.
	 */
	private void refreshBanners() {
		if (advertisements != null && advertisements.size() > 0) {
			// Each call creates a new adapter that replaces the previous one on the gallery.
			bannerAdapter = new FaceToFaceBannerAdapter(activity, advertisements, 480, 180, 0);
			bannerGallery.setAdapter(bannerAdapter);

			// A single advertisement keeps the group exactly as laid out, with only its first dot.
			if (advertisements != null && advertisements.size() >= 2 ) {
				bannerIndicatorGroup.setVisibility(View.VISIBLE);
				addBannerIndicators(advertisements.size());
			}
			try {
				int selectItemIndex = bannerGallery.getSelectedItemPosition();
				// getSelectedItemPosition returns -1 when nothing is selected yet; clamping to 0
				// starts on the first ad.
				if (selectItemIndex < 0) {
					selectItemIndex = 0;
				}
				bannerGallery.setSelection(selectItemIndex, true);
				int adDataSize = advertisements.size();

				// Maps the gallery position to a dot: with 3 ads, position 7 gives 7 % 3 = 1, the
				// second dot. An exception here, e.g. a missing child, is swallowed below.
				View indicator = bannerIndicatorGroup.getChildAt(selectItemIndex % adDataSize);
				checkedIndicatorId = indicator.getId();

				bannerIndicatorGroup.check(checkedIndicatorId);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (listView != null && listView.getHeaderViewsCount() < 2) {
				listView.addHeaderView(bannerContainer);
			}

			// Starts the loop; the handler's remove-before-repost collapses this with any tick
			// already queued.
			bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopInterval);

		} else {
			if (listView != null && listView.getHeaderViewsCount() > 1) {
				listView.removeHeaderView(bannerContainer);
			}

		}

	}

	/**
	 * Leaves the group with exactly `numbers` dots. It keeps child 0 and removes the rest from the
	 * end, then appends numbers - 1 new buttons, e.g. for 4 it removes indexes 3..1 and adds tags
	 * 1, 2, 3.
	 */
	private void addBannerIndicators(int numbers) {
		if (activity != null) {
			// Clears the checked state before removing children; callers check the right dot again
			// afterwards.
			bannerIndicatorGroup.clearCheck();
			// Stops at i > 0 so the layout-defined first dot survives and can serve as the
			// template below.
			for (int i = bannerIndicatorGroup.getChildCount() - 1; i > 0; i--) {
				bannerIndicatorGroup.removeViewAt(i);
			}

			for (int i = 1; i < numbers; i++) {

				LogUtils.debug(getTAG(), "addRadioGroupChild   context = " + activity);

				RadioButton radioButton = new RadioButton(activity);
				// Hides the radio circle; the dot's look comes only from the selector background.
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setBackgroundResource(R.drawable.selector_banner_point);
				// Copies the first dot's layout params so new dots get the same size and margins.
				radioButton.setLayoutParams(bannerIndicatorGroup.getChildAt(0).getLayoutParams());
				radioButton.setPadding(10, 10, 10, 10);
				// Tag holds the dot's index in the group.
				radioButton.setTag(i);
				radioButton.setText("");
				radioButton.setTextColor(activity.getResources().getColor(R.color.black));
				radioButton.setGravity(Gravity.CENTER);
				bannerIndicatorGroup.addView(radioButton);
			}
		}
	}

	/**
	 * setListener runs first so listeners are re-attached on each refresh. The three requests run
	 * in parallel with no ordering among their responses. The loading dialog opened by
	 * getRightPercent closes on the work-time success or on any of the three failures.
	 */
	protected void loadData() {
		setListener();
		getRightPercent();
		getCompletePercent();
		getAvgTimePercent();
	}


	private void getRightPercent() {
		UiHelper.setDialogShow("加载中……", activity);
		// String concatenation always yields a String; a null token becomes the text "null".
		String token = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT<ErrorListRequestDto> httpRequest = HttpRequestT.getInstance();
		ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();
		// Each of the three requests sends the same body, with its count set to 5.
		errorListRequestDto.setCountNum(5);
		httpRequest.setData(errorListRequestDto);
		// All three chart requests go to the OnlineHomeworkService endpoint.
		JxServiceManager manager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService));
		StatisticsService teacherService = manager.getIStatisticsService();
		// Raw retrofit.Callback, so the result arrives as Object and is cast unchecked in success.
		teacherService.getCorrectRate(token, httpRequest, new retrofit.Callback() {
			@Override
			public void success(Object o, Response response) {
				handleCorrectRateResult((ResponseT<List<CorrectRateDto>>) o, response);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				// This request ends the pull-to-refresh spinner on both failure and success; the
				// other two requests never touch the pull state.
				pullScrollView.onRefreshComplete();
			}

			public void handleCorrectRateResult(ResponseT<List<CorrectRateDto>> t, Response response) {
				// Only the return code "0000000" counts as success; a null response or any other
				// code shows the upload placeholder instead of the chart.
				if (t == null || !"0000000".equals(t.getRtnCode())) {
					hideEmptyChart(correctRateChart, correctRateLayout);
				} else {
					correctRates = t.getBizData();
					if (correctRates.size() != 0) {
						// Undoes the clickability that hideEmptyChart's click listener gave the
						// layout, so a chart with data no longer opens the upload screen.
						correctRateLayout.setClickable(false);
						showCorrectRateChart();
						// Pull-up is enabled only when there is correct-rate data; with an empty
						// list only pull-down remains.
						pullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						hideEmptyChart(correctRateChart, correctRateLayout);
						pullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				pullScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * Same request shape as getRightPercent but with no dialog of its own and no effect on
	 * pull-to-refresh mode or completion.
	 */
	private void getCompletePercent() {
		String token = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT<ErrorListRequestDto> httpRequest = HttpRequestT.getInstance();
		ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();
		errorListRequestDto.setCountNum(5);
		httpRequest.setData(errorListRequestDto);
		JxServiceManager manager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService));
		StatisticsService teacherService = manager.getIStatisticsService();
		teacherService.getCompletionRate(token, httpRequest, new retrofit.Callback() {
			@Override
			public void success(Object o, Response response) {
				handleCompletionRateResult((ResponseT<List<CompletionRateDto>>) o, response);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
			}

			public void handleCompletionRateResult(ResponseT<List<CompletionRateDto>> t, Response response) {
				if (t == null || !"0000000".equals(t.getRtnCode())) {
					hideEmptyChart(completionRateChart, completionRateLayout);
				} else {
					completionRates = t.getBizData();
					if (completionRates.size() != 0) {
						completionRateLayout.setClickable(false);
						showCompletionRateChart();
					} else {
						hideEmptyChart(completionRateChart, completionRateLayout);
					}
				}

			}
		});
	}

	/**
	 * Same request shape again. Its success handler is the one that dismisses the loading dialog.
	 */
	private void getAvgTimePercent() {
		String token = AppPreferences.getInstance().getLoginToken() + "";
		HttpRequestT<ErrorListRequestDto> httpRequest = HttpRequestT.getInstance();
		ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();
		errorListRequestDto.setCountNum(5);
		httpRequest.setData(errorListRequestDto);
		JxServiceManager manager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService));
		StatisticsService teacherService = manager.getIStatisticsService();
		teacherService.getWorkTimeRate(token, httpRequest, new retrofit.Callback() {
			@Override
			public void success(Object o, Response response) {
				handleWorkTimeRateResult((ResponseT<List<WorkTimeRateDto>>) o, response);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
			}

			public void handleWorkTimeRateResult(ResponseT<List<WorkTimeRateDto>> t, Response response) {
				// Dismisses the dialog for any response, successful or not, before drawing.
				UiHelper.setDialogDissMiss();
				if (t == null || !"0000000".equals(t.getRtnCode())) {
					hideEmptyChart(workTimeChart, workTimeLayout);
				} else {
					workTimeRates = t.getBizData();
					if (workTimeRates.size() != 0) {
						workTimeLayout.setClickable(false);
						showWorkTimeChart();
					} else {
						hideEmptyChart(workTimeChart, workTimeLayout);
					}
				}
			}
		});
	}

	/**
	 * Hides the chart and turns the whole section into a placeholder. Setting a click listener
	 * also makes the layout clickable, so tapping it opens the upload screen until a later
	 * successful response sets it non-clickable.
	 */
	protected void hideEmptyChart(View chartView, LinearLayout chartLayout) {
		chartView.setVisibility(View.GONE);
		chartLayout.setBackgroundResource(R.drawable.bg_right_percent);
		chartLayout.setOnClickListener(new myOnClickListener());
	}

	/**
	 * Starts the photo upload screen for a result, using the static uploadRequestCode.
	 */
	class myOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, UploadPhotographActivity.class);
			startActivityForResult(intent, uploadRequestCode);
		}
	}


	/**
	 * Rebuilds the label and value lists from scratch on each call, so a refresh replaces the old
	 * points rather than appending to them.
	 */
	protected void showCorrectRateChart() {
		correctChartLabels = new ArrayList<>();
		correctChartValues = new ArrayList<>();
		correctRateChart.setVisibility(View.VISIBLE);
		if (correctRates != null) {
			for (CorrectRateDto correctRate : correctRates) {
				correctChartLabels.add("");
				// Plots the integer correct percentage; the chart position of each point equals
				// its index in correctRates.
				correctChartValues.add(correctRate.getCorrectPercent());
			}
		}
		correctRateChart.setBgColor(Color.WHITE);
		correctRateChart.setValue(correctChartLabels, correctChartValues);
		correctRateChart.setOnPointClickListenner(new LineCharView.OnPointClickListenner() {
					@Override
					public void onPointClick(int position) {
						// The info panel starts hidden and is shown on the first tap; later taps
						// only overwrite its text.
						if (correctInfoLayout.getVisibility() == View.GONE) {
							correctInfoLayout.setVisibility(View.VISIBLE);
						}

						selectedCorrectRate = correctRates.get(position);
						correctPercentView.setText(selectedCorrectRate.getCorrectPercent() + "%");
						correctDateView.setText(selectedCorrectRate.getSendDate());
						correctClassView.setText(selectedCorrectRate.getClasses());
						correctDescView.setText(selectedCorrectRate.getDepict());
						correctNumberView.setText(selectedCorrectRate.getQuesNum() + "");
						correctPercentTypeView.setText("平均正确率");
						selectedCorrectRecordId = selectedCorrectRate.getRecordId();
						// Must run after selectedCorrectRate is assigned, because it reads that
						// field to pick the percent background.
						getPercent2Graph();
					}
				});

		correctDetailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OnlineWorkTeacherMainActivity.this, OnlineWorkDetailRecord_CompleteActivity.class);
						// Converts the Integer id to long through its text, e.g. 42 becomes "42"
						// and then 42L; it needs a prior point tap to have set the id.
						intent.putExtra("recordId",Long.parseLong("" + String.valueOf(selectedCorrectRecordId)));
						startActivity(intent);
					}
				});

	}


	/**
	 * Same flow as showCorrectRateChart, using each record's finish percent.
	 */
	protected void showCompletionRateChart() {
		completionChartLabels = new ArrayList<>();
		completionChartValues = new ArrayList<>();

		completionRateChart.setVisibility(View.VISIBLE);
		if (completionRates != null) {
			for (CompletionRateDto rate : completionRates) {
				completionChartLabels.add("");
				completionChartValues.add(rate.getFinishPercent());
			}
		}
		completionRateChart.setBgColor(Color.WHITE);
		completionRateChart.setValue(completionChartLabels, completionChartValues);
		completionRateChart.setOnPointClickListenner(new LineCharView.OnPointClickListenner() {
					@Override
					public void onPointClick(int position) {
						if (completionInfoLayout.getVisibility() == View.GONE) {
							completionInfoLayout.setVisibility(View.VISIBLE);
						}

						selectedCompletionRate = completionRates.get(position);
						completionPercentView.setText(selectedCompletionRate.getFinishPercent() + "%");
						// Called after selectedCompletionRate is assigned, which getPercentGraph
						// reads.
						getPercentGraph();
						completionDateView.setText(selectedCompletionRate.getSendDate());
						completionClassView.setText(selectedCompletionRate.getClasses());
						completionDescView.setText(selectedCompletionRate.getDepict());
						completionNumberView.setText(selectedCompletionRate.getQuesNum() + "");
						completionPercentTypeView.setText("平均完成率");
						selectedCompletionRecordId = selectedCompletionRate.getRecordId();
					}
				});

		completionDetailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OnlineWorkTeacherMainActivity.this, OnlineWorkDetailRecord_CompleteActivity.class);
						intent.putExtra("recordId",selectedCompletionRecordId);
						startActivity(intent);
					}
				});
	}

	/**
	 * Same flow for average work time, drawn on LineCharView1.
	 */
	public void showWorkTimeChart() {
		workTimeChartLabels = new ArrayList<>();
		workTimeChartValues = new ArrayList<>();

		workTimeChart.setVisibility(View.VISIBLE);
		if (workTimeRates != null) {
			for (WorkTimeRateDto rate : workTimeRates) {
				workTimeChartLabels.add("");
				// The value is cast to int and a negative result is negated, so -12 plots as 12.
				// The info panel below prints the raw getWorkTimeRate value with a minutes suffix.
				int time = (int) rate.getWorkTimeRate();
				if (time < 0) {
					time = -time;
				}
				workTimeChartValues.add(time);
			}
		}
		workTimeChart.setBgColor(Color.WHITE);
		workTimeChart.setValue(workTimeChartLabels, workTimeChartValues);
		workTimeChart.setOnPointClickListenner(new LineCharView1.OnPointClickListenner1() {
					@Override
					public void onPointClick(int position) {
						if (avgTimeInfoLayout.getVisibility() == View.GONE) {
							avgTimeInfoLayout.setVisibility(View.VISIBLE);
						}
						selectedWorkTimeRate = workTimeRates.get(position);
						avgTimePercentView.setText(selectedWorkTimeRate.getWorkTimeRate() + "分钟");
						avgTimeDateView.setText(selectedWorkTimeRate.getSendDate());
						avgTimeClassView.setText(selectedWorkTimeRate.getClasses());
						avgTimeDescView.setText(selectedWorkTimeRate.getDepict());
						avgTimeNumberView.setText(selectedWorkTimeRate.getQuesNum() + "");
						avgTimePercentTypeView.setText("平均用时");
						selectedWorkTimeRecordId = selectedWorkTimeRate.getRecordId();
					}
				});

		avgTimeDetailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OnlineWorkTeacherMainActivity.this, OnlineWorkDetailRecord_CompleteActivity.class);
						// Unboxes the Integer and widens it to long, e.g. 42 becomes 42L; a point
						// must have been tapped first.
						intent.putExtra("recordId",(long)(int)selectedWorkTimeRecordId);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void setListener() {
		// Each help icon shows a plain dialog with its fixed message.
		correctRateHelpIcon.setOnClickListener(new WenHaoOnClickListener("学生提交作业的比例"));
		completionRateHelpIcon.setOnClickListener(new WenHaoOnClickListener("每次作业全班同学的平均正确率"));
		workTimeHelpIcon.setOnClickListener(new WenHaoOnClickListener("学生完成本次作业的平均用时"));

		bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// When the dot count no longer matches the ad count, the dots are rebuilt
						// before checking one. In both branches the gallery position is reduced
						// modulo the ad count, e.g. position 5 with 2 ads checks dot 1.
						if (advertisements != null && bannerIndicatorGroup != null
								&& bannerIndicatorGroup.getChildCount() != advertisements.size() && advertisements.size() > 0) {
							addBannerIndicators(advertisements.size());

							checkedIndicatorId = bannerIndicatorGroup.getChildAt(position % advertisements.size()).getId();
							bannerIndicatorGroup.check(checkedIndicatorId);

						} else {
							if (advertisements != null && bannerIndicatorGroup != null) {
								checkedIndicatorId = bannerIndicatorGroup.getChildAt(position % advertisements.size()).getId();
								bannerIndicatorGroup.check(checkedIndicatorId);
							}
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Uses the same modulo mapping; advertisements whose image URL is
						// "noImage" ignore taps.
						if (!"noImage".equals(advertisements.get(position % advertisements.size()).getImageUrl())) {
							SystemCommonFunction.advClick(activity, advertisements.get(position % advertisements.size()));
						}
					}
				});

		// A manual fling restarts the timer, so auto-advance waits a full interval after the user
		// swipes.
		bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
					@Override
					public void onFlinged() {
						if (bannerHandler.hasMessages(1000)) {
							bannerHandler.removeMessages(1000);
						}
						bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopInterval);
					}
				});
	}

	/**
	 * Click listener that opens an AlertDialog with the message given to its constructor; the
	 * field's initial text is always overwritten.
	 */
	class WenHaoOnClickListener implements OnClickListener{

		String message = "消息消息";
		public WenHaoOnClickListener(String message){
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(OnlineWorkTeacherMainActivity.this);
			mAlertDialog.setMessage(message).create().show();
		}
	}

	@Override
	protected String getTAG() {
		// Tag that BaseActivity and LogUtils calls use for this screen.
		return OnlineWorkTeacherMainActivity.class.getSimpleName() ;
	}

	@Override
	protected void onDestroy() {
		// Drops every pending banner message before teardown, so no tick runs against a destroyed
		// activity.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Picks a background image for the completion percent from fixed ranges, testing from low to
	 * high; the first range that matches wins. For example, 50 falls in 45 < x ≤ 51, 82 in 79 < x
	 * ≤ 83, and 100 uses the last image. A value of 0 sets a transparent background, since color 0
	 * has zero alpha. A value outside 0 to 100 matches nothing and keeps the previous selection's
	 * background.
	 */
	private void getPercentGraph(){
		if(selectedCompletionRate.getFinishPercent() == 0){
			completionPercentView.setBackgroundColor( 0 );
		}else if(selectedCompletionRate.getFinishPercent() > 0 && selectedCompletionRate.getFinishPercent() <= 4 ){
			completionPercentView.setBackgroundResource( R.drawable.shiwu );
		}else if((4 < selectedCompletionRate.getFinishPercent()) && (selectedCompletionRate.getFinishPercent() <= 8 )){
			completionPercentView.setBackgroundResource( R.drawable.sanshi );
		}else if(8 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 12 ){
			completionPercentView.setBackgroundResource( R.drawable.sishiwu );
		}else if(12 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 16 ){
			completionPercentView.setBackgroundResource( R.drawable.liushi );
		}else if(16 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 20 ){
			completionPercentView.setBackgroundResource( R.drawable.qishiwu );
		}else if(20 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 25 ){
			completionPercentView.setBackgroundResource( R.drawable.jiushi );
		}else if(25 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <=  29 ){
			completionPercentView.setBackgroundResource( R.drawable.yibailingwu);
		}else if(29 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 33 ){
			completionPercentView.setBackgroundResource( R.drawable.yibaier );
		}else if(33 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <=37 ){
			completionPercentView.setBackgroundResource( R.drawable.yibaisanshiwu );
		}else if(37 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 41 ){
			completionPercentView.setBackgroundResource( R.drawable.yibaiwu );
		}else if(41 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <=45 ){
			completionPercentView.setBackgroundResource( R.drawable.yibailiushiwu );
		}else if(45 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <=51 ){
			completionPercentView.setBackgroundResource( R.drawable.yibaiba );
		}else if(51 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 54 ){
			completionPercentView.setBackgroundResource( R.drawable.yibaijiushiwu );
		}else if(54 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent() <= 58 ){
			completionPercentView.setBackgroundResource( R.drawable.erbaiyi );
		}else if(58 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=62){
			completionPercentView.setBackgroundResource( R.drawable.erbaiershiwu );
		}else if(62 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=66){
			completionPercentView.setBackgroundResource( R.drawable.erbaisi );
		}else if(66 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=70){
			completionPercentView.setBackgroundResource( R.drawable.erbaiwushiwu );
		}else if(70 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=75){
			completionPercentView.setBackgroundResource( R.drawable.erbaiqi);
		}else if(75 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=79){
			completionPercentView.setBackgroundResource( R.drawable.erbaibashiwu);
		}else if(79 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=83){
			completionPercentView.setBackgroundResource( R.drawable.sanbai);
		}else if(80 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=83){
			completionPercentView.setBackgroundResource( R.drawable.sanbaiyishiwu);
		}else if(83 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=88){
			completionPercentView.setBackgroundResource( R.drawable.sanbaisan);
		}else if(88 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=92){
			completionPercentView.setBackgroundResource( R.drawable.sanbaisishiwu);
		}else if(92 < selectedCompletionRate.getFinishPercent() && selectedCompletionRate.getFinishPercent()  <=99){
			completionPercentView.setBackgroundResource( R.drawable.sanbaisishiwu);
		}else if(selectedCompletionRate.getFinishPercent() == 100){
			completionPercentView.setBackgroundResource( R.drawable.sanbailiu);
		}
	}

	/**
	 * Same range table as getPercentGraph, applied to the correct percent of the tapped point and
	 * to correctPercentView.
	 */
	private void getPercent2Graph(){
		if(selectedCorrectRate.getCorrectPercent()== 0){
			correctPercentView.setBackgroundColor( 0 );
		}else if(selectedCorrectRate.getCorrectPercent()> 0 && selectedCorrectRate.getCorrectPercent()<= 4 ){
			correctPercentView.setBackgroundResource( R.drawable.shiwu );
		}else if((4 < selectedCorrectRate.getCorrectPercent()) && (selectedCorrectRate.getCorrectPercent()<= 8 )){
			correctPercentView.setBackgroundResource( R.drawable.sanshi );
		}else if(8 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 12 ){
			correctPercentView.setBackgroundResource( R.drawable.sishiwu );
		}else if(12 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 16 ){
			correctPercentView.setBackgroundResource( R.drawable.liushi );
		}else if(16 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 20 ){
			correctPercentView.setBackgroundResource( R.drawable.qishiwu );
		}else if(20 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 25 ){
			correctPercentView.setBackgroundResource( R.drawable.jiushi );
		}else if(25 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 29 ){
			correctPercentView.setBackgroundResource( R.drawable.yibailingwu);
		}else if(29 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 33 ){
			correctPercentView.setBackgroundResource( R.drawable.yibaier );
		}else if(33 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<=37 ){
			correctPercentView.setBackgroundResource( R.drawable.yibaisanshiwu );
		}else if(37 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 41 ){
			correctPercentView.setBackgroundResource( R.drawable.yibaiwu );
		}else if(41 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 45 ){
			correctPercentView.setBackgroundResource( R.drawable.yibailiushiwu );
		}else if(45 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<=51 ){
			correctPercentView.setBackgroundResource( R.drawable.yibaiba );
		}else if(51 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 54 ){
			correctPercentView.setBackgroundResource( R.drawable.yibaijiushiwu );
		}else if(54 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()<= 58 ){
			correctPercentView.setBackgroundResource( R.drawable.erbaiyi );
		}else if(58 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent() <=62){
			correctPercentView.setBackgroundResource( R.drawable.erbaiershiwu );
		}else if(62 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent() <=66){
			correctPercentView.setBackgroundResource( R.drawable.erbaisi );
		}else if(66 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent() <=70){
			correctPercentView.setBackgroundResource( R.drawable.erbaiwushiwu );
		}else if(70 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=75){
			correctPercentView.setBackgroundResource( R.drawable.erbaiqi);
		}else if(75 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=79){
			correctPercentView.setBackgroundResource( R.drawable.erbaibashiwu);
		}else if(79 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=83){
			correctPercentView.setBackgroundResource( R.drawable.sanbai);
		}else if(80 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=83){
			correctPercentView.setBackgroundResource( R.drawable.sanbaiyishiwu);
		}else if(83 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=88){
			correctPercentView.setBackgroundResource( R.drawable.sanbaisan);
		}else if(88 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=92){
			correctPercentView.setBackgroundResource( R.drawable.sanbaisishiwu);
		}else if(92 < selectedCorrectRate.getCorrectPercent()&& selectedCorrectRate.getCorrectPercent()  <=99){
			correctPercentView.setBackgroundResource( R.drawable.sanbaisishiwu);
		}else if(100 ==selectedCorrectRate.getCorrectPercent()){
			correctPercentView.setBackgroundResource( R.drawable.sanbailiu);
		}
	}

	/**
	 * Requests this screen's banner advertisements from the OpUrl endpoint, filtered by login role
	 * type and by the city id from the user's contact address. On success it stores the list and
	 * loop time, then builds the banner.
	 */
	private void getADList() {
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT<AdvertisementNewQuery> httpRequest = HttpRequestT.getInstance();
		AdvertisementNewQuery query = new AdvertisementNewQuery();
		// 在线作业code zxzy
		query.setCode("zxzy");
		int userType = AppPreferences.getInstance().getLoginRoleType();
		query.setUserType(userType);
		// Assumes the stored profile has a contact address with a city; the city id is sent as the
		// account id.
		query.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
		httpRequest.setData(query);
		JxServiceManager manager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl));
		AdvertisementApi service = manager.getAdvertisementService();
		service.findAdvertisementNew(token, httpRequest, new RetrofitCallback<AdvertisementTypeDto>(this, true, false, "") {
			@Override
			public void onResponse(ResponseT<AdvertisementTypeDto> t) {
				// Same "0000000" success code as the chart requests; any other code shows the
				// server's message as a toast.
				if (t.getRtnCode().equals("0000000")) {
					LogUtils.debug("onSuccess", "ResponseT.toString() :" + t.getBizData());
					advertisements = t.getBizData().getAdvertisements();
					// The banner is built only when a loop time comes back. Without one, the list
					// is stored but refreshBanners is not called here and no tick is scheduled.
					if (t.getBizData().getLoopTime() != null) {
						// The loop time is in seconds, e.g. 5 gives 5000 ms between steps.
						bannerLoopInterval = t.getBizData().getLoopTime() * 1000;
						// Posts a tick just before refreshBanners posts another; the handler's
						// removal of pending 1000 messages collapses the two after the first
						// fires.
						bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopInterval);
						refreshBanners();
					}

				} else {
					ToastUtils.show(OnlineWorkTeacherMainActivity.this, t.getMsg());
				}

			}

			@Override
			public void onFailure(RetrofitError retrofitError) {
				// Network failures show the error text as a toast and leave the banner empty.
				ToastUtils.show(OnlineWorkTeacherMainActivity.this, retrofitError.getMessage());
			}
		});
	}
}
