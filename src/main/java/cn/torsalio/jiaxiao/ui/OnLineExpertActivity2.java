/*
 * Runs a four-page swipe screen for online experts: an expert list, hot questions with an ask
 * button, notices kept in account preferences, and the user's own asked questions. Each resume
 * registers a broadcast receiver and asks the backend for a VIP check. That callback calls
 * loadInitialData on success or on network failure, but not on a non-success return code;
 * loadInitialData fetches the first expert page and the stored notices. The three remote lists
 * page by ten using start and end offsets kept in per-list index fields, where type 1 replaces an
 * adapter's rows and type 2 appends them. Selecting a pager page reloads that page's first page.
 */
package cn.torsalio.jiaxiao.ui;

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
import cn.torsalio.jiaxiao.ui.adapter.ExpertTeamAdapter2;
import cn.torsalio.jiaxiao.ui.adapter.HotQuestionAdapter2;
import cn.torsalio.jiaxiao.ui.adapter.MyAskAdapter2;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OnlineExpertNoticeData;
import jx.protocol.op.expert.ExpertApi;
import cn.torsalio.jx.expert.dto.add.AnswerNewBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserDto;
import cn.torsalio.jx.expert.dto.add.HotQuestionBean;
import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import cn.torsalio.common.query.PageQuery;
import jx.protocol.backned.dto.protocol.vip.VipCheck;
import jx.protocol.backned.vip.VipApi;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class OnLineExpertActivity2 extends BaseNoHeadActivity {

	/**
	 * Offset of the next page for each remote list; reset to 0 before a first-page load and set to
	 * the request's endSize after each successful load. For example, after loading (0, 10)
	 * expertStartIndex is 10, so a pull-up asks for (10, 20).
	 */
	private int hotStartIndex = 0;
	private int expertStartIndex = 0;
	private int historyStartIndex = 0;

	/**
	 * These four tabs go into tabTextViews in pager order, so a tab's index in that list equals
	 * its page position.
	 */
	private TextView expertTab, questionTab, noticeTab, recordTab;
	/**
	 * Shown by the receiver only when the stored tip count is above zero and the notice page is
	 * not the current one; the notice tab and page selection hide it again.
	 */
	private ImageView redPointNotice;
	private ListView noticeList;//xiaoxi
	private PullToRefreshListView expertList;//zhanjia
	private PullToRefreshListView hotList;//remen
	private Button askButton;
	private PullToRefreshListView historyList;
	private ViewPager viewPager;
	private LinearLayout tabLayout, noDataLayout;
	private ImageView backButton;
	private ArrayList<View> pageViews;
	private ArrayList<TextView> tabTextViews;

	/**
	 * One layout per pager page, in page order; initViews looks up each page's list by this index,
	 * and the tab texts and tabLayout children are indexed by the same positions.
	 */
	private final int[] tabLayoutIds = { R.layout.expert_tab0, R.layout.expert_tab1, R.layout.expert_tab2, R.layout.expert_tab3 };

	/**
	 * Each adapter stays null until its first successful non-empty load; the pull-up handlers and
	 * the empty-layout check in the fetch callbacks test for that null.
	 */
	private ExpertTeamAdapter2 expertAdapter;
	private HotQuestionAdapter2 hotQuestionAdapter;
	private MyAskAdapter2 myAskAdapter;
	private MyNoticeListAdapter noticeAdapter;
	/**
	 * Read from account preferences in loadInitialData and can be null; the receiver passes it
	 * when it has to build the notice adapter itself.
	 */
	private List<OnlineExpertNoticeData> notices;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions imageOptions = null;

	/**
	 * Stays null until a VIP check succeeds; it is handed to the expert adapter on every set or
	 * append and to the expert details screen.
	 */
	private VipCheck vipCheck = null;//vip判定

	/**
	 * Page whose tab is highlighted; starts at 0, matching the pager's first page, and lets
	 * onPageSelected grey out the tab that was active before.
	 */
	private int currentTab;

	/**
	 * Each of these three handlers ends the refresh indicator of one pull-to-refresh list whenever
	 * any message reaches it.
	 */
	Handler expertRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			expertList.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	Handler hotRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hotList.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	Handler historyRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			historyList.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before setListener attaches to them, so initViews runs first; no data
		// loads here, because loading starts from onResume through the VIP check.
		setContentView(R.layout.activity_online_expert_layout_new2);
		initViews();
		setListener();
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls replace its
	 * rows. The current vipCheck is passed each time, so a later VIP result reaches the adapter on
	 * the next load.
	 */
	public void setExpertList(List<ExpertUserDto> data) {
		if (expertAdapter == null) {
			expertAdapter = new ExpertTeamAdapter2(this, data,vipCheck);
			expertList.setAdapter(expertAdapter);
		} else {
			expertAdapter.setData(data,vipCheck);
		}
	}

	/**
	 * Appends a further page; this needs the adapter to exist, which holds because type 2 is only
	 * sent after the adapter has rows. A null page is ignored.
	 */
	public void addExpertList(List<ExpertUserDto> data) {
		if (data != null) {
			expertAdapter.appendData(data,vipCheck);
		}
	}

	/**
	 * Same create-or-replace pattern as setExpertList, for the hot-question page.
	 */
	public void setHotQuestions(List<HotQuestionDto> data){
		if (hotQuestionAdapter == null) {
			hotQuestionAdapter = new HotQuestionAdapter2(this, data);
			hotList.setAdapter(hotQuestionAdapter);
		} else {
			hotQuestionAdapter.setData(data);
		}
	}

	public void addHotQuestions(List<HotQuestionDto> data) {
		if (data != null) {
			hotQuestionAdapter.appendData(data);
		}
	}

	/**
	 * Same create-or-replace pattern, for the history page; the rows use the same question type as
	 * hot questions.
	 */
	public void setMyAsks(List<HotQuestionDto> data){
		if(myAskAdapter ==null){
			myAskAdapter = new MyAskAdapter2(this,data);
			historyList.setAdapter(myAskAdapter);
		}else{
			myAskAdapter.setData(data);
		}
	}

	public void addMyAsks(List<HotQuestionDto> data){
		if(data!=null){
			myAskAdapter.appendData(data);
		}

	}

	@Override
	protected String getTAG() {
		return OnLineExpertActivity2.class.getSimpleName();
	}

	protected void initViews() {
		// Sets the account preference for showing the new icon to false every time the screen is
		// created.
		AccountPreferences.getInstance().setOnLineIsShowNewIcon(false);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		expertTab = (TextView) findViewById(R.id.ll_tv_expert);
		questionTab = (TextView) findViewById(R.id.ll_question);
		noticeTab = (TextView) findViewById(R.id.ll_notice);
		recordTab = (TextView) findViewById(R.id.ll_record);
		redPointNotice = (ImageView) findViewById(R.id.red_point_notice);

		tabTextViews = new ArrayList<TextView>();
		tabTextViews.add(expertTab);
		tabTextViews.add(questionTab);
		tabTextViews.add(noticeTab);
		tabTextViews.add(recordTab);

		tabLayout = (LinearLayout) findViewById(R.id.ll_tab_all);
		backButton = (ImageView) findViewById(R.id.iv_back);

		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageLoaderUtil
				.getDisplayOptions(R.drawable.default_header_icon, 500);

		// All four pages are inflated up front and kept in pageViews, so their lists can be found
		// and filled before the pager ever shows them.
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < tabLayoutIds.length; i++) {
			// Inflated with no parent; the pager adapter adds each view to its container in
			// instantiateItem.
			View view = inflater.inflate(tabLayoutIds[i], null);
			pageViews.add(view);
		}

		viewPager.setAdapter(new MyAdapter(pageViews));
		// Lists are looked up inside their page views rather than the activity layout, since the
		// pages are not attached yet.
		expertList = (PullToRefreshListView) pageViews.get(0).findViewById(
				R.id.ls_expert_tab0);//zhanjia

		hotList = (PullToRefreshListView) pageViews.get(1).findViewById(
				R.id.ls_expert_tab1);//remen
		askButton = (Button) pageViews.get(1).findViewById(
				R.id.btn_ask_question);
		noticeList = (ListView) pageViews.get(2).findViewById(
				R.id.ls_expert_tab2);//xiaoxi
		historyList = (PullToRefreshListView) pageViews.get(3).findViewById(
				R.id.ls_expert_tab3);


	}

	@Override
	protected void setListener() {
		// The notice list is a plain ListView, so its positions map straight to adapter rows.
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				OnlineExpertNoticeData noticeData = (OnlineExpertNoticeData)noticeAdapter.getItem(position);
				Intent intent = new Intent(OnLineExpertActivity2.this, OnLineQuestionDetailsActivity.class);
				// The notice's session must hold a decimal question id, because it is parsed with
				// Long.parseLong.
				intent.putExtra("questionId",Long.parseLong(noticeData.getSession()));
				// Notices always open the details screen with isAnwser set to 1, whereas the hot
				// and history lists pass each question's own value.
				intent.putExtra("isAnwser",1);
				// Every screen started here uses request code 1; onActivityResult only checks the
				// result code.
				startActivityForResult(intent, 1);
			}
		});

		askButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OnLineExpertActivity2.this,OnLineExpertAskQuestionActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next page from the stored offset.
		expertList.setMode(PullToRefreshBase.Mode.BOTH);

		expertList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				expertStartIndex = 0;
				getExpertTeamInfo(expertStartIndex, expertStartIndex + 10, type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				if (expertAdapter == null) {
					expertStartIndex = 0;
					getExpertTeamInfo(expertStartIndex,expertStartIndex+ 10, type);

				} else if (expertAdapter.getCount() > 0) {
					type = 2;
					getExpertTeamInfo(expertStartIndex, expertStartIndex + 10,type);
				}
			}
		});

		expertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// One is subtracted because the pull-to-refresh list counts its header row as
				// position 0, so the first expert arrives as position 1.
				ExpertUserDto expertDto = expertAdapter.getItem(position-1);
				Intent intent = new Intent(OnLineExpertActivity2.this, OnLineExpertDetailsActivity2.class);
				// vipCheck is still null here if no VIP check has succeeded yet.
				intent.putExtra("vipCheck", vipCheck);
				intent.putExtra("userId", expertDto.getUserId());
				startActivity(intent);
			}

		});

		hotList.setMode(PullToRefreshBase.Mode.BOTH);
		hotList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				hotStartIndex = 0;
				getHotQuestionInfo(hotStartIndex, hotStartIndex + 10,type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				if (hotQuestionAdapter == null) {
					hotStartIndex = 0;
					getHotQuestionInfo(hotStartIndex, hotStartIndex + 10,type);
				} else if (hotQuestionAdapter.getCount() > 0) {
					type = 2;
					getHotQuestionInfo(hotStartIndex,hotStartIndex+10,type);
				}
			}
		});

		hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				HotQuestionDto questionDto = hotQuestionAdapter
						.getItem(position-1);
				Intent intent = new Intent(OnLineExpertActivity2.this, OnLineQuestionDetailsActivity.class);
				intent.putExtra("questionId",questionDto.getQuestionId());
				intent.putExtra("isAnwser",questionDto.getIsAnswer());
				startActivityForResult(intent, 1);
			}
		});

		historyList.setMode(PullToRefreshBase.Mode.BOTH);
		historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				historyStartIndex = 0;
				getMyHistoryInfo(historyStartIndex, historyStartIndex + 10,type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int type = 1;
				if (myAskAdapter == null) {
					historyStartIndex = 0;
					getMyHistoryInfo(historyStartIndex, historyStartIndex + 10,type);
				} else if (myAskAdapter.getCount() > 0) {
					type = 2;
					getMyHistoryInfo(historyStartIndex, historyStartIndex + 10,type);
				}
			}
		});

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				HotQuestionDto questionDto = myAskAdapter.getItem(position-1);
				Intent intent = new Intent(OnLineExpertActivity2.this, OnLineQuestionDetailsActivity.class);
				intent.putExtra("questionId",questionDto.getQuestionId());
				intent.putExtra("isAnwser",questionDto.getIsAnswer());
				startActivityForResult(intent, 1);
			}
		});

		expertTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});

		questionTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});

		// Clearing the tip count and the red dot here covers a tap while the notice page is
		// already showing; setCurrentItem then does not change the page, so onPageSelected does
		// not run.
		noticeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(2);
				AccountPreferences.getInstance().setOnLineExpertTipCount(0);
				redPointNotice.setVisibility(View.GONE);
			}
		});

		recordTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(3);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Fires only when the page actually changes, whether by swipe or by a tab tap.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The new tab turns black before the previous one, at currentTab, turns grey;
				// currentTab is updated only after both changes.
				tabTextViews.get(position).setTextColor(Color.BLACK);
				tabTextViews.get(currentTab).setTextColor(
						getResources().getColor(R.color.text_gray_color));
				// tabLayout must have a child at every page index; the selected page's child is
				// shown and the previous page's child is hidden.
				tabLayout.getChildAt(position).setVisibility(View.VISIBLE);
				tabLayout.getChildAt(currentTab).setVisibility(View.INVISIBLE);
				currentTab = position;
				// Every page change reloads the first page of the remote list on that page with
				// type 1, replacing its rows. The notice page makes no request and only clears the
				// tip count and the red dot.
				switch (currentTab){
					case 0:
						expertStartIndex = 0;
						getExpertTeamInfo(expertStartIndex, expertStartIndex + 10,1);
						break;
					case 1:
						hotStartIndex = 0;
						getHotQuestionInfo(hotStartIndex,hotStartIndex+10,1);
						break;
					case 2:
						AccountPreferences.getInstance().setOnLineExpertTipCount(0);
						redPointNotice.setVisibility(View.GONE);
						break;
					case 3:
						historyStartIndex = 0;
						getMyHistoryInfo(historyStartIndex, historyStartIndex + 10,1);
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

	/**
	 * Runs after each VIP response on resume, so every return to the screen reloads the first
	 * expert page and builds a new notice adapter from preferences. Null notices show the empty
	 * layout on page 2.
	 */
	protected void loadInitialData() {
		//获取专家信息
		expertStartIndex = 0;
		getExpertTeamInfo(expertStartIndex,expertStartIndex+10,1);
		notices = AccountPreferences.getInstance().getOnLineExpertNotices();
		if(notices==null){
			setEmptyState(true,2);
		}else {
			setEmptyState(false,2);
			noticeAdapter = new MyNoticeListAdapter(this, notices);
			noticeList.setAdapter(noticeAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and unregistered in onPause, so it only touches
		// views while the screen is in the foreground. The two calls must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		IntentFilter intentFilter = new IntentFilter(
				"cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT");
		registerReceiver(tipReceiver, intentFilter);
		// The VIP result is requested on each resume; its callback starts the data load.
		getVipAvailable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(tipReceiver);
	}

	/*
	 * 获取专家行列数据
	 */
	public void getExpertTeamInfo(final int startSize, final int endSize,final int type) {

		// startSize and endSize are start and end offsets, not offset and count. (10, 20) asks
		// for the second page of ten.
		String token = AppPreferences.getInstance().getLoginToken();

		// The offsets travel as a PageQuery inside the request wrapper; the login token goes as a
		// separate argument.
		HttpRequestT<PageQuery> httpRequest = HttpRequestT.getInstance();
		PageQuery expertQuery = new PageQuery();
		expertQuery.setStartSize(startSize);
		expertQuery.setEndSize(endSize);
		httpRequest.setData(expertQuery);

		ExpertApi expertService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getExpertNewService();
		expertService.findAllExpert(token, httpRequest, new RetrofitCallback<ExpertUserBean>(this,false,false,"") {
			@Override
			public void onSuccess(ResponseT<ExpertUserBean> responseT) {
				// Only the return code 0000000 counts as success. Any other code shows the server
				// message as a toast and still ends the refresh indicator below.
				if (responseT.getRtnCode().equals("0000000")) {
					// The empty layout appears only when nothing was loaded yet and the first page
					// is null or empty. Once the adapter exists, an empty page still takes the
					// success path and moves the offset to endSize.
					if (expertAdapter == null && (responseT.getBizData().getExperts() == null ||
							responseT.getBizData().getExperts().size() == 0)) {
						setEmptyState(true,0);
						expertList.onRefreshComplete();
						return;
					} else {
						setEmptyState(false,0);
						// The offset moves to endSize before the rows are applied. For a type 2
						// request of (10, 20), expertStartIndex becomes 20 even if the page came
						// back empty.
						expertStartIndex = endSize;
						LogUtils.log("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
						// Type 1 replaces the rows, as pull-down, page selection and first loads
						// do; type 2 appends them, as pull-up with existing rows does.
						if (type == 1) {
							setExpertList(responseT.getBizData().getExperts());
						} else {
							addExpertList(responseT.getBizData().getExperts());
						}
					}

				} else {
					ToastUtils.showToast(OnLineExpertActivity2.this, responseT.getMsg());
				}
				expertList.onRefreshComplete();
			}

			@Override
			public void onFailure(RetrofitError error) {
				// A network failure shows the empty layout on page 0 even when rows are already
				// listed; the adapter's rows are left unchanged.
				System.out.println(error);
				setEmptyState(true,0);
				expertList.onRefreshComplete();
			}
		});
	}

	/**
	 * Looks up ll_noTodayData inside the given page on every call, so each page layout must
	 * contain that id; position is the pager index 0 to 3. noDataLayout holds whichever page's
	 * view was found last.
	 */
	public void setEmptyState(boolean state,int position){
		noDataLayout =	(LinearLayout)pageViews.get(position).findViewById(R.id.ll_noTodayData);
		if(state){
			noDataLayout.setVisibility(View.VISIBLE);
		}else{
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 获取热门问题数据
	 */
	public void getHotQuestionInfo(final int startSize, final int endSize,final int type) {

		String token = AppPreferences.getInstance().getLoginToken();

		HttpRequestT<PageQuery> httpRequest = HttpRequestT.getInstance();
		PageQuery expertQuery = new PageQuery();
		expertQuery.setStartSize(startSize);
		expertQuery.setEndSize(endSize);
		httpRequest.setData(expertQuery);

		ExpertApi expertService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getExpertNewService();
		expertService.hotQuestion(token, httpRequest, new RetrofitCallback<HotQuestionBean>(this,false,false,"") {
			@Override
			public void onSuccess(ResponseT<HotQuestionBean> responseT) {
				if (responseT.getRtnCode().equals("0000000")) {

					if (hotQuestionAdapter == null && (responseT.getBizData().getQuestions()== null ||
							responseT.getBizData().getQuestions().size()==0)) {
						setEmptyState(true,1);
						hotList.onRefreshComplete();
						return;
					} else {
						setEmptyState(false,1);
						hotStartIndex = endSize;
						LogUtils.log("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
						if (type == 1) {
							setHotQuestions(responseT.getBizData().getQuestions());
						} else {
							addHotQuestions(responseT.getBizData().getQuestions());
						}
					}

				} else {
					ToastUtils.showToast(OnLineExpertActivity2.this, responseT.getMsg());
				}
				hotList.onRefreshComplete();
			}

			@Override
			public void onFailure(RetrofitError error) {
				System.out.println(error);
				setEmptyState(true,1);
				hotList.onRefreshComplete();
			}
		});
	}

	/*
	 * 获取我的提问历史
	 */
	public void getMyHistoryInfo(final int startSize, final int endSize,final int type) {

		String token = AppPreferences.getInstance().getLoginToken();

		HttpRequestT<PageQuery> httpRequest = HttpRequestT.getInstance();
		PageQuery expertQuery = new PageQuery();
		expertQuery.setStartSize(startSize);
		expertQuery.setEndSize(endSize);
		httpRequest.setData(expertQuery);

		ExpertApi expertService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getExpertNewService();
		expertService.findAllAnswer(token, httpRequest, new RetrofitCallback<AnswerNewBean>(this,false,false,"") {
			@Override
			public void onSuccess(ResponseT<AnswerNewBean> responseT) {
				if (responseT.getRtnCode().equals("0000000")) {
					if (myAskAdapter == null && (responseT.getBizData().getAnswers() == null ||
							responseT.getBizData().getAnswers().size()==0)) {
						setEmptyState(true,3);
						historyList.onRefreshComplete();
						return;
					} else {
						setEmptyState(false,3);
						historyStartIndex = endSize;
						LogUtils.log("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
						if (type == 1) {
							setMyAsks(responseT.getBizData().getAnswers());
						} else {
							addMyAsks(responseT.getBizData().getAnswers());
						}
					}

				} else {
					ToastUtils.showToast(OnLineExpertActivity2.this, responseT.getMsg());
				}
				historyList.onRefreshComplete();
			}

			@Override
			public void onFailure(RetrofitError error) {
				System.out.println(error);
				setEmptyState(true,3);
				historyList.onRefreshComplete();
			}
		});
	}

	/*
	 * 获取vip可用性
	 */
	private void getVipAvailable(){
		// Asks the backend service, not the expert endpoint, whether a fixed VIP code is
		// available; this call passes a loading message while the list fetches pass an empty one.
		String token = AppPreferences.getInstance().getLoginToken();

		HttpRequestT<Map<String,Object>> httpRequest = HttpRequestT.getInstance();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("vipCode","VIP10001");
		httpRequest.setData(map);

		VipApi vipService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getVipService();
		vipService.getVipAvailable(token, httpRequest, new RetrofitCallback<VipCheck>(this, true,false, "正在加载数据...") {
			@Override
			public void onSuccess(ResponseT<VipCheck> responseT) {
				if (responseT.getRtnCode().equals("0000000")) {
					LogUtils.log("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
					// The result is stored before loadInitialData runs, so the first expert page
					// is built with it.
					vipCheck = responseT.getBizData();
					loadInitialData();
				} else {
					ToastUtils.showToast(OnLineExpertActivity2.this, responseT.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				System.out.println(error.getMessage());
				// On a network failure the data still loads, with whatever vipCheck was held
				// before, which can be null. A non-success return code takes the other branch,
				// where only a toast is shown and nothing loads.
				loadInitialData();
			}

		});

	}

	/**
	 * Each row reads map entries by key: img and, on even rows, photoId must be Integer resource
	 * ids; time, word and, on even rows, state must be Strings, or the casts throw
	 * ClassCastException.
	 */
	private class MyHistoryListAdapter extends BaseAdapter {

		private List<Map<String, Object>> items;

		private LayoutInflater inflater;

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder holder;
			if (convertView == null) {
				holder = new HistoryViewHolder();
				convertView = inflater.inflate(
						R.layout.list_item_history, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.my_header);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.tv_question_state);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.question_time);
				holder.wordText = (TextView) convertView
						.findViewById(R.id.question_word);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.question_photo);
				convertView.setTag(holder);
			} else {
				// A recycled row reuses the views cached in its tag.
				holder = (HistoryViewHolder) convertView.getTag();
			}
			// Even positions show the row's photo background and state text; odd positions hide
			// the photo and leave the state text's space empty.
			if (position % 2 == 0) {
				holder.photo
						.setBackgroundResource((Integer) items
								.get(position).get("photoId"));
				holder.stateText.setText((String) items.get(position)
						.get("state"));
			} else {
				holder.photo.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.INVISIBLE);
			}
			holder.icon.setBackgroundResource((Integer) items.get(
					position).get("img"));
			holder.timeText.setText((String) items.get(position).get(
					"time"));
			holder.wordText.setText((String) items.get(position)
					.get("word"));
			return convertView;
		}

	}

	/**
	 * Holds the list reference it is given rather than a copy; a null list counts as zero rows, so
	 * the notice page simply stays blank.
	 */
	private class MyNoticeListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		private List<OnlineExpertNoticeData> notices = new ArrayList<OnlineExpertNoticeData>();

		private MyNoticeListAdapter(Context context, List<OnlineExpertNoticeData> noticeDatas) {
			inflater = LayoutInflater.from(context);
			notices = noticeDatas;
		}

		public List<OnlineExpertNoticeData> getData() {
			return notices;
		}

		/**
		 * Swaps in a new list reference and redraws; the receiver uses this to show notices
		 * freshly read from preferences.
		 */
		public void setData(List<OnlineExpertNoticeData> noticeDatas) {
			notices = noticeDatas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return notices == null ? 0 : notices.size();
		}

		@Override
		public Object getItem(int position) {
			// Needs a valid index into a non-null list; the click handler only passes positions of
			// rows that are shown.
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NoticeViewHolder holder;

			// A new row is inflated once and its four views are cached in the tag; recycled rows
			// skip the lookups.
			if (convertView == null) {
				holder = new NoticeViewHolder();
				convertView = inflater.inflate(R.layout.item_online_expert_notice, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.item_img);
				holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
				holder.noticeTime = (TextView) convertView.findViewById(R.id.notice_time);
				holder.noticeQuestion = (TextView) convertView.findViewById(R.id.notice_question);
				convertView.setTag(holder);
			} else {
				holder = (NoticeViewHolder) convertView.getTag();
			}
			holder.noticeQuestion.setText(notices.get(position).getTxt());//问题

			// The sender's user name must be non-empty, because only its first character is taken;
			// a fixed Chinese phrase saying the teacher answered your question follows it.
			holder.teacherName.setText(notices.get(position).getSender().getUserName()
					.subSequence(0, 1)
					+ "老师回答了您的问题");
			holder.noticeTime.setText(DateUtils.formatDate(notices.get(position).getSendTime()));//回答时间
			String headerIcon = notices.get(position).getSender().getIcon();
			// The avatar is fetched only for a non-empty icon URL, using the shared loader and the
			// default-header options set up in initViews.
			if (!TextUtils.isEmpty(headerIcon)) {
				imageLoader.displayImage(headerIcon, holder.avatar,imageOptions);
			}

			return convertView;
		}
	}

	static class ExpertViewHolder {

	}

	static class QuestionViewHolder {

	}

	static class NoticeViewHolder {
		public ImageView avatar;

		public TextView teacherName;

		public TextView noticeTime;

		public TextView noticeQuestion;

	}

	static class HistoryViewHolder {

		public ImageView icon;

		public TextView stateText;

		public TextView timeText;

		public TextView wordText;

		public ImageView photo;

	}

	/**
	 * Serves the prebuilt pages in pageViews. destroyItem only detaches a page from the pager, and
	 * the page stays in the list, so its lists and adapters survive and the same view is added
	 * again later.
	 */
	private class MyAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;

		public MyAdapter(ArrayList<View> viewList) {
			pageViews = viewList;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is the view itself, so this is a plain identity check.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}
	}

	/** 广播接受者，接收在线专家的消息 */
	private BroadcastReceiver tipReceiver = new OnLineExpertNoticeCountReceiver();

	/** 用来处理在线专家的消息 */
	private class OnLineExpertNoticeCountReceiver extends BroadcastReceiver {

		/**
		 * The action is checked again even though the filter matches only this action, so a stray
		 * intent does nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT".equals(action)) {
				// The red dot appears only when the stored tip count is above zero and the notice
				// page is not current; a count of zero leaves the dot as it was.
				if (AccountPreferences.getInstance().getOnLineExpertTipCount() > 0) {
					if (viewPager.getCurrentItem() != 2) {
						redPointNotice.setVisibility(View.VISIBLE);
					} else {
						redPointNotice.setVisibility(View.GONE);
					}
				}
				// If loadInitialData built no adapter because notices were null, one is created
				// here. Its starting list is replaced at once by the notices just read from
				// preferences.
				if (noticeAdapter == null) {
					noticeAdapter = new MyNoticeListAdapter(OnLineExpertActivity2.this,notices);
					noticeAdapter.setData(AccountPreferences.getInstance().getOnLineExpertNotices());
					noticeList.setAdapter(noticeAdapter);
				} else {
					noticeAdapter.setData(AccountPreferences.getInstance().getOnLineExpertNotices());
				}
			}
		}

	}

	/**
	 * Any started screen that returns RESULT_OK puts the history list into its refreshing state,
	 * whatever the request code; other result codes leave every list unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode== RESULT_OK) {
			historyList.setRefreshing();
		}
	}
}
