/*
 * Shows a two-page screen, with a blackboard page and a class-circle page in a ViewPager, under a
 * tab strip and a floating send button. The stored login role type decides whether page 0 is the
 * teacher or the parent blackboard fragment. Tab taps and page swipes both end in selectTab and
 * setTabSelectBg. These recolor the tabs, move the indicator, record currentTabName and decide
 * whether the send button shows. The send button either toggles a notice/homework/questionnaire
 * menu or, after account-type checks, opens the post writer. A feedback red dot is refreshed in
 * onResume and by a receiver registered in onResume and removed in onPause.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.ClassInfos;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.TabNewsFragmentAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;
import cn.torsalio.jiaxiao.ui.fragment.BlackboardOfParentFragment;
import cn.torsalio.jiaxiao.ui.fragment.BlackboardOfTeacherFragment;
import cn.torsalio.jiaxiao.ui.fragment.ClassCircleFragment;
import cn.torsalio.jiaxiao.ui.onlinework.UploadPhotographActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.TeacherSendQuestionnaireActivityNew;
import cn.torsalio.jiaxiao.ui.widget.CommentFooterHelper;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.ui.widget.TipsPopuWindow;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

public class TabNewsDynamicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener
{
    private ViewPager viewPager;
    private View blackboardView, classCircleView;
    private List<Fragment> fragments;
    private Activity activity;
    /**
     * Parallel to tabIndicatorViews: index i in both lists is the tab for page i, and
     * setTabSelectBg walks them together.
     */
    private ArrayList<TextView> tabTextViews;
    private ArrayList<View> tabIndicatorViews;
    private TextView blackboardTextView, classCircleTextView;
    private TabNewsFragmentAdapter fragmentAdapter;
    private ImageView sendBlackMsgView;
    private TextView sendNoticeView,sendHomeworkView,sendQuestionnaireView;
    private LinearLayout sendOperationsLayout;

    private ImageView feedBackRedPointView;
    private RelativeLayout serviceLayout;
    private FeedBackBroadCastReceiver feedBackReceiver;
    /**
     * Read once in initViews; 1 selects the teacher blackboard fragment and a send button that
     * always shows, any other value selects the parent variant.
     */
    private int loginRoleType;
    /**
     * Trimmed label of the selected tab, compared with "黑板" to decide what the send button does
     * and whether it shows for non-1 roles.
     */
    private String currentTabName;


    private TipsPopuWindow tipsPopupWindow;
    /**
     * On message 0, shows the tips popup centered over linearlayout_share, but only when
     * tipsPopupWindow is non-null.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(tipsPopupWindow!=null){
                        tipsPopupWindow.showAtLocation(activity.findViewById(R.id.linearlayout_share), Gravity.CENTER, 0, 0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_news_dynamic_layout);
        initViews();
    }

    /**
     * Order matters here: the fragments and adapter must exist before setListener, because
     * setListener is what attaches the adapter to the pager.
     */
    protected void initViews(){
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        activity = this;

        blackboardTextView = (TextView) findViewById(R.id.text_blackboard);
        classCircleTextView = (TextView) findViewById(R.id.text_classcircle);

        blackboardView = findViewById(R.id.blackboard_view);
        classCircleView = findViewById(R.id.classcircle_view);

        sendBlackMsgView = (ImageView)findViewById(R.id.iv_send_black_msg);

        serviceLayout = (RelativeLayout)findViewById(R.id.tv_my_service);
        feedBackRedPointView = (ImageView)serviceLayout.findViewById(R.id.iv_news);

        tabTextViews = new ArrayList<TextView>();
        tabTextViews.add(blackboardTextView);
        tabTextViews.add(classCircleTextView);
        tabIndicatorViews = new ArrayList<View>();
        tabIndicatorViews.add(blackboardView);
        tabIndicatorViews.add(classCircleView);

        sendNoticeView = (TextView)findViewById(R.id.tv_send_notice);
        sendHomeworkView = (TextView)findViewById(R.id.tv_send_homework);
        sendQuestionnaireView = (TextView)findViewById(R.id.tv_send_questionnaire);
        sendOperationsLayout = (LinearLayout)findViewById(R.id.ll_send_operations);

        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewPager.setOffscreenPageLimit(1);
        fragments = new ArrayList<Fragment>();
        loginRoleType = AppPreferences.getInstance().getLoginRoleType();
        // The starting state assumes page 0 is selected, so the button visibility below is based
        // on tab 0's label until a tab change happens.
        currentTabName = tabTextViews.get(0).getText().toString().trim();
        if(loginRoleType==1){
            fragments.add(BlackboardOfTeacherFragment.getInstance(activity));
            sendBlackMsgView.setVisibility(View.VISIBLE);
        }else{
            if("黑板".equals(currentTabName)){
                sendBlackMsgView.setVisibility(View.INVISIBLE);
            }else{
                sendBlackMsgView.setVisibility(View.VISIBLE);
            }
            fragments.add(BlackboardOfParentFragment.getInstance(activity));
        }
        // The class-circle fragment must stay at index 1, because onPageSelected casts
        // fragments.get(1) to ClassCircleFragment.
        fragments.add(ClassCircleFragment.newInstance());
        fragmentAdapter = new TabNewsFragmentAdapter(getSupportFragmentManager(),fragments);

        setListener();

        // Only the flag is written here; nothing else in this class reads it.
        if(loginRoleType==2&&!AppPreferences.getInstance().getBlackGuided()){
            AppPreferences.getInstance().setBlackGuided(true);
        }
    }

    protected void setListener(){
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(this);

        for(int i=0; i<tabTextViews.size(); i++){
            TextView textView = tabTextViews.get(i);
            // Each listener captures its own index, so tapping tab i calls selectTab(i).
            textView.setOnClickListener(new LinearLayoutListener(i));
        }

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account type is read fresh on every tap, with null as the default, so a
                // missing value falls through to opening feedback.
                if("7".equals(SpUtils.getString(activity, "accountType", null))){
                    ToastUtils.showMessage(activity, "请登录后使用！");
                }else{
                    startActivity(new Intent(activity, FeedbackActivity.class));
                }
            }
        });

        sendBlackMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For roles other than 1 the button is invisible on the blackboard tab, so this
                // menu toggle can only be reached when loginRoleType is 1.
                if("黑板".equals(currentTabName))
                {
                    if(sendOperationsLayout.getVisibility()==View.VISIBLE){
                        sendOperationsLayout.setVisibility(View.GONE);
                    }else{
                        sendOperationsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    String accountType = SpUtils.getString(activity, "accountType", null);
                    // The isEmpty test comes first because the stored value defaults to null, so
                    // equals is never called on null.
                    if(!TextUtils.isEmpty(accountType)&&accountType.equals("7"))
                    {
                        DialogUtils.showMessageDialog(activity, "请登录后使用！");
                    }
                    // 还没有实名认证
                    else if(!TextUtils.isEmpty(accountType)&&accountType.equals("8")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("实名认证");
                        builder.setMessage("您还没有实名认证，不能发班级圈");
                        // The positive button opens an in-app web page with the contact page URL
                        // passed as the "url" extra.
                        builder.setPositiveButton("去联系客户经理>>", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, InnerLinkWebActivity.class);
                                intent.putExtra("url", "http://media.example/4.0/contactinfo.htm");
                                activity.startActivity(intent);
                            }
                        });
                        // Empty handler: the dialog's default button behavior just dismisses it.
                        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog dialog = builder.create();
                        // Touching outside won't close the dialog, so the user has to answer
                        // through a button or back.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else
                    {
                        Intent intent = new Intent(
                                activity,
                                WriteMomentsActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });

        sendNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOperationsLayout.setVisibility(View.GONE);

                // Unlike the homework and questionnaire items, notice sending goes through
                // openSendObjectPage, which refuses when no class list is stored.
                openSendObjectPage("send_notice");
            }
        });

        sendHomeworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOperationsLayout.setVisibility(View.GONE);
                Intent intent = new Intent(activity, UploadPhotographActivity.class);
                // Request codes 10001–10003 tell the three send flows apart, but onActivityResult
                // forwards every result to the blackboard fragment whatever the code.
                startActivityForResult(intent,10003);
            }
        });
        sendQuestionnaireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOperationsLayout.setVisibility(View.GONE);
                List<ClassInfos> classInfoss = getClassList();
                Intent intent = new Intent();
                intent.putExtra("classinfo", JSON.toJSONString(classInfoss));
                intent.setClass(activity, TeacherSendQuestionnaireActivityNew.class);
                startActivityForResult(intent,10001);
            }
        });

    }


    /**
     * Passes the action tag and the class list, serialized as JSON, to the recipient chooser. When
     * getClassList returns null, it shows a notice instead of starting anything.
     */
    private void openSendObjectPage(String actionType) {
        List<ClassInfos> classInfoss = getClassList();
        if(classInfoss!=null) {
            Intent intent = new Intent();
            intent.setClass(this, ChooseSendObjectMainActivity.class);
            // The empty-string concatenation turns a null actionType into "null", so the extra is
            // always a String.
            intent.putExtra("actionType", "" + actionType);
            intent.putExtra("classinfo", JSON.toJSONString(classInfoss));
            startActivityForResult(intent,10002);
        }else{
            ToastUtils.showNotice(activity, "没有带班，不能发送操作");
        }
    }

    /**
     * 获取班级列表
     */
    private List<ClassInfos> getClassList(){
        ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        if(classInfoListDTO==null) {
            return null;
        }
        List<ClassInfoDTO> classInfoDTOs =   classInfoListDTO.getClassInfoDTOList();
        List<ClassInfos> classInfoss = new ArrayList<ClassInfos>();
        for(ClassInfoDTO item:classInfoDTOs){
            ClassInfos classInfos = new ClassInfos();
            classInfos.setClassBaseInfoDTO(item.getClassBaseInfoDTO());
            List<ChildrenBaseInfoLetterListDTO> relationBaseInfoDTOLetterListDTOs =   item.getChildrenList();
            List<ChildrenBaseInfoDTO> relationBaseInfoDTOs = new ArrayList<ChildrenBaseInfoDTO>();
            for(ChildrenBaseInfoLetterListDTO item2 : relationBaseInfoDTOLetterListDTOs) {
                relationBaseInfoDTOs.addAll(item2.getFirstChildrenList());
            }
            classInfos.setParentList(relationBaseInfoDTOs);
            classInfoss.add(classInfos);
        }
        return classInfoss;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Any scroll activity closes the send menu, so it never stays open over a page that is
        // moving.
        hideSendOperations();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        hideSendOperations();
    }

    @Override
    public void onPageSelected(int arg0) {
        selectTab(arg0);
        // On every page change, the class circle's comment input is hidden if its adapter and
        // footer exist, so an open reply box doesn't linger after switching pages.
        ClassCircleFragment curFragment =  (ClassCircleFragment)this.fragments.get(1);
        if(curFragment.adapter!=null){
            CommentFooterHelper commentFooterHelper = curFragment.adapter.getFooter();
            if(commentFooterHelper!=null){
                commentFooterHelper.setInputVisible(false);
            }
        }
    }

    private void setTabSelectBg(int selectIndex){
        for(int i= 0;i<tabTextViews.size();i++){
            TextView itemTextView = tabTextViews.get(i);
            // For example, with selectIndex 1, tab 0 turns gray and its indicator goes INVISIBLE
            // (keeping its space), while tab 1 turns black and shows its indicator.
            itemTextView.setTextColor(getResources().getColor( i==selectIndex?R.color.text_color_black:R.color.text_gray_color));
            tabIndicatorViews.get(i).setVisibility(i==selectIndex?View.VISIBLE:View.INVISIBLE);
        }

        currentTabName = tabTextViews.get(selectIndex).getText().toString().trim();
        // This repeats the visibility rule from initViews so the button stays consistent after
        // every tab change.
        if(loginRoleType==1){
            sendBlackMsgView.setVisibility(View.VISIBLE);
        }else{
            if("黑板".equals(currentTabName)){
                sendBlackMsgView.setVisibility(View.INVISIBLE);
            }else{
                sendBlackMsgView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reached from tab taps and from onPageSelected. It is a no-op apart from hiding the menu if
     * viewPager is still null, i.e. before initViews runs.
     */
    public void selectTab(int position){
        hideSendOperations();
        if(viewPager!=null){
            currentTabName = tabTextViews.get(position).getText().toString().trim();
            hideSendOperations();
            viewPager.setCurrentItem(position);
            setTabSelectBg(position);
        }
    }

    /**
     * Only acts when the menu is visible, so it can be called freely on every scroll callback.
     */
    public void hideSendOperations(){
        if(sendOperationsLayout.getVisibility()==View.VISIBLE)
            sendOperationsLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The dot is re-read from preferences on every resume because the receiver is unregistered
        // while paused and misses broadcasts sent meanwhile.
        if(AccountPreferences.getInstance().getFeedBackRedPoint()){
            feedBackRedPointView.setVisibility(View.VISIBLE);
        }else{
            feedBackRedPointView.setVisibility(View.GONE);
        }
        // The null check stops a second registration if onResume runs again without an onPause in
        // between.
        if(feedBackReceiver==null){
            feedBackReceiver = new FeedBackBroadCastReceiver();
            IntentFilter filter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE");
            registerReceiver(feedBackReceiver,filter);
        }
    }

    @Override
    protected void onPause() {
        // The menu is closed before leaving, so it isn't still open when the screen comes back.
        if(sendOperationsLayout.getVisibility()==View.VISIBLE)
            sendOperationsLayout.setVisibility(View.GONE);
        super.onPause();
        if(feedBackReceiver!=null){
            unregisterReceiver(feedBackReceiver);
            // Clearing the field lets the next onResume register a new receiver.
            feedBackReceiver =  null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by role to the blackboard fragment's getInstance, mirroring the
        // choice made in initViews.
        if(loginRoleType==1){
            BlackboardOfTeacherFragment.getInstance(activity).onActivityResult(requestCode,resultCode,data);
        }else{
            BlackboardOfParentFragment.getInstance(activity).onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 切换tab点击事件
     */
    public class LinearLayoutListener implements View.OnClickListener
    {
        /**
         * Fixed page index for one tab, set once at construction.
         */
        private int position = 0;
        public LinearLayoutListener(int num){
            position = num;
        }
        @Override
        public void onClick(View view) {
            selectTab(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private class FeedBackBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action. It re-reads the preference instead
            // of trusting the broadcast's extras.
            if(intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE")){
                if(AccountPreferences.getInstance().getFeedBackRedPoint()){
                    feedBackRedPointView.setVisibility(View.VISIBLE);
                }else{
                    feedBackRedPointView.setVisibility(View.GONE);
                }
            }
        }
    }
}
