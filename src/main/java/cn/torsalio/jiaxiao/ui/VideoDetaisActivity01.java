/*
 * Shows one video course as three swipeable pages (intro, section catalog and recommended courses)
 * under a thumbnail that starts playback. onCreate runs initViews, setListener and loadData in
 * that order. initViews reads the launching Intent. loadData then either restores saved state from
 * AppPreferences, when the screen is reopened by a payment screen, or takes recommendations from
 * the Intent, fetches the course detail and saves the state again. A successful fetch reaches
 * showCourseDetail, which fills the intro, builds or refreshes the catalog adapter and attaches
 * the pager. The player's result comes back through onActivityResult, which reports the play
 * position to the server and reloads; sectionId, playLocation and listPosition together decide
 * whether leaving returns a list position to the caller.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.VideoCourseListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.VideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.video.api.VideoApi;
import jx.protocol.video.dto.CourseDetailDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.SectionDto;
import jx.protocol.video.dto.SectionPlayDto;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 视频详情页面
 */
public class VideoDetaisActivity01 extends BaseNoHeadActivity {
	/**
	 * 视频列表，所点击的位置
	 */
	private int listPosition = -1;
	/**
	 * Last course detail from the server; null until getCourseDetail succeeds, and reassigned on
	 * every successful response, so a response without business data sets it back to null. The
	 * catalog tab and the thumbnail check it before reading sections.
	 */
	CourseDetailDto courseDetail = null;

	/**
	 * 加载列表视频数据信息
	 */
	private List<CourseDto> recommendCourses;
	/**
	 * Rebuilt on every loadData call over whatever recommendCourses holds at that moment.
	 */
	private VideoListAdapter recommendAdapter;
	
	/**
	 * Its item click listener is attached only when the recommend tab is tapped, so items do
	 * nothing before the first tap.
	 */
	private ListView recommendList;

	/**
	 * 长视频信息
	 */
	private RelativeLayout thumbnailContainer;
	private ImageView thumbnailImage;
	
	/**
	 * Payment dialog shown for a charged section; the same view is also handed to
	 * VideoCourseListAdapter.
	 */
	private RelativeLayout rl_dialog_video_pay;

	private ViewPager viewPager;// 对应的viewPager
	/**
	 * Filled in showCourseDetail in the order intro, catalog, recommend; index 0 is the page the
	 * intro tab selects.
	 */
	private List<View> pageViews;// 每个tab页面的布局

	private LinearLayout ll_tab_video_detail;// tab的选择栏
	private TextView tv_tab_video_detail;
	private View view_tab_video_detail;// tab的下划线布局
	private LinearLayout ll_tab_video_catalog;
	private TextView tv_tab_video_catalog;
	private View view_tab_video_catalog;
	private LinearLayout ll_tab_video_recommend;
	private TextView tv_tab_video_recommend;
	private View view_tab_video_recommend;
	private RelativeLayout rl_noTodayData; // 对应目录的空界面
	private TextView tv_nodata_tip; // 对应目录的空界面

	private View detailPage;// 对应的简介页面布局
	private LinearLayout ll_tab_video_detail_content; // 对应简介的内容布局
	private ListView lv_tab_video_catalog_content; // 目录列表
	private View catalogPage;// 对应的目录界面布局
	private View recommendPage;// 对应的推荐界面布局
	/**
	 * The activity itself, cast to Activity when building network callbacks.
	 */
	private Context context;

	// 简介页面：
	private TextView video_name;
	private TextView play_count;
	private TextView video_kind;
	private TextView video_intro;

	/**
	 * Comes from the Intent extra "courseId" (default 0) or from preferences after a payment
	 * screen; sent in the detail request and passed to the player.
	 */
	private long courseId;
	/**
	 * -1 means no playback result has been recorded; set from the player's returned data.
	 */
	long sectionId = -1;
	/**
	 * Created on the first detail load and afterwards only refreshed through setData; the
	 * thumbnail shows the pay dialog only once this exists.
	 */
	private VideoCourseListAdapter adapter;
	
	// 标识图返回
	private ImageView back;

	private DisplayImageOptions imageOption;
	private ImageLoader imageLoader;
	
	/**
	 * Names the screen that launched this one; loadData compares it with the payment screen names
	 * to decide where state comes from.
	 */
	private String fromFlag;
	/**
	 * Read only when fromFlag is "OnLinePayActivity".
	 */
	private String payStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setListener and loadData, because both use the views and
		// Intent values it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vidoe_details_layout_new01);
		context = this;

		initViews();
		setListener();
		loadData();
	}
	
	@Override
	protected void onResume() {
		LogUtils.d(getTAG(), "onResume  sectionId:" + sectionId+",  location:"+playLocation);
		super.onResume();
	}

	@Override
	protected String getTAG() {
		return VideoDetaisActivity01.class.getSimpleName();
	}

	/**
	 * Pages are inflated with no parent and are only attached later by MyPagerAdapter, so their
	 * child views are looked up on each page rather than on the activity.
	 */
	protected void initViews() {
		this.recommendCourses = new ArrayList<CourseDto>();
		this.thumbnailImage = (ImageView) findViewById(R.id.video_thumbnail_image);
		this.thumbnailContainer = (RelativeLayout) findViewById(R.id.relative_video_thumbnail_image);
		
		this.rl_dialog_video_pay = (RelativeLayout)findViewById(R.id.rl_dialog_video_pay);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager_video_detial);
		pageViews = new ArrayList<View>();
		LayoutInflater mInflater = this.getLayoutInflater();
		detailPage = mInflater.inflate(R.layout.video_detai_01, null);
		catalogPage = mInflater.inflate(R.layout.video_detai_02, null);
		recommendPage = mInflater.inflate(R.layout.video_detai_03, null);
		Intent intent = getIntent();
		courseId = intent.getLongExtra("courseId", 0);
		// -1 when the caller passed no position, which also stops back from returning a result.
		listPosition = intent.getIntExtra("position", -1);
		fromFlag = intent.getStringExtra("flag");
		payStatus = intent.getStringExtra("payStatus");
		
		imageLoader = ImageLoader.getInstance();
		// Placeholder drawable used while the thumbnail loads or when it fails.
		imageOption = ImageLoaderUtil.getDisplayImageOptions(R.drawable.weixue_default);
		
		ll_tab_video_detail = (LinearLayout) findViewById(R.id.ll_tab_video_detail);
		tv_tab_video_detail = (TextView) findViewById(R.id.tv_tab_video_detail);
		view_tab_video_detail = findViewById(R.id.view_tab_video_detail);
		
		ll_tab_video_catalog = (LinearLayout) findViewById(R.id.ll_tab_video_catalog);
		tv_tab_video_catalog = (TextView) findViewById(R.id.tv_tab_video_catalog);
		view_tab_video_catalog = findViewById(R.id.view_tab_video_catalog);
		
		ll_tab_video_recommend = (LinearLayout) findViewById(R.id.ll_tab_video_recommend);
		tv_tab_video_recommend = (TextView) findViewById(R.id.tv_tab_video_recommend);
		view_tab_video_recommend = findViewById(R.id.view_tab_video_recommend);
		
		rl_noTodayData = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		tv_nodata_tip = (TextView) findViewById(R.id.tv_nodata_tip);

		ll_tab_video_detail_content = (LinearLayout) detailPage
				.findViewById(R.id.ll_tab_video_detail_content);
		

		video_name = (TextView) detailPage.findViewById(R.id.video_name);
		play_count = (TextView) detailPage.findViewById(R.id.play_count);
		video_kind = (TextView) detailPage.findViewById(R.id.video_kind);
		video_intro = (TextView) detailPage.findViewById(R.id.video_intro);

		back = (ImageView) findViewById(R.id.back);

		lv_tab_video_catalog_content = (ListView) catalogPage
				.findViewById(R.id.lv_tab_video_catalog_content);

		recommendList = (ListView) recommendPage
				.findViewById(R.id.lv_tab_video_recommend_content);
	}

	@Override
	protected void setListener(){
		// Each tab highlights its own label in black, greys the other two and shows only its own
		// underline.
		ll_tab_video_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_tab_video_detail.setTextColor(getResources().getColor(
						R.color.text_color_black));
				tv_tab_video_catalog.setTextColor(getResources().getColor(
						R.color.text_gray_color));
				tv_tab_video_recommend.setTextColor(getResources().getColor(
						R.color.text_gray_color));
				view_tab_video_detail.setVisibility(View.VISIBLE);
				view_tab_video_catalog.setVisibility(View.INVISIBLE);
				view_tab_video_recommend.setVisibility(View.INVISIBLE);

				// Only the intro tab moves the pager; the other tabs switch content by toggling
				// visibility.
				viewPager.setCurrentItem(0);
			}
		});
		ll_tab_video_catalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_tab_video_detail.setTextColor(getResources().getColor(
						R.color.text_gray_color));
				tv_tab_video_catalog.setTextColor(getResources().getColor(
						R.color.text_color_black));
				tv_tab_video_recommend.setTextColor(getResources().getColor(
						R.color.text_gray_color));

				view_tab_video_detail.setVisibility(View.INVISIBLE);
				view_tab_video_catalog.setVisibility(View.VISIBLE);
				view_tab_video_recommend.setVisibility(View.INVISIBLE);

				ll_tab_video_detail_content.setVisibility(View.GONE);
				// The catalog list is shown only when sections exist; otherwise the shared empty
				// view shows a catalog-specific tip.
				if (courseDetail != null && courseDetail.getSections() != null && courseDetail.getSections().size() > 0) {
					lv_tab_video_catalog_content.setVisibility(View.VISIBLE);
					rl_noTodayData.setVisibility(View.GONE);
				} else {
					lv_tab_video_catalog_content.setVisibility(View.GONE);
					rl_noTodayData.setVisibility(View.VISIBLE);
					tv_nodata_tip.setText("此主题视频暂未上传，待后期更新");
				}

				recommendList.setVisibility(View.GONE);

			}
		});
		ll_tab_video_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_tab_video_detail.setTextColor(getResources().getColor(
						R.color.text_gray_color));
				tv_tab_video_catalog.setTextColor(getResources().getColor(
						R.color.text_gray_color));
				tv_tab_video_recommend.setTextColor(getResources().getColor(
						R.color.text_color_black));

				view_tab_video_detail.setVisibility(View.INVISIBLE);
				view_tab_video_catalog.setVisibility(View.INVISIBLE);
				view_tab_video_recommend.setVisibility(View.VISIBLE);

				rl_noTodayData.setVisibility(View.GONE);
				
				ll_tab_video_detail_content.setVisibility(View.GONE);
				lv_tab_video_catalog_content.setVisibility(View.GONE);
				// A null or empty recommendation list swaps in the empty view with its own tip.
				if (recommendCourses != null && recommendCourses.size() > 0) {
					recommendList.setVisibility(View.VISIBLE);
					rl_noTodayData.setVisibility(View.GONE);
				} else {
					recommendList.setVisibility(View.GONE);
					rl_noTodayData.setVisibility(View.VISIBLE);
					tv_nodata_tip.setText("暂时没有可推荐的视频");
				}

				// Set anew on each tap of this tab, replacing the previous listener.
				recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						CourseDto course = (CourseDto) parent.getAdapter().getItem(position);

						// Reuses this screen's Intent so the "recommend" extra carries over;
						// removing "flag" makes the restarted screen take loadData's default
						// branch and read recommendations from the Intent.
						Intent intent = getIntent();
						intent.putExtra("courseId", course.getCourseId());
						intent.putExtra("position", position);
						intent.removeExtra("flag");

						// Zero transitions around finish and restart make the switch to the chosen
						// course look like an in-place reload.
						overridePendingTransition(0, 0);
						finish();
						overridePendingTransition(0, 0);

						startActivity(intent);
					}
				});

			}
		});

		thumbnailContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == courseDetail) {
					ToastUtils.showToast(context,
							"抱歉，此课程下没有视频", Toast.LENGTH_SHORT);
					return;
				}
				List<SectionDto > sections = courseDetail.getSections();
				if (null == sections || sections.size() == 0) {
					ToastUtils.showToast(context,
							"抱歉，此课程下没有视频", Toast.LENGTH_SHORT);
					return;
				}

				// Stays 0 when selectId is null or matches no section. Example: section ids 5, 8,
				// 9 with selectId 8 give curPosition 1.
				int curPosition = 0;
				if (null != courseDetail.getSelectId()) {
					 for (int i = 0, size = sections.size(); i < size; i++) {
						if (sections.get(i).getSectionId().equals(courseDetail.getSelectId())) {
							curPosition = i;
							break;
						}
					}
				}
				// 判断此视频是否收费(1-收费)
				 if (sections.get(curPosition).getStatus() == 1) {
					if (null != adapter) {
						rl_dialog_video_pay.setVisibility(View.VISIBLE);
					}
				 } else {
					Intent intent = new Intent(context, VideoPlayerActivity.class);
					// The player receives the whole section list as a fastjson string plus the
					// index to start from.
					intent.putExtra("sections", JSON.toJSONString(sections));
					intent.putExtra("curPosition", curPosition);
					// A null pay status is sent as 0.
					intent.putExtra("videoPayStatus", courseDetail.getCourse().getPayStatus() == null ? 0 : courseDetail.getCourse().getPayStatus().intValue());
					intent.putExtra("courseId", courseId);
					// Request code 1 is the one onActivityResult treats as a playback result.
					startActivityForResult(intent, 1);
				 }
				
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 如果视频播放过，返回列表位置
				if (sectionId != -1 && playLocation != -1 && listPosition != -1) {
					Intent intent = getIntent();
					intent.putExtra("position", listPosition);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
}
	
	/**
	 * Runs from onCreate, from onActivityResult on a non-OK or other result, and from both
	 * savePlayHistory callbacks, so every reload goes through the same flag check.
	 */
	protected void loadData() {
		
		// A payment screen reopens this one without the recommend extra, so the values saved at
		// the end of the last load are restored; "cancel" reports cancellation, while "fail" and
		// any other status report failure.
		if ("OnLinePayActivity".equals(fromFlag)) {
			if ("cancel".equals(payStatus)) {
				ToastUtils.showToast(context, "取消支付成功！");
				restorePreferences();
			}else if ("fail".equals(payStatus)) {
				ToastUtils.showToast(context, "支付失败");
				restorePreferences();
			}else {
				ToastUtils.showToast(context, "支付失败");
				restorePreferences();
			}
		} else if ("PaySuccessActivity".equals(fromFlag)) {
			// Successful payment restores state without a toast.
			restorePreferences();
		} else if ("PayFailActivity".equals(fromFlag)) {
			ToastUtils.showToast(context, "支付失败");
			restorePreferences();
		} else {
			// 使用主题页面传入的推荐数据
			this.recommendCourses = (List<CourseDto>) getIntent().getSerializableExtra("recommend");
		}
		// 主题相关视频列表
		this.recommendAdapter = new VideoListAdapter(this.context,this.recommendCourses);
		this.recommendList.setAdapter(this.recommendAdapter);
		// UiHelper sizes the list height from its items.
		UiHelper.setListViewHeightBasedOnChildren(this.recommendList);
		this.recommendAdapter.notifyDataSetChanged();
		
		
		// When recommendCourses is still null, the Intent is read again and the adapter is rebuilt
		// over that list.
		if (this.recommendCourses == null) {
			this.recommendCourses = (List<CourseDto>) getIntent().getSerializableExtra(
					"recommend");
		}


		// 主题相关视频列表
		this.recommendAdapter = new VideoListAdapter(this.context,
				this.recommendCourses);

		this.recommendList.setAdapter(this.recommendAdapter);
		UiHelper.setListViewHeightBasedOnChildren(this.recommendList);
		this.recommendAdapter.notifyDataSetChanged();

		// Asynchronous; the preference writes below run at once, before any response arrives.
		getCourseDetail();

		// Saves position, course and recommendations so a later launch from a payment screen can
		// restore them.
		AppPreferences.getInstance().setIntConfig("videoListPosition", listPosition);
		AppPreferences.getInstance().setLongConfig("courseId", courseId);
		try {
			AppPreferences.getInstance().setStringConfig("recommandVideoList", StringUtils.serializeCourses(recommendCourses));
		} catch (IOException e1) {
			e1.printStackTrace();
			// Serialization failure only shows a toast; the screen keeps working with the
			// in-memory list.
			ToastUtils.showToast(context, "状态保存失败！");
		}
	}
	
	/**
	 * 从配置文件中取出列表位置、课程id和推荐列表
	 */
	private void restorePreferences() {
		// When nothing was saved, these defaults apply.
		listPosition = AppPreferences.getInstance().getIntConfig("videoListPosition", 0);
		courseId = AppPreferences.getInstance().getLongConfig("courseId", 189);
		try {
			// On failure recommendCourses keeps its previous value, the empty list from initViews
			// when nothing else was loaded.
			recommendCourses = StringUtils.deserializeCourses(AppPreferences.getInstance().getStringConfig("recommandVideoList", ""));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(context, "获取状态失败！");
		}
	}
	
	/**
	 * Expects getCourse() to be non-null; the intro, catalog and pager are all filled from this
	 * one response.
	 */
	private void showCourseDetail(CourseDetailDto courseDetailsDto) {
		// 加载长视频缩略图
		String coursePic = (courseDetailsDto.getCourse().getCoursePic() != null) ? courseDetailsDto.getCourse().getCoursePic() : "";
		// A null or empty picture URL leaves the current image or placeholder in place; otherwise
		// the URL is requested with "!480x270" appended.
		if (!TextUtils.isEmpty(coursePic)) {
			imageLoader.displayImage(coursePic+ "!480x270", this.thumbnailImage, imageOption);
		}
		LogUtils.e("=====课程详细资料=====", courseDetailsDto.getCourse().toString());
		// 课程概述简要信息
		CourseDto course= courseDetailsDto.getCourse();
		video_name.setText(course.getCourseName());
		play_count.setText("已被观看" + (course.getPlayTimes()) + "次");
		video_kind.setText("分类：" +course.getClassfyName());
		video_intro.setText(courseDetailsDto.getCourse().getCourseIntro());
		
		// 对应课程的目录信息列表
		int videoPayStatus = course.getPayStatus() == null ? 0 : course.getPayStatus().intValue();
		if (adapter == null) {
			adapter = new VideoCourseListAdapter(course.getYearPrice(), course.getMonthPrice(), videoPayStatus, courseId, this, courseDetailsDto.getSections(),
					(courseDetailsDto.getSelectId() !=null ) ? courseDetailsDto.getSelectId() : 0, this.rl_dialog_video_pay);
			lv_tab_video_catalog_content.setAdapter(adapter);
		} else {
			adapter.setData(courseDetailsDto.getSections(), (courseDetailsDto.getSelectId() != null) ? courseDetailsDto.getSelectId() : 0, videoPayStatus);
		}
		UiHelper.setListViewHeightBasedOnChildren(lv_tab_video_catalog_content);

		
		// 最后添加，数据更新完毕后，显示页面
		pageViews.clear();
		pageViews.add(detailPage);
		pageViews.add(catalogPage);
		pageViews.add(recommendPage);

		viewPager.setAdapter(new MyPagerAdapter(pageViews));
		// 设置默认值
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Sends the login token and a request wrapping courseId; only a non-null business payload
	 * updates the screen.
	 */
	public void getCourseDetail() {
		String token = AppPreferences.getInstance().getLoginToken();
		final HttpRequestT<CourseRequestDto> httpRequest = HttpRequestT.getInstance();
		CourseRequestDto data = new CourseRequestDto();
		data.setCourseId(this.courseId);
		httpRequest.setData(data);
		
		VideoApi videoService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.VideoService)).getVideoService();
		videoService.getCourseDetail(token, httpRequest, new RetrofitCallback<CourseDetailDto>((Activity)context, true, false, "") {

			@Override
			public void onSuccess(ResponseT<CourseDetailDto> result) {
				
				courseDetail = result.getBizData();
				if (courseDetail != null) {
					showCourseDetail(courseDetail);
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				// Failure is only printed, so the screen keeps whatever it showed before.
				System.out.println(error);
			}
		});
	}
	
	/**
	 * -1 until the player returns a location.
	 */
	long playLocation = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(getTAG(), "onActivityResult   sectionId:" + sectionId+",  location:"+playLocation);
		// An OK result from the player is stored and reported to the server, whose callback then
		// reloads. Any other result clears both values, so back returns no position, and reloads
		// directly.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			sectionId = data.getLongExtra("sectionId", -1);
			playLocation = data.getLongExtra("location", -1);
			savePlayHistory(sectionId, playLocation);
		} else{
			sectionId = -1;
			playLocation = -1;
			loadData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Both outcomes call loadData, so the detail and catalog are fetched again whether or not
	 * saving succeeded.
	 */
	public void savePlayHistory(Long sectionId, Long location) {
		String token = AppPreferences.getInstance().getLoginToken();
		final HttpRequestT<SectionPlayDto> httpRequest = HttpRequestT.getInstance();
		SectionPlayDto data = new SectionPlayDto(sectionId, location);
		httpRequest.setData(data);

		VideoApi videoService = JxServiceManager.getInstance((EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.VideoService))).getVideoService();
		videoService.savePlayHistory(token, httpRequest, new RetrofitCallback<Object>((Activity)context, false, false, "") {

			@Override
			public void onSuccess(ResponseT<Object> result) {
				LogUtils.d(getTAG(), "savePlayHistory success");
				loadData();
			}

			@Override
			public void onFailure(RetrofitError error) {
				LogUtils.e(getTAG(), "savePlayHistory failure");
				loadData();
			}

		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the back image's handler so the list position
		// result is set the same way before finishing.
		if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
			back.performClick();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> pages;

		public MyPagerAdapter(List<View> mListViews) {
			this.pages = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return this.pages.size();
		}

		/**
		 * Adds the page at child index 0 of the pager and returns that same View as the key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1), 0);

			return pages.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
