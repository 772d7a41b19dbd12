/*
 * Shows one class-circle share, fetched from the backend by the id passed in the launching intent,
 * and lets the user praise, unpraise and comment on it. onCreate runs initView, which reads the id
 * and prepares the footer, then initData, whose response stores the first returned share in the
 * share field and calls initViews to bind every view. The praise and comment handlers change that
 * in-memory share first and then call initViews again, so all rendering goes through one method
 * and reflects the local object rather than a fresh fetch. The praising flag lets only one praise
 * request be in flight at a time. Shares of type 4 carry JSON that is parsed into an OpPublish and
 * shown as a tappable card.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ClassCircleAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CommentFooterHelper;
import cn.torsalio.jiaxiao.ui.widget.CommentTextView;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpPublish;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;
import cn.torsalio.jx.protocol.classcircle.Comment;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;
import cn.torsalio.jx.protocol.classcircle.PraiseUser;

import retrofit.RetrofitError;

public class MomentsDetailActivity extends BaseActivity {

    /**
     * Holds this activity; initData casts it back to Activity for the callback and the card click
     * starts activities through it.
     */
    private Context context;
    /**
     * Null until the getShare response arrives; initViews and every listener it installs
     * dereference it, so initViews must not run before it is set.
     */
    private ClassCircleShare share;
    private LayoutInflater inflater;
    private View commentRoot;
    private CommentFooterHelper commentFooterHelper;
    private View commentFooter;
    private CustomLoadDataDialog loadDialog;
    /**
     * Set to true on a praise tap and cleared by either callback of the resulting request, so taps
     * made while a request is pending are ignored.
     */
    private boolean praising = false;

    private View layoutNormal;
    private View layoutShare;
    private ImageView shareIcon;
    private TextView shareName;
    private TextView shareMark;
    private TextView shareDescript;

    private DisplayImageOptions headerOptions;
    private DisplayImageOptions imageOptions;

    /**
     * Read in initView from the "shareId" extra and sent in initData; 0 when the extra is missing.
     */
    private long shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView, because initView looks up views and the action
        // bar title from it.
        this.setContentView(R.layout.activity_moments_details);
        context = this;
        // initView must come first: it reads shareId and creates loadDialog, both of which
        // initData uses.
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment input is open, back only hides it and the event is consumed; otherwise
        // normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentFooterHelper.isShow()) {
            commentFooterHelper.setInputVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getTAG() {
        return MomentsDetailActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.details));
        headerOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.default_header_icon, 500);
        imageOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.nodata_image);

        inflater = LayoutInflater.from(this);
        commentRoot = findViewById(R.id.comment_root);
        // Hidden until the share request answers, so no unbound template is shown.
        commentRoot.setVisibility(View.GONE);
        commentFooter = findViewById(R.id.comment_footer);
        commentFooterHelper = new CommentFooterHelper(this, commentFooter);

        shareId = getIntent().getLongExtra("shareId", 0);

        loadDialog = new CustomLoadDataDialog.Builder(this).create();
    }

    /**
     * Binds the current share to the screen; it is called after loading and again after every
     * local praise or comment change, so it looks up views and installs listeners afresh on each
     * call.
     */
    private void initViews() {
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        TextView name = (TextView) findViewById(R.id.name);
        // The delete control is kept in the layout but hidden on this screen.
        findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        TextView time = (TextView) findViewById(R.id.time);
        TextView content = (TextView) findViewById(R.id.content);
        CustomGridView imageGrid = (CustomGridView) findViewById(R.id.grid_moments_pic);
        final View praiseView = findViewById(R.id.praise);
        final TextView praiseTextView = (TextView) findViewById(R.id.praise_text);
        final ImageView praiseImage = (ImageView) findViewById(R.id.praise_image);
        CommentTextView praiseDetail = (CommentTextView) findViewById(R.id.praise_detail);
        View commentView = findViewById(R.id.comment);
        LinearLayout commentDetailLayout = (LinearLayout) findViewById(R.id.comment_detail);

        layoutNormal = findViewById(R.id.layoutNormal);
        layoutShare = findViewById(R.id.layoutShare);
        shareIcon = (ImageView) findViewById(R.id.imageViewShareIcon);
        shareName = (TextView) findViewById(R.id.textViewShareName);
        shareMark = (TextView) findViewById(R.id.textViewShareMark);
        shareDescript = (TextView) findViewById(R.id.textViewShareDescript);

        final String userIcon = share.getSendUserIcon();
        if (!TextUtils.isEmpty(userIcon)){
            imageLoader.displayImage(userIcon + "!100" , avatar, headerOptions);
        }

        name.setText(share.getSendUserName());
        // createDate is used as epoch milliseconds for the Date handed to the time formatter.
        time.setText(StringUtils.getMessageTime(new Date(share.getCreateDate())));
        if (!TextUtils.isEmpty(share.getContent())){
            content.setVisibility(View.VISIBLE);
            content.setText(share.getContent());
        }else {
            content.setVisibility(View.GONE);
        }

        final List<String> pics = share.getPics();
        List<String> picList = new ArrayList<String>();
        if (pics != null && pics.size() > 0) {
            for (final String picUrl : pics) {
                // Drops null entries and entries whose trimmed length is 0 or 1; for example " a "
                // trims to "a" and is skipped.
                if (picUrl != null && picUrl.trim().length() > 1) {
                    picList.add(picUrl);
                }
            }
        }
        if (picList.size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            ClassCircleAdapter.ShareImageAdapter shareImageAdapter = new ClassCircleAdapter.ShareImageAdapter(this, picList, imageLoader, imageOptions);
            // The column count comes from the raw pics list: exactly four entries give a 2 by 2
            // grid, any other count three columns.
            if (pics.size() == 4) {
                imageGrid.setNumColumns(2);
            } else {
                imageGrid.setNumColumns(3);
            }
            imageGrid.setAdapter(shareImageAdapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(MomentsDetailActivity.this, MultiImagePreviewActivity.class);
                    // The preview receives the whole pics list and the tapped grid position as its
                    // starting index.
                    intent.putExtra("from", 102);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.addAll(pics);
                    intent.putStringArrayListExtra("image_file_path_list", arrayList);
                    intent.putExtra("current_image_position", arg2);
                    startActivity(intent);
                }
            });
        } else {
            imageGrid.setVisibility(View.GONE);
        }

        if (share.getIsPraise()) {
            praiseImage.setImageResource(R.drawable.zan_press);
        } else {
            praiseImage.setImageResource(R.drawable.zan_normal);
        }
        // A zero count shows the plain label instead of the number "0".
        if (share.getPraiseCount() > 0) {
            praiseTextView.setText(String.valueOf(share.getPraiseCount()));
        } else {
            praiseTextView.setText("赞");
        }
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (praising) {
                    return;
                } else {
                    praising = true;
                }

                // Unpraise path: the icon, flag and count are updated before the request is sent,
                // and neither callback changes them back.
                if (share.getIsPraise()) {
                    praiseImage.setImageResource(R.drawable.zan_normal);
                    share.setIsPraise(false);
                    share.setPraiseCount(share.getPraiseCount() - 1);
                    if (share.getPraiseCount() == 0) {
                        praiseTextView.setText("赞");
                    } else {
                        praiseTextView.setText(String.valueOf(share.getPraiseCount()));
                    }
                    // Removes the current account from the praise list; when it was there, this
                    // also re-runs initViews with the already decremented count.
                    updatePraiseUsers(share, true);

                    // 发出取消点赞请求
                    HttpRequestT requestT = HttpRequestT.getInstance();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("shareId", share.getShareId());
                    requestT.setData(data);

                    String loginToken = AppPreferences.getInstance().getLoginToken();
                    JxServiceManager
                            .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                            .getClassCircleService()
                            .cancelPraiseShare(loginToken, requestT, new RetrofitCallback<Object>(MomentsDetailActivity.this, false, false, "") {

                                @Override
                                public void onResponse(ResponseT<Object> t) {
                                    praising = false;
                                }

                                @Override
                                public void onError(RetrofitError retrofitError) {
                                    praising = false;
                                }
                            });
                } else {
                    // Praise path: mirror of the branch above, with the count raised by one and
                    // the current account added to the praise list.
                    praiseImage.setImageResource(R.drawable.zan_press);
                    share.setIsPraise(true);
                    share.setPraiseCount(share.getPraiseCount() + 1);
                    praiseTextView.setText(String.valueOf(share.getPraiseCount()));
                    updatePraiseUsers(share, false);

                    // 发出点赞请求
                    HttpRequestT requestT = HttpRequestT.getInstance();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("shareId", share.getShareId());
                    requestT.setData(data);

                    String loginToken = AppPreferences.getInstance().getLoginToken();
                    JxServiceManager
                            .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                            .getClassCircleService()
                            .praiseShare(loginToken, requestT, new RetrofitCallback<Object>(MomentsDetailActivity.this, false, false, "") {

                                @Override
                                public void onResponse(ResponseT<Object> t) {
                                    praising = false;
                                }

                                @Override
                                public void onError(RetrofitError retrofitError) {
                                    praising = false;
                                }
                            });
                }
            }
        });

        // A comment with id 0 stands for commenting on the share itself; passed with isReply
        // false, it also skips the own-comment check.
        Comment commentWithNoUser = new Comment();
        commentWithNoUser.setCommentId(0L);
        commentView.setOnClickListener(new CommentListener(share, commentWithNoUser, false));

        // The praise and comment area appears when either list is non-empty, and the divider only
        // when both are.
        if ((share.getPraiseUsers() != null && share.getPraiseUsers().size() > 0)
                || (share.getComments() != null && share.getComments().size() > 0)) {
            findViewById(R.id.praise_comment).setVisibility(View.VISIBLE);

            if (share.getPraiseUsers() != null && share.getPraiseUsers().size() > 0 && share.getComments() != null && share.getComments().size() > 0) {
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.divider).setVisibility(View.GONE);
            }

            if (share.getPraiseUsers() != null && share.getPraiseUsers().size() > 0) {
                praiseDetail.setVisibility(View.VISIBLE);
                // Needed so that clickable spans in the praise text react to taps.
                praiseDetail.setMovementMethod(LinkMovementMethod.getInstance());
                praiseDetail.setupPraise(share.getPraiseUsers());
            } else {
                praiseDetail.setVisibility(View.GONE);
            }

            if (share.getComments() != null && share.getComments().size() > 0) {
                commentDetailLayout.setVisibility(View.VISIBLE);
                // initViews runs repeatedly, so old comment rows are removed first; without this
                // every re-render would append the whole list again.
                commentDetailLayout.removeAllViews();
                for (int i = 0; i < share.getComments().size(); i++) {
                    Comment comment = share.getComments().get(i);
                    View v = inflater.inflate(R.layout.item_comment, null);
                    CommentTextView tvComment = (CommentTextView) v.findViewById(R.id.comment_text);
                    tvComment.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                    tvComment.setupComment(comment);
                    commentDetailLayout.addView(v);
                    // Tapping a row starts a reply to that row's comment.
                    v.setOnClickListener(new CommentListener(share, comment, true));
                }
            } else {
                commentDetailLayout.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.praise_comment).setVisibility(View.GONE);
        }

        // Type 4 shows a card instead of the normal body; any exception while parsing or reading
        // the JSON, such as a null result, falls back to showing the content as the card name.
        if (share.getShareType() == 4) {
            layoutNormal.setVisibility(View.GONE);
            layoutShare.setVisibility(View.VISIBLE);
            shareMark.setVisibility(View.VISIBLE);
            try{
                final OpPublish publish = JSON.parseObject(share.getShareJson(), OpPublish.class);

                if (!TextUtils.isEmpty(share.getContent())){
                    shareDescript.setVisibility(View.VISIBLE);
                    shareDescript.setText(share.getContent());
                }else {
                    shareDescript.setVisibility(View.GONE);
                }
                shareName.setText(publish.getSubject());

                final String coverUrl = publish.getCoverUrl();
                // The cover is loaded only when the URL starts with "http" in any letter case;
                // otherwise the default image is shown.
                if(!TextUtils.isEmpty(coverUrl) && coverUrl.toLowerCase().startsWith("http")){
                    imageLoader.displayImage(coverUrl, shareIcon, imageOptions);
                }else{
                    shareIcon.setImageResource(R.drawable.default_image);
                }

                layoutShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入分享详情页面
                        Intent intent = new Intent(context, WebViewForOpenPlatformActivity.class);
                        intent.putExtra("share_id", publish.getContentId());
                        intent.putExtra("title", publish.getSubject());
                        intent.putExtra("image", publish.getCoverUrl());
                        intent.putExtra("activityName",publish.getSubject());
                        intent.putExtra("activityContent",publish.getIntro());
                        intent.putExtra("activityDetailUrl",publish.getContentUrl());
                        context.startActivity(intent);
                    }
                });
            }catch (Exception e){
                shareName.setText(share.getContent());
            }
        } else {
            layoutNormal.setVisibility(View.VISIBLE);
            layoutShare.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler that opens the comment footer for a share, either for a top-level comment or
     * as a reply to a given comment.
     */
    class CommentListener implements View.OnClickListener {
        private ClassCircleShare share;
        private Comment comment;
        private boolean isReply;

        public CommentListener(ClassCircleShare share, Comment comment, boolean isReply) {
            this.share = share;
            this.comment = comment;
            this.isReply = isReply;
        }

        @Override
        public void onClick(View v) {

            // Replies to the current user's own comments are ignored, so tapping one's own row
            // does nothing.
            if (isReply && comment.getCommentUserId().equals(AppPreferences.getInstance().getAccountId())) {
                return;
            }

            commentFooterHelper.setInputVisible(true);
            // Passes the share id and the target comment id (0 for a top-level comment) along with
            // the name of the user being replied to.
            commentFooterHelper.setupDate(share.getShareId(), 0, comment.getCommentId(), null, new CommentFooterHelper.OnSendCommentListener() {
                @Override
                public void onCommentSent(String content) {
                    // On success the new comment is built locally from the account preferences and
                    // appended to the share, without refetching from the server.
                    Comment comm = new Comment();
                    comm.setCommentContent(content);
                    comm.setCommentUserId(AppPreferences.getInstance().getAccountId());
                    comm.setCommentUserName(AccountPreferences.getInstance().getUserProfile().getUserName());
                    comm.setReplyUserName(comment.getCommentUserName());
                    comm.setCommentUserId(AppPreferences.getInstance().getAccountId());
                    comm.setReplyId(comment.getCommentId());
                    // A share without comments may have a null list, so one is created before
                    // appending.
                    if (share.getComments() == null) {
                        share.setComments(new ArrayList<Comment>());
                    }
                    share.getComments().add(comm);

                    // Re-renders so the new comment row and the praise/comment area appear.
                    initViews();
                }

                @Override
                public void onCommentFailed() {
                }
            }, comment.getCommentUserName());
        }
    }

    /**
     * Keeps the current account's entry in the share's praise list in line with the praise state:
     * delete removes it, otherwise it is appended when absent; a null list leaves everything
     * untouched and skips the re-render.
     */
    private void updatePraiseUsers(ClassCircleShare share, boolean delete) {
        List<PraiseUser> praiseUsers = share.getPraiseUsers();
        if (praiseUsers == null) {
            return;
        }

        boolean exist = false;
        for (int j = 0; j < praiseUsers.size(); j++) {
            // Matches entries by account id as primitive long values, so two distinct Long objects
            // with the same value are treated as equal.
            if (praiseUsers.get(j).getPraiseUserId().longValue() == AppPreferences.getInstance().getAccountId().longValue()) {
                exist = true;
                if (delete) {
                    // Removal is followed straight by break, so the index shift caused by remove
                    // does not affect the loop.
                    praiseUsers.remove(j);
                }
                break;
            }
        }
        if (!exist && !delete) {
            // Appends an entry for the current account built from its id and profile name.
            PraiseUser user = new PraiseUser();
            user.setPraiseUserId(AppPreferences.getInstance().getAccountId());
            user.setPraiseUserName(AccountPreferences.getInstance().getUserProfile().getUserName());
            praiseUsers.add(user);
        }

        // nothing to refresh when removing a praise that was not in the list
        if (exist || !delete) {
            initViews();
        }
    }

    /**
     * Requests the share identified by shareId; on success the first returned share is stored and
     * rendered.
     */
    @Override
    protected void initData() {

        HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("shareId", shareId);
        requestT.setData(data);

        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getClassCircleService()
                .getShare(loginToken, requestT, new RetrofitCallback<GetShareResponseDto>((Activity) context, false, false, "") {

                    @Override
                    public void onResponse(ResponseT<GetShareResponseDto> t) {
                        // The content root is shown as soon as any response arrives, before the
                        // payload is checked.
                        commentRoot.setVisibility(View.VISIBLE);
                        if (!loadDialog.isCanceled()) {
                            loadDialog.dismiss();
                        }
                        try {
                            GetShareResponseDto response = t.getBizData();
                            // Only the first share is used; an empty or null list means the share
                            // no longer exists, so a toast is shown and the screen closes.
                            if (response.getShares() != null && response.getShares().size() > 0) {
                                share = response.getShares().get(0);
                                initViews();
                            } else {
                                ToastUtils.showToast(MomentsDetailActivity.this,"该信息已经被删除");
                                MomentsDetailActivity.this.finish();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        // On a network error the dialog is dismissed and the content root stays
                        // hidden.
                        if (!loadDialog.isCanceled()) {
                            loadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Nothing to register here; the click listeners are attached in initViews once the share has
     * been loaded.
     */
    @Override
    protected void setListener() {

    }
}
