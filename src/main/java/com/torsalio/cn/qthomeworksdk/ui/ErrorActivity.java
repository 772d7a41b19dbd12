/*
 * Shows a fixed error screen whose message depends on the integer "code" extra, and closes when
 * the back image is tapped.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;

public class ErrorActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView descriptionView;
    private ImageView backButton;
    private int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.LayoutRes.activity_error_layout);
        initAll();
    }

    /**
     * 初始化所有
     */
    private void initAll() {
        // initViews must run first, because getIntentData writes into descriptionView.
        initViews();
        getIntentData();
        bindListeners();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        descriptionView = (TextView) findViewById(Res.IdRes.tv_descript);
        backButton = (ImageView) findViewById(Res.IdRes.iv_back);
    }

    /**
     * 绑定点击或其他监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);

    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData(){
        // A missing extra yields 0, so only an explicit 403 gets the waiting message; 0, 401 or
        // any other value falls through to the generic one.
        statusCode = getIntent().getIntExtra("code", 0);
        if (statusCode == 403){
            descriptionView.setText("业务开通中，请耐心等待哦～");
        }else {
            descriptionView.setText("您无法使用此功能哦～");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener registered, so any other id is ignored.
        if(v.getId() == Res.IdRes.iv_back){
            finish();
        }
    }
}
