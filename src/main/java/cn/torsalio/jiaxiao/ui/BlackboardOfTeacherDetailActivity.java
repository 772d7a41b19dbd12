/*
 * Shows a teacher's view of one sent notice and who has received it. onCreate parses the notice
 * from the intent's JSON, builds the views, fills the header (time, text, type label, picture
 * grid) and then loads the received list. Each receiver type is fetched from the backend on first
 * use and kept in a field. setTabSelectBg renders the lists and counts that loadReceivers stores,
 * and loadReceivers also writes the counts back into the teacher's cached notice list in
 * AccountPreferences. When the intent's flag is "questionnaireResult", a third tab replaces the
 * lists with one poll row per questionnaire option.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.QuestionOptionItem;
import cn.torsalio.jiaxiao.api.model.QuestionnaireInfo;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardImageAdapter;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherReviceAdapter;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherUnReviceAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.ui.widget.TipsPopuWindow;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.MyJSONUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.ChildInfoDto;
import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import jx.protocol.backned.dto.protocol.notice.ReceiverDetailListDto;
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import cn.torsalio.jx.protocol.notice.SenderInfoDto;

import retrofit.RetrofitError;

@SuppressLint("ResourceAsColor")
public class BlackboardOfTeacherDetailActivity extends BaseActivity {

    private String noticeId;
	/**
	 * Receivers per type from the backend. loadReceivers treats null or empty as not yet loaded
	 * and requests again, while a non-empty list is reused on later tab clicks.
	 */
	private List<ReceiverInfoDto> unreceivedReceivers;
	private List<ReceiverInfoDto> reviceReceivers;
	private ScrollView scrollView;
    private TextView unReviceText;
    private TextView reviceText;
    private TextView questionResultText;
    private ArrayList<TextView> tabTexts;
    private TextView noticeTypeText;
    private TextView noticeTimeText;
    private TextView noticeContentText;
    private CustomGridView photoGridView;
    private BlackboardImageAdapter imageAdapter;
    private ArrayList<String> pics;
    private ListView unReviceListView;
    private ListView reviceListView;
    private BlackboardTeacherReviceAdapter reviceAdapter;
    private BlackboardTeacherUnReviceAdapter unReviceAdapter;
    private ArrayList<ListView> listViews;
    private LinearLayout unReviceFamilyLayout;
    private LinearLayout reviceFamilyLayout;
    public final int tabUnRevice = 0;
    public final int tabRevice = 1;
    private TipsPopuWindow tipsPopup;
    private String accountId;
    NoticeInfoDto noticeInfo;
	ChildInfoDto childInfo;
    /**
     * Counts from the most recent receiver response of either type. Both are overwritten on every
     * successful load and shown on both tab labels.
     */
    private int unreadCount;
    private int readCount;
    private QueryNoticeDto queryNotice;
    private SenderInfoDto senderInfo;
    /**
     * Index of this notice in the teacher's cached notice list in AccountPreferences; the read and
     * unread counts are written back to that entry.
     */
    private int position;
    private Map<String, Object> questionnaireData;
    /**
     * Questionnaire text taken from the last successful questionnaire response; null until one
     * arrives.
     */
    private String questionnaireInfoJson = null;
    private String questionOptionsJson = null;
    private QuestionnaireInfo questionnaireInfo;
    private List<QuestionOptionItem> questionOptions;
    private String messageId;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0: 显示引导弹窗
            if (msg.what ==0){
                if (tipsPopup != null){
                    tipsPopup.showAtLocation(activity.findViewById(R.id.linearlayout_share), Gravity.CENTER, 0, 0);

                }
            }

        }

    };
    private boolean editable;
	private LinearLayout resultItemView;
	private TextView proportionText;
	private TextView percentageText;
	private TextView itemContentText;
	private ProgressBar resultProgressBar;
	private LinearLayout questionResultContainer;
	/**
	 * Holds the intent's "flag" extra. The value "questionnaireResult" turns on the questionnaire
	 * tab and hides the edit button.
	 */
	private String flag;
	private LinearLayout markView;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackboard_teacher_detail);
		// Must run before initView, which reads senderInfo, and before showNoticeInfo, which
		// reads queryNotice. The "queryNoticeDtoStr" extra must hold QueryNoticeDto JSON.
		getIntentValues();
		// Set before initView, because the guide popup and the handler both use activity.
		activity = this;
		accountId = AppPreferences.getInstance().getAccountId()+"";
		initView();
        showNoticeInfo();
		initData();
	}

	private void getIntentValues() {
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
        messageId = intent.getStringExtra("messageId");
		flag = intent.getStringExtra("flag");
		// Defaults to 0, which points at the first cached notice when counts are written back.
		position = intent.getIntExtra("position", 0);
		String queryNoticeDtoStr = intent.getStringExtra("queryNoticeDtoStr");
		queryNotice = JSON.parseObject(queryNoticeDtoStr, QueryNoticeDto.class);
		editable = intent.getBooleanExtra("isEdit", false);
		senderInfo = queryNotice.getSenderInfo();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		actionbarTitle.setText(getResources().getString(
				R.string.string_detail));
		actionbarRightTextButton.setText(R.string.string_edit);

        // The edit button is shown and enabled only when the logged-in account sent this notice
        // and the caller passed isEdit true; for any other sender it is only hidden.
        if(AppPreferences.getInstance().getAccountId().equals(senderInfo == null?null:senderInfo.getId())){
            if(editable){
                actionbarRightTextButton.setVisibility(View.VISIBLE);
                actionbarRightTextButton.setEnabled(true);
            }else{
                actionbarRightTextButton.setVisibility(View.GONE);
                actionbarRightTextButton.setEnabled(false);
            }
        }else{
            actionbarRightTextButton.setVisibility(View.GONE);
        }
		scrollView = (ScrollView)findViewById(com.baidu.ocr.ui.R.id.scrollView);
        markView = (LinearLayout) findViewById(R.id.ll_mark_view);
        unReviceText = (TextView) findViewById(R.id.text_un_revice);
        reviceText = (TextView) findViewById(R.id.text_revice);
        questionResultText = (TextView) findViewById(R.id.text_question_result);
        unReviceFamilyLayout = (LinearLayout) findViewById(R.id.linear_unrevice_family);
        reviceFamilyLayout = (LinearLayout) findViewById(R.id.linear_revice_family);
        noticeTypeText = (TextView) findViewById(R.id.tv_noticeType);
        noticeTimeText = (TextView) findViewById(R.id.tv_notice_time_tip);
        noticeContentText = (TextView) findViewById(R.id.tv_notice_content);
        photoGridView = (CustomGridView) findViewById(R.id.grid_notice_content_photo);
        questionResultContainer = (LinearLayout) findViewById(R.id.ll_question_result_container);
		// tabTexts and listViews are paired by index: 0 is the received tab and list, 1 the
		// not-received ones. TabOnClickListener, onTabClick and setTabSelectBg all rely on this
		// order.
		tabTexts = new ArrayList<TextView>();
        tabTexts.add(reviceText);
        tabTexts.add(unReviceText);
        unReviceListView = (ListView) findViewById(R.id.listview_un_revice);
        reviceListView = (ListView) findViewById(R.id.listview_revice);
        listViews = new ArrayList<ListView>();
        listViews.add(reviceListView);
        listViews.add(unReviceListView);
        setupScrollView(scrollView);
        questionResultText.setText("问卷结果");
        if("questionnaireResult".equals(flag)){
        	questionResultText.setVisibility(View.VISIBLE);
        	actionbarRightTextButton.setVisibility(View.GONE);
        }
		setListener();
        //第一次打开时才会显示引导

        if (!AppPreferences.getInstance().getDetailGuided()){
            tipsPopup = new TipsPopuWindow(activity, 120,"detail");
            handler.sendEmptyMessageDelayed(0, 500); //延时发送
            AppPreferences.getInstance().setDetailGuided(true);
        }
	}

	/**
	 * Lets the scroll view take focus ahead of its children, and each touch requests focus for it.
	 * Returning false leaves the touch to normal scrolling.
	 */
	private void setupScrollView(ScrollView scrollView2) {
		scrollView2.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView2.setFocusable(true);
		scrollView2.setFocusableInTouchMode(true);
		scrollView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * The copy menu is attached only after the content text is set, because setupCopyOnLongClick
	 * skips a blank TextView. Content that is empty or the literal text "null" is shown blank.
	 * Notice type 1 gets the homework title for that menu, and any other type gets the generic
	 * notice title.
	 */
	private void showNoticeInfo() {
		noticeInfo = queryNotice.getNoticeInfo();
		senderInfo = queryNotice.getSenderInfo();
		childInfo = queryNotice.getChildInfo();
        noticeTimeText.setText(DateUtils.formatDateTime(noticeInfo.getSendTime()));
        String noticeContent = noticeInfo.getContent();
        if (TextUtils.isEmpty(noticeContent) || noticeContent.equalsIgnoreCase("null")) {
            noticeContent="";
		}
		noticeContentText.setText(noticeContent);
        noticeTypeText.setText(queryNotice.getShowLimit());
        if(noticeInfo.getNoticeType() == 1){
        	setupCopyOnLongClick(activity.getResources().getString(R.string.string_notice_homework_2), noticeContentText);
        }else{
        	setupCopyOnLongClick(activity.getResources().getString(R.string.string_notice_2), noticeContentText);
        }
        // The picture grid appears only when the notice has at least one picture.
        pics = (ArrayList<String>) noticeInfo.getPics();
        if (pics!=null && pics.size()>0) {
			this.photoGridView.setVisibility(View.VISIBLE);
            bindImages(photoGridView, imageAdapter, pics);
		}else {
			this.photoGridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {

        // pics is still null here, because showNoticeInfo fills it after initView. The grid is
        // bound again there.
        bindImages(photoGridView, imageAdapter, pics);
		for (int i=0; i<tabTexts.size(); i++) {
            tabTexts.get(i).setOnClickListener(new TabOnClickListener(i));
        }

		// Only in questionnaire mode does the result tab get a listener. A click highlights it,
		// clears both receiver tabs and then fetches or redraws the results.
		if("questionnaireResult".equals(flag)){//问卷结果
			questionResultText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					questionResultText.setBackgroundResource(R.drawable.vpi_tab_selected);
					unReviceText.setBackgroundDrawable(null);
					reviceText.setBackgroundDrawable(null);
					loadQuestionnaireResult();
				}
			});
		}
		// Both lists consume every touch, so rows do not respond themselves. After each data
		// change setTabSelectBg passes the list to UiHelper.setListViewHeightBasedOnChildren, and
		// the outer scroll view moves the page.
		unReviceListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        reviceListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        // Opens the send screen in edit mode with the whole notice. The button is reachable only
        // under the conditions set in initView, and is hidden in questionnaire mode.
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackboardOfTeacherDetailActivity.this, BlackboardContentSendActivity.class);
                intent.putExtra("queryNoticeDto", queryNotice);
                intent.putExtra("flag", "edit");
                startActivity(intent);
            }
        });

	}

    /**
     * When adapter is null, a new one is built over pics; otherwise its images are replaced.
     * Either way the grid is given that adapter.
     */
    private void bindImages(GridView gridView, BlackboardImageAdapter adapter, ArrayList<String> pics) {
    	if (adapter==null) {
    		adapter = new BlackboardImageAdapter(this, pics);
        }else {
            adapter.setImages(pics);
        }
    	gridView.setAdapter(adapter);
    }

    @Override
	protected void initData() {
    	// Type 1 requests the received list, which is then shown under tab index 0.
    	loadReceivers(1);//默认加载已收到人员内容
	}

	@Override
	protected String getTAG() {
		return BlackboardOfTeacherDetailActivity.class.getSimpleName();
	}

    public class TabOnClickListener implements View.OnClickListener {
        private int position = 0;
        public TabOnClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            onTabClick(position);
        }
    }

    /**
     * Maps tab index to request type. Tab 1 (not received) loads type 0, and tab 0 (received)
     * loads type 1; any other value is handled like tab 0.
     */
    public void onTabClick(int position) {
		if (position==1) {
			loadReceivers(0);
		}else {
			loadReceivers(1);
		}
	}
    
    /**
     * position is the tab index (0 received, 1 not received), and type picks which list and
     * adapter to fill (0 not received, 1 received); callers always pass the matching pair. The
     * questionnaire container is hidden and the questionnaire tab loses its highlight on every
     * call.
     */
    private void setTabSelectBg(int position, int type){
    	if(questionResultContainer!=null){
    		questionResultContainer.setVisibility(View.GONE);
    	}
        for (int i=0; i<tabTexts.size(); i++) {
            if (i != position) {
                tabTexts.get(i).setBackgroundDrawable(null);
                if("questionnaireResult".equals(flag)){
                	questionResultText.setBackgroundDrawable(null);
                }
                listViews.get(i).setVisibility(View.GONE);
            }else {
                tabTexts.get(i).setBackgroundResource(R.drawable.vpi_tab_selected);
                if("questionnaireResult".equals(flag)){
                	questionResultText.setBackgroundDrawable(null);
                }
                listViews.get(i).setVisibility(View.VISIBLE);
                if (type == 0) {
                	if (unReviceAdapter==null) {
                		unReviceAdapter = new BlackboardTeacherUnReviceAdapter(this, null);
					}
					reviceFamilyLayout.setVisibility(View.GONE);
					// Lists under 10 entries are shown whole. From 10 on, only the first 10 appear
					// and the expand row is shown; tapping it swaps in the full list, remeasures
					// the list view and hides the row. Example: 23 receivers show 10 rows until
					// the row is tapped, then all 23.
					if (unreceivedReceivers==null || unreceivedReceivers.size()<10) {
						unReviceFamilyLayout.setVisibility(View.GONE);
						unReviceAdapter.setData(unreceivedReceivers);
					}else {
						unReviceFamilyLayout.setVisibility(View.VISIBLE);
						
						unReviceFamilyLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								unReviceAdapter.setData(unreceivedReceivers);
								UiHelper.setListViewHeightBasedOnChildren(unReviceListView);
								unReviceFamilyLayout.setVisibility(View.GONE);
							}
						});
						unReviceAdapter.setData(unreceivedReceivers.subList(0, 10));
					}
					unReviceListView.setAdapter(unReviceAdapter);
					UiHelper.setListViewHeightBasedOnChildren(unReviceListView);
				}else{
					// Same rules as the not-received branch, using the received list, adapter and
					// expand row.
					if (reviceAdapter==null) {
	                	reviceAdapter = new BlackboardTeacherReviceAdapter(this, null);
					}
					unReviceFamilyLayout.setVisibility(View.GONE);
					if (reviceReceivers==null || reviceReceivers.size()<10) {
						reviceFamilyLayout.setVisibility(View.GONE);
						reviceAdapter.setData(reviceReceivers);
					}else {
						reviceFamilyLayout.setVisibility(View.VISIBLE);
						
						reviceFamilyLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								reviceAdapter.setData(reviceReceivers);
								UiHelper.setListViewHeightBasedOnChildren(reviceListView);
								reviceFamilyLayout.setVisibility(View.GONE);
							}
						});
						reviceAdapter.setData(reviceReceivers.subList(0, 10));
					}
					reviceListView.setAdapter(reviceAdapter);
					UiHelper.setListViewHeightBasedOnChildren(reviceListView);
				}
            }
        }
        // Both labels show the counts from the last response, whichever tab is selected. In
        // questionnaire mode they read as participated and not participated instead of received
        // and not received.
        if("questionnaireResult".equals(flag)){//问卷页面中显示已参与和未参与人数
        	reviceText.setText(readCount+" 已参与");
    		unReviceText.setText(unreadCount+" 未参与");
        }else{
        	reviceText.setText(readCount+" 已收到");
    		unReviceText.setText(unreadCount+" 未收到");
        }
    }

	/**
	 * i is the request type, 1 for received and 0 for not received. A non-empty cached list for
	 * that type is shown without a request. Otherwise the backend is asked with type and noticeId,
	 * and the tab switches only once the answer arrives.
	 */
	private void loadReceivers(final int i) {
    	if (i == 1) {
			if (reviceReceivers!=null && reviceReceivers.size()>0) {
				setTabSelectBg(0, i);
				return;
			}
		}else {
			if (unreceivedReceivers!=null && unreceivedReceivers.size()>0) {
				setTabSelectBg(1, i);
				return;
			}
		}
    	
		HttpRequestT httpRequest = HttpRequestT.getInstance();
		Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", i);
        data.put("noticeId", noticeId);
        httpRequest.setData(data);
		String loginToken = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().getReceiverDetailList(loginToken, httpRequest,
				new RetrofitCallback<ReceiverDetailListDto>(activity,false,false,"") {
					@Override
					public void onResponse(ResponseT<ReceiverDetailListDto> result) {
                        // Both "0000000" and "success" count as success; any other code shows the
                        // server message as a toast. Network errors reach the empty onError, so
                        // the screen stays as it was.
                        if (result.getRtnCode().equals("0000000")
                                || result.getRtnCode().equals("success")) {
                            LogUtils.debug(BlackboardOfTeacherDetailActivity.this.getTAG(),
                                    "result.toString() :" + result.getBizData());

                            // A null bizData leaves lists, counts and tabs unchanged.
                            if (result.getBizData() != null) {
                                ReceiverDetailListDto bizData = result.getBizData();

								if (i==0) {
									unreceivedReceivers = bizData.getReceivers();
								}else {
									reviceReceivers = bizData.getReceivers();
								}
                                unreadCount = bizData.getUnreadCount();
                                readCount = bizData.getReadCount();
                                if(i == 1){
                                	setTabSelectBg(0, i);
                                }else{
                                	setTabSelectBg(1, i);
                                }
                                // Copies the new counts into the teacher's cached notice list at
                                // the intent's position, so that entry matches this screen. This
                                // step needs the cached JSON to exist and to have an entry at
                                // position.
                                String blackboard_listview_content_teacher = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
                                List<QueryNoticeDto> queryNoticeDtoList = JSON.parseArray(blackboard_listview_content_teacher, QueryNoticeDto.class);
                                queryNoticeDtoList.get(position).setReadCount(readCount);
                                queryNoticeDtoList.get(position).setUnreadCount(unreadCount);

                                AccountPreferences.getInstance()
                                        .setTeacherBlackboardListviewContent(JSON.toJSONString(queryNoticeDtoList),accountId);

                            }
                        } else {
                            ToastUtils.show(activity, result.getMsg());
                        }
                    }
                    @Override
                    public void onError(RetrofitError retrofitError) {}
                });
	}
	
	/**
	 * Adds a long-press menu with one item. It copies the TextView's current text to the clipboard
	 * and confirms with a toast. A blank TextView gets no listener, and returning true consumes
	 * the long click.
	 */
	private void setupCopyOnLongClick(final String title, final TextView textView) {
		if (TextUtils.isEmpty(textView.getText())) {
			return;
		}
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Context context = v.getContext();
                CustomMenuListDialog dialog = new CustomMenuListDialog(context);
                dialog.setMenuTitle(title);
                dialog.setMenuItems(new String[]{"复制正文内容"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                ClipboardManagerUtils.setClipboardText(context, textView.getText());
                                ToastUtils.show(context, "复制成功!");
                                break;
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });
    }
    
    //问券结果
    private void loadQuestionnaireResult() {
        // The request is skipped only when questionnaireInfoJson is non-null and empty; otherwise
        // the results are requested by messageId.
        if (questionnaireInfoJson!=null) {
			if (TextUtils.isEmpty(questionnaireInfoJson)) {
				showQuestionnaireResult();
				return;
			}
		}
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String,Object> request = new HashMap<String,Object>();
        request.put("messageId",messageId);
        requestT.setData(request);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().getQuestionnaireResult(loginToken, requestT,
				new RetrofitCallback<Map<String, Object>>() {
					@Override
					public void onResponse(ResponseT<Map<String, Object>> result) {
						// A non-success code leaves the screen unchanged and shows no message.
						if (result.getRtnCode().equals("0000000")
                                || result.getRtnCode().equals("success")) {
                            questionnaireData = result.getBizData();
                            LogUtils.debug("===单选问卷==","成功"+questionnaireData.get("noticeInfoDto"));
                            LogUtils.debug("===单选问卷==","成功"+questionnaireData.get("noticeOptionList"));
                            // String concatenation turns each entry into text, so a missing entry
                            // becomes "null" rather than a null reference. showQuestionnaireResult
                            // parses both strings with MyJSONUtils.
                            questionnaireInfoJson = questionnaireData.get("noticeInfoDto")+"";
                            questionOptionsJson = questionnaireData.get("noticeOptionList")+"";
                            showQuestionnaireResult();
                        }
					}

					@Override
					public void onError(RetrofitError retrofitError) {
						ToastUtils.show(activity, retrofitError.getMessage());
						LogUtils.debug("===单选问卷==","失败"+retrofitError.getMessage());
					}
				});
    }

	/**
	 * Replaces the receiver lists with one result row per option. Rows are cleared first, so
	 * repeated clicks do not stack them. The container stays empty when there are no options or
	 * the parsed questionnaire info is null.
	 */
	protected void showQuestionnaireResult() {
    	reviceFamilyLayout.setVisibility(View.GONE);
    	unReviceFamilyLayout.setVisibility(View.GONE);
    	reviceListView.setVisibility(View.GONE);
    	unReviceListView.setVisibility(View.GONE);
    	questionResultContainer.setVisibility(View.VISIBLE);
    	if(questionnaireInfo == null){
    		questionnaireInfo = new QuestionnaireInfo();
    	}
    	if(questionOptions == null){
    		questionOptions = new ArrayList<QuestionOptionItem>();
    	}
    	questionnaireInfo = MyJSONUtils.parseQuestionnaireInfo(questionnaireInfoJson);
    	questionOptions = MyJSONUtils.parseQuestionOptions(questionOptionsJson);
		this.questionResultContainer.removeAllViews();
		if (questionOptions!=null && questionOptions.size()>0) {
			if(questionnaireInfo == null){
				return;
			}
			for(int i = 0; i < questionOptions.size(); i++){
				addResultItem(questionOptions.get(i).getName(),
						questionOptions.get(i).getPolls(),
						questionnaireInfo.getTotality(),
						i);
			}
		}
	}

	/**
	 * Inflates one row showing the option text, "polls/total", a percentage and a progress bar.
	 * The row fields are reassigned on each call, so they refer only to the latest row.
	 */
	private void addResultItem(String itemContent, int pollsCount, int totalityCount, int position) {
		resultItemView = (LinearLayout)View.inflate(activity, R.layout.item_questionnaire_result, null);
		itemContentText = (TextView)resultItemView.findViewById(R.id.tv_question_item_content);
		proportionText = (TextView)resultItemView.findViewById(R.id.tv_question_item_proportion);
		percentageText = (TextView)resultItemView.findViewById(R.id.tv_question_item_percentage);
		resultProgressBar = (ProgressBar)resultItemView.findViewById(R.id.progress);
		itemContentText.setText(itemContent);
		proportionText.setText(pollsCount+"/"+totalityCount);
		float percentPoll = pollsCount;
		float percentTotality = totalityCount;
		// A total of 0 is divided as 1 to avoid division by zero, so 0 polls of 0 gives 0.
		if(percentTotality == 0){
			percentTotality = 1.0f;
		}
		// The pattern "#.0" drops a zero whole-number part. For example, 3 of 8 formats as "37.5",
		// but 0 of 8 formats as ".0", which the check below turns into "0.0".
		DecimalFormat percentFormat = new DecimalFormat("#.0");
		String percenter = percentFormat.format(percentPoll/percentTotality*100);
		if(percenter.startsWith(".0")){
			percenter = "0.0";
		}
		percentageText.setText(percenter+"%");
		// For a total above 0, the bar's maximum is the raw total and its progress the raw polls,
		// so it fills in the same ratio as the percentage text.
		resultProgressBar.setMax(totalityCount);
		resultProgressBar.setProgress(pollsCount);
		
		questionResultContainer.addView(resultItemView);
	}
}
