/*
 * Lists tutors in a pull-to-refresh list that can be narrowed by campus and subject and re-sorted
 * through three popups. onCreate requests the first page together with the subject and campus
 * lists, and each request carries a callback holding this activity. updateTutorList stores the
 * create time of the last tutor in lastCreateTime as the paging point, builds the adapter once and
 * later hands it new data with a load type. The popups are built from campusList, subjectList and
 * sortIndex. onResume shows a new-message dot from preferences and registers a broadcast receiver,
 * which onPause unregisters.
 */
package com.ralretec.banbantong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.CampusInfo;
import com.ralretec.banbantong.api.model.SubjectInfo;
import com.ralretec.banbantong.api.model.TutorClass;
import com.ralretec.banbantong.api.model.TutorInfo;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutoringFindActivity extends BaseActivity {//导师列表

    /**
     * Tag used by the popup methods when they log a failure.
     */
    final String logTag = getClass().getSimpleName();
    d_2 imageOptions;

    // actionbar相关
    ImageView messageDot;

    /**
     * One listener instance is shared by the three top tabs set up in setupViews.
     */
    private View.OnClickListener clickListener = new FilterClickListener(this);

    PullToRefreshListView listView;
    TutorListAdapter adapter;
    /**
     * Null until a result is stored; updateTutorList checks for null before reading it.
     */
    List<TutorInfo> tutorList;
    List<TutorClass> tutorClassList = new ArrayList<TutorClass>();
    Context context;
    List<CampusInfo> campusList;
    List<SubjectInfo> subjectList;
    /**
     * Starts at "0", the same create time the first request in onCreate sends.
     */
    String lastCreateTime = "0";

    RelativeLayout loadingLayout;
    private ImageView loadingView;
    AnimationDrawable loadingAnimation;

    /**
     * Empty strings mean no campus or subject filter.
     */
    String campusFilter = "";
    String subjectFilter = "";
    /**
     * Position of the checked radio child in the sort popup; 2 selects the third child.
     */
    int sortIndex = 2;

    // 其他辅助
    private BroadcastReceiver messageReceiver;
    // 网络请求失败界面
    RelativeLayout loadFailLayout;

    // 刷新按钮
    private ImageView orderRefreshBtn;

    @Override
    protected String getTAG() {
        return TutoringFindActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_list);
        // Kept as a field because the static popup methods and the request wrappers reach the
        // context through the activity.
        context = this;
        imageOptions = DisplayOptionsFactory.create(R.drawable.ic_default_tutor_avatar, 15);
        setupActionbar();
        setupViews();
        // First load: create time "0", operate type "0", no campus or subject, with the loading
        // view shown.
        getTutorList(this, "0", "0", "", "", true);//导师列表
        getTutorEducationSubject(context);
        // Campus list for a fixed school id passed through to ApiClient.
        getTutorCampusUrl(context, "3149");//校区
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 弹出校区列表
     */
    static void showCampusPopWindow(TutoringFindActivity activity, View anchor) {
        // A new popup is built on each call; any exception is logged and the popup is not shown.
        try {
            View contentView = View.inflate(activity.context, 2130903142, null);
            PopupWindow window = new PopupWindow(activity.context);
            window.setContentView(contentView);
            // Width and height of -1 (MATCH_PARENT) make the popup fill the space below the
            // anchor.
            window.setWidth(-1);
            window.setHeight(-1);
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setAnimationStyle(android.R.anim.fade_in);
            // A background drawable is needed for setOutsideTouchable to dismiss the window on
            // older Android versions.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setInputMethodMode(1);
            window.setSoftInputMode(16);
            contentView.findViewById(2131493241).setOnClickListener(new CampusPopupCloseListener(activity, window));
            contentView.findViewById(2131493170).setOnClickListener(new CampusPopupActionListener(activity, window));
            ((ListView) contentView.findViewById(2131493246)).setAdapter(
                    new CampusListAdapter(activity, activity.context, activity.campusList));
            window.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(activity.logTag, "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    /**
     * 弹出科目列表
     */
    static void showSubjectPopWindow(TutoringFindActivity activity, View anchor) {
        try {
            View contentView = View.inflate(activity.context, 2130903140, null);
            PopupWindow window = new PopupWindow(activity.context);
            window.setContentView(contentView);
            window.setWidth(-1);
            window.setHeight(-1);
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setAnimationStyle(android.R.anim.fade_in);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setInputMethodMode(1);
            window.setSoftInputMode(16);
            contentView.findViewById(2131493241).setOnClickListener(new SubjectPopupCloseListener(activity, window));
            contentView.findViewById(2131493245).setOnClickListener(new SubjectPopupActionListener(activity, window));
            List list = new ArrayList<>();
            // If the subject list has not arrived, subjectList is null, the loop throws, and the
            // catch logs the error instead of showing the popup.
            for (SubjectInfo subject : activity.subjectList) {
                // Each subject becomes a map holding id and name; the SimpleAdapter binds only
                // "name" to the row's text view.
                HashMap map = new HashMap<>();
                map.put("id", subject.getId());
                map.put("name", subject.getName());
                list.add(map);
            }
            ListView subjectListView = (ListView) contentView.findViewById(2131493246);
            subjectListView.setOnItemClickListener(new SubjectItemClickListener(activity, window));
            subjectListView.setAdapter(new SimpleAdapter(activity.context, list, 2130903139, new String[]{"name"},
                    new int[]{2131493029}));
            window.showAsDropDown(anchor);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(activity.logTag, "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    /**
     * 弹出排序选项
     */
    static void showSortPopWindow(TutoringFindActivity activity, View anchor) {
        try {
            View contentView = View.inflate(activity.context, 2130903141, null);
            PopupWindow window = new PopupWindow(activity.context);
            window.setContentView(contentView);
            window.setWidth(-1);
            window.setHeight(-1);
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setAnimationStyle(android.R.anim.fade_in);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setInputMethodMode(1);
            window.setSoftInputMode(16);
            contentView.findViewById(2131493240).setOnClickListener(new SortPopupCloseListener(activity, window));
            RadioGroup group = (RadioGroup) contentView.findViewById(2131493003);
            // The saved sortIndex picks the radio child by position, so the popup opens with the
            // last choice checked.
            group.check(group.getChildAt(activity.sortIndex).getId());
            contentView.findViewById(R.id.tv_tutor_top_tab_one).setOnClickListener(new SortTabOneListener(activity, window));
            contentView.findViewById(R.id.tv_tutor_top_tab_two).setOnClickListener(new SortTabTwoListener(activity, window));
            contentView.findViewById(R.id.tv_tutor_top_tab_three).setOnClickListener(new SortTabThreeListener(activity, window));
            window.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(activity.logTag, "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    /**
     * 记录最后一条的创建时间并刷新列表
     */
    static void updateTutorList(TutoringFindActivity activity, String loadType) {
        // The last item's create time becomes the paging point; an empty or null list keeps the
        // previous value.
        if (activity.tutorList != null && activity.tutorList.size() > 0) {
            activity.lastCreateTime = String.valueOf(
                    activity.tutorList.get(activity.tutorList.size() - 1).getCreateTime());
        }
        // The adapter is created and attached on the first result only; later results go through
        // setData with the load type.
        if (activity.adapter == null) {
            Context context = activity.context;
            List<TutorInfo> tutors = activity.tutorList;
            activity.adapter = new TutorListAdapter(activity, tutors);
            activity.listView.setAdapter(activity.adapter);
        } else {
            activity.adapter.setData(activity.tutorList, loadType);
        }
    }

    final void getTutorCampusUrl(Context context, String schoolId) {
        // The callback is given both the activity and the context used for the request.
        ApiClient.getTutorCampusUrl(context, schoolId, new CampusCallback(this, context));
    }

    final void getTutorEducationSubject(Context context) {
        ApiClient.getEducationSubject(context, new SubjectCallback(this, context));
    }

    final void getTutorList(Context context, String createTime, String operateType, String campus,
            String subject, boolean showLoading) {
        // The callback also receives showLoading and the createTime this request was sent with.
        ApiClient.getTutorInfoUrl(context, createTime, operateType, campus, subject,
                new TutorListCallback(this, showLoading, createTime, context));
    }

    private void setLoadDataFailView() {
        // Looks up the failure layout and its reload button; the button reloads through
        // ReloadClickListener.
        loadFailLayout = (RelativeLayout) findViewById(2131493273);
        orderRefreshBtn = (ImageView) findViewById(2131493274);
        orderRefreshBtn.setOnClickListener(new ReloadClickListener(this));
    }

    private void setupActionbar() {
        TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
        title.setText("找家教");

        findViewById(R.id.tv_actionbar_back).setOnClickListener(
                new TutorActionbarBackListener(this));

        messageDot = (ImageView) findViewById(R.id.iv_actionbar_right_dot);

        // Each header view gets its own listener holding this activity.
        findViewById(R.id.tv_actionbar_basic).setOnClickListener(
                new SortClickListener(this));
        findViewById(R.id.tv_actionbar_subject).setOnClickListener(
                new CampusClickListener(this));

        loadingView = (ImageView) findViewById(R.id.iv_loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        // The animation must be set as the background before getBackground can be cast to
        // AnimationDrawable.
        loadingView.setBackgroundResource(R.drawable.anim_loading_animation);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        setLoadDataFailView();
    }

    private void setupViews() {
        findViewById(R.id.iv_subject_filter).setOnClickListener(
                new SubjectClickListener(this));
        listView = (PullToRefreshListView) findViewById(R.id.plv_order_listview);
        // BOTH lets the list be pulled down and pulled up; RefreshListener2 receives both
        // gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener2(this));

        listView.setOnItemClickListener(new TutorItemClickListener(this));

        findViewById(R.id.tv_tutor_top_tab_one).setOnClickListener(
                clickListener);
        findViewById(R.id.tv_tutor_top_tab_two)
                .setOnClickListener(clickListener);
        findViewById(R.id.tv_tutor_top_tab_three).setOnClickListener(
                clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
        // messageDot is null only if setupActionbar has not run, so the check guards early calls.
        if (messageDot != null) {
            // 如果有新消息
            if (AppPreferences.getInstance().getTutorNewMessageStatus()) {
                messageDot.setVisibility(View.VISIBLE);
            } else {
                messageDot.setVisibility(View.INVISIBLE);
            }
        }
        // The null check keeps the receiver from being registered twice; onPause clears it so the
        // next onResume registers a fresh one.
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(this, (byte) 0);
            IntentFilter intentFilter = new IntentFilter(
                    "com.ralretec.banbantong.action.ACTION_MESSAGE_TUTOR_NEW");
            // Registered on the application context, so onPause must unregister on that same
            // context.
            getApplicationContext().registerReceiver(messageReceiver,
                    intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
        // 取消注册消息广播
        if (messageReceiver != null) {
            getApplicationContext().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

}
