/*
 * Shows the member center: a title, the member-function text, and a submit button whose label and
 * visibility depend on the user's member level. Clicking the button passes an H5 transfer-page
 * URL, built from ApiConfig.h5Url and HomeworkLauncher's province code, to
 * CallbackDispatcher.dispatch. The back icon finishes the activity.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.CallbackDispatcher;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.Res.Strings;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;

public class QTMemberCenterActivity extends QTHWBaseActivity implements View.OnClickListener{
    private TextView tvTitle;
    private ImageView ivBack;
    private Button btnSubmit;
    private LinearLayout llMemberFunction;
    private LinearLayout llPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_member_center);
        setupViews();
    }

    private void setupViews() {
        initViews();
        bindListeners();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(IdRes.tvTitle);
        tvTitle.setText(Strings.member_center_str);
        ivBack = (ImageView) findViewById(IdRes.iv_back);

        llMemberFunction = (LinearLayout) findViewById(IdRes.ll_member_function);
        // Makes the member-function text visible inside its container.
        llMemberFunction.findViewById(IdRes.tv_member_function).setVisibility(View.VISIBLE);

        llPayment = (LinearLayout) findViewById(IdRes.ll_choice_payment);
        btnSubmit = (Button) llPayment.findViewById(IdRes.btn_submit);

        // Level 1 gets the renewal label but the button is hidden, so only other levels can see
        // and click it.
        if (userInfoBean.getMemberLevel() == 1) {
            btnSubmit.setText(Strings.immediate_renewal);
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setText(Strings.open_up_immediately);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.btn_submit) {
            // The URL is h5Url followed by "/#/transferPage?code=" and the province code held by
            // the HomeworkLauncher instance.
            CallbackDispatcher.dispatch(
                    ApiConfig.h5Url + "/#/transferPage?code=" + HomeworkLauncher.getInstance().provinceCode);
        }
    }
}
