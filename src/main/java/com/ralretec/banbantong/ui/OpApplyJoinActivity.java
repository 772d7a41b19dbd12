/*
 * Shows a sign-up form: the layout is inflated, the title is set, and references are kept to the
 * school, phone and id fields. The activity acts as its own click listener, but only the back
 * button is registered with it; that button finishes the screen. The lifecycle overrides only call
 * through to the base class.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;

/**
 * 立即报名
 */
public class OpApplyJoinActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private EditText schoolEdit;
    private EditText phoneEdit;
    private EditText idEdit;

    /**
     * Returns the base class's value, unlike the sibling screens, which return their own simple
     * class name.
     */
    @Override
    protected String getTAG() {
        return super.getTAG();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_apply_join);

        backButton = (ImageView) findViewById(R.id.title_action_bar_btn_back);
        schoolEdit = (EditText) findViewById(R.id.op_apply_join_school);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        idEdit = (EditText) findViewById(R.id.op_apply_join_id);

        titleView = (TextView) findViewById(R.id.title_action_bar_title);
        titleView.setText("立即报名");

        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so the default branch is reached
        // for no view the shown code wires up.
        switch (v.getId()) {
            case R.id.title_action_bar_btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
