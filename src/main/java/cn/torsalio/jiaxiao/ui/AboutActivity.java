/*
 * Shows the app's name and version, tagged with the server environment when one is selected, and
 * checks the backend for an upgrade as soon as the screen opens. onCreate sets the layout, stores
 * the context, binds views and listeners, then starts checkAppUpgrade. Its callback stores the
 * reply in appUpgradeInfo and calls showUpgradeState, which swaps between the "latest version" tip
 * and the upgrade button. The upgrade button passes that same stored info to AppUpdateManager. A
 * static tap counter on the logo opens the server configuration screen and is reset whenever the
 * screen pauses.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppUpdateManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

import retrofit.RetrofitError;

public class AboutActivity extends BaseActivity {

    private TextView versionView;
    private TextView newestVersionTip;
    private Button upgradeButton;
    private TextView serviceAgreementView;
    /**
     * Null until the upgrade check returns the "0000000" code with data. After an error, or on a
     * first reply with another code, it stays null, and showUpgradeState then shows the up-to-date
     * tip.
     */
    private AppUpgradeInfo appUpgradeInfo = null;
    /**
     * Kept so that repeated taps on the upgrade button do not open a second dialog while one is
     * still showing.
     */
    private Dialog updateDialog = null;
    private Context context;
    /**
     * Static, so the count is shared by every instance of this screen and survives recreation;
     * onPause sets it back to zero.
     */
    private static int clickCount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Must be set before initView, which reads the app name through this field.
        context = this;

        initView();

        setListener();

        checkAppUpgrade(context, true);
    }

    @Override
    protected String getTAG() {
        return AboutActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        backTitleView.setText(this.getResources().getString(R.string.string_settings));
        titleView.setText(this.getResources().getString(R.string.string_aboutapp));
        versionView = (TextView) this.findViewById(R.id.tv_version);

        String appName = context.getString(com.baidu.ocr.ui.R.string.app_name);
        String versionName = context.getString(R.string.versionName);
        String appVersion = appName + " " + versionName;
        newestVersionTip = (TextView) this.findViewById(R.id.tv_newestVersionTip);
        upgradeButton = (Button) this.findViewById(R.id.bt_upgrade);
        serviceAgreementView = (TextView) this.findViewById(R.id.tv_service_agreement);

        // Tags the version text with the environment: 1 is local, 2 is test and 4 is pre-release.
        // Any other value shows only the name and version joined by a space.
        if(MyApplication.serverVersion == 1){
            versionView.setText(appVersion+"（本地环境）");
        }else if(MyApplication.serverVersion == 2){
            versionView.setText(appVersion+"（测试环境）");
        }else {
            if(MyApplication.serverVersion == 4){
                versionView.setText(appVersion+"（预发布环境）");
            }else{
                versionView.setText(appVersion);
            }
        }
    }

    @Override
    protected void setListener() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists or the previous one has closed. The
                // button is visible only when appUpgradeInfo reports an upgrade, so the info
                // passed here is normally non-null.
                if (updateDialog == null || !updateDialog.isShowing()) {
                    AppUpdateManager appUpgradeManager = new AppUpdateManager(context);
                    updateDialog = appUpgradeManager.showUpdateDialog(appUpgradeInfo, false);
                }
            }
        });
        serviceAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page address is read from preferences at tap time, so a value
                // stored after the screen opened is still used.
                String picFileUrl = AppPreferences.getInstance().getServiceGreement();
                UiHelper.showWebPage(AboutActivity.this,getResources().getString(R.string.service_greement),picFileUrl);
            }
        });

        // Tapping the logo ten times opens the server configuration screen
        findViewById(R.id.iv_app_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // Uses == rather than >=, so the eleventh and later taps open nothing more.
                // Opening the config screen pauses this one, and onPause resets the count, so ten
                // fresh taps are needed next time.
                if(clickCount==10){
                    startActivity(new Intent(AboutActivity.this, ServerConfigActivity.class));
                }
            }
        });
    }

    private void showUpgradeState() {
        // A getIsUpgrade() above zero means an upgrade is offered. A null info, zero or a negative
        // value all fall to the "newest version" tip.
        if (null != appUpgradeInfo && appUpgradeInfo.getIsUpgrade() > 0) {
            newestVersionTip.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            newestVersionTip.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.GONE);
        }
    }

    private void checkAppUpgrade(Context context, boolean isManual) {
        // The loading dialog is dismissed in both onResponse and onError, so every reply path
        // closes it.
        UiHelper.setDialogShow("正在加载数据，请稍后",this);
        HttpRequestT request = HttpRequestT.getInstance();
        Map<String, Object> maps = new HashMap<>();
        Log.e("devtag", DeviceUtils.getVersionName(context) + "  " + String.valueOf(DeviceUtils.getVersionCode(context)));
        // The request body carries the client type, the version name and the version code as a
        // string, all read through DeviceUtils.
        maps.put("clientType", 2);
        maps.put("clientVersion", DeviceUtils.getVersionName(context));
        maps.put("clientVersionCode", String.valueOf(DeviceUtils.getVersionCode(context)));
        request.setData(maps);
        String token= AppPreferences.getInstance().getLoginToken();
        // The callback casts context to Activity, so this method needs an Activity; onCreate
        // passes the screen itself.
        JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIAppService().checkUpgrade(token, request,
                new RetrofitCallback<AppUpgradeInfo>((Activity) context, true, false, "") {
                    @Override
                    public void onResponse(ResponseT<AppUpgradeInfo> responseT) {
                        UiHelper.setDialogDissMiss();
                        // Only the "0000000" return code updates appUpgradeInfo; any other code
                        // leaves the previous value in place before the state is redrawn.
                        if (responseT.getRtnCode().equals("0000000")) {

                            LogUtils.log("Login","result.toString() :" + String.valueOf(responseT.getBizData()));
                            appUpgradeInfo = responseT.getBizData();
                            if (null != appUpgradeInfo) {
                                LogUtils.log("Login2",appUpgradeInfo.getIsUpgrade() + "appUpgradeInfo :" + appUpgradeInfo.getVersionCode());
                            }
                        }
                        showUpgradeState();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        UiHelper.setDialogDissMiss();

                        // On a network or conversion error the stored info is unchanged. The
                        // screen then shows what the last successful check produced, or the
                        // up-to-date tip if there was none.
                        showUpgradeState();
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the count here means the ten taps must all happen within one visible session of
        // this screen.
        clickCount=0;
    }
}
