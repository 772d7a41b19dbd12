/*
 * Shows the logged-in user's sun cards above a description text read from the suncard.txt asset.
 * getVipInfo sends the stored login token to the BACKENDSERVICE VIP service and hands a successful
 * list to showCards. showCards fills the ListView through GrowSunCardAdapter and recalculates its
 * height. The request runs from initData during onCreate and again on every onResume, so the list
 * reloads whenever the screen comes back to the front.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GrowSunCardAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import jx.protocol.backned.dto.protocol.vip.SunCardDto;
import jx.protocol.common.ListWrapper;

import retrofit.RetrofitError;

/**
 * 太阳卡页面
 */
public class GrowSunCardActivity extends BaseActivity {

    private ListView listView;
    private GrowSunCardAdapter adapter;
    private TextView descript;
    /**
     * Back label text taken from the backTxt extra; when it is missing or empty, the back title
     * uses the tab_me string instead.
     */
    private String backText = null;

    /**
     * Made visible once a request finishes, either with data or with a network error, but not
     * after a reply with a non-success code.
     */
    private LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_suncard);
        initView();
        initData();
        setListener();

    }



    @Override
    protected void initView() {
        backText = getIntent().getStringExtra("backTxt");
        if (!TextUtils.isEmpty(backText)) {
            backTitle.setText(backText);
        } else {
            backTitle.setText(getResources().getString(R.string.tab_me));

        }
        actionbarTitle.setText(getResources().getString(R.string.string_grow_suncard));
        listView = (ListView) findViewById(R.id.listview);

        descript = (TextView) findViewById(R.id.descript);

        linearLayout = (LinearLayout) findViewById(R.id.grow_suncard_linearlayout);
    }

    @Override
    protected void setListener() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        getVipInfo();
    }
    @Override
    protected void initData() {
        // Because onResume always follows onCreate, a fresh launch sends this request once from
        // here and once more from onResume.
        getVipInfo();
        try {
            InputStream is = getAssets().open("suncard.txt");

            String text = readAssetText(is);

            descript.setText(text);
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so the activity fails during
            // creation instead of showing an empty description.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the text line by line and adds a newline after every line, including the last. An
     * empty asset gives an empty string, and a read error partway through returns whatever was
     * read up to that point.
     */
    private String readAssetText(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuffer data = new StringBuffer("");
        try {
            while ((line = br.readLine()) != null) {
                data.append(line);
                data.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    protected String getTAG() {
        return GrowSunCardActivity.class.getSimpleName();
    }

    /**
     * The adapter is created on the first call only, and later calls replace its data. The list
     * height is recalculated after every change, so the ListView matches the new row count.
     */
    private void showCards(List<SunCardDto> notices) {
        if (adapter == null) {
            adapter = new GrowSunCardAdapter(this, notices);
            listView.setAdapter(adapter);

        } else {

            adapter.setData(notices);
        }
        UiHelper.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * 根据默认孩子，获取所有太阳卡
     */
    private void getVipInfo() {
        //获取用户唯一标记
        String loginToken = AppPreferences.getInstance()
                .getLoginToken();
        JxServiceManager mServiceManager = JxServiceManager.getInstance(
                EndpointAwareImpl
                        .getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));

        mServiceManager.getVipService().getChildSunCards(loginToken,
                new RetrofitCallback<ListWrapper<SunCardDto>>(this, true) {

                    @Override
                    public void onResponse(ResponseT<ListWrapper<SunCardDto>> response) {

                        // Only 0000000 is treated as success; any other code shows the server's
                        // message and leaves the list as it was.
                        if (response.getRtnCode().equals("0000000")) {
                            LogUtils.log("onSuccess", "ResponseT.toString() :" + response.getBizData());
                            linearLayout.setVisibility(View.VISIBLE);
                            showCards(response.getBizData().getLists());
                        } else {
                            ToastUtils.showToast(GrowSunCardActivity.this,
                                    response.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        linearLayout.setVisibility(View.VISIBLE);
                        System.out.println(error);
                    }
                });
    }
}
