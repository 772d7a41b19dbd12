/*
 * Shows a payment result screen whose confirm button closes it, first opening the online expert
 * screen when the launching intent carries "flag" equal to "onLineExpert". onCreate must run
 * initView before setListener, since the listener is attached to the button that initView looks
 * up.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

public class PaySuccessActivity extends BaseActivity {
    private Button confirmButton;
    /**
     * Stays null when the launching intent has no "flag" extra, which leads only to a plain close.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_layout);
        initView();
        setListener();

    }

    @Override
    protected String getTAG() {
        return PaySuccessActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_sure);
        actionbarTitle.setText(getResources().getString(R.string.pay_result));
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
    }

    @Override
    protected void setListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal keeps a null flag from throwing.
                if ("onLineExpert".equals(flag)) {
                    Intent intent = new Intent(PaySuccessActivity.this,OnLineExpertActivity.class);
                    startActivity(intent);
                }
                // Runs in both branches, so this screen always leaves the back stack.
                finish();
            }
        });
    }
}
