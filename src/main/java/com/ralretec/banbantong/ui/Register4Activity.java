/*
 * Fourth registration step: shows recommended accounts in a grid. onCreate builds the image
 * display options and requests the recommendations. showAccounts creates the grid adapter once and
 * wires its action clicks. followAccount and unfollowAccount call OpAccountHandler with the
 * account id, and their callbacks keep the adapter and the position. initUserInfo loads the
 * current user with a progress dialog that cannot be cancelled.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.handler.InitUserInfoHandler;
import com.ralretec.banbantong.api.handler.OpAccountHandler;
import com.ralretec.banbantong.api.model.OpAccount;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.umeng.analytics.b_2;

import java.util.List;

/**
 * 描述：注册(第四步)推荐账号列表
 */
public class Register4Activity extends BaseActivity {
	@Override
	protected String getTAG() {
		return Register4Activity.class.getSimpleName();
	}

	/**
	 * Null until the first showAccounts call, and never replaced after that.
	 */
	AccountGridAdapter adapter;
	d_2 displayOptions;

	/*
	 * view components
	 */
	CustomGridView accountGrid;

	/*
	 * click listener
	 */
	private View.OnClickListener clickListener = new Register4ClickListener(
			this);

	/**
	 * The progress dialog is shown and cannot be cancelled; the outcome goes to
	 * InitUserInfoListener.
	 */
	static void initUserInfo(Register4Activity activity) {
		InitUserInfoHandler handler = new InitUserInfoHandler(activity);
		handler.setShowProgressDialog(true);
		handler.setCanCancelable(false);
		handler.setOnInitUserInfoCallback(new InitUserInfoListener(activity));
		ApiClient.getMe(activity, handler);
	}

	static void unfollowAccount(Register4Activity activity,
			AccountGridAdapter accountAdapter, int position, OpAccount account) {
		OpAccountHandler.unfollow(activity, account.getAccountId(),
				new UnfollowAccountCallback(activity, account, accountAdapter,
						position, activity));
	}

	// Creates the grid adapter only once
	static void showAccounts(Register4Activity activity, List list) {
		// Once the adapter exists, later calls do nothing, so any later list is ignored.
		if (activity.adapter == null) {
			activity.adapter = new AccountGridAdapter(activity,
					activity.imageLoader, activity.displayOptions, list);
			activity.adapter.setOnActionClick(new AccountActionClickListener(
					activity));
			activity.accountGrid.setAdapter(activity.adapter);
		}
	}

	static void followAccount(Register4Activity activity,
			AccountGridAdapter accountAdapter, int position, OpAccount account) {
		OpAccountHandler.follow(activity, account.getAccountId(),
				new FollowAccountCallback(activity, account, accountAdapter,
						position, activity));
	}

	private void getRecommendOpAccount(Context context) {
		ApiClient.getRecommendOpAccounts(context,
				new RecommendAccountsCallback(this, context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register4);

		// Assigned before the recommendation request is sent; showAccounts passes it to the
		// adapter.
		displayOptions = DisplayOptionsFactory.create(R.drawable.default_icon,
				500);

		findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.register);
		// The grid must be found before showAccounts calls setAdapter on it.
		accountGrid = (CustomGridView) findViewById(R.id.gl_recommend_accounts);
		findViewById(R.id.tv_enter).setOnClickListener(clickListener);

		getRecommendOpAccount(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
}
