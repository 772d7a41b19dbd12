/*
 * Shows a failure screen whose header title and message depend on the "message" extra.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

public class TalkFailActivity extends HeaderBaseActivity {
	private TextView messageView;
	private TextView titleView;
	
    @Override
    protected int getLayoutId() {
        return R.layout.activity_talk_fail;
    }
    
	@Override
	protected void setHeaderTitle(TextView titleView) {
		// The header view is kept so getIntentValue can set its text; getIntentValue dereferences
		// it, so this must have been called before initActivity reaches that point.
		this.titleView = titleView;
	}
	
	@Override
	protected final void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		
        messageView = (TextView) this.findViewById(R.id.parent_add_fail_msg);
        
        getIntentValue();
	}

    private void getIntentValue() {
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        
        // An empty or missing message changes only the title and leaves the message view as laid
        // out; otherwise both the title and the message are set.
        if(TextUtils.isEmpty(message)) {
        	titleView.setText("从通讯录添加");
        } else {
        	titleView.setText("系统消息");
        	messageView.setText(message);
        }
    }
}
