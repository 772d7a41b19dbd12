/*
 * Shows the class circle as a pull-to-refresh, load-more list of shares. On creation it starts a
 * network refresh. Meanwhile it fills the list from shares cached in AccountPreferences, and the
 * refresh response replaces the adapter and re-caches the first page. fetchShares builds the
 * request for either the first page or the page that continues from the last loaded share.
 * showShares uses the page size of 15 to decide whether the load-more footer stays enabled. A
 * broadcast receiver, registered from onResume to onPause, redraws the list, and results from the
 * writing and news screens clear news or trigger a refetch.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.receiver.MomentsNewsReceiver;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ClassCircleAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CommentFooterHelper;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.ui.widget.XListView;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.protocol.classcircle.GetShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;
import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;

import retrofit.RetrofitError;

public class ClassCircleActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private View footerView;

    private CommentFooterHelper commentFooterHelper;
    private ClassCircleAdapter adapter;

    private MomentsNewsReceiver momentsNewsReceiver;

    private CustomLoadDataDialog loadDialog;

    /**
     * Opens the moments news list with request code 2; onActivityResult clears the stored news
     * when that screen returns.
     */
    private ClassCircleAdapter.OnClickMomentsNews momentsNewsClickListener = new ClassCircleAdapter.OnClickMomentsNews() {

        @Override
        public void onNewsClick(View v) {
            Intent intent = new Intent(ClassCircleActivity.this, MomentsNewsListActivity.class);
            startActivityForResult(intent, 2);
        }
    };

    /**
     * Both callbacks only redraw the current adapter so pushed news shows up; the shares
     * themselves are not refetched.
     */
    private MomentsNewsReceiver.OnMomentsNewsRecvListener momentsNewsRecvListener = new MomentsNewsReceiver.OnMomentsNewsRecvListener() {

        private void refreshList() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMomentsNewsReceived(MomentsPushNews presses) {
            refreshList();
        }

        @Override
        public void onMomentsNewsListReceived(List<MomentsPushNews> list) {
            refreshList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classcircle_layout);
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return ClassCircleActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.class_circle));
        actionbarRightButton.setBackgroundResource(R.drawable.send_blackmsg_normal);
        actionbarRightButton.setVisibility(View.VISIBLE);

        footerView = findViewById(R.id.comment_footer);
        commentFooterHelper = new CommentFooterHelper(this, footerView);
        listView = (XListView) findViewById(R.id.momemts_list);

        // The refresh is started before initData, so cached shares appear while the request runs
        // and are replaced when its response arrives.
        refreshShares();
        initData();
    }

    @Override
    protected void setListener() {
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent writeIntent = new Intent(ClassCircleActivity.this, WriteMomentsActivity.class);
                // Request code 1; onActivityResult refetches the first page only when this screen
                // returns RESULT_OK.
                startActivityForResult(writeIntent, 1);
            }

        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiHelper.hideSoftInput(ClassCircleActivity.this);
                if (commentFooterHelper.isShow()) {
                    commentFooterHelper.setInputVisible(false);
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles its own pull gestures.
                return false;
            }
        });
        listView.setXListViewListener(this);
    }

    private void refreshShares() {
        fetchShares(true);
    }

    private void fetchShares(final boolean refresh) {
        if (refresh) {
            // A new dialog is built unless one is already showing, so a refresh started during
            // another reuses the visible dialog.
            if (loadDialog == null || !loadDialog.isShowing()) {
                loadDialog = new CustomLoadDataDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.string_load_data)).create();
            }
        }

        final HttpRequestT<GetShareRequestDto> httpRequests = HttpRequestT.getInstance();
        GetShareRequestDto requestDto = new GetShareRequestDto();
        // Page size; showShares compares the returned count against the same 15 to tell whether
        // more pages may exist.
        requestDto.setSize(15);
        requestDto.setCommentSize(-1);

        if (refresh) {
            // Type 0 with time 0 asks for the first page, while type 2 with the last share's
            // creation time continues from where the list ends.
            requestDto.setType(0);
            requestDto.setTime(0L);
        } else {
            requestDto.setType(2);

            // Without an adapter, or with an empty one, the time is left unset on a load-more request.
            if (adapter != null && adapter.getCount() > 0) {
                // continue from the creation time of the last loaded share
                requestDto.setTime(((ClassCircleShare)adapter.getItem(adapter.getCount()-1)).getCreateDate());
            }
        }
        httpRequests.setData(requestDto);

        String sessionId = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getClassCircleService().getShares(sessionId,
                httpRequests, new RetrofitCallback<GetShareResponseDto>(this, false, false, "") {
                    @Override
                    public void onResponse(final ResponseT<GetShareResponseDto> getShareResponseT) {
                        // If the user canceled the refresh dialog, the response is dropped and the
                        // list keeps what it shows.
                        if (refresh && loadDialog.isCanceled()) {
                            return;
                        }

                        List<ClassCircleShare> list = getShareResponseT.getBizData().getShares();
                        showShares(list, refresh);
                        if (refresh) {
                            // Only a refreshed first page is cached; initData shows it on the next
                            // launch before the network answers.
                            AccountPreferences.getInstance().setWriteMoments(list);
                        }

                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        if (refresh && loadDialog.isCanceled()) {
                            return;
                        }

                        // A failed load-more keeps the current shares and lets the footer ask
                        // again.
                        if (refresh) {
                            loadDialog.dismiss();
                        } else if (listView.getFooterViewsCount() > 0) {
                            listView.setPullLoadEnable(true);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Cached shares from the last successful refresh; with none cached, no adapter is set and
        // the list stays empty until the refresh response arrives.
        List<ClassCircleShare> list = AccountPreferences.getInstance().getWriteMoments();
        if (list != null && list.size() > 0) {
            adapter = new ClassCircleAdapter(this, this, list, imageLoader, commentFooterHelper);
            adapter.setOnClickMomentsNews(momentsNewsClickListener);
            listView.setAdapter(adapter);
        }
    }

    private void showShares(List<ClassCircleShare> shares, boolean refresh) {
        if (shares != null && shares.size() != 0) {
            if (refresh) {
                adapter = new ClassCircleAdapter(this, this, shares, imageLoader, commentFooterHelper);
                adapter.setOnClickMomentsNews(momentsNewsClickListener);
                listView.setAdapter(adapter);

                // A full page suggests more may exist, so the load-more footer is turned on if
                // absent; for example 15 returned enables it, while 9 leaves the footer state
                // unchanged.
                if (shares.size() == 15 && listView.getFooterViewsCount() < 1) {
                    listView.setPullLoadEnable(true);
                }
            } else {
                adapter.addMoments(shares);

                // A short page, say 7 of 15, means the end was reached, so the load-more footer is
                // removed.
                if (shares.size() < 15 && listView.getFooterViewsCount() > 0) {
                    listView.setPullLoadEnable(false);
                }
            }
        } else {
            if (refresh) {
                ToastUtils.show(this, "暂时没有分享哦");
                // An empty adapter still replaces the old one so stale cached shares disappear
                // from view.
                adapter = new ClassCircleAdapter(this, this, new ArrayList<ClassCircleShare>(), imageLoader, commentFooterHelper);
                adapter.setOnClickMomentsNews(momentsNewsClickListener);
                listView.setAdapter(adapter);
            } else {
                ToastUtils.show(this, "已没有更多分享");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the result-code check, so the news is cleared even when the news screen
        // is left with back.
        if (requestCode == 2) {
            AccountPreferences.getInstance().clearMomentsNews();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            fetchShares(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment input and only leaves the screen when no input is
        // shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentFooterHelper.isShow()) {
            commentFooterHelper.setInputVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The null check keeps the receiver from being registered twice; onPause unregisters
            // it and resets the field so the next resume registers a new one.
            if (momentsNewsReceiver == null) {
                momentsNewsReceiver = new MomentsNewsReceiver();
                momentsNewsReceiver.setOnMomentsNewsRecvListener(momentsNewsRecvListener);
                IntentFilter intentFilter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
                registerReceiver(momentsNewsReceiver, intentFilter);
            }
            // Opening this screen resets the stored unread moment count and the praise and
            // class-moments flags.
            AccountPreferences.getInstance().setMomentMessageCount(0);
            AccountPreferences.getInstance().setMomentsCirclePraiser(false);
            AccountPreferences.getInstance().setClassMoments(false);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (momentsNewsReceiver != null) {
                unregisterReceiver(momentsNewsReceiver);
                momentsNewsReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is posted to run 300 ms later on this thread's looper instead of inside the
        // list's callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshShares();
            }
        }, 300L);
    }

    @Override
    public void onLoadMore() {
        // Load-more fetch; the request continues from the last share held by the adapter.
        fetchShares(false);
    }


}
