/*
 * Runs a four-page screen for an online expert service: an expert list, hot questions with an ask
 * button, answer notices, and the user's own questions. Pages are inflated from tabLayoutIds in
 * order in initView, so the page index, the tab label index and the tabLayout child index all run
 * 0 to 3 together. Each onResume registers the notice receiver and asks the backend for VIP
 * status; that call's success or error callback runs initData, which loads the first expert page
 * and the stored notices, and onPause unregisters the receiver. The three paged lists share one
 * scheme: request offset to offset+10, with loadFlag 1 replacing the list and 2 appending, and
 * move the offset field to end after a successful response. Page selection, pull gestures and
 * activity results all feed back into these fetch methods.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ExpertTeamAdapter;
import cn.torsalio.jiaxiao.ui.adapter.HotQuestionAdapter;
import cn.torsalio.jiaxiao.ui.adapter.MyAskAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OnlineExpertNoticeData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.vip.VipCheck;
import jx.protocol.op.expert.ExpertApi;
import cn.torsalio.jx.expert.dto.add.AnswerNewBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserDto;
import cn.torsalio.jx.expert.dto.add.HotQuestionBean;
import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import cn.torsalio.common.query.PageQuery;

import retrofit.RetrofitError;

public class OnLineExpertActivity extends BaseNoHeadActivity {

	private ViewPager viewPager;
	private LinearLayout tabLayout;
	/**
	 * Tab labels in page order; onPageSelected indexes it with both the new page and the previous
	 * page.
	 */
	private ArrayList<TextView> tabTextViews;
	private TextView expertTab;
	private TextView questionTab;
	private TextView noticeTab;
	private ImageView noticeRedPoint;
	private TextView recordTab;
	/**
	 * Pre-inflated page roots, where the list index equals the page index; setLoadingState,
	 * showListForType and setNoDataVisible find views inside them by tab number.
	 */
	private ArrayList<View> pageViews;
	private ExpertTeamAdapter expertTeamAdapter;
    private HotQuestionAdapter hotQuestionAdapter;
    private MyAskAdapter myAskAdapter;
    /**
     * Next start index for each paged list. It is reset to 0 before a first-page load and set to
     * the request's end on success, so after loading 0..10 the next pull-up asks for 10..20.
     */
    private int hotQuestionOffset = 0;
    private int expertOffset = 0;
    private int historyOffset = 0;
	private PullToRefreshListView expertListView;
	private PullToRefreshListView hotQuestionListView;
	private PullToRefreshListView myHistoryListView;
	private Activity activity; 
	/**
	 * setLoadingState rebinds loadingLayout and the three cycle views to the page being loaded
	 * each time it shows the spinner.
	 */
	public LinearLayout loadingLayout;
	public ImageView redCycleView;
	public ImageView blueCycleView;
	public ImageView orangeCycleView;
	/**
	 * Loaded anew each time the loading state is shown; each animation's end starts the next, in
	 * the order red, blue, orange and back to red.
	 */
	public Animation redCycleAnim;
	public Animation blueCycleAnim;
	public Animation orangeCycleAnim;
	private ImageView backView;
	private Button askButton;
	private LinearLayout noDataLayout;
	/**
	 * Index of the last selected page, starting at 0; onPageSelected uses it to grey out the old
	 * tab before overwriting it.
	 */
	private int currentPage;
	/**
	 * Layout for each page, in page order; its length sets how many pages the pager has.
	 */
	private final int[] tabLayoutIds = new int[]{
			R.layout.expert_tab0,
			R.layout.expert_tab1,
			R.layout.expert_tab2,
			R.layout.expert_tab3,
	};
	/**
	 * Notice list read from AccountPreferences in initData; it stays null when storage returns
	 * none.
	 */
	private List<OnlineExpertNoticeData> notices;
    private ListView noticeListView;
    private MyNoticeListAdapter noticeAdapter;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayOptions = null;
    /**
     * Registered in onResume and unregistered in onPause, so notice broadcasts are handled only
     * between those two calls.
     */
    private BroadcastReceiver noticeReceiver = new OnLineExpertNoticeCountReceiver();
    /**
     * VIP status from getVipAvailable; it is null until a successful response and is passed as is
     * to the expert adapter and the expert details screen.
     */
    private VipCheck vipCheck = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only builds views and wires listeners; the first data load comes later, from onResume
		// through getVipAvailable and initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_expert_layout_new2);
		activity = this;
		initView();
		setListener();
	}

    /**
     * Used for loadFlag 1. The first call creates the adapter and attaches it, and later calls
     * replace its data with the new page; the current vipCheck is passed each time.
     */
    public void showExpertTeam(List<ExpertUserDto> experts){
        if(expertTeamAdapter == null){
            expertTeamAdapter = new ExpertTeamAdapter(this,experts,vipCheck);
            expertListView.setAdapter(expertTeamAdapter);
        }else{
            expertTeamAdapter.setData(experts,vipCheck);
        }
    }
	
	/**
	 * Used for loadFlag 2. The adapter exists here because the pull-up listener requests flag 2
	 * only when expertTeamAdapter is non-null; a null list is ignored.
	 */
	public void appendExpertTeam(List<ExpertUserDto> experts){
        if(null!=experts){
            expertTeamAdapter.addExperts(experts,vipCheck);
        }
    }
	
	/**
	 * Same create-or-replace pattern as showExpertTeam, without VIP data.
	 */
	public void showHotQuestions(List<HotQuestionDto> questions){
        if(hotQuestionAdapter == null){
        	hotQuestionAdapter = new HotQuestionAdapter(this,questions);
        	hotQuestionListView.setAdapter(hotQuestionAdapter);
        }else{
        	hotQuestionAdapter.setData(questions);
        }
    }
	
	/**
	 * Flag-2 path; the adapter exists because pull-up uses flag 2 only once hotQuestionAdapter is
	 * set.
	 */
	public void appendHotQuestions(List<HotQuestionDto> questions){
        if(null!=questions){
        	hotQuestionAdapter.appendQuestions(questions);
        }
    }
	
	/**
	 * Creates the history adapter on first use, with two overrides that send row actions to other
	 * screens; later calls replace its data.
	 */
	public void showMyAsks(List<HotQuestionDto> questions){
        if(myAskAdapter == null){
        	myAskAdapter = new MyAskAdapter(getApplicationContext(),questions){
        		@Override
        		public boolean onDelete(HotQuestionDto question) {
        			// Opens the ask screen with this question under needModifyQuestion and form
        			// set to myAskAdapter, using request code 0, so onActivityResult sees its
        			// result.
        			Intent intent = new Intent(OnLineExpertActivity.this, OnLineExpertAskQuestionActivity.class);
        			Bundle bd = new Bundle();
        			bd.putSerializable("needModifyQuestion", question);
        			intent.putExtras(bd);
        			intent.putExtra("form", "myAskAdapter");
                    startActivityForResult(intent, 0);
        			return true;
        		}

				@Override
				public boolean onItemClick(final HotQuestionDto question) {
					// Opens question details with the question id and answer flag and expects no
					// result back.
					Intent intent = new Intent(OnLineExpertActivity.this, OnLineQuestionDetailsActivity.class);
					intent.putExtra("questionId",question.getQuestionId());
					intent.putExtra("isAnwser", question.getIsAnswer());
					startActivity(intent);
					return true;
				}
        	};
        	myHistoryListView.setAdapter(myAskAdapter);
        }else{
        	myAskAdapter.setData(questions);
        }
    }
	
	public void appendMyAsks(List<HotQuestionDto> questions){
        // Flag-2 path for history, reached only after myAskAdapter exists.
        if(null!=questions){
        	myAskAdapter.addData(questions);
        }
    }
	
	/**
	 * Only the show case does anything; passing false leaves visibility as it is. The field
	 * lookups rebind loadingLayout and the three cycle views to this tab's page.
	 */
	private void setLoadingState(int tabIndex,boolean isShow){
		if(isShow){
			// The lookups work even for a page the pager has not attached, because every page view
			// is kept in pageViews.
			loadingLayout = (LinearLayout) pageViews.get(tabIndex).findViewById(R.id.linearlayout_data_loading);
			redCycleView = (ImageView) pageViews.get(tabIndex).findViewById(R.id.iv_redCycle);
			blueCycleView = (ImageView) pageViews.get(tabIndex).findViewById(R.id.iv_blueCycle);
			orangeCycleView = (ImageView) pageViews.get(tabIndex).findViewById(R.id.iv_orangeCycle);
			// Hides the list on the tabs that own one; tab 2, the notices, has no pull list, so
			// nothing is hidden there.
			switch (tabIndex) {
			case 0:
				expertListView.setVisibility(View.GONE);
				break;
			case 1:
				hotQuestionListView.setVisibility(View.GONE);
				break;
			case 3:
				myHistoryListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			// Each end listener starts the next animation, which makes the red, blue, orange cycle
			// endless. The listeners read the view and animation fields when they fire, so they
			// follow whichever page setLoadingState bound last.
			redCycleAnim = AnimationUtils.loadAnimation(this, R.anim.loading_data_scale_anim);
			redCycleAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					blueCycleView.startAnimation(blueCycleAnim);
				}
			});
			
			blueCycleAnim = AnimationUtils.loadAnimation(this, R.anim.loading_data_scale_anim);
			blueCycleAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					orangeCycleView.startAnimation(orangeCycleAnim);
				}
			});
			
			orangeCycleAnim = AnimationUtils.loadAnimation(this, R.anim.loading_data_scale_anim);
			orangeCycleAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					redCycleView.startAnimation(redCycleAnim);
				}
			});
			// Starting red begins the chain; showListForType later hides the layout that holds the
			// three views.
			redCycleView.startAnimation(redCycleAnim);
		}
	}
	
	/**
	 * Any type other than "0" or "1" shows the history list, so both "2" and "3" land there. This
	 * also hides the loading layout on that list's page.
	 */
	private void showListForType(String type){
		if("0".equals(type)){
			expertListView.setVisibility(View.VISIBLE);
		}else if("1".equals(type)){
			hotQuestionListView.setVisibility(View.VISIBLE);
		}else {
			myHistoryListView.setVisibility(View.VISIBLE);
		}
		// Maps the type to its page, matching the list chosen above: "0" to 0, "1" to 1 and
		// anything else to 3.
		int tabIndex = "0".equals(type) ? 0 : ("1".equals(type) ? 1 : 3);
		pageViews.get(tabIndex).findViewById(R.id.linearlayout_data_loading).setVisibility(View.GONE);
	}
	
	@Override
	protected String getTAG() {
		return OnLineExpertActivity.class.getSimpleName();
	}

	@Override
	protected void initView() {
		// Clears the stored new-icon flag each time the views are built.
		AccountPreferences.getInstance().setOnLineIsShowNewIcon(false);
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		
		expertTab = (TextView)this.findViewById(R.id.ll_tv_expert);
		questionTab = (TextView)this.findViewById(R.id.ll_question);
		noticeTab = (TextView)this.findViewById(R.id.ll_notice);
		recordTab = (TextView)this.findViewById(R.id.ll_record);
		noticeRedPoint = (ImageView)this.findViewById(R.id.red_point_notice);
		
		tabTextViews = new ArrayList<TextView>();
		tabTextViews.add(expertTab);
		tabTextViews.add(questionTab);
		tabTextViews.add(noticeTab);
		tabTextViews.add(recordTab);
		tabLayout = (LinearLayout)this.findViewById(R.id.ll_tab_all);
		backView = (ImageView)this.findViewById(R.id.iv_back);
		
		this.imageLoader = ImageLoader.getInstance();
        // Shared by the notice adapter for sender icons, with options built around the default
        // header icon drawable.
        this.displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
		
		//viewPager的内容要放到pageViews这个链表中
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Page i comes from tabLayoutIds[i]; the lists below are then found inside these pages,
		// which exist before the pager ever shows them.
		for(int i=0;i<tabLayoutIds.length;i++){
			View page = inflater.inflate(tabLayoutIds[i], null);
			pageViews.add(page);
		}
		
		//填冲ViewPager的数据适配器
		viewPager.setAdapter(new MyAdapter(pageViews));
		// Page 0 holds the expert list, page 1 the hot question list and the ask button, page 2
		// the plain notice ListView, and page 3 the history list.
		expertListView = (PullToRefreshListView) pageViews.get(0).findViewById(R.id.ls_expert_tab0);
		hotQuestionListView = (PullToRefreshListView) pageViews.get(1).findViewById(R.id.ls_expert_tab1);
		askButton = (Button) pageViews.get(1).findViewById(R.id.btn_ask_question);
        this.noticeListView = ((ListView) pageViews.get(2).findViewById(R.id.ls_expert_tab2));
		myHistoryListView = (PullToRefreshListView) pageViews.get(3).findViewById(R.id.ls_expert_tab3);
	}

	@Override
	protected void setListener() {
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // The notice list is a plain ListView with no header, so position indexes the
                // adapter directly.
                OnlineExpertNoticeData data = (OnlineExpertNoticeData)noticeAdapter.getItem(position);
                Intent intent = new Intent(OnLineExpertActivity.this,
                        OnLineQuestionDetailsActivity.class);
                // The notice's session string is parsed as the question id; a non-numeric session
                // throws NumberFormatException.
                intent.putExtra("questionId", Long.parseLong(data.getSession()));
                // Notices open details marked as answered, using request code 1.
                intent.putExtra("isAnwser", 1);
                startActivityForResult(intent, 1);
            }
        });
        askButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// A stored account type of "7" blocks asking and shows a tip dialog instead; a
				// missing or different value lets the user through.
				String strAccountType = SpUtils.getString(activity,"accountType",null);
				if(!TextUtils.isEmpty(strAccountType) && strAccountType.equals("7")){
					DialogUtils.showTipDialog(activity,"请登录后使用");
					return;
				}

                Intent intent = new Intent(OnLineExpertActivity.this,
                        OnLineExpertAskQuestionActivity.class);
                startActivityForResult(intent, 1);
            }
        });
		// Both pull directions are enabled: pulling down reloads the first page and pulling up
		// appends the next ten.
		expertListView.setMode(PullToRefreshBase.Mode.BOTH);
        expertListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	// Pull-down resets to the first page and replaces the list. It passes false for
            	// isShowLoading, which makes setLoadingState do nothing, so the list stays in view
            	// under the pull indicator.
            	expertOffset = 0;
            	 getExpertTeamInfo(expertOffset, expertOffset+10, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	// With no adapter, nothing has loaded yet, so pull-up acts as a first load; with
            	// an empty adapter, no request is sent.
            	if(expertTeamAdapter == null){
            		expertOffset = 0;
            		getExpertTeamInfo(expertOffset, expertOffset+10, 1, false);
            	}else{
            		if(expertTeamAdapter.getCount()>0){
            			getExpertTeamInfo(expertOffset, expertOffset+10, 2,false);
            		}
            	}
            }
        });
        expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list reports positions one past the adapter's index because
				// of its header row, hence position - 1.
				ExpertUserDto expertUser = expertTeamAdapter.getItem(position - 1);
				Intent intent = new Intent(OnLineExpertActivity.this,
                        OnLineExpertDetailsActivity.class);
				intent.putExtra("vipCheck", vipCheck);
                intent.putExtra("userId", expertUser.getUserId());
                startActivity(intent);
			}
		});
        
        // Same pull scheme as the expert list, keyed on hotQuestionOffset and hotQuestionAdapter.
        hotQuestionListView.setMode(PullToRefreshBase.Mode.BOTH);
        hotQuestionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	hotQuestionOffset = 0;
            	getHotQuestionInfo(hotQuestionOffset, hotQuestionOffset+10, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	if(hotQuestionAdapter == null){
            		hotQuestionOffset = 0;
            		getHotQuestionInfo(hotQuestionOffset, hotQuestionOffset+10, 1, false);
            	}else{
            		if(hotQuestionAdapter.getCount()>0){
            			getHotQuestionInfo(hotQuestionOffset, hotQuestionOffset + 10, 2, false);
            		}
            	}
            }
        });
        hotQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotQuestionDto question = hotQuestionAdapter.getItem(position - 1);
				Intent intent = new Intent(OnLineExpertActivity.this,OnLineQuestionDetailsActivity.class);
				intent.putExtra("questionId", question.getQuestionId());
				intent.putExtra("isAnwser",question.getIsAnswer());
                // Uses request code 1, the same code as the notice and ask flows.
                startActivityForResult(intent, 1);
			}
		});
        // Same pull scheme for the user's history, keyed on historyOffset and myAskAdapter.
        myHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        myHistoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	historyOffset = 0;
            	getMyHistoryInfo(historyOffset, historyOffset+10, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	if(myAskAdapter == null){
            		historyOffset = 0;
            		getMyHistoryInfo(historyOffset, historyOffset+10, 1, false);
            	}else{
            		if(myAskAdapter.getCount()>0){
            			getMyHistoryInfo(historyOffset, historyOffset + 10, 2, false);
            		}
            	}
            }
        });
		
		expertTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		questionTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		noticeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				// Clears the stored tip count and the red dot; onPageSelected does the same for
				// page 2, so the dot clears whether the user taps or swipes.
				AccountPreferences.getInstance().setOnLineExpertTipCount(0);
                noticeRedPoint.setVisibility(View.GONE);
			}
		});
		
		recordTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
			}
		});
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//这个类的目的是设置ViewPager的滑动事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Runs on each page change: recolours the tabs, swaps the indicator children of
			// tabLayout, then reloads the new page's first ten items with the loading animation
			// shown.
			@Override
			public void onPageSelected(int position) {
				//选中的tab变黑，上一个tab变灰
				tabTextViews.get(position).setTextColor(Color.BLACK);
				// currentPage still holds the previous page here; it is updated only after both
				// the labels and the indicators are switched.
				tabTextViews.get(currentPage).setTextColor(getResources().getColor(R.color.text_gray_color));
				tabLayout.getChildAt(position).setVisibility(View.VISIBLE);
				tabLayout.getChildAt(currentPage).setVisibility(View.INVISIBLE);
				currentPage = position;
				switch (currentPage) {
				case 0:
					expertOffset = 0;
					getExpertTeamInfo(expertOffset, expertOffset+10,1,true);
					break;
				case 1:
					hotQuestionOffset = 0;
					getHotQuestionInfo(hotQuestionOffset, hotQuestionOffset+10,1,true);
					break;
				case 2:
                    // The notice page sends no request; it only clears the tip count and the red
                    // dot.
                    AccountPreferences.getInstance().setOnLineExpertTipCount(0);
                    noticeRedPoint.setVisibility(View.GONE);
					break;
				case 3:
					historyOffset = 0;
					getMyHistoryInfo(historyOffset, historyOffset+10,1,true);
					break;
				default:
					break;
				}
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
	protected void initData() {
		// Loads the first ten experts with the spinner, then binds the stored notices.
		// getVipAvailable's callbacks call this method, so every resume repeats it.
		this.expertOffset = 0;
		getExpertTeamInfo(expertOffset, expertOffset+10, 1,true);

        notices = AccountPreferences.getInstance().getOnLineExpertNotices();

        // When storage has no notices, the no-data view shows on page 2 and no adapter is set; the
        // receiver creates one later.
        if (null == notices) {
            setNoDataVisible(true, 2);
        } else {
            setNoDataVisible(false, 2);
             // Each run that finds stored notices builds a new notice adapter over that list.
             noticeAdapter = new MyNoticeListAdapter(this, notices);
            noticeListView.setAdapter(noticeAdapter);
        }

	}
	
	@Override
	protected void onResume() {
		super.onResume();

        // Only this action reaches the receiver, which checks the action again itself.
        IntentFilter filter =
                new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT");
        // Registering here and unregistering in onPause pairs each register with one unregister;
        // the VIP check started next also starts the page's data load.
        registerReceiver(noticeReceiver, filter);
		getVipAvailable();
	}

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(noticeReceiver);
    }

	/**
	 * Each of these three handlers ends its own list's pull indicator on any message; they are
	 * created with the activity, so they run on the main thread.
	 */
	Handler expertRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			expertListView.onRefreshComplete();
			super.handleMessage(msg);
		};
	};
	
	Handler hotQuestionRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			hotQuestionListView.onRefreshComplete();
			super.handleMessage(msg);
		};
	};
	
	Handler historyRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			myHistoryListView.onRefreshComplete();
			super.handleMessage(msg);
		};
	};

    /**
     * Fetches experts from offset to end through the expert API on the OpUrl endpoint. The list is
     * revealed first. With return code "0000000", an empty first page (no adapter yet) shows the
     * no-data view and stops without moving expertOffset; otherwise expertOffset becomes end and
     * loadFlag chooses replace (1) or append (2). Other codes only toast the server message, and
     * errors show no-data; every path ends the pull indicator.
     */
    public void getExpertTeamInfo(final int offset,final int end, final int loadFlag,boolean isShowLoading){
		final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT requestT = HttpRequestT.getInstance();

        PageQuery pageQuery = new PageQuery();
        pageQuery.setStartSize(offset);
        pageQuery.setEndSize(end);
        requestT.setData(pageQuery);

        ExpertApi expertNewService =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService();
        // Shows the spinner on page 0 before the request goes out, but only when isShowLoading is
        // true.
        setLoadingState(0, isShowLoading);
		expertNewService.findAllExpert(token, requestT,
                new RetrofitCallback<ExpertUserBean>() {

                    @Override
                    public void onResponse(ResponseT<ExpertUserBean> resp) {
                    	showListForType("0");
                        if (resp.getRtnCode().equals("0000000")) {
                        	// The empty check applies only before any adapter exists. Later empty
                        	// pages fall through and still advance the offset, so an empty pull-up
                        	// for 10..20 sets expertOffset to 20.
                        	if(expertTeamAdapter == null && (resp.getBizData().getExperts()==null || resp.getBizData().getExperts().size()==0)){
                        		setNoDataVisible(true, 0);
                        		expertListView.onRefreshComplete();
                        		return;
                        	}else{
                        		setNoDataVisible(false, 0);
                        		expertOffset = end;
                                LogUtils.debug("onSuccess",
                                        "ResponseT.toString() :" + String.valueOf(resp.getBizData()));
                                if(loadFlag == 1){
                                    showExpertTeam(resp.getBizData().getExperts());
                                }else{
                                    appendExpertTeam(resp.getBizData().getExperts());
                                }
                        	}
                        }else{
    	                	ToastUtils.showToast(OnLineExpertActivity.this, resp.getMsg());
                        }
                        expertListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(final RetrofitError error) {
                    	showListForType("0");
                        System.out.println(error);
                        setNoDataVisible(true, 0);
                        expertListView.onRefreshComplete();
                    }
                });
    }
    
    public void setNoDataVisible(boolean isVisible,int tabNum){
    	// Looks up ll_noTodayData inside page tabNum on every call and stores it in noDataLayout,
    	// so the field points at the last tab touched.
    	noDataLayout = (LinearLayout) pageViews.get(tabNum).findViewById(R.id.ll_noTodayData);
    	if(isVisible){
    		noDataLayout.setVisibility(View.VISIBLE);
    	}else{
    		noDataLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Same flow as getExpertTeamInfo, for hot questions on page 1, using hotQuestionOffset and
     * hotQuestionAdapter.
     */
    public void getHotQuestionInfo(final int offset,final int end, final int loadFlag,boolean isShowLoading){
		final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT requestT = HttpRequestT.getInstance();

        PageQuery pageQuery = new PageQuery();
        pageQuery.setStartSize(offset);
        pageQuery.setEndSize(end);
        requestT.setData(pageQuery);

        setLoadingState(1, isShowLoading);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService().hotQuestion(token, requestT,
                new RetrofitCallback<HotQuestionBean>() {

                    @Override
                    public void onResponse(ResponseT<HotQuestionBean> resp) {
                    	showListForType("1");
                        if (resp.getRtnCode().equals("0000000")) {
                        	if(hotQuestionAdapter == null && (resp.getBizData().getQuestions()==null || resp.getBizData().getQuestions().size()==0)){
                        		setNoDataVisible(true, 1);
                        		hotQuestionListView.onRefreshComplete();
                        		return;
                        	}else{
                        		setNoDataVisible(false, 1);
                                hotQuestionOffset = end;
                                LogUtils.debug("onSuccess",
                                        "ResponseT.toString() :" + String.valueOf(resp.getBizData()));
                                if(loadFlag == 1){
                                    showHotQuestions(resp.getBizData().getQuestions());
                                }else{
                                    appendHotQuestions(resp.getBizData().getQuestions());
                                }
                        	}
                        }else{
    	                	ToastUtils.showToast(OnLineExpertActivity.this, resp.getMsg());
                        }
                        hotQuestionListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(final RetrofitError error) {
                    	showListForType("1");
                        System.out.println(error);
                        setNoDataVisible(true, 1);
                        hotQuestionListView.onRefreshComplete();
                    }
                });
    }
    
    /**
     * Same flow for the user's question history on page 3; the answers come back as HotQuestionDto
     * items and go through the MyAskAdapter path.
     */
    public void getMyHistoryInfo(final int offset,final int end, final int loadFlag,boolean isShowLoading){
		final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT requestT = HttpRequestT.getInstance();

        PageQuery pageQuery = new PageQuery();
        pageQuery.setStartSize(offset);
        pageQuery.setEndSize(end);
        requestT.setData(pageQuery);

        setLoadingState(3, isShowLoading);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService().findAllAnswer(token, requestT,
                new RetrofitCallback<AnswerNewBean>() {

                    @Override
                    public void onResponse(ResponseT<AnswerNewBean> resp) {
                    	showListForType("3");
                        if (resp.getRtnCode().equals("0000000")) {
                        	if(myAskAdapter == null && (resp.getBizData().getAnswers()==null || resp.getBizData().getAnswers().size()==0)){
                        		setNoDataVisible(true, 3);
                        		myHistoryListView.onRefreshComplete();
                        		return;
                        	}else{
                        		setNoDataVisible(false, 3);
                                historyOffset = end;
                                LogUtils.debug("onSuccess",
                                        "ResponseT.toString() :" + String.valueOf(resp.getBizData()));
                                if(loadFlag == 1){
                                    showMyAsks(resp.getBizData().getAnswers());
                                }else{
                                    appendMyAsks(resp.getBizData().getAnswers());
                                }
                        	}
                        }else{
    	                	ToastUtils.showToast(OnLineExpertActivity.this, resp.getMsg());
                        }
                        myHistoryListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(final RetrofitError error) {
                    	// showListForType maps "2" to the history page too, so this reveals the
                    	// same list as the "3" used in onResponse.
                    	showListForType("2");
                        System.out.println(error);
                        setNoDataVisible(true, 3);
                        myHistoryListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Pager adapter over the pre-inflated pages. instantiateItem adds the stored view and returns
     * it as the page key, destroyItem removes it, and isViewFromObject compares by identity
     * because key and view are the same object. Views are reused rather than inflated again, so
     * references found in initView stay valid.
     */
    private class MyAdapter extends PagerAdapter 
    {
        private ArrayList<View> pages;

        public MyAdapter(ArrayList<View> pages)
        {
               this.pages = pages;
        }
       
        //销毁position位置的界面  
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
               container.removeView((View) object);
        }

        //获得当前界面的数目
        @Override
        public int getCount() {
               return pages.size();
        }

        //初始化position的Item 
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

                // The same view object goes back into the container whenever its position comes
                // into range again.
                container.addView(pages.get(position));
                return pages.get(position);
        }
        //判断是否有对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
               return arg0 == arg1;
        }
    }
    
    private class OnLineExpertNoticeCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On the expert-message broadcast, shows the notice red dot when a tip count is stored
            // and the notice page is not current, then rebinds the notice list from
            // AccountPreferences.
            String action = intent.getAction();
            if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT".equals(action)) {

                if (AccountPreferences.getInstance().getOnLineExpertTipCount() > 0) {
                    if(viewPager.getCurrentItem()!=2){
                        noticeRedPoint.setVisibility(View.VISIBLE);
                    }else{
                        noticeRedPoint.setVisibility(View.GONE);
                    }
                }
                // If initData found no stored notices, no adapter exists yet; one is created,
                // filled from storage and attached, and the no-data view on page 2 is hidden.
                if(null==noticeAdapter){
                    noticeAdapter = new MyNoticeListAdapter(OnLineExpertActivity.this, notices);
                    noticeAdapter.setData(AccountPreferences.getInstance().getOnLineExpertNotices());
                    noticeListView.setAdapter(noticeAdapter);
                    setNoDataVisible(false, 2);
                }else{
                    noticeAdapter.setData(AccountPreferences.getInstance()
                            .getOnLineExpertNotices());
                }
            }
        }
    }

    static class ExpertViewHolder {

    }
    
    static class QuestionViewHolder{
    }

    /**
     * Row adapter over maps keyed photoId, img, time and word; the Integer values are used as
     * drawable resource ids and the String values as row texts.
     */
    private class MyHistoryListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HistoryViewHolder viewHolder;
			View rowView = convertView;
			if (rowView == null) {
				viewHolder = new HistoryViewHolder();
				rowView = inflater.inflate(R.layout.list_item_history, null);
				viewHolder.headImage = (ImageView) rowView.findViewById(R.id.my_header);
				viewHolder.stateImage = (ImageView) rowView.findViewById(R.id.question_state);
				viewHolder.timeText = (TextView) rowView.findViewById(R.id.question_time);
				viewHolder.wordText = (TextView) rowView.findViewById(R.id.question_word);
				viewHolder.photoImage = (ImageView) rowView.findViewById(R.id.question_photo);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryViewHolder) rowView.getTag();
			}
			// Even rows set the photo background and show the state icon; odd rows hide the photo
			// entirely and make the state icon INVISIBLE, which keeps its space.
			if(position%2==0){
				viewHolder.photoImage.setBackgroundResource((Integer)items.get(position).get("photoId"));
				viewHolder.stateImage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.photoImage.setVisibility(View.GONE);
				viewHolder.stateImage.setVisibility(View.INVISIBLE);
			}
			viewHolder.headImage.setBackgroundResource((Integer)items.get(position).get("img"));
			viewHolder.timeText.setText((String)items.get(position).get("time"));
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.wordText.setText((String)items.get(position).get("word"));
			return rowView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Row views cached in the row's tag so that recycled rows skip findViewById.
	 */
	static class HistoryViewHolder {
		public ImageView headImage;
		public ImageView stateImage;
		public ImageView photoImage;
		public TextView timeText;
		public TextView wordText;
	}

    /**
     * Notice rows backed by the list given to the constructor or to setData; setData swaps the
     * list and refreshes the ListView, and getCount treats a null list as empty.
     */
    private class MyNoticeListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<OnlineExpertNoticeData> notices = new ArrayList<OnlineExpertNoticeData>();

        private MyNoticeListAdapter(Context context, final List<OnlineExpertNoticeData> notices) {
            this.inflater = LayoutInflater.from(context);
            // Keeps the caller's list reference in place of the empty default, so a null argument
            // leaves the adapter with no items.
            this.notices = notices;
        }

        public List<OnlineExpertNoticeData> getData() {
            return this.notices;
        }

        public void setData(final List<OnlineExpertNoticeData> notices) {
            this.notices = notices;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            NoticeViewHolder viewHolder;
            View rowView = convertView;
            if (rowView == null) {
                viewHolder = new NoticeViewHolder();
                rowView = inflater.inflate(R.layout.item_online_expert_notice, null);
                viewHolder.itemImage = (ImageView)rowView.findViewById(R.id.item_img);
                viewHolder.teacherName = (TextView)rowView.findViewById(R.id.teacher_name);
                viewHolder.noticeTime = (TextView)rowView.findViewById(R.id.notice_time);
                viewHolder.questionText = (TextView)rowView.findViewById(R.id.notice_question);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (NoticeViewHolder) rowView.getTag();
            }
            viewHolder.questionText.setText(notices.get(position).getTxt());
            // The label is the first character of the sender's user name followed by a fixed
            // suffix; an empty name makes subSequence throw.
            viewHolder.teacherName.setText(notices.get(position).getSender().getUserName()
                    .subSequence(0, 1) + "老师回答了您的问题");
            viewHolder.noticeTime.setText(DateUtils.formatTime(notices.get(position).getSendTime()));
            String icon = notices.get(position).getSender().getIcon();
            // Icons are requested only for non-empty URLs, through the shared ImageLoader with the
            // activity's display options.
            if (!TextUtils.isEmpty(icon)) {
                imageLoader.displayImage(icon, viewHolder.itemImage, displayOptions);
            }
            return rowView;
        }

        @Override
        public int getCount() {
            if (notices == null) {
                return 0;
            }
            return this.notices.size();
        }

        @Override
        public Object getItem(final int position) {
            return this.notices.get(position);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

    }

    /**
     * Cached views for a notice row, held in the row's tag.
     */
    static class NoticeViewHolder {
        public ImageView itemImage;
        public TextView teacherName;
        public TextView noticeTime;
        public TextView questionText;
    }

    /**
     * Asks the backend service whether VIP code "VIP10001" is available for the login token.
     * Success stores the result in vipCheck before calling initData, so the first expert page is
     * built with it. An error also calls initData and leaves vipCheck as it was. Any other return
     * code only shows the server message and does not call initData.
     */
    private void getVipAvailable(){
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT request = HttpRequestT.getInstance();
		Map<String,String> param = new HashMap<String, String>();
		param.put("vipCode", "VIP10001");
		request.setData(param);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getVipService().getVipAvailable(token, request, new RetrofitCallback<VipCheck>(this,false,false,"") {

			@Override
			public void onResponse(ResponseT<VipCheck> resp) {

				if(resp.getRtnCode().equals("0000000")){
					LogUtils.debug("onSuccess",
								"ResponseT.toString() :" + String.valueOf(resp.getBizData()));
					vipCheck = resp.getBizData();
					initData();
				}else{
					ToastUtils.showToast(OnLineExpertActivity.this,resp.getMsg());
				}
			}

			@Override
			public void onError(RetrofitError error) {
				System.out.println(error.getMessage());
				initData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		if(resultCode == RESULT_OK) { 
			LogUtils.info("OnLineExpertActivity------onActivityResult", "111111111111111");
		    myHistoryListView.setRefreshing();
		}else if(resultCode == 3){
			myHistoryListView.setRefreshing();
			viewPager.setCurrentItem(3);
		}
	}
}
