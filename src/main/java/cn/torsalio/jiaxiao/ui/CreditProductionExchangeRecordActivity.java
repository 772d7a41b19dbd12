/*
 * Lists the user's credit-shop exchange history, ten records per page, with pull-down to reload
 * from page 1 and pull-up to fetch the next page. The pageIndex field holds the next page to
 * request: it starts at 1, pull-down resets it, and a successful response whose accumulated list
 * is non-empty advances it. The response handler reads the field, not its parameter, to decide
 * whether to replace or append to exchangeRecords, the list handed to the adapter. The header
 * shows cached credit, and the rule link opens teacher or parent introduction text depending on
 * login role.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ProductiontExchangeRecordListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.credit.ProductionExchangeLogDTO;
import cn.torsalio.jx.protocol.credit.ProductionExchangeLogListDTO;

import retrofit.RetrofitError;

public class CreditProductionExchangeRecordActivity extends BaseActivity {

    private Context hostContext;
    private PullToRefreshListView exchangeListView;
    private ImageView emptyImageView;
    private TextView ruleView, myCreditView;
    /**
     * Replaced by the page-1 response and appended to by later pages; handed to the adapter on
     * every update.
     */
    private List<ProductionExchangeLogDTO> exchangeRecords;
    private ProductiontExchangeRecordListAdapter recordListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        setContentView(R.layout.activity_credit_production_exchange_record);
        initView();
        // initView must run first because the response handler touches the list view and the empty
        // image.
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        titleView.setText(getResources().getString(R.string.string_production_record));
        emptyImageView = (ImageView) findViewById(R.id.iv_nodata_image);
        exchangeListView = (PullToRefreshListView) findViewById(R.id.listview_exchangeRecordList);
        ruleView = (TextView) findViewById(R.id.tv_hqjf);
        myCreditView = (TextView) findViewById(R.id.tv_wdjf);

        UserProfile profile =  AccountPreferences.getInstance().getUserProfile();
        if(profile != null) {
            // Shown once from the cached profile; nothing in this screen refreshes it.
            myCreditView.setText("我的积分："+profile.getCredit());
        }

    }

    @Override
    protected void setListener() {
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role type 1 gets the teacher introduction; any other role gets the parent one.
                if(AppPreferences.getInstance().getLoginRoleType() == 1){
                    String creditTeacherInro = AppPreferences.getInstance().getCreditTeacherInro();
                    UiHelper.showIntroduction(hostContext,getResources().getString(R.string.how_core),creditTeacherInro);
                }else{
                    String creditParentInro = AppPreferences.getInstance().getCreditParentInro();
                    UiHelper.showIntroduction(hostContext,getResources().getString(R.string.how_core),creditParentInro);
                }
            }
        });
        // BOTH enables pull-down (reload) and pull-up (next page).
        exchangeListView.setMode(PullToRefreshBase.Mode.BOTH);
        exchangeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getProductionExchangeLog(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Passes the field as it stands, which already points past the last page loaded
                // successfully.
                getProductionExchangeLog(pageIndex);
            }
        });

    }

    @Override
    protected void initData() {
        getProductionExchangeLog(pageIndex);
    }

    @Override
    protected String getTAG() {
        return CreditProductionExchangeRecordActivity.class.getSimpleName();
    }

    boolean hasLoadedOnce = false;
    /**
     * Next page to request, 1-based.
     */
    private int pageIndex = 1;

    /**
     * 获取兑换记录
     */
    @SuppressWarnings("unchecked")
    private void getProductionExchangeLog(int pageIndex) {
        // The loading dialog is dismissed in both callbacks.
        UiHelper.setDialogShow("正在加载数据，请稍后", (Activity) hostContext);
        String accessToken = AppPreferences.getInstance().getLoginToken();
        RequestT<Map<String, Object>> maps = HttpRequestT.getInstance();
        Map<String, Object> otherParams = new HashMap<>();
        // Page 3 gives startIndex (3 − 1) × 10 = 20, asking for records 21 to 30.
        otherParams.put("startIndex", (pageIndex - 1) * 10);//每页10条
        otherParams.put("pageSize", 10);
        maps.setData(otherParams);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getICreditService().getProductionExchangeLog(accessToken, maps, new RetrofitCallback<ProductionExchangeLogListDTO>() {
            @Override
            public void onResponse(ResponseT<ProductionExchangeLogListDTO> t) {
                UiHelper.setDialogDissMiss();
                if (t != null && "0000000".equals(t.getRtnCode())) {
                    ProductionExchangeLogListDTO pExRecordList = t.getBizData();
                    // Uses the field, not the parameter, so a pull-down that reset it to 1
                    // replaces the list instead of appending.
                    if (CreditProductionExchangeRecordActivity.this.pageIndex == 1) {
                        exchangeRecords = pExRecordList.getProductionExchangeLogDTOList();
                    } else {
                        exchangeRecords.addAll(pExRecordList.getProductionExchangeLogDTOList());
                    }
                    if (exchangeRecords != null && exchangeRecords.size() > 0) {
                        // The size test is on the accumulated list, so once records are held, each
                        // successful later page also advances the index.
                        CreditProductionExchangeRecordActivity.this.pageIndex++;
                        // The adapter is created on the first non-empty result; later results
                        // update it in place.
                        if (recordListAdapter == null) {
                            recordListAdapter = new ProductiontExchangeRecordListAdapter(hostContext, exchangeRecords);
                            exchangeListView.setAdapter(recordListAdapter);
                        } else {
                            recordListAdapter.setData(exchangeRecords);
                            recordListAdapter.notifyDataSetChanged();
                        }
                        exchangeListView.onRefreshComplete();
                    } else {
                        // An empty result swaps the list for a role-specific no-data image.
                        emptyImageView.setVisibility(View.VISIBLE);
                        if (AppPreferences.getInstance().getLoginRoleType() == 1) {
                            emptyImageView.setImageResource(R.drawable.image_no_data_pay_teacher);
                        } else {
                            emptyImageView.setImageResource(R.drawable.image_no_data_pay_parent);
                        }
                        exchangeListView.setVisibility(View.GONE);
                        exchangeListView.onRefreshComplete();
                    }
                } else {
                    // Completing the refresh here stops the pull spinner before the error toast.
                    exchangeListView.onRefreshComplete();
                    if (!TextUtils.isEmpty(t.getMsg())) {
                        ToastUtils.showShort(hostContext, t.getMsg());
                    } else {
                        ToastUtils.showShort(hostContext, R.string.string_load_data_error);
                    }
                }
            }

            @Override
            public void onError(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // Errors only close the dialog and stop the spinner; no message is shown.
                exchangeListView.onRefreshComplete();
            }
        });
    }
}
