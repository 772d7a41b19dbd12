/*
 * Lists the account's payment orders in a pull-to-refresh list, ten per page. getData sends the
 * current pageNo with the stored account id. Its callback replaces or extends the orders list,
 * feeds it to one reused adapter, and switches between the list and the empty view. Pulling down
 * resets pageNo to 1 and pulling up advances it, so pageNo is the state shared by the refresh
 * listener and the callback.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MangerOrderAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.payment.OrderInfoDto;

import retrofit.RetrofitError;

public class MangerOrderActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private LinearLayout emptyView;// 这是空的时候显示
    private Context context;
    private List<OrderInfoDto> orders;
    private MangerOrderAdpater adapter;
    /**
     * The 1-based page to request next; page 1 replaces the list rather than extending it.
     */
    private int pageNo = 1;

    @Override
    protected String getTAG() {
        return MangerOrderActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_manger_order);
        context = this;
        initView();
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        actionbarTitle.setText("订单管理");
        listView = (PullToRefreshListView) findViewById(com.ralretec.banbantong.R.id.lv_news_history);
        emptyView = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.no_news_history);
        // The first page loads from initView, before setListener has set the pull modes.
        getData();
    }

    private void getData() {
        HttpRequestT<Map<String, Object>> requestT = HttpRequestT.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("accountId", AppPreferences.getInstance().getAccountId());
        // With a page size of 10, pages 1 and 2 each returning ten orders give a list of 20 after
        // one pull-up.
        map.put("pageSize", 10);
        requestT.setData(map);

        // The loading dialog is dismissed in both callbacks, on success or failure.
        UiHelper.setDialogShow("正在加载数据，请稍后", this);
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.PaymentService)).getPaymentService().getOrderInfo(requestT, new RetrofitCallback<List<OrderInfoDto>>() {
            @Override
            public void onResponse(ResponseT<List<OrderInfoDto>> t) {
                UiHelper.setDialogDissMiss();
                if (!TextUtils.isEmpty(t.getRtnCode()) && t.getRtnCode().equals("0000000")) {
                    // Page 1 replaces the list and later pages append to it; a later page with
                    // null data leaves the list as it was.
                    if (pageNo == 1 || orders == null) {
                        orders = t.getBizData();
                    } else if (t.getBizData() != null) {
                        orders.addAll(t.getBizData());
                    }
                    // A null or empty result on page 1 shows the empty view instead of the list.
                    if (orders != null && orders.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is created once; after that it gets the same list and is
                        // told to refresh.
                        if (adapter == null) {
                            adapter = new MangerOrderAdpater(context, orders);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(orders);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                } else {
                    // On a failure code or network error, orders already on screen stay visible;
                    // the empty view appears only when nothing has loaded yet.
                    if (orders == null || orders.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    ToastUtils.show(context, "数据异常");
                }
                // Ends the pull indicator whichever way the response went.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                if (orders == null || orders.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                ToastUtils.show(context, "获取数据失败" + error.toString());
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    protected void setListener() {
        // BOTH lets a pull-down reload from page 1 and a pull-up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageNo++;
                getData();
                // Also ends the pull-up indicator after one second, even if the response has not
                // arrived yet.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
