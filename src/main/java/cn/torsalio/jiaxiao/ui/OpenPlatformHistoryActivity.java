/*
 * Shows the published message history of one open-platform account in a pull-to-refresh list,
 * fetched in pages of three. The account id and name come from the intent extras "id" and "name".
 * initData loads the newest page, pulling down reloads from offset 0 and replaces the rows, and
 * pulling up fetches the next range and appends it. pageOffset is the state shared between these
 * paths, and loadMessages moves it to the requested end before the request returns. Tapping a row
 * opens that message's content in a web view.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.ui.adapter.OpPublishHistoryAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import jx.protocol.eduplatform.dto.MessageBeanDto;
import cn.torsalio.jx.protocol.eduplatform.dto.MessageDto;

import retrofit.RetrofitError;

public class OpenPlatformHistoryActivity extends BaseActivity {
    private PullToRefreshListView messageListView;
    /**
     * 公众号名称
     */
    private String accountName;
    /**
     * 公众号
     */
    private long accountId;

    private OpPublishHistoryAdapter messageAdapter;

    /**
     * The end of the last requested range and the start of the next one. Example: the first load
     * asks for 0 to 3, leaving 3, and a pull-up then asks for 3 to 6, leaving 6.
     */
    private int pageOffset = 0;

    /**
     * 头像加载设置
     */
    private DisplayImageOptions avatarOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_platform_history);
        avatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 15);
        getIntentValue();
        initView();
        setListener();
        initData();
    }

    @Override
    protected String getTAG() {
        return OpenPlatformHistoryActivity.class.getSimpleName();
    }

    /**
     * @descr 获取intent的值
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        // With no "id" extra the account id is 0.
        accountId = intent.getLongExtra("id", 0l);
        accountName = intent.getStringExtra("name");
    }

    /**
     * @descr 获取最新消息
     */
    private void getNewestArticleMessageFromServer() {
        // Option 1 makes the response replace the list instead of being appended to it.
        loadMessages(accountId, pageOffset, pageOffset + 3, 1, true);
    }

    /**
     * @param messages
     * @descr 加载数据
     */
    private void showMessages(List<MessageDto> messages) {
        // The first successful load creates the adapter, and later option-1 loads replace its
        // data.
        if (messageAdapter == null) {
            messageAdapter = new OpPublishHistoryAdapter(this, messages);
            messageListView.setAdapter(messageAdapter);
        } else {
            messageAdapter.setData(messages);
        }
    }

    /**
     * @param messages
     * @descr 追加数据
     */
    private void appendMessages(List<MessageDto> messages) {
        // Relies on the adapter already existing, which the pull-up check makes sure of. A null
        // list is ignored.
        if (messages != null) {
            messageAdapter.setAddData(messages);
        }
    }

    /**
     * @param messageId
     * @param pageStart
     * @param pageEnd
     * @param option
     * @descr 获取历史消息
     */
    private void loadMessages(long messageId, final int pageStart, final int pageEnd, final int option, boolean isShowLoading) {
        // The offset moves to pageEnd when the request is sent, before any response arrives.
        // Callers pass the account id as messageId.
        pageOffset = pageEnd;

        OpenPlatforApi.getArticleMessage(messageId, pageStart, pageEnd, option, new RetrofitCallback<MessageBeanDto>(OpenPlatformHistoryActivity.this, isShowLoading) {
            @Override
            public void onResponse(ResponseT<MessageBeanDto> result) {

                // The refresh indicator is stopped on success, on a failure code and in onError
                // alike.
                messageListView.onRefreshComplete();
                if (result.getRtnCode().equals("0000000")) {
                    List<MessageDto> list = result.getBizData().getMessageDtos();
                    if (option == 1) {
                        showMessages(list);
                    } else {
                        appendMessages(list);
                    }
                } else {
                    ToastUtils.showToast(OpenPlatformHistoryActivity.this, result.getMsg());
                }

            }

            @Override
            public void onError(RetrofitError error) {
                messageListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("历史消息");
        backTitle.setText("返回");

        messageListView = (PullToRefreshListView) findViewById(R.id.listview_blackboard);
    }

    @Override
    protected void setListener() {
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header row at position 0, so the adapter index
                // is one less.
                MessageDto messageDto = messageAdapter.getItem(position - 1);
                Intent i = new Intent(OpenPlatformHistoryActivity.this, WebViewForOpenPlatformActivity.class);
                i.putExtra("share_id", messageDto.getContentId());
                i.putExtra("title", accountName);
                i.putExtra("image", messageDto.getCoverUrl());
                i.putExtra("activityName", messageDto.getTitle());
                i.putExtra("activityContent", messageDto.getContentUrl());
                i.putExtra("activityDetailUrl", messageDto.getContentUrl());

                startActivity(i);
            }
        });

        // BOTH turns on pull-down (reload) and pull-up (load more).
        messageListView.setMode(PullToRefreshBase.Mode.BOTH);
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resets to the first page, so this call asks for 0 to 3 and replaces the rows.
                pageOffset = 0;
                loadMessages(accountId, pageOffset, pageOffset + 3, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // Without loaded rows there is nothing to page past, so the refresh is ended at
                // once instead of sending a request.
                if (messageAdapter != null && messageAdapter.getCount() > 0) {
                    loadMessages(accountId, pageOffset, pageOffset + 3, 2, false);
                } else {
                    messageListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getNewestArticleMessageFromServer();
    }
}
