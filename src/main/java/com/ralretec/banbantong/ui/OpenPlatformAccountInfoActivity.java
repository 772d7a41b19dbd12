/*
 * Shows one open-platform account's profile with follow and unfollow controls, using data from the
 * intent, the local database and the server. onCreate builds a minimal AccountInfo from intent
 * extras and, when "from" is 2 or 3, swaps it for a stored record that has a SQLite id. It then
 * binds the account unless "from" is 1, and always requests details through
 * AccountApi.getAccountInfo. Unfollowing goes through a confirmation dialog and the server call to
 * onUnfollowed, which deletes the account, its messages and its session locally. The back key
 * returns the follow state and the account id to the caller.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.api.request.AccountApi;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.storage.db.ChatMessageDao;
import com.ralretec.banbantong.storage.db.SessionDao;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.ui.widget.RoundedImageView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ViewUtil;

/**
 * 开放平台账号页面
 *
 */
public class OpenPlatformAccountInfoActivity extends BaseActivity implements View.OnClickListener {
    
    RoundedImageView avatarView;
    
    private TextView nameView;
    
    private TextView introView;
    
    private TextView signatureView;
    
    Button followButton;
    
    Button unfollowButton;
    
    // 从哪儿跳转到当前页面
    int fromSource;
    
    // 账号基本信息
    AccountInfo account;

    /**
     * Both fields belong to this instance, and onCreate sets them to
     * its own views.
     */
    private RelativeLayout loadingLayout;

    /**
     * Taken from the loading image's background in onCreate and passed, together with
     * loadingLayout, to AccountApi.getAccountInfo.
     */
    private AnimationDrawable loadingAnimation;

    private d_2 displayOptions;
    
    private ImageView loadingImage;
    
    @Override
    protected String getTAG() {
        return OpenPlatformAccountInfoActivity.class.getSimpleName();
    }

    /**
     * Requires account and all views to be set. The avatar is loaded only when its URL is
     * non-empty. Both buttons are first reset to follow shown and unfollow hidden; an attention
     * value of 1 then labels the follow button 取消关注 and shows unfollow, and any other value labels
     * it 关注.
     */
    final void bindAccountInfo() {
        if (!TextUtils.isEmpty(account.getAvatar())) {
            imageLoader.a(account.getAvatar(), avatarView, displayOptions, new AvatarLoadCallback(this));
        }
        ViewUtil.setTextView(nameView, account.getName(), "");
        introView.setText(getBirefInduction());
        ViewUtil.setTextView(signatureView, account.getSignature(), "无");
        unfollowButton.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        
        if (account.getIsAttention() == 1) {
            ViewUtil.setTextView(followButton, "取消关注", "");
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            ViewUtil.setTextView(followButton, "关注", "");
            unfollowButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * When account is null no result is set and the screen just finishes. Otherwise follow is true
     * only for an attention value of 1, and is_unfollow is added only for 0, so any other value
     * returns follow=false without is_unfollow.
     */
    final void finishWithResult() {
        if (account != null) {
            Intent intent = new Intent();
            intent.putExtra("follow", account.getIsAttention() == 1);
            intent.putExtra("account_id", account.getAccountId());
            
            if (account.getIsAttention() == 0) {
                intent.putExtra("is_unfollow", true);
            }
            
            setResult(RESULT_OK, intent);
        }
        
        finish();
    }
    
    void openHistory() {
        Intent intent = new Intent(this, OpenPlatformHistoryActivity.class);
        intent.putExtra("id", account.getAccountId());
        intent.putExtra("name", account.getName());
        startActivity(intent);
    }
    
    void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("id", account.getAccountId());
        intent.putExtra("name", account.getName());
        // Type 5 is the same value onUnfollowed passes to SessionDao.deleteSession for this
        // account's session.
        intent.putExtra("type", 5);
        startActivity(intent);
    }
    
    void showUnfollowDialog() {
        new ConfirmDialogBuilder(this)
                .setMessage("取消关注后不再接收该账号发的消息")
                .setPositiveButton("确定", new UnfollowConfirmListener(this)).setNegativeButton("取消", new UnfollowCancelListener(this))
                .create().show();
    }
    
    /**
     * Runs after the confirmation dialog's positive button; UnfollowCallback receives the server's
     * answer.
     */
    void unfollow() {
        AccountApi.unfollowAccount(this, account.getAccountId(), new UnfollowCallback(this));
    }
    
    /**
     * 取消关注成功后清除本地的账号、消息和会话
     */
    void onUnfollowed() {
        // Removes the stored account, its chat messages and its type-5 session before the view is
        // updated.
        AccountDao.getInstance(this).deleteAccount(account.getAccountId());
        ChatMessageDao.getInstance(this).deleteMessages(account.getAccountId());
        SessionDao.getInstance(this).deleteSession(5, account.getAccountId());
        // Setting attention to 0 makes a later finishWithResult report follow=false and
        // is_unfollow=true.
        account.setIsAttention(0);
        followButton.setVisibility(View.VISIBLE);
        followButton.setText("关注");
        unfollowButton.setVisibility(View.GONE);
        // Passes the account type so other screens can refresh their lists for that type.
        OpAddAccountActivity.notifyAccountChanged(this, account.getAccountType());
    }
    
    /**
     * 当返回键按下时，结束当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finishWithResult runs first and sets the result, then super still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }
    
    private View.OnClickListener clickListener = new AccountInfoClickListener(this);
    
    /**
     * 获取帐号详情
     */
    private void getAccountInfo() {
        // Only from=1 asks AccountApi to fetch from the server; the loading animation and layout
        // are passed along with the request.
        boolean fromServer = fromSource == 1;
        AccountApi.getAccountInfo(this, account.getAccountId(), fromServer,
        		loadingAnimation, loadingLayout, new AccountInfoFetchCallback(this));
    }
    
    /**
     * 获取账号简介
     */
    private String getBirefInduction() {
    	// Example: a 100-character introduction becomes its first 70 characters plus "...", 73 in
    	// total; text of 70 characters or fewer is returned unchanged, and a null account or empty
    	// text returns an empty result.
    	if (account == null) {
    		return "";
    	}
    	String briefIntroduction = account.getBriefIntroduction();
    	if (TextUtils.isEmpty(briefIntroduction)) {
    		return "";
    	} else {
    		if (briefIntroduction.length() > 70) {
    			briefIntroduction = briefIntroduction.substring(0, 70) + "...";
    		}
    	}
    	return briefIntroduction;
    }
    
    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            // An AccountInfo is created only when an intent exists, and onCreate uses account
            // right after this. Missing extras give id 0, type 0 and a null name and avatar.
            account = new AccountInfo();
            account.setAccountId(intent.getLongExtra("account_id", 0));
            account.setAccountType(intent.getIntExtra("account_type", 0));
            account.setName(intent.getStringExtra("account_name"));
            account.setAvatar(intent.getStringExtra("account_avatar"));
            // Source values handled here: 1 fetches from the server without a local lookup, 2
            // looks up by id and type, and 3 looks up by id only.
            fromSource = intent.getIntExtra("from", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_account_info);
        
        displayOptions = DisplayOptionsFactory.create(R.drawable.loading, 500);
        getIntentValues();
        
        findViewById(R.id.back_icon).setOnClickListener(clickListener);
        ((TextView)findViewById(R.id.title_view)).setText(account.getName());
        
        avatarView = (RoundedImageView)findViewById(R.id.avatar_view);
        nameView = (TextView)findViewById(R.id.name_view);
        introView = (TextView)findViewById(R.id.introduction_view);
        signatureView = (TextView)findViewById(R.id.signature_view);
        
        unfollowButton = (Button)findViewById(R.id.button_unfollow);
        unfollowButton.setOnClickListener(clickListener);
        followButton = (Button)findViewById(R.id.button_follow);
        followButton.setOnClickListener(clickListener);
        // The view with this raw resource id also sends its clicks to clickListener.
        findViewById(2131493091).setOnClickListener(clickListener);
        
        // Both buttons stay hidden until bindAccountInfo chooses which ones to show; for from=1,
        // onCreate does not call it.
        unfollowButton.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        
        loadingImage = (ImageView)findViewById(R.id.loading_image);
		loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
		loadingImage.setBackgroundResource(R.drawable.loadingstatusanimation);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        
        if (fromSource != 1) {
            AccountInfo localinfo = null;
            //从账号列表进入
            if (fromSource == 2) {
                // For from=2 the lookup uses both id and type, and for from=3 only the id; any
                // other value leaves localinfo null.
                localinfo = AccountDao.getInstance(this).getAccount(account.getAccountId(), 
                        account.getAccountType().intValue());
            } else if (fromSource == 3) {
                localinfo = AccountDao.getInstance(this).getAccountById(account.getAccountId());
            }
            // A stored record without a SQLite id is ignored, and the account built from the
            // intent is kept.
            if (localinfo != null && localinfo.getSqliteId() != null) {
                account = localinfo;
            }
            bindAccountInfo();
        }
        
        // Runs for every source, so stored data shown above is followed by a fetch through
        // AccountApi.
        getAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        com.umeng.analytics.b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        com.umeng.analytics.b_2.a(getTAG());
    }

    @Override
    public void onClick(View v) {
        // Handles three service buttons: the first two only show a toast, the third opens
        // MoreServiceActivity, and any other id does nothing.
        switch (v.getId()) {
        case R.id.button_stat:
            Toast.makeText(this, "点击了第一个服务", Toast.LENGTH_SHORT).show();
            break;
        case R.id.button_consult:
            Toast.makeText(this, "点击了第二个服务", Toast.LENGTH_SHORT).show();
            break;
        case R.id.button_more_service:
            startActivity(new Intent(this, MoreServiceActivity.class));
            break;
        }
    }
}
