/*
 * Template for screens with a header bar. onInit sets the subclass layout, finds the back button,
 * two right buttons and the title by fixed ids, and passes each to an overridable hook. The hooks
 * run in a fixed order: back, right1, right2, title. Every layout from getLayoutId must contain
 * these ids, because setBackEvent calls setOnClickListener on the back button it finds.
 */
package com.ralretec.banbantong.ui.base;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralretec.banbantong.R;

public abstract class HeaderBaseActivity extends BaseActivity {
    /**
     * The layout returned here must include the header ids that onInit looks up.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        // HeaderBar layout
        setContentView(getLayoutId());

        ImageButton back = ((ImageButton) findViewById(R.id.btn_header_back));
        ImageButton right1 = (ImageButton) findViewById(R.id.btn_header_right1);
        ImageButton right2 = (ImageButton) findViewById(R.id.btn_header_right2);
        TextView textView = (TextView) findViewById(R.id.tv_header_title);

        // All hooks have run before a subclass's code after super.onInit, which ChatBaseActivity
        // depends on to configure stored buttons.
        setBackEvent(back);
        setRight1Event(right1);
        setRight2Event(right2);
        setHeaderTitle(textView);
    }

    /**
     * 实现返回按钮点击事件
     */
    protected void setBackEvent(ImageButton button) {
        button.setOnClickListener(new BackClickListener(this));
    }

    /**
     * 是否实现后退按钮事件
     */
    protected boolean isBackEventToFinish() {
        return true;
    }

    /**
     * 实现右侧第一个按钮
     */
    protected void setRight1Event(ImageButton button) {
    }

    /**
     * 实现右侧第二个按钮
     */
    protected void setRight2Event(ImageButton button) {
    }

    /**
     * 实现标题
     */
    protected void setHeaderTitle(TextView textView) {
    }
}
