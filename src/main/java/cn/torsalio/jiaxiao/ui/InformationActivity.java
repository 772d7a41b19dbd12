/*
 * Shows a paged list of education news from the information service, with pull-down to reload and
 * pull-up to load the next page. getData sends the login token and the current pageNum through a
 * Retrofit callback. Page 1 replaces the list and later pages are appended to it. A failed call, a
 * non-success code or an empty first page swaps the list for an empty view. Tapping an item opens
 * WebViewForOpenPlatformActivity with the item's id, title, image and content URL.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.InformationAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.information.InformationDto;
import jx.protocol.information.InformationResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InformationActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    /**
     * The list on screen. Each page-1 response replaces it, and later pages extend it in place.
     */
    private List<InformationDto> news;
    private InformationAdpater adapter;
    private Context context;

    /**
     * The 1-based page index sent as "pageNum". The refresh listener changes it before calling
     * getData.
     */
    private int pageNum = 1;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        context = this;
        // initView fires the first request before setListener installs the refresh handlers.
        initView();
        setListener();
    }


    @Override
    protected void initView() {
        actionbarTitle.setText("教育资讯");
        listView = (PullToRefreshListView) findViewById(R.id.lv_news_history);
        emptyView = (LinearLayout) findViewById(R.id.no_news_history);
        getData();
    }

    private void getData() {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pageNum", pageNum);
        httpRequestT.setData(data);
        // Shown for every request and closed at the start of both callbacks.
        UiHelper.setDialogShow("正在加载数据，请稍后", this);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance((EndpointAwareImplNew
                .getInstance(AppEnum.EnumUrlService.InformationService)))
                .getInformationService().getInformationList(loginToken, httpRequestT, new Callback<InformationResponse>() {
            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ToastUtils.showShort(context, "获取数据失败");
                listView.onRefreshComplete();
            }

            @Override
            public void success(InformationResponse result, Response response) {
                UiHelper.setDialogDissMiss();
                // Only the code "0000000" counts as success; a null or empty code falls to the
                // error branch.
                if (!TextUtils.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("0000000")) {
                    // Page 1 takes the response's own list object. Later pages append to it, so
                    // news must already be non-null by then.
                    if (pageNum == 1) {
                        news = result.getBizData();
                    } else {
                        news.addAll(result.getBizData());
                    }
                    // An empty first page shows the empty view rather than an empty list.
                    if (news != null && news.size() > 0) {
                        if (adapter == null) {
                            adapter = new InformationAdpater(context, news);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(news);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ToastUtils.showShort(context, "数据异常");
                }
                // Ends the pull indicator for the refresh that triggered this request; the failure
                // path does the same.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void setListener() {
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Treats a page as ten items: 20 items give page 3, and 25 items also give 3.
                // After a short last page, pageNum already equals nextPage, so no request is sent.
                int nextPage = news.size() / 10 + 1;
                if (pageNum != nextPage) {
                    pageNum = nextPage;
                    getData();
                }
                // Closes the indicator after one second even when no request was made, since no
                // callback would close it in that case.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions count the list's header row, so the first item arrives as
                // position 1.
                InformationDto item = news.get(i - 1);
                Intent news_detail_intent = new Intent(context, WebViewForOpenPlatformActivity.class);
                news_detail_intent.putExtra("share_id", item.getMessageId());
                news_detail_intent.putExtra("title", item.getTitle());
                news_detail_intent.putExtra("image", item.getImg());
                news_detail_intent.putExtra("activityName", item.getTitle());
                news_detail_intent.putExtra("activityContent", item.getContentUrl());
                news_detail_intent.putExtra("activityDetailUrl", item.getContentUrl());
                startActivity(news_detail_intent);
            }
        });
    }
}
