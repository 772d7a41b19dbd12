/*
 * Hosts the add-from-contacts screen of the discussion-group flow, sets the
 * activity_talkaddcontact layout and reports page start and end to Umeng analytics on resume and
 * pause.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;

import com.ralretec.banbantong.R;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class TalkAddContactActivity extends BaseFragmentActivity {

	private View.OnClickListener clickListener = new TalkAddContactClickListener(this);
	
	@Override
	protected String getTAG() {
		return TalkAddContactActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkaddcontact);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page opened in onResume under the same tag.
		MobclickAgent.onPageEnd(getTAG());

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}

}
