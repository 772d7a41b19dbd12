/*
 * Lists the attendance cards bound to the logged-in account and offers a scan entry that opens
 * CaptureActivity. The list is requested from the calling service in onResume rather than
 * onCreate, so it reloads each time the screen returns to the front, for example after scanning.
 * The first result creates the adapter and attaches it to the ListView; later results only hand
 * the new list to the same adapter.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.TimeCardAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import jx.protocol.calling.dto.CardBinding;
import jx.protocol.common.ListWrapper;

import retrofit.RetrofitError;

/**
 * 考勤卡
 */
public class TimeCardActivity extends BaseActivity {

    /**
     * Null until the first successful response; showCards creates it then and reuses it
     * afterwards.
     */
    private TimeCardAdapter adapter;

    /**
     * 扫一扫
     */
    private RelativeLayout sweepAddLayout;
    /**
     * 考勤卡列表
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timecard_layout);
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return TimeCardActivity.class.getSimpleName();
    }

    /**
     * Reloading here rather than in onCreate refreshes the list after returning from the scan
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initData();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.string_timecard));
        listView = (ListView) findViewById(R.id.listView);
        sweepAddLayout = (RelativeLayout) findViewById(R.id.relative_sweep_add);

    }

    @Override
    protected void setListener() {
        sweepAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeCardActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        getBindInfoList();
    }

    /**
     * Creates and attaches the adapter on the first call, so the ListView is set up once; later
     * calls only pass the new list to setData.
     */
    private void showCards(List<CardBinding> cardBindingList) {
        if(adapter == null) {
            adapter = new TimeCardAdapter(this, cardBindingList);
            listView.setAdapter(adapter);
        }else{
            adapter.setData(cardBindingList);
        }
    }

    private void getBindInfoList() {
        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT request = HttpRequestT.getInstance();

        // Sends only the login token with an empty request; the cards come back wrapped in a
        // ListWrapper.
        JxServiceManager client = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.CallingService));
        client.getIcallingService().getBindInfoList(token, request, new RetrofitCallback<ListWrapper<CardBinding>>(
                this,
                true,
                false,
                "") {
            @Override public void onResponse(ResponseT<ListWrapper<CardBinding>> result) {
                // Only this return code shows the cards; any other code shows the server's
                // message.
                if (result.getRtnCode().equals("0000000")) {
                    LogUtils.debug("onSuccess", "ResponseT.toString() :" + String.valueOf(result.getBizData()));
                    showCards(result.getBizData().getLists());
                } else {
                    ToastUtils.showToast(TimeCardActivity.this, result.getMsg());
                }
            }

            // A network error is only printed; the list keeps whatever it showed before.
            @Override public void onError(RetrofitError retrofitError) {
                System.out.println(retrofitError);
            }
        });

    }

}
