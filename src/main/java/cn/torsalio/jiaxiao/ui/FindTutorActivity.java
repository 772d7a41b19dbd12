/*
 * Shows a paged, filterable list of tutor postings fetched from the tutor service, with a subject,
 * school and sex filter. The three filter fields and pageNo are shared state read by
 * getFindTutorInfoData. Each filter change resets pageNo to 1 and refetches with type 1, which
 * replaces the list; pulling up increments pageNo and fetches with type 2, which appends. loadData
 * fetches the subject and university lists once so the subject and school tabs can hand them to
 * picker activities, whose results come back through onActivityResult. A broadcast receiver
 * registered in onResume and removed in onDestroy reveals the new-message dot.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.FindTutorAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.ui.widget.SexSelectPopWindow;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.tutor.domain.University;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.common.ListResult;
import jx.protocol.op.api.tutor.TutorApi;
import cn.torsalio.jx.tutor.dto.Education;
import jx.protocol.op.dto.tutor.TutorDTO;

import retrofit.RetrofitError;

/**
 * 找家教Activity
 * @ClassName: FindTutorActivity 
 */
public class FindTutorActivity extends BaseActivity {

    private RadioButton tabSubjectButton;
    private RadioButton tabSchoolButton;
    private RadioButton tabSexButton;

    private SexSelectPopWindow sexPopWindow;//性别筛选

    private PullToRefreshListView tutorListView;
    private FindTutorAdapter tutorAdapter;
    private LinearLayout sendLayout;//发布找家教

    private List<Education> educationList = null;
    private List<University> universityList = null;

    /**
     * The filter values start as empty strings and are sent as-is in every list request until a
     * picker or the sex popup replaces them.
     */
    private String subjectId = "";
    private String schoolId = "";
    private String sexFilter = "";
    //当前页码
    private int pageNo = 1;

    private BroadcastReceiver messageReceiver;
    /**
     * Holds this activity for the publish click handler, which passes it to SpUtils and
     * DialogUtils from inside an anonymous listener.
     */
    private Activity activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findtutor_layout);
        this.activityContext = this;
        // initViews must run before loadData because the list request's callbacks call
        // tutorListView.onRefreshComplete and showTutorList attaches the adapter to it.
        initViews();
        loadData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return FindTutorActivity.class.getSimpleName();
    }


    /**
     * 初始化View
     */
    protected void initViews() {

        titleText.setText(getResources().getString(R.string.find_tutor));

        leftText.setText(getResources().getString(R.string.tab_grow_up));

        messageButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.VISIBLE);

        messageButton.setBackgroundResource(R.drawable.selector_tutoring_actionbar_message);
        publishButton.setBackgroundResource(R.drawable.selector_tutoring_actionbar_publish);

        tabSubjectButton = (RadioButton) findViewById(R.id.radio0);
        tabSchoolButton = (RadioButton) findViewById(R.id.radio1);
        tabSexButton = (RadioButton) findViewById(R.id.radio2);
        sexPopWindow = new SexSelectPopWindow(this, findViewById(R.id.fl_parent_root));
        tutorListView = (PullToRefreshListView) findViewById(R.id.listViewTutoringFind);

        tabSubjectButton.setBackgroundResource(R.drawable.tab_left);
        tabSchoolButton.setBackgroundResource(R.drawable.tab_mid);
        tabSexButton.setBackgroundResource(R.drawable.tab_right);

        sendLayout = (LinearLayout) findViewById(R.id.linearLayoutSend);
    }

    /**
     * 绑定事件监听器
     */
    @Override
    protected void setListener() {
        tabSubjectButton.setOnClickListener(tabClickListener);
        tabSchoolButton.setOnClickListener(tabClickListener);
        tabSexButton.setOnClickListener(tabClickListener);
        sexPopWindow.setItemClickListener(new SexSelectPopWindow.ItemClickListener() {

            @Override
            public void onSexSelected(int type) {
                Log.i(getTAG(), "type" + type);
                // Maps the popup's type to the value sent to the server: type 1 gives "0", type 0
                // gives "1", and any other type gives "2".
                if (type == 1) {
                    sexFilter = "0";
                } else if (type == 0) {
                    sexFilter = "1";
                } else {
                    sexFilter = "2";
                }

                // A new sex filter restarts at page 1 with type 1, so the result replaces the
                // current list rather than being appended.
                pageNo = 1;
                getFindTutorInfoData(pageNo, 1, true);
            }
        });

        // Mode.BOTH enables both the pull-down refresh and the pull-up load-more gestures handled
        // below.
        tutorListView.setMode(Mode.BOTH);
        tutorListView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNo = 1;
                int queryType = 1;
                getFindTutorInfoData(pageNo, queryType, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loading more is only allowed once the adapter exists and holds items. Otherwise
                // the refresh animation is ended right away, so the spinner does not stay on with
                // no request sent.
                if (tutorAdapter != null && tutorAdapter.getCount() > 0) {
                    pageNo++;
                    int queryType = 2;
                    getFindTutorInfoData(pageNo, queryType, false);
                } else {
                    tutorListView.onRefreshComplete();
                }
            }
        });

        tutorListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by subtracting one, so the row at
                // position 1 maps to adapter item 0.
                TutorDTO tutordto = tutorAdapter.getItem(position - 1);
                // Records the view through a request whose callbacks ignore the outcome, so
                // opening the detail screen does not wait on it.
                recordTutorView(tutordto.getId());
                Intent intent = new Intent(FindTutorActivity.this, FindTutorDetailActivity.class);
                intent.putExtra("TutorDTO", tutordto);
                startActivity(intent);
            }
        });

        //发布找家教
        sendLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String accountType = SpUtils.getString(activityContext, "accountType", null);
                // When the stored accountType is "7", a tip dialog is shown instead of opening
                // PublishFindTutorActivity. A missing value falls through to opening the screen.
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(activityContext, "请登录后使用");
                } else {
                    Intent intent = new Intent(FindTutorActivity.this, PublishFindTutorActivity.class);
                    startActivity(intent);
                }

            }
        });


        messageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(FindTutorActivity.this, TutoringMessageActivity.class));
            }
        });

        publishButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(FindTutorActivity.this, PublishaFindTutorByMeActivity.class));
            }
        });

    }

    /**
     * 数据初始化
     */
    protected void loadData() {

        getSubjectData();
        getSchoolData();
        getFindTutorInfoData(pageNo, 1, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Bundle.getLong returns 0 when the extra is absent, so subjectId would then
                    // become "0". Like the other filters, it restarts the list at page 1.
                    subjectId = String.valueOf(data.getExtras().getLong("subjectId"));
                    pageNo = 1;
                    getFindTutorInfoData(pageNo, 1, true);
                    break;
                case 2:

                    schoolId = data.getExtras().getString("schoolId");
                    // A returned schoolId of "0" is reset to the empty string, the same value the
                    // field starts with.
                    if ("0".equals(schoolId)) {
                        schoolId = "";
                    }
                    pageNo = 1;
                    getFindTutorInfoData(pageNo, 1, true);
                    break;
            }
        }

    }


    /**
     * Each tab click highlights the clicked tab, restores the other two tabs' normal background
     * and green text, and then opens that tab's picker.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.radio0) {
                tabSubjectButton.setBackgroundResource(R.drawable.tab_left_on);
                tabSubjectButton.setTextColor(getResources().getColor(R.color.white));
                tabSchoolButton.setBackgroundResource(R.drawable.tab_mid);
                tabSchoolButton.setTextColor(getResources().getColor(R.color.text_color_green));
                tabSexButton.setBackgroundResource(R.drawable.tab_right);
                tabSexButton.setTextColor(getResources().getColor(R.color.text_color_green));

                // The subject picker opens only after getSubjectData has filled a non-empty list.
                // Before that, or after a failed request, the tab just shows a toast.
                if (educationList != null && educationList.size() > 0) {
                    Intent intent = new Intent(FindTutorActivity.this, SelectSubjectActivity.class);
                    // The list is cast to Serializable to travel as an Intent extra, so the List
                    // implementation returned by the service must be serializable at runtime.
                    intent.putExtra("educationList", (Serializable) educationList);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(FindTutorActivity.this, "没有科目信息");
                }

            } else if (v.getId() == R.id.radio1) {
                tabSubjectButton.setBackgroundResource(R.drawable.tab_left);
                tabSubjectButton.setTextColor(getResources().getColor(R.color.text_color_green));

                tabSchoolButton.setBackgroundResource(R.drawable.tab_mid_on);
                tabSchoolButton.setTextColor(getResources().getColor(R.color.white));

                tabSexButton.setBackgroundResource(R.drawable.tab_right);
                tabSexButton.setTextColor(getResources().getColor(R.color.text_color_green));

                // Same guard as the subject tab: the school picker needs universityList to have
                // been loaded and to be non-empty.
                if (universityList != null && universityList.size() > 0) {
                    Intent intent = new Intent(FindTutorActivity.this, SelectSchoolActivity.class);
                    intent.putExtra("univerSityList", (Serializable) universityList);
                    startActivityForResult(intent, 2);
                } else {
                    ToastUtils.showToast(FindTutorActivity.this, "没有学校信息");
                }

            } else if (v.getId() == R.id.radio2) {
                tabSubjectButton.setBackgroundResource(R.drawable.tab_left);
                tabSubjectButton.setTextColor(getResources().getColor(R.color.text_color_green));

                tabSchoolButton.setBackgroundResource(R.drawable.tab_mid);
                tabSchoolButton.setTextColor(getResources().getColor(R.color.text_color_green));

                tabSexButton.setBackgroundResource(R.drawable.tab_right_on);
                tabSexButton.setTextColor(getResources().getColor(R.color.white));

                sexPopWindow.show();

            }
        }
    };

    /**
     * Fills educationList for the subject tab. On failure the error is only printed and the list
     * keeps its previous value, which is null if no request has succeeded yet.
     */
    public void getSubjectData() {

        String token = AppPreferences.getInstance().getLoginToken();
        TutorApi tutorService =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService();

        // The second RetrofitCallback argument is fixed to false here, while getFindTutorInfoData
        // forwards its isShowProgerss flag in the same position.
        tutorService.getEducationList(token, new RetrofitCallback<ListResult<Education>>(this, false) {
            @Override
            public void onSuccess(ResponseT<ListResult<Education>> result) {
                educationList = result.getBizData().getLists();
            }

            @Override
            public void onFailure(RetrofitError error) {
                System.out.println(error);
            }
        });

    }

    /**
     * Fills universityList for the school tab. Failures are ignored, leaving the tab on its "no
     * school information" toast.
     */
    public void getSchoolData() {

        String token = AppPreferences.getInstance().getLoginToken();
        TutorApi tutorService =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService();

        // The literal "3149" is passed to every university list request unchanged.
        tutorService.getUniversityList(token, "3149", new RetrofitCallback<ListResult<University>>(this, false) {
            @Override
            public void onSuccess(ResponseT<ListResult<University>> result) {
                universityList = result.getBizData().getLists();
            }

            @Override
            public void onFailure(RetrofitError error) {
            }
        });

    }


    /***
     * @param currPageNo 页码 从 1 开始排列
     * @param type       1. 下拉 2.上拉
     */
    public void getFindTutorInfoData(int currPageNo, final int type, boolean isShowProgerss) {
        //设置成员变量记录pageNo,
        pageNo = currPageNo;
        String token = AppPreferences.getInstance().getLoginToken();
        TutorApi tutorService =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService();

        // Converts the page number to a Long through its string form, so page 2 is sent as 2L,
        // along with the current subjectId, schoolId and sexFilter values.
        tutorService.getTutorList(token, Long.valueOf(String.valueOf(currPageNo)), subjectId, schoolId, sexFilter, new RetrofitCallback<ListResult<TutorDTO>>(this, isShowProgerss) {
            @Override
            public void onSuccess(ResponseT<ListResult<TutorDTO>> result) {

                // Type 1 (first load, pull-down or filter change) replaces the adapter data. Any
                // other type appends the page to what is already shown.
                if (type == 1) {
                    showTutorList(result.getBizData().getLists());
                } else {
                    appendTutorList(result.getBizData().getLists());
                }
                // 释放刷新动画
                tutorListView.onRefreshComplete();
            }

            @Override
            public void onFailure(RetrofitError error) {
                // 释放刷新动画
                tutorListView.onRefreshComplete();
                // The string resource is shown for every failure, whatever the RetrofitError
                // holds.
                ToastUtils.showToastRes(FindTutorActivity.this, R.string.string_server_connect_error);
            }
        });

    }


    //记录点击次数
    public void recordTutorView(Long tutorId) {

        String token = AppPreferences.getInstance().getLoginToken();
        // Wraps the tutor id in a map under the key "tutorId" and sets it as the RequestT data
        // sent to addTutorViewCount.
        RequestT<Map<String, Long>> request = new RequestT<Map<String, Long>>();
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("tutorId", tutorId);
        request.setData(map);
        TutorApi tutorService =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService();

        tutorService.addTutorViewCount(token, request, new RetrofitCallback<Object>(this, false) {
            @Override
            public void onSuccess(ResponseT<Object> result) {
            }

            @Override
            public void onFailure(RetrofitError error) {
            }
        });

    }


    /**
     * The adapter is created and attached on the first successful load. Later loads only swap its
     * data, so the same adapter instance is kept while the activity lives.
     */
    private void showTutorList(List<TutorDTO> list) {
        if (tutorAdapter == null) {
            tutorAdapter = new FindTutorAdapter(this, list);
            tutorListView.setAdapter(tutorAdapter);
        } else {
            tutorAdapter.setData(list);
        }
    }

    /**
     * A null page is skipped. tutorAdapter is assumed non-null here because type 2 is only
     * requested from the pull-up handler, which first checks that the adapter exists.
     */
    private void appendTutorList(List<TutorDTO> list) {
        if (list != null) {
            tutorAdapter.addTutors(list);
        }
    }

    /**
     * Makes the message dot visible when the broadcast action matches the tutor-message action
     * that onResume registers for.
     */
    private class MessageChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR")) {
                FindTutorActivity.this.messageDot.setVisibility(View.VISIBLE);
                FindTutorActivity.this.messageDot.postInvalidate();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (messageDot != null) {
            // Restores the dot from the stored new-message flag on every resume, so returning from
            // another screen hides it again if that flag is false.
            if (AccountPreferences.getInstance().getTutorNewMessageStatus()) {
                messageDot.setVisibility(View.VISIBLE);
            } else {
                messageDot.setVisibility(View.INVISIBLE);
            }
        }

        //注册新消息广播接收器
        if (messageReceiver == null) {
            // The null check keeps repeated onResume calls from registering a second receiver. The
            // receiver lives on the application context, so it stays registered across pauses
            // until onDestroy.
            messageReceiver = new MessageChatReceiver();
            IntentFilter intentFilter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR");
            getApplicationContext().registerReceiver(messageReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        if (messageReceiver != null) {
            // Unregisters from the same application context used for registration, then clears the
            // field so the null check in onResume matches the real state.
            getApplicationContext().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

}
