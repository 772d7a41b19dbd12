/*
 * Shows one class-circle share in full. onCreate sets up image options, the loading view, a
 * loading dialog and the share popup, then posts a MomentsDetailLoadRunnable with the share id
 * from the intent. renderDetail draws the whole share from the moment field and wires click
 * listeners that receive this activity. It covers the author, the time, text or a link card, the
 * picture grid, praise state and users, and comments. updatePraiseUsers edits the moment's praise
 * list after a praise or cancel and redraws through renderDetail. moment must be set before
 * renderDetail runs, and onCreate leaves it unset.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.Comment;
import com.ralretec.banbantong.api.model.Moment;
import com.ralretec.banbantong.api.model.PraiseUser;
import com.ralretec.banbantong.api.model.ShareInfo;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.adapter.MomentsPicAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CommentTextView;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.ui.widget.SharePopupMenu;
import com.ralretec.banbantong.util.AudioUtil;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.umeng.analytics.b_2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MomentsDetailActivity extends BaseActivity {

	private d_2 avatarOptions;
	private d_2 picOptions;

	/**
	 * Null until assigned outside onCreate; renderDetail reads it without a null check.
	 */
	Moment moment;
	SharePopupMenu popupMenu;
	LoadingDialog loadingDialog;

	View loadingView;
	private View maskView;

	Context context;
	private LayoutInflater inflater;

	boolean isPraiseInProgress = false;

	private View normalContentView;
	private View linkContentView;
	private ImageView linkImage;
	private TextView linkTitle;

	/**
	 * Looks every view up again and resets its content, visibility and click listeners, so it can
	 * be called again whenever the moment changes.
	 */
	final void renderDetail() {
		ImageView avatarImage = (ImageView) findViewById(R.id.avatar_image);
		TextView nameText = (TextView) findViewById(R.id.name_text);
		findViewById(R.id.favorite_count).setVisibility(View.INVISIBLE);
		TextView timeText = (TextView) findViewById(R.id.time_text);
		TextView contentText = (TextView) findViewById(R.id.content_text);
		CustomGridView picsGrid = (CustomGridView) findViewById(R.id.pics_grid);
		View praiseLayout = findViewById(R.id.praise_layout);
		TextView praiseCountText = (TextView) findViewById(R.id.praise_count_text);
		ImageView praiseImage = (ImageView) findViewById(R.id.praise_image);
		CommentTextView praiseUsers = (CommentTextView) findViewById(R.id.praise_users);
		View commentLayout = findViewById(R.id.comment_layout);
		LinearLayout commmentContainer = (LinearLayout) findViewById(R.id.comment_container);
		normalContentView = findViewById(R.id.normal_content_view);
		linkContentView = findViewById(R.id.link_content_view);
		linkImage = (ImageView) findViewById(R.id.link_image);
		linkTitle = (TextView) findViewById(R.id.link_title);

		String avatar = moment.getSendUserIcon();
		// Avatars load from the user icon URL with "!100.jpg" appended.
		imageLoader.a(
				avatar + "!100.jpg", avatarImage, avatarOptions);
		nameText.setText(moment.getSendUserName());

		timeText.setText(AudioUtil.getMessageTime(new Date(moment
				.getCreateDate())));

		if (!TextUtils.isEmpty(moment.getContent())) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(moment.getContent());
		} else {
			contentText.setVisibility(View.GONE);
		}

		final List<String> pics = moment.getPics();
		if (pics == null || pics.isEmpty()) {
			picsGrid.setVisibility(View.GONE);
		} else {
			picsGrid.setVisibility(View.VISIBLE);
			MomentsPicAdapter picAdapter = new MomentsPicAdapter(this, pics,
					imageLoader, picOptions);
			// Exactly four pictures use two columns, giving a 2x2 block; any other count uses
			// three, so 5 pictures fill rows of 3 and 2.
			int columns = pics.size() == 4 ? 2 : 3;
			picsGrid.setNumColumns(columns);
			picsGrid.setAdapter(picAdapter);
			picsGrid.setOnItemClickListener(new MomentsPicItemClickListener(this, pics));
		}

		if (moment.getIsPraise()) {
			praiseImage.setImageResource(R.drawable.btn_moments_praised);
		} else {
			praiseImage.setImageResource(R.drawable.btn_moments_praise);
		}

		// A zero or negative count shows the word "赞" instead of a number.
		if (moment.getPraiseCount() > 0) {
			praiseCountText.setText(String.valueOf(moment.getPraiseCount()));
		} else {
			praiseCountText.setText("赞");
		}

		praiseLayout.setOnClickListener(new MomentsPraiseClickListener(this, praiseImage,
				praiseCountText));

		// The share-level comment button gets a new Comment with id 0 and false as the last
		// argument, while each rendered comment below is passed itself with true.
		final Comment fakeComment = new Comment();
		fakeComment.setCommentId(0L);
		commentLayout.setOnClickListener(new MomentsCommentClickListener(this, moment,
				fakeComment, false));

		// The split area appears when there are praise users or comments; the divider between the
		// two parts appears only when both are present.
		if ((moment.getPraiseUsers() != null && moment.getPraiseUsers().size() > 0)
				|| (moment.getComments() != null && moment.getComments().size() > 0)) {
			findViewById(R.id.split_layout).setVisibility(View.VISIBLE);

			if (moment.getPraiseUsers() != null
					&& moment.getPraiseUsers().size() > 0
					&& moment.getComments() != null
					&& moment.getComments().size() > 0) {
				findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.divider_view).setVisibility(View.GONE);
			}

			if (moment.getPraiseUsers() != null
					&& moment.getPraiseUsers().size() > 0) {
				praiseUsers.setVisibility(View.VISIBLE);
				praiseUsers
						.setMovementMethod(LinkMovementMethod.getInstance());
				praiseUsers.setupPraise(moment.getPraiseUsers());
			} else {
				praiseUsers.setVisibility(View.GONE);
			}

			if (moment.getComments() != null && moment.getComments().size() > 0) {
				commmentContainer.setVisibility(View.VISIBLE);
				// Clearing first keeps repeated renderDetail calls from stacking duplicate comment
				// rows.
				commmentContainer.removeAllViews();

				for (int i = 0; i < moment.getComments().size(); i++) {
					Comment comment = (Comment) moment.getComments().get(i);
					View commentView = inflater.inflate(
							R.layout.moment_comment_item, null);
					CommentTextView commentText = (CommentTextView) commentView
							.findViewById(R.id.comment_text);
					// Web addresses, email addresses and phone numbers in each comment are turned
					// into links.
					commentText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
							| Linkify.PHONE_NUMBERS);
					commentText.setupComment(comment);
					commmentContainer.addView(commentView);

					commentView.setOnClickListener(new MomentsCommentClickListener(this,
							moment, comment, true));
				}
			} else {
				commmentContainer.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.split_layout).setVisibility(View.GONE);
		}

		// 分享类型 4 为链接分享
		if (moment.getShareType() == 4) {
			normalContentView.setVisibility(View.GONE);
			linkContentView.setVisibility(View.VISIBLE);

			try {
				ShareInfo shareInfo = a_2.a(
						moment.getContentJson(), ShareInfo.class);

				linkTitle.setText(shareInfo.getSubject());
				String picUrl = shareInfo.getImage();
				// Only URLs starting with "http" in any letter case are loaded, which includes
				// https; anything else shows the default image.
				if (!TextUtils.isEmpty(picUrl)
						&& picUrl.toLowerCase().startsWith("http")) {
					imageLoader.a(picUrl, linkImage, picOptions);
				} else {
					linkImage.setImageResource(R.drawable.default_image);
				}
				linkContentView.setOnClickListener(new ShareLinkClickListener(this,
						shareInfo));
			} catch (Exception e) {
				// If parsing or filling the card throws, the plain content becomes the title and
				// this call sets no click listener on the card.
				linkTitle.setText(moment.getContent());
			}

		} else {
			normalContentView.setVisibility(View.VISIBLE);
			linkContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * 赞或取消赞后更新当前分享的点赞用户并重新显示
	 */
	static void updatePraiseUsers(MomentsDetailActivity activity, Moment moment, boolean cancel) {
		// Finds the current account by id. If found, a cancel removes that entry, and either way
		// the view is redrawn. If not found and not cancelling, a new entry with the account's id
		// and name is appended and drawn. A null list, or a cancel with no matching entry, changes
		// and redraws nothing. The praise count itself is not changed here.
		List<PraiseUser> praiseUsers = moment.getPraiseUsers();
		if (praiseUsers != null) {
			for (int i = 0; i < praiseUsers.size(); i++) {
				if (praiseUsers.get(i).getPraiseUserId().longValue()
						== UserPreferences.getInstance().getAccountId()) {
					if (cancel) {
						// The method returns right after removing, so the loop never continues
						// over the shifted indexes.
						praiseUsers.remove(i);
					}
					activity.renderDetail();
					return;
				}
			}
			if (!cancel) {
				PraiseUser praiseUser = new PraiseUser();
				praiseUser.setPraiseUserId((long) UserPreferences.getInstance().getAccountId());
				praiseUser.setPraiseUserName(UserPreferences.getInstance().getAccountName());
				praiseUsers.add(praiseUser);
				activity.renderDetail();
			}
		}
	}

	private void setupActionbar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("详情");
		View backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(new MomentsDetailBackClickListener(this));
		View rightImage = findViewById(R.id.right_image);
		rightImage.setVisibility(View.GONE);
	}

	@Override
	protected String getTAG() {
		return MomentsDetailActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_detail);
		context = this;

		avatarOptions = DisplayOptionsFactory.create(
				R.drawable.default_user_avatar, 500);
		picOptions = DisplayOptionsFactory
				.create(R.drawable.default_image);

		inflater = LayoutInflater.from(this);

		loadingView = findViewById(R.id.detail_loading_view);
		// The detail loading view starts hidden.
		loadingView.setVisibility(View.GONE);
		maskView = findViewById(R.id.mask_layout);
		// The dialog is built once and handed to the popup menu, whereas MomentsActivity passes
		// null for it.
		loadingDialog = new LoadingDialogBuilder(this).build();
		popupMenu = new SharePopupMenu(this, maskView, loadingDialog);

		setupActionbar();

		Intent intent = getIntent();
		// A missing extra makes the request use share id 0.
		long shareId = intent.getLongExtra("shareId", 0L);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shareId", shareId);
		// commentSize is sent as -1, as in the feed requests.
		params.put("commentSize", -1);
		String jsonParam = a_2.a(params);
		Handler handler = new Handler();
		handler.post(new MomentsDetailLoadRunnable(this, jsonParam));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && popupMenu.isShow()) {
			popupMenu.setShowing(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
