/*
 * Shows a tab of growth-related entry tiles and routes taps on them to other screens. onCreate
 * reads the login role and account id from AppPreferences, builds the views, and hides tiles by
 * role and by the stored "accountType" string. It then asks the backend whether the school guard
 * tile may show, and wires the click handler. An online-expert broadcast receiver is registered in
 * onResume and unregistered in onPause, so it only listens while the screen is in the foreground.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralretec.banbantong.R;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.PvUvUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import retrofit.RetrofitError;

public class TabGrowUpActivity extends BaseActivity implements OnClickListener {
    private Activity activity;
    private RelativeLayout askExpertLayout, findTutorLayout, scoreLayout, uploadCardLayout, schoolXdfLayout,
        schoolGuardLayout;
    private ImageView faceToFaceImage, zxzyImage;
    private int loginRoleType;
    /**
     * Set once when the object is built and read again in onCreate; onClick passes it to the
     * page-view reports.
     */
    private long accountId = AppPreferences.getInstance().getAccountId();

    private BroadcastReceiver onLineExpertReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_growup_layout_new);
        activity = this;
        // Must be read before initView and onClick, which both branch on this role value.
        loginRoleType = AppPreferences.getInstance().getLoginRoleType();
        accountId = AppPreferences.getInstance().getAccountId();

        // initView has to run first, because getCardSwitch's callback and setListener both use the
        // view fields it assigns.
        initView();
        // Its response can set the school guard entry visible, but never for account type 7
        // or 8; a failed call leaves the initView state.
        getCardSwitch();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.getInstance().getLoginRoleType();

        // Hides the upload card tile on every resume, whatever the role checks in initView
        // decided.
        uploadCardLayout.setVisibility(View.GONE);

        // The null check keeps a single registration. onPause nulls the field, so each resume
        // after a pause registers a fresh receiver.
        if (onLineExpertReceiver == null) {
            onLineExpertReceiver = new OnLineExpertNoticeCountReceiver();
            IntentFilter filter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT");
            registerReceiver(onLineExpertReceiver, filter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onLineExpertReceiver != null) {
            unregisterReceiver(onLineExpertReceiver);
            onLineExpertReceiver = null;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // backView and actionbarTitle come from BaseActivity.
        backView.setVisibility(View.GONE);
        actionbarTitle.setText(getResources().getString(R.string.tab_grow_up));
        findTutorLayout = (RelativeLayout) findViewById(R.id.iv_find_tutor);
        askExpertLayout = (RelativeLayout) findViewById(R.id.iv_ask_expert);

        faceToFaceImage = (ImageView) findViewById(R.id.iv_face_to_face);
        schoolGuardLayout = (RelativeLayout) findViewById(R.id.iv_school_guard);
        scoreLayout = (RelativeLayout) findViewById(R.id.iv_score);
        schoolXdfLayout = (RelativeLayout) findViewById(R.id.iv_school_xdf);
        // The XDF tile is forced visible here and no later branch in this class hides it.
        schoolXdfLayout.setVisibility(View.VISIBLE);
        zxzyImage = (ImageView) findViewById(R.id.zxzy);
        uploadCardLayout = (RelativeLayout) findViewById(R.id.iv_upload_card);


        // role type 1: teacher
        if (loginRoleType == 1) {
            scoreLayout.setVisibility(View.GONE);
            uploadCardLayout.setVisibility(View.GONE);
        }

        // A null or empty account type skips both checks below and leaves the tiles visible. For
        // example, "8" hides score and school guard but keeps upload card, while "7" hides all
        // three.
        String accountType = SpUtils.getString(activity, "accountType", null);
        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
            uploadCardLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(accountType) && (accountType.equals("7") || accountType.equals("8"))) {
            scoreLayout.setVisibility(View.GONE);
            schoolGuardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        // Every tile shares this one listener, and onClick tells them apart by view id.
        scoreLayout.setOnClickListener(this);
        findTutorLayout.setOnClickListener(this);
        askExpertLayout.setOnClickListener(this);
        faceToFaceImage.setOnClickListener(this);
        schoolGuardLayout.setOnClickListener(this);
        schoolXdfLayout.setOnClickListener(this);
        zxzyImage.setOnClickListener(this);
        uploadCardLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getTAG() {
        return TabGrowUpActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // Each case builds its own intent, so this initial null is only a placeholder.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_score:
                intent = new Intent(activity, ChildScoreActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.iv_find_tutor:
                intent = new Intent(activity, FindTutorActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.iv_ask_expert:
                intent = new Intent(this, OnLineExpertActivity.class);
                startActivity(intent);
                // Reports after starting the screen, with code 3 for this tile; both face-to-face
                // tiles send code 1.
                PvUvUtils.reportPvUv(activity, loginRoleType, 3, accountId);

                break;
            case R.id.iv_face_to_face:
                // Both this tile and the XDF tile open the same activity, so the flag in
                // preferences marks which one was tapped. Only the XDF case also adds an intent
                // extra.
                AppPreferences.getInstance().setIsXDF(false);
                intent = new Intent(this, HomeOfTeacherFaceToFaceActivity.class);
                startActivity(intent);
                PvUvUtils.reportPvUv(activity, loginRoleType, 1, accountId);

                break;
            case R.id.iv_school_xdf:
                AppPreferences.getInstance().setIsXDF(true);
                intent = new Intent(this, HomeOfTeacherFaceToFaceActivity.class);
                intent.putExtra("isXDF", true);
                startActivity(intent);
                PvUvUtils.reportPvUv(activity, loginRoleType, 1, accountId);

                break;
            case R.id.iv_school_guard:
                // role type 1: teacher, 2: parent
                if (loginRoleType == 1) {
                    intent = new Intent(this, SchoolGuardTeacherActivity.class);
                    startActivity(intent);
                } else if (loginRoleType == 2) {
                    intent = new Intent(this, SchoolGuardParentActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.zxzy:
                // Read again at tap time rather than reusing the value from initView. "7" shows a
                // dialog asking the user to log in, "8" shows a toast saying real-name
                // verification is missing, and any other value reaches break with no further
                // action.
                String accountType = SpUtils.getString(activity, "accountType", null);
                if (accountType != null && accountType.equals("7")) {
                    DialogUtils.showDialog(activity, "你还没有登录,请登录后查看");
                    return;
                } else if (accountType != null && accountType.equals("8")) {
                    ToastUtils.showToast(activity, "您未实名认证，暂无此权限");
                    return;
                }
                break;
            case R.id.iv_upload_card:
                intent = new Intent(activity, UploadCardActivity.class);
                activity.startActivity(intent);
                break;
        }

    }

    /**
     * 接受在线专家消息
     */
    private class OnLineExpertNoticeCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onResume matches only this action, so this check only
            // repeats that filter.
            if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT".equals(intent.getAction())) {
                AccountPreferences.getInstance().getOnLineExpertTipCount();
            }
        }
    }

    /**
     * 获取校园卫士显示开关
     */
    private void getCardSwitch() {
        // The stored login token is sent with the request to identify the user.
        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getISwitchService().getIsCardRole(token, new RetrofitCallback<Boolean>(this, false, false, "") {
            @Override
            public void onResponse(ResponseT<Boolean> t) {
                // "0000000" is the only return code treated as success, and any other code shows
                // the server message as a toast.
                if (t.getRtnCode().equals("0000000")) {
                    LogUtils.debug("校园卫士开关onSuccess", "ResponseT.toString() :" + String.valueOf(t.getBizData()));
                    if (t.getBizData() != null) {
                        Boolean isCard = t.getBizData();
                        String accountType = SpUtils.getString(activity, "accountType", null);
                        // isCard is unboxed here, which is why the null check above it is needed.
                        // The tile shows only when the switch is true and the account type is
                        // neither "7" nor "8". For example, true with "8" hides it, and true with
                        // a null type shows it.
                        if (isCard && !"7".equals(accountType) && !"8".equals(accountType)) {
                            schoolGuardLayout.setVisibility(View.VISIBLE);
                        } else {
                            schoolGuardLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // A success code with no switch value also shows the server message and
                        // leaves visibility unchanged.
                        ToastUtils.showToast(TabGrowUpActivity.this, t.getMsg());
                    }
                } else {
                    ToastUtils.showToast(TabGrowUpActivity.this, t.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError e) {
                // Failures are only logged, so the school guard tile keeps whatever visibility
                // initView gave it.
                LogUtils.debug("校园卫士开关onFailure", "ResponseT.toString() :" + e.toString());
                System.out.println(e);
            }
        });

    }

}
