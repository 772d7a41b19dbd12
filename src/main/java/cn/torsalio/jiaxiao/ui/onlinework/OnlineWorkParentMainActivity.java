/*
 * Parent-facing screen that shows a rotating ad banner, lets the parent pick one of the account's
 * children, and loads that child's wrong-question counts and error-record history. Startup runs
 * initView, which loads the child list from preferences or the server, and then getADList.
 * Choosing a child sets studentId and calls refreshErrorList. That fetches the counts through
 * getCorrectSubject and, on success, the first page of records through getChildrenRrroRecord. The
 * shared historyRecords list is replaced for a first page and appended for a pull-up page keyed by
 * the last record's send time, and bannerHandler drives banner rotation with a message that
 * re-posts itself.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ErrorRecordAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.adapter.GridViewChildrenAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.errorlist.ErrorBasicInfoDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.HistoryRecordDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener itself, so the practice entries and the child-name views registered
 * in initView all route into onClick until setListennerByNumber replaces the name views'
 * listeners.
 */
public class OnlineWorkParentMainActivity extends BaseActivity implements OnClickListener {

	private LinearLayout threeChildrenLayout;
	private LinearLayout moreChildrenLayout;
	private GridView childGridView;
	
	/**
	 * Children of the account in display order. Index 0 becomes the default studentId, and list
	 * positions map directly to grid cells and name views.
	 */
	private List<ChildrenClassInfoDTO> childList;
	
	private TextView childNameView1;
	private TextView childNameView2;
	private TextView childNameView3;
	private GridViewChildrenAdapter gridAdapter;
	private TextView errorCountView;
	private TextView correctCountView;
	/**
	 * Raw counts from the last successful basic-info response, zero when the server sent null.
	 * onClick refuses any entry whose count is zero.
	 */
	private int errorNum;
	private int correctNum;
	private Long sendTimeStamp;
	private ErrorRecordAdapter errorRecordAdapter;
	private Long lastSendTimeStamp;
	/**
	 * Read from the launching intent's "rightCount" extra (0 when absent) and subtracted from both
	 * displayed counts. For example, errorNum 8 with rightCount 3 shows 5.
	 */
	private Integer rightCount;
	private PullToRefreshScrollView refreshScrollView;
	private Activity activity;
	private CustomGallery bannerGallery;
	private ListView contentListView;
	private LinearLayout bannerLayout;
	private FaceToFaceBannerAdapter bannerAdapter;
	/**
	 * Selected child. Every error request sends it narrowed to int, and it is passed as a Long
	 * extra to each practice screen.
	 */
	private Long studentId;
	private RelativeLayout errorSubjectLayout;
	private RelativeLayout captureSubjectLayout;
	private RelativeLayout randomPractiseLayout;
	private RelativeLayout consolidatePractiseLayout;
	private RelativeLayout addDifficultyLayout;
	private RelativeLayout expandSubjectLayout;
	private TextView fastPractiseView;
	private ListView historyListView;
	/**
	 * Child list from the preference cache or the last server response. showChildList reads it, so
	 * it must be set before that call.
	 */
	private ChildrenClassInfoListDTO childrenInfo;
	private String accountIdText;
    private ChildrenClassInfoListDTO childrenResult;
    private boolean initialized = false;




    /**
     * 广告栏列表
     */
    private List<AdvertisementDto> advertisements = null;
    private RadioGroup bannerRadioGroup = null;
    /**
     * Id of the indicator dot currently checked, kept in step with the gallery position modulo the
     * number of ads.
     */
    private int checkedRadioId = R.id.radioButton0;

    /**
     * Error records shown in the list. refreshErrorList empties it, a first-page response replaces
     * its content, a pull-up response appends to it, and the item-click handler reads this same
     * list.
     */
    private List<HistoryRecordDto> historyRecords = new ArrayList<HistoryRecordDto>();

    boolean isFromSendView = false;

    /**
     * Auto-advance delay in milliseconds. getADList replaces it with the server loop time
     * multiplied by 1000.
     */
    private int loopInterval = 6000;

    /**
     * Message 1000 advances the gallery by one position and re-posts itself; message -1000 stops
     * the loop by removing both kinds of queued message.
     */
    private Handler bannerHandler = new Handler() {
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
                        // Advancing needs a gallery, a current selection and at least two ads, so
                        // a single ad is never scrolled.
                        if ((bannerGallery != null) && (advertisements != null)
                                && bannerGallery.getSelectedItemPosition() > -1 && advertisements != null
                                && advertisements.size() > 1) {
                            bannerGallery.setSelection(
                                    bannerGallery.getSelectedItemPosition() + 1, true);
                        }
                        // getADList and showBanner can each post a 1000. Removing any queued copy
                        // before re-posting collapses them into one loop, so the banner does not
                        // speed up.
                        if (bannerHandler
                                .hasMessages(1000)) {
                            bannerHandler
                                    .removeMessages(1000);
                        }
                        // Re-posting only when there are two or more ads means the loop dies out
                        // once the list shrinks to one ad or none.
                        if (advertisements != null && advertisements.size() > 1) {
                            bannerHandler.sendEmptyMessageDelayed(
                                    1000, loopInterval);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
	
	/**
	 * initView must run before getADList, because showBanner and the handler use the gallery and
	 * radio group that initView binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinework_parent_main);
        actionbarTitle.setText(R.string.tab_online_work);
        initView();
        getADList();
	}
	
	@Override
	protected void initView() {
		// activity is set first because initData may start a request whose callback and dialogs
		// use it.
		activity=this;
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_view);
		threeChildrenLayout = (LinearLayout) findViewById(R.id.three_children);
		childNameView1 = (TextView) findViewById(R.id.tv_children1);
		childNameView2 = (TextView) findViewById(R.id.tv_children2);
		childNameView3 = (TextView) findViewById(R.id.tv_children3);
		childNameView1.setOnClickListener(this);
		childNameView2.setOnClickListener(this);
		childNameView3.setOnClickListener(this);

	    bannerLayout = (LinearLayout) findViewById(R.id.viewBanner);
	    initBannerViews(bannerLayout);
	    
		moreChildrenLayout = (LinearLayout) findViewById(R.id.more_children);
		childGridView = (GridView) findViewById(R.id.grid);

		errorSubjectLayout = (RelativeLayout) findViewById(R.id.rl_error_subject);
		captureSubjectLayout = (RelativeLayout) findViewById(R.id.rl_capture_subject);
		randomPractiseLayout = (RelativeLayout) findViewById(R.id.rl_random_practise);
		consolidatePractiseLayout = (RelativeLayout) findViewById(R.id.rl_consolidate_practise);
		addDifficultyLayout = (RelativeLayout) findViewById(R.id.rl_add_difficulty);
		expandSubjectLayout = (RelativeLayout) findViewById(R.id.rl_expand_subject);
		fastPractiseView = (TextView) findViewById(R.id.fast_practise);
		errorCountView = (TextView) findViewById(R.id.textView2);
		correctCountView = (TextView) findViewById(R.id.textView4);
		historyListView = (ListView) findViewById(R.id.listView);
		errorSubjectLayout.setOnClickListener(this);
		captureSubjectLayout.setOnClickListener(this);
		randomPractiseLayout.setOnClickListener(this);
		consolidatePractiseLayout.setOnClickListener(this);
		fastPractiseView.setOnClickListener(this);
		expandSubjectLayout.setOnClickListener(this);
		addDifficultyLayout.setOnClickListener(this);

		// initData runs before setListener. For more than three children, setGridView registers
		// the grid and banner listeners, and setListener here registers them again; the later
		// registration replaces the earlier one.
		initData();
		
		setListener();
		rightCount = getIntent().getIntExtra("rightCount", 0);

		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down reloads the selected child's counts and first page of records from
				// scratch.
				refreshErrorList();
			}

			// 加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pages are requested only once at least 10 records are held, the same threshold
				// at which handleHistoryResponse enables pull-up. For example, with 10 records the
				// tenth record's sendTimeStamp becomes the next request's start time.
				if (historyRecords.size() >= 10) {
				
		    		// 上次数据加载时间
					HistoryRecordDto historyRecordDto = historyRecords.get((historyRecords.size() - 1));
					getMoreData(historyRecordDto.getSendTimeStamp());
				}

			}
		});
	}
	 public void getIntentValues(){
	    	
	    	// Stores the "isFromSendView" extra, false when absent; neither branch acts on it.
	    	isFromSendView = getIntent().getBooleanExtra("isFromSendView", false);
	    	if(isFromSendView){
	    	}else{
	    		
	    	}
	    }
	/**
	 * Binds the gallery and dot group from the banner layout. setListener and showBanner both need
	 * these non-null.
	 */
	private void initBannerViews(View layout) {
		bannerGallery = (CustomGallery) layout
				.findViewById(R.id.galleryBanner);
		bannerRadioGroup = (RadioGroup) layout.findViewById(R.id.radioGroupBanner);
	}
	   /**
	    * Installs a new adapter over the current advertisements and shows one dot per ad when
	    * there are at least two. It then reselects the current position, checks the matching dot
	    * and schedules the first auto-advance. With a null or empty list it only removes the
	    * banner header, from a content list that has more than one header.
	    */
	   private void showBanner() {

	        if (advertisements != null && advertisements.size() > 0) {
	            bannerAdapter = new FaceToFaceBannerAdapter(activity,
	                    advertisements, 480,
	                    180, 0);
	            bannerGallery.setAdapter(bannerAdapter);
	            if (advertisements != null && advertisements.size() >= 2) {
	                bannerRadioGroup.setVisibility(RadioGroup.VISIBLE);
	                updateBannerIndicators(advertisements.size());
	            }
	            // A failure in selection or dot lookup is printed and does not stop the header and
	            // timer steps below.
	            try {
	                int selectItemPosition = bannerGallery
	                        .getSelectedItemPosition();
	                // A gallery with no selection reports a negative position; 0 starts the banner
	                // from the first ad.
	                if (selectItemPosition < 0) {
	                    selectItemPosition = 0;
	                }
	                bannerGallery.setSelection(selectItemPosition, true);
	                // The dot index is the position modulo the ad count. For example, position 4
	                // with 3 ads checks dot 1.
	                int radioGroupChildCount = advertisements.size();
	                checkedRadioId = bannerRadioGroup.getChildAt(
	                        (selectItemPosition) % radioGroupChildCount).getId();
	                bannerRadioGroup.check(checkedRadioId);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            // The header-count check keeps repeated calls from adding the banner as a header
	            // more than once.
	            if(contentListView != null && contentListView.getHeaderViewsCount() < 2){
		            contentListView.addHeaderView(bannerLayout);
	            }

	            bannerHandler
	                    .sendEmptyMessageDelayed(1000, loopInterval);
	        } else {
	            if (contentListView != null && contentListView.getHeaderViewsCount() > 1) {
	                contentListView.removeHeaderView(bannerLayout);
	            }
	        }
	    }
	   

	    /**
	     * 刷新滚动栏指示器
	     * 
	     * @param size
	     */
	    private void updateBannerIndicators(int size) {
	        // Keeps the first dot as a template and rebuilds the rest, so the group holds exactly
	        // size dots. For example, size 4 keeps child 0 and adds three dots tagged 1 to 3. Size
	        // 1 or less leaves only the template.
	        if (activity == null)
	            return;
	        bannerRadioGroup.clearCheck();
	        int count = bannerRadioGroup.getChildCount();
	        // Removing from the end down to index 1 keeps the remaining indexes valid and leaves
	        // the template at index 0.
	        for (int i = count - 1; i > 0; i--) {
	            bannerRadioGroup.removeViewAt(i);
	        }
	        for (int i = 1; i < size; i++) {
	            LogUtils.log(getTAG(), "addRadioGroupChild   context = " + activity);
	            RadioButton rb = new RadioButton(activity);
	            // A transparent button drawable hides the stock radio circle, so only the selector
	            // background shows as the dot.
	            rb.setButtonDrawable(android.R.color.transparent);
	            rb.setBackgroundResource(R.drawable.selector_banner_point);
	            // Copying child 0's layout params gives every new dot the same size and margins as
	            // the template.
	            rb.setLayoutParams(bannerRadioGroup.getChildAt(0)
	                    .getLayoutParams());
	            rb.setPadding(10, 10, 10, 10);
	            rb.setTag(i);
	            rb.setText("");
	            rb.setTextColor(activity.getResources().getColor(
	                    R.color.black));
	            rb.setGravity(Gravity.CENTER);
	            bannerRadioGroup.addView(rb);
	        }
	    }

	/**
	 * Turns the account id into the string key for the cached child list. A cached list is shown
	 * at once with no server call; only a missing cache calls getChildrenListByAccountId. onResume
	 * also calls this, so each return to the screen reselects the first child and reloads its
	 * counts.
	 */
	@Override
	protected void initData() {
		accountIdText = AppPreferences.getInstance().getAccountId() + "";
		childrenInfo = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountIdText);
		if (childrenInfo == null) {

			getChildrenListByAccountId();
		}else{
			showChildList();
		}

	}
	
	/**
	 * Asks the relation service for the children of the profile's account. A "0000000" code with
	 * data is cached under accountIdText, becomes childrenInfo and is displayed. Any other code,
	 * null data or a network error hides both child layouts.
	 */
	private void getChildrenListByAccountId() {
		// The request uses the user profile's account id, while the cache key in initData comes
		// from AppPreferences' account id.
		String accountid = AccountPreferences.getInstance().getUserProfile().getAccountId()+"";
		String loginToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT request = HttpRequestT.getInstance();
		request.setData(accountid);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService()
				.getChildrenListByAccountId(loginToken, request,
						new RetrofitCallback<ChildrenClassInfoListDTO>(activity, true, false,
								"加载孩子信息……") {
							@Override
							public void onResponse(ResponseT<ChildrenClassInfoListDTO> responseT) {
                                if (null != responseT && responseT.getRtnCode().equals("0000000")) {
                                    childrenResult = responseT.getBizData();
                                    if (null != childrenResult) {
                                        AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenResult,accountIdText);
                                        childrenInfo = childrenResult;
                                        showChildList();
                                    }else{
                                        hideChildLayouts();
                                    }
                                }else{
                                    hideChildLayouts();
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                hideChildLayouts();
                            }
                        });
	}
	/**
	 * Always makes the first child the selected one, so a reload drops any earlier selection. It
	 * then either shows the child views or hides both layouts.
	 */
	private void showChildList(){
		childList = childrenInfo.getChildrenClassInfoDTOList();
		if(childList!=null&&childList.size()>0){
			studentId = childList.get(0).getChildId();
		}

        System.out.println("studentId loaddata："+studentId);
		if(childList!=null&&childList.size()>0){
        	showChildViews();
		}else{
        	hideChildLayouts();
		}
		
	}
	/**
	 * No error request follows this call, so the count views and record list keep their previous
	 * state.
	 */
	private void hideChildLayouts(){
        threeChildrenLayout.setVisibility(View.GONE);
        moreChildrenLayout.setVisibility(View.GONE);
	}
	/**
	 * 显示孩子界面显示
	 */
	private void showChildViews() {
		// Picks the selector by child count: one to three children use the fixed name row, and
		// more than three use the grid. Every non-empty branch reloads the error data for the
		// first child.
		int childNumber = childList.size();
		Log.v("--", "childNumber:" + childNumber);
		if (childNumber == 0) {
			threeChildrenLayout.setVisibility(View.GONE);
			moreChildrenLayout.setVisibility(View.GONE);
		} else if (childNumber == 1 ) {
			// With one child, the name view keeps the listener from initView. onClick has no case
			// for it, so tapping it does nothing.
			threeChildrenLayout.setVisibility(View.VISIBLE);
			childNameView1.setText(childList.get(0).getChildName());
			childNameView2.setVisibility(View.GONE);
			childNameView3.setVisibility(View.GONE);
			refreshErrorList();

		} else if (childNumber == 2) {
			// Two or three children get dedicated listeners that move the highlight and studentId;
			// setListennerByNumber also highlights the first name to match studentId.
			refreshErrorList();
			setListennerByNumber(view2Clicked);
			threeChildrenLayout.setVisibility(View.VISIBLE);
			childNameView1.setText(childList.get(0).getChildName());
			childNameView2.setText(childList.get(1).getChildName());
			childNameView3.setVisibility(View.GONE);
		} else if (childNumber == 3) {
			refreshErrorList();
			threeChildrenLayout.setVisibility(View.VISIBLE);
			childNameView1.setText(childList.get(0).getChildName());
			childNameView2.setText(childList.get(1).getChildName());
			childNameView3.setText(childList.get(2).getChildName());
			setListennerByNumber(view3Clicked);
		} else {
			// Only the grid layout is made visible here; the three-name row keeps whatever
			// visibility it already had.
			moreChildrenLayout.setVisibility(View.VISIBLE);
			setGridView();
		}
	}

	/**
	 * Lays the grid out as one row with one column per child: the grid is size × 84 dp wide and
	 * each column is 80 dp. For 5 children at density 2, the grid is 840 px wide with 160 px
	 * columns. The horizontal spacing of 5 is in pixels, not dp.
	 */
	private void setGridView() {
		int size = childList.size();
		childGridView.setNumColumns(size);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (size * 84 * density), LinearLayout.LayoutParams.MATCH_PARENT);
		childGridView.setColumnWidth((int) (80 * density));
		childGridView.setLayoutParams(params);
		childGridView.setHorizontalSpacing(5);
		childGridView.setStretchMode(GridView.NO_STRETCH);
		gridAdapter = new GridViewChildrenAdapter(activity, childList);
		childGridView.setAdapter(gridAdapter);
		childGridView.setVerticalScrollBarEnabled(false);

		// Registers the grid click listener again now that gridAdapter exists, because the grid
		// handler calls into the adapter.
		setListener();
		refreshErrorList();
	}
	
	/**
	 * Switch labels for setListennerByNumber that give how many name views are in use.
	 */
	final int view2Clicked = 2;
	final int view3Clicked = 3;

	/**
	 * Always resets the highlight to the first child, matching studentId from showChildList. The
	 * listeners set here replace those set on the same views in initView.
	 */
	private void setListennerByNumber(int viewNumer) {
		childNameView1.setBackgroundResource(R.drawable.shape_rectangle_press);
		childNameView1.setTextColor(getResources().getColor(
				R.color.peak_green));
		childNameView2.setBackgroundResource(R.drawable.shape_rectangle);
		childNameView2.setTextColor(Color.BLACK);
		childNameView3.setBackgroundResource(R.drawable.shape_rectangle);
		childNameView3.setTextColor(Color.BLACK);
		
		switch (viewNumer) {
		// showChildViews passes only 2 or 3. This listener updates the highlight and studentId but
		// does not reload the error data.
		case 1:
			childNameView1
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView1.setTextColor(getResources()
									.getColor(R.color.peak_green));
							studentId = childList.get(0).getChildId();
						}
					});
			break;
		// Each listener highlights its own view, resets the others, sets studentId to the matching
		// child, and reloads that child's counts and records.
		case view2Clicked:
			childNameView1
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView1.setTextColor(getResources()
									.getColor(R.color.peak_green));
							childNameView2
									.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView2.setTextColor(Color.BLACK);
							studentId = childList.get(0).getChildId();
							refreshErrorList();
						}
					});
			childNameView2
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
							.setBackgroundResource(R.drawable.shape_rectangle);
					childNameView1.setTextColor(Color.BLACK);
							childNameView2
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView2.setTextColor(getResources()
									.getColor(R.color.peak_green));
							studentId = childList.get(1).getChildId();
							refreshErrorList();
						}
					});
			break;
		case view3Clicked:
			childNameView1
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView1.setTextColor(getResources()
									.getColor(R.color.peak_green));
							childNameView2
									.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView2.setTextColor(Color.BLACK);
							childNameView3
							.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView3.setTextColor(Color.BLACK);
							studentId = childList.get(0).getChildId();
							refreshErrorList();
						}
					});
			childNameView2
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
									.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView1.setTextColor(Color.BLACK);
							childNameView2
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView2.setTextColor(getResources()
									.getColor(R.color.peak_green));
							childNameView3
							.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView3.setTextColor(Color.BLACK);
							studentId = childList.get(1).getChildId();
							refreshErrorList();
						}
					});
			childNameView3
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							childNameView1
									.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView1.setTextColor(Color.BLACK);
							childNameView2
									.setBackgroundResource(R.drawable.shape_rectangle);
							childNameView2.setTextColor(Color.BLACK);
							childNameView3
									.setBackgroundResource(R.drawable.shape_rectangle_press);
							childNameView3.setTextColor(getResources()
									.getColor(R.color.peak_green));
							studentId = childList.get(2).getChildId();
							refreshErrorList();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Registers the grid click, gallery selection, gallery click and gallery fling handlers. It
	 * runs from initView and again from setGridView, and each call replaces the previous
	 * listeners.
	 */
	@Override
	protected void setListener() {
		childGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Marks the tapped cell, switches studentId and reloads. The count texts written
                // just after use errorNum and correctNum from the previous response, because the
                // new request has not returned yet; showErrorBasicInfo overwrites them when it
                // does. A count of zero shows "0" instead of a subtraction.
                gridAdapter.setClickPosition(position);
                studentId = childList.get(position).getChildId();
                System.out.println("studentId grid:"+String.valueOf(studentId));
                refreshErrorList();
                if(errorNum > 0) {
                    errorCountView.setText((errorNum - rightCount) + "");
                }else {
                    errorCountView.setText("0");
                }
                if(correctNum > 0) {
                    correctCountView.setText((correctNum - rightCount) + "");
                }else {
                    correctCountView.setText("0");
                }


				gridAdapter.notifyDataSetChanged();
			}
		});

        bannerGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the dots in step with the gallery. If the dot count differs from the ad
                // count, the dots are rebuilt first. Either way the dot at position modulo the ad
                // count is checked; for example, position 7 with 3 ads checks dot 1.
                if (advertisements != null && bannerRadioGroup != null
                        && bannerRadioGroup.getChildCount() != advertisements.size()
                        && advertisements.size() > 0) {
                    updateBannerIndicators(advertisements.size());
                    checkedRadioId = bannerRadioGroup.getChildAt(position % advertisements.size()).getId();
                    bannerRadioGroup.check(checkedRadioId);
                } else if (advertisements != null && bannerRadioGroup != null) {
                    checkedRadioId = bannerRadioGroup.getChildAt(
                            (position) % advertisements.size()).getId();
                    bannerRadioGroup.check(checkedRadioId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 广告事件
        bannerGallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Entries whose image URL is "noImage" do nothing on tap. Others are opened
                // through SystemCommonFunction.openAdvertisement, using the same modulo mapping
                // from gallery position to ad.
                if ("noImage".equals(advertisements.get(position % advertisements.size())
                        .getImageUrl())) {
                    return;
                }
                SystemCommonFunction.openAdvertisement(activity,
                        advertisements.get(position % advertisements.size()));
            }

        });
        bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {

            @Override
            public void onFlinged() {
                // After a manual fling, the pending advance is dropped and rescheduled a full
                // interval later, so the banner does not jump again right after the user moves it.
                if (bannerHandler.hasMessages(1000)) {
                    bannerHandler
                            .removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(
                        1000, loopInterval);
            }
        });
	}
	/**
	 * 刷新错题库
	 */
	private void refreshErrorList() {
			// Empties the record list before anything loads, then requests the selected child's
			// counts. The records are requested by showErrorBasicInfo, and only when the counts
			// load.
			historyRecords.clear();
            ErrorListRequestDto requestData = new ErrorListRequestDto();
            // studentId is a Long narrowed to int, so it must be non-null here; showChildList or a
            // child tap sets it first.
            requestData.setStudentId(new Long(studentId).intValue());
               getCorrectSubject(requestData);
	}

	/**
	 * Shows a loading dialog and requests the error and corrected counts; every path dismisses the
	 * dialog. Success with code "0000000" and data shows the counts and chains the record request.
	 * A bad code or missing data hides the count views with a toast.
	 */
	public void getCorrectSubject(final ErrorListRequestDto requestDto) {
		UiHelper.setDialogShow("加载中……",activity);
		
		String loginToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT request = HttpRequestT.getInstance();
		request.setData(requestDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
				.getErrorBasicInfo(loginToken,request,new retrofit.Callback(){

					@Override
					public void success(Object o, Response response) {
						// The raw callback delivers Object, which is cast unchecked to the
						// response type of this service call.
						handleErrorBasicInfo((ResponseT<ErrorBasicInfoDto>) o, response);
						
					}
					@Override
					public void failure(RetrofitError error) {		
						// On failure both count views are hidden. showErrorBasicInfo makes them
						// visible again after a later successful load.
						UiHelper.setDialogDissMiss();
						hideCountViews("当前错题加载失败");
					}
					public void handleErrorBasicInfo(
							ResponseT<ErrorBasicInfoDto> responseT, Response response) {
						UiHelper.setDialogDissMiss();
						if (responseT != null && "0000000".equals(responseT.getRtnCode())){						
								ErrorBasicInfoDto bizData = responseT.getBizData();
								if(bizData != null) {
									showErrorBasicInfo(bizData);
								} else {
									hideCountViews("当前错题数据异常");
								}
							}else {
								hideCountViews("当前错题加载异常");
							}		
						}
				});
	}
	/**
	 * Makes both counts visible, stores them with null treated as 0, and shows each count minus
	 * rightCount, while a stored 0 shows "0". For example, errorNum 6 with rightCount 2 shows 4.
	 * It then requests the first page of records.
	 */
	private void showErrorBasicInfo(ErrorBasicInfoDto basicInfoDto) {
		//显示错题数、已攻克
		errorCountView.setVisibility(View.VISIBLE);
		correctCountView.setVisibility(View.VISIBLE);
        if(basicInfoDto.getCorrectNum()==null){
            correctNum=0;
        }else{
            correctNum = basicInfoDto.getCorrectNum();
        }
        if(basicInfoDto.getErrorNum()==null){
            errorNum = 0;
        }else{
            errorNum = basicInfoDto.getErrorNum();
        }

		if (errorNum == 0){
			errorCountView.setText(String.valueOf(0));
		}else{
			errorCountView.setText((basicInfoDto.getErrorNum()-rightCount)+"");
		}
		if (correctNum == 0){
			correctCountView.setText(String.valueOf(0));
		}else{
			correctCountView.setText((basicInfoDto.getCorrectNum()-rightCount)+"");
		}
		
		final ErrorListRequestDto requestData = new ErrorListRequestDto();
        requestData.setStudentId(new Long(studentId).intValue());
		// Writes back the new DTO's own start time, so no start time is set here.
		// handleHistoryResponse treats a null start time as a first page and replaces the list.
		requestData.setStartTime(requestData.getStartTime());
		Log.i("", "requestData.setStartTime(sendTimeStamp)" + sendTimeStamp);
		Log.i("", "studentId 错题列表" + studentId);
		
		getChildrenRrroRecord(requestData);	
	}
	/**
	 * Requests the page that follows the given send time for the selected child; the response is
	 * appended to historyRecords.
	 */
	private void getMoreData(Long time){
			final ErrorListRequestDto requestData = new ErrorListRequestDto();
            requestData.setStudentId(new Long(studentId).intValue());
        	requestData.setStartTime(time);
    		Log.i("", "requestData.setStartTime(sendTimeStamp)" + sendTimeStamp);
    		getChildrenRrroRecord(requestData);	
	}
	/**
	 * Toasts the message and hides both count views, which stay hidden until showErrorBasicInfo
	 * succeeds.
	 */
	private void hideCountViews(String errorMessage) {
		ToastUtils.showMessage(activity, errorMessage);
		errorCountView.setVisibility(View.GONE);
		correctCountView.setVisibility(View.GONE);
	}
	/**
	 * Fetches records for requestData's child and start time, and ends the pull-to-refresh
	 * animation on success, on a bad code and on network failure. A failure or a bad code hides
	 * the count views and leaves the list as it was.
	 */
	private void getChildrenRrroRecord(final ErrorListRequestDto requestData) {	
			
			String loginToken = AppPreferences.getInstance().getLoginToken();
			HttpRequestT request = HttpRequestT.getInstance();
			request.setData(requestData);
			JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
					.getListByStudentId(loginToken,request,new retrofit.Callback(){

						@Override
						public void success(Object o, Response response) {
							handleHistoryResponse((ResponseT<List<HistoryRecordDto>>) o, response);
							
						}
						@Override
						public void failure(RetrofitError error) {		
							UiHelper.setDialogDissMiss();
							hideCountViews("加载错题记录失败");
							refreshScrollView.onRefreshComplete();
						}

						public void handleHistoryResponse(
								ResponseT<List<HistoryRecordDto>> responseT, Response response) {
							UiHelper.setDialogDissMiss();
							if (responseT != null && "0000000".equals(responseT.getRtnCode())){
									List<HistoryRecordDto> bizData = responseT.getBizData();
									System.out.println("moredata:"+(bizData == null ? null : bizData.size())+";"+studentId);
									if(historyRecords !=null ){

										// A null start time marks a first page, which replaces the
										// list. A start time that is set marks a pull-up page,
										// which is appended after the existing records.
										if(requestData.getStartTime() == null){
											historyRecords.clear();
										}

										if(bizData != null){
											historyRecords.addAll(bizData);
										}

										// Pull-up is enabled only once 10 or more records are
										// held, matching the check in onPullUpToRefresh. For
										// example, a first page of 8 allows only pull-down, while
										// 10 plus a later page of 4 gives 14 and keeps both
										// directions.
										if (historyRecords.size() >= 10) {
											refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
										} else {
											refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}
										
										showHistoryRecords(historyRecords);
									} else {
										
										showEmptyRecords("暂无错题记录");
									}
									
								}else {
									
									hideCountViews("加载错题记录异常");
								}	
							refreshScrollView.onRefreshComplete();

							}
					});
	}
	

	
	/**
	 * Binds a new adapter over the shared historyRecords list and refreshes it.
	 */
	protected void showEmptyRecords(String message) {
        errorRecordAdapter = new ErrorRecordAdapter(activity, historyRecords);
        historyListView.setAdapter(errorRecordAdapter);
        errorRecordAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Binds a new adapter over the given list on each call and attaches a new item-click handler.
	 * The handler reads the list passed in, which handleHistoryResponse supplies as historyRecords
	 * itself.
	 */
	protected void showHistoryRecords(final List<HistoryRecordDto> historyRecordDtoList) {
		for(int i=0;i<historyRecordDtoList.size();i++){
			Log.i("", String.valueOf(historyRecordDtoList.get(i).getSendTimeStamp()));
        }
        if (historyRecordDtoList != null) {
        	System.out.println("historyRecordDtoList: " + historyRecordDtoList.size());
            errorRecordAdapter = new ErrorRecordAdapter(activity, historyRecordDtoList);
            historyListView.setAdapter(errorRecordAdapter);
            errorRecordAdapter.notifyDataSetChanged();
        }
		historyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Marks the tapped record, then opens its detail screen with the selected child,
				// the record detail id, the number of questions set and the subject name.
				errorRecordAdapter.setClickPosition(position);

				
				HistoryRecordDto responseDto = historyRecordDtoList.get(position);
				Integer questionNum = responseDto.getQuestionNum();			//任务布置的错题数
				String subjectName = responseDto.getSubjectName();			//学科
				Long recordDetailId = responseDto.getRecordDetailId();		//记录ID
				System.out.println("questionNum..."+questionNum+".subjectName" +subjectName
									+"sendTimeStamp2。。。。"+String.valueOf(lastSendTimeStamp)
									+".recordDetailId。。。"+recordDetailId);
				 //点击进入错题记录
				Intent intent = new Intent(getApplicationContext(), DoOnlineWorkErrorSubjectRecordActivity.class);
				intent.putExtra("studentId", studentId);
				intent.putExtra("recordDetailId", recordDetailId);
				intent.putExtra("questionNum", questionNum);
				intent.putExtra("subjectName", subjectName);
				startActivity(intent);	
				}
		});
	}

	@Override
	public void onClick(View v) {
		// Each entry is gated by the counts from the last basic-info response. Error list, random
		// practice and fast review need errors; captured and consolidate need corrected questions;
		// expand and add-difficulty need either. A zero count shows a toast and returns without
		// starting anything.
		int totalNum = errorNum + correctNum;
		switch (v.getId()) {
		// 错题
		case R.id.rl_error_subject:
			
			if( errorNum == 0){
				ToastUtils.showToast(activity, "当前无错题", Toast.LENGTH_LONG);
				return;
			}
			
			Intent intent = new Intent(this, OnlineWorkErrorSubjectActivity.class);					
			intent.putExtra("studentId", studentId);
			intent.putExtra("errorNum", errorNum);
			startActivity(intent);
			break;
		// 已攻克
		case R.id.rl_capture_subject:
			if(correctNum == 0){
				ToastUtils.showToast(activity, "当前无已攻克", Toast.LENGTH_LONG);
				return;
			}
			Intent intent2 = new Intent(this, CaptureSubject.class);								
					
			intent2.putExtra("studentId", studentId);
			intent2.putExtra("correctNum", correctNum);
			startActivity(intent2);
			break;
		// 随机练习
		case R.id.rl_random_practise:
			if( errorNum == 0){
				ToastUtils.showToast(activity, "当前无随机练习", Toast.LENGTH_LONG);
				return;
			}
			
			Intent intent3 = new Intent(this, DoOnlineWorkRandomActivity.class);
			intent3.putExtra("studentId", studentId);
			intent3.putExtra("type", 3);
			// Random practice, consolidate and fast review start for a result with request codes
			// 0, 2 and 1; onActivityResult uses these codes to reload the children.
			startActivityForResult(intent3,0);
			break;
		// 巩固练习
		case R.id.rl_consolidate_practise:
			if( correctNum == 0){
				ToastUtils.showToast(activity, "当前无巩固题", Toast.LENGTH_LONG);
				return;
			}
			Intent intent4 = new Intent(this, OnlineWorkConsolidateActivity.class);
			intent4.putExtra("studentId", studentId);
			intent4.putExtra("type", 2);
			startActivityForResult(intent4,2);
			break;
		// 扩展科目
		case R.id.rl_expand_subject:
			if(totalNum == 0){
				ToastUtils.showToast(activity, "当前无扩展练习", Toast.LENGTH_LONG);
				return;
			}
			if(errorNum == 0 && correctNum == 0){
				return;
			}
			Intent intent5 = new Intent(this, OnlineWorkExpandSubjectActivity.class);
			intent5.putExtra("studentId", studentId);
			intent5.putExtra("type", 1);
			startActivity(intent5);
			break;
		// 加难度
		case R.id.rl_add_difficulty:
			if(totalNum == 0){
				ToastUtils.showToast(activity, "当前无加难度练习", Toast.LENGTH_LONG);
				return;
			}
			if(errorNum == 0 && correctNum == 0){
				return;
			}
			Intent intent6 = new Intent(this, OnlineWorkAddDifficultyActivity.class);
			intent6.putExtra("studentId", studentId);
			intent6.putExtra("type", 2);
			startActivity(intent6);
			break;
		// 快速复习
		case R.id.fast_practise:
			if(errorNum == 0){
				ToastUtils.showToast(activity, "当前无快速题", Toast.LENGTH_LONG);
				return;
			}
			Intent intent7 = new Intent(this, OnlineWorkFastReviewActivity.class);
			intent7.putExtra("studentId", studentId);
			intent7.putExtra("type", 1);
			startActivityForResult(intent7,1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// initData on every resume means returning from another screen reselects the first child
		// and reloads its data. On first start this follows initView's own initData call, so the
		// first load runs twice.
		super.onResume();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dropping all queued messages stops the banner loop from firing after the views are gone.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected String getTAG() {

		return OnlineWorkParentMainActivity.class.getSimpleName();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only RESULT_OK results act. The three practice request codes reload the child list from
	  // the server; on success this reselects the first child and refreshes its counts. Any other
	  // code refreshes the current child directly.
	  super.onActivityResult(requestCode, resultCode, data);
	  if (resultCode == Activity.RESULT_OK) {
		  if(requestCode == 2||requestCode==1||requestCode==0){
              data.getIntExtra("rightCount", 0);
               getChildrenListByAccountId();
		  }else{
	          refreshErrorList();
		  }

	  }
	
	}


	/**
	 * Requests banner ads for this screen's ad code, the login role type and the user's city id,
	 * which goes into the query's account id field. A "0000000" response stores the list; the
	 * banner is built and rotation started only when a loop time is present. Any other code or a
	 * network error shows the server or error message as a toast.
	 */
	private void getADList() {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT request = HttpRequestT.getInstance();
        AdvertisementNewQuery query = new AdvertisementNewQuery();
        query.setCode("zxzy");
        query.setUserType(AppPreferences.getInstance().getLoginRoleType());
        query.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress()
                .getCity().getId());
        request.setData(query);
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService()
                .getAdvertisementList(loginToken, request,
                        new RetrofitCallback<AdvertisementTypeDto>(this, true,
                                false, "") {

                            @Override
                            public void onResponse(
                                    ResponseT<AdvertisementTypeDto> responseT) {

                                if (responseT.getRtnCode().equals("0000000")) {
                                    LogUtils.log(
                                            "onSuccess",
                                            "ResponseT.toString() :"
                                                    + responseT.getBizData());
                                    advertisements = responseT.getBizData()
                                            .getAdvertisements();
                                    System.out.println("mlistBannerData:"
                                            + advertisements);
                                    // The banner is shown and rotated only when the server sends a
                                    // loop time. Without one, the list is stored but showBanner is
                                    // not called.
                                    if (responseT.getBizData().getLoopTime() != null) {
                                        // The loop time is in seconds. For example, 5 becomes a
                                        // 5000 ms interval, replacing the 6000 ms default before
                                        // showBanner schedules its first advance.
                                        loopInterval = responseT.getBizData().getLoopTime().intValue() * 1000;
                                        // This post and the one in showBanner are merged by
                                        // handleMessage, which removes queued 1000s before
                                        // re-posting.
                                        bannerHandler.sendEmptyMessageDelayed(
                                                1000,
                                                loopInterval);
                                        showBanner();
                                    }
                                } else {
                                    ToastUtils.showMessage(OnlineWorkParentMainActivity.this,
                                            responseT.getMsg());
                                }

                            }

                            @Override
                            public void onError(RetrofitError error) {
                                ToastUtils.showMessage(OnlineWorkParentMainActivity.this,
                                        error.getMessage());
                            }
                        });
    }

}
