/*
 * Drives the address step of a points-market exchange: it lists the user's saved delivery
 * addresses and offers an add-address form with a province and area picker. Both panels live in
 * one layout. showListView and showAddView switch which panel is visible and rewire the action bar
 * buttons to listener classes that get this activity. onCreate stores the product id and type from
 * the intent, then starts the address-list request. All server work goes through ApiClient with
 * callback objects built around this activity, and those callbacks share its fields, such as
 * addresses, provinces, cities and provinceName.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.Address;
import com.ralretec.banbantong.api.model.Area;
import com.ralretec.banbantong.api.model.City;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCreditsMarketExchangeAddressSelectActivity extends BaseActivity {

    private TextView addAddressView;
    Context appContext;
    /**
     * The address data shown by the list panel. setupViewForList passes this to the adapter each
     * time it runs, so it must be set before that call.
     */
    List<Address> addresses;
    AddressAdapter addressAdapter;
    ListView cityListView;
    String productionId;
    String productionType;
    Address selectedAddress;

    // 添加地址页面的输入项
    EditText nameEdit;
    EditText phoneEdit;
    TextView areaView;
    EditText detailEdit;

    String defaultProvince = "陕西省";
    /**
     * Top-level picker entries, each carrying its own areas via getAreas. showPopWindow reads
     * entry 0 directly, so this must hold at least one entry before the popup opens.
     */
    List<City> provinces;

    /**
     * Areas of the province currently picked in the popup. showPopWindow resets this to the first
     * province's areas each time it opens.
     */
    List<Area> cities;

    String provinceName;

    String cityName;

    /**
     * 弹出城市及区县选择窗口
     */
    void showPopWindow(View view) {
        // Everything is inside one try. If provinces is null or empty, the get(0) call throws, and
        // the popup is simply not shown; the error is only logged.
        try {
            View contentView = View.inflate(appContext, R.layout.popup_select_city, null);
            // appContext is this activity, assigned in onCreate, so the popup and its inflated
            // content use the activity's theme and window.
            PopupWindow popupWindow = new PopupWindow(appContext);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            // Focusable, outside-touchable and a non-null background together let a tap outside
            // the popup or the back key dismiss it. Without a background drawable, outside taps do
            // not dismiss a PopupWindow on older platform versions.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.anim.fade_in);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(1);
            popupWindow.setSoftInputMode(16);
            // The back and close listeners are given the popup instance so that they can dismiss
            // this particular window.
            contentView.findViewById(R.id.popup_select_city_back).setOnClickListener(new PopupBackClickListener(this, popupWindow));
            ((TextView) contentView.findViewById(R.id.popup_select_city_title)).setText("选择城市地区");
            contentView.findViewById(R.id.popup_select_city_close).setOnClickListener(new PopupCloseClickListener(this, popupWindow));
            List<HashMap<String, Object>> cityItems = new ArrayList<>();
            for (City city : provinces) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", city.getId());
                map.put("name", city.getName());
                cityItems.add(map);
            }
            ListView cityList = (ListView) contentView.findViewById(R.id.popup_select_city_list);
            ListView areaList = (ListView) contentView.findViewById(R.id.popup_select_area_list);
            // The province column is backed by provinces. A click hands the CityItemClickListener
            // the area list so that it can refill the right-hand column for the chosen province.
            CityAdapter cityAdapter = new CityAdapter(this, appContext, provinces);
            cityList.setAdapter(cityAdapter);
            cityList.setOnItemClickListener(new CityItemClickListener(this, cityAdapter, areaList));
            // The first province is preselected and its areas are loaded below, so the area column
            // is already filled when the popup opens. Example: with provinces [A, B], provinceName
            // becomes A's name and cities becomes A's areas.
            cityAdapter.setSelected(0);
            provinceName = provinces.get(0).getName();
            cities = provinces.get(0).getAreas();
            List<HashMap<String, Object>> areaItems = new ArrayList<>();
            for (Area area : cities) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", area.getId());
                map.put("name", area.getName());
                areaItems.add(map);
            }
            // Only the "name" key is bound to a view. The "id" value stays in each row map without
            // being displayed.
            areaList.setAdapter(new SimpleAdapter(appContext, areaItems, R.layout.item_select_area, new String[]{"name"},
                    new int[]{R.id.item_select_area_name}));
            // The area listener receives the popup so that it can close it once an area has been
            // picked.
            areaList.setOnItemClickListener(new AreaItemClickListener(this, popupWindow));
            // The anchor view only supplies the window to attach to; the popup always opens at
            // offset 0,0.
            popupWindow.showAtLocation(view, 51, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // Either extra may be missing from the intent, in which case the field is left null.
        productionId = intent.getStringExtra("productionId");
        productionType = intent.getStringExtra("productionType");
    }

    /**
     * 获取省市信息
     */
    final void getTutorCityList(Context context) {

        // The callback is given both the activity and the context, so the province data is handled
        // there rather than returned.
        CityListCallback callback = new CityListCallback(this, context);
        ApiClient.getTutorCityList(context, callback);
    }

    void showAddView() {
        setupActionbarForAdd();
        setupViewForAdd();
    }

    void showListView() {
        setupActionbarForList();
        setupViewForList();
    }

    /**
     * Add mode retitles the bar, points back at AddBackListener and reveals the right-hand button
     * as the save action.
     */
    final void setupActionbarForAdd() {
        TextView actionbarTitleView = (TextView) findViewById(R.id.title_action_bar_title);
        actionbarTitleView.setText("添加地址");

        findViewById(R.id.title_action_bar_btn_back).setOnClickListener(new AddBackListener(this));
        TextView saveView = (TextView) findViewById(R.id.title_action_bar_right);
        saveView.setVisibility(android.view.View.VISIBLE);
        saveView.setText("保存");
        saveView.setOnClickListener(new SaveClickListener(this));
    }

    final void setupActionbarForList() {
        TextView actionbarTitleView = (TextView) findViewById(R.id.title_action_bar_title);
        actionbarTitleView.setText("收货信息");

        findViewById(R.id.title_action_bar_btn_back).setOnClickListener(new ListBackClickListener(this));
    }

    /**
     * The form fields are looked up again on every call, so the field references always point at
     * the current layout's views.
     */
    final void setupViewForAdd() {
        findViewById(R.id.newcredits_market_exchange_address_list_layout).setVisibility(View.GONE);
        findViewById(R.id.newcredits_market_exchange_address_add_layout).setVisibility(View.VISIBLE);

        nameEdit = (EditText) findViewById(R.id.newcredits_market_exchange_address_add_name);
        phoneEdit = (EditText) findViewById(R.id.newcredits_market_exchange_address_add_phone);
        areaView = (TextView) findViewById(R.id.newcredits_market_exchange_address_add_area);
        detailEdit = (EditText) findViewById(R.id.newcredits_market_exchange_address_add_detailed);

        // 默认填入登录手机号和帐号名称
        String telephone = UserPreferences.getInstance().getLoginName();
        // Only login names longer than 11 characters are trimmed. Example: a 16-character name
        // keeps its last 11 characters. A name of 11 or fewer characters is used unchanged.
        if (telephone.length() > 11) {
            // 去掉前5位
            telephone = telephone.substring(5);
        }
        phoneEdit.setText(telephone);
        String accountName = UserPreferences.getInstance().getAccountName();
        nameEdit.setText(accountName);

        areaView.setOnClickListener(new AreaClickListener(this));
    }

    /**
     * The OK button and the add link are rewired on every switch back to the list, so list-mode
     * listeners replace whatever add mode set.
     */
    final void setupViewForList() {
        findViewById(R.id.newcredits_market_exchange_address_list_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.newcredits_market_exchange_address_add_layout).setVisibility(View.GONE);
        findViewById(R.id.newcredits_market_exchange_address_ok).setOnClickListener(new ListActionClickListener(this));

        addAddressView = (TextView) findViewById(R.id.newcredits_market_exchange_address_add);
        addAddressView.setOnClickListener(new AddAddressClickListener(this));

        cityListView = (ListView) findViewById(R.id.newcredits_market_exchange_address_list);
        cityListView.setOnItemClickListener(new AddressItemClickListener(this));
        // The adapter is created and attached only once. Later calls just swap in the current
        // addresses list through setData.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(appContext, addresses);
            cityListView.setAdapter(addressAdapter);
        } else {
            addressAdapter.setData(addresses);
        }
    }

    public final void showSuccessDialog() {
        ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(NewCreditsMarketExchangeAddressSelectActivity.this);
        confirmDialogBuilder.setTitle("兑换成功").setMessage("请耐心等待，我们将尽快为您发货").setPositiveButton("确定", new SuccessConfirmListener(NewCreditsMarketExchangeAddressSelectActivity.this)).create().show();
    }

    /**
     * 保存收货信息
     */
    public final void saveAddress(Context context, Address address) {
        // The result is handled by SaveAddressCallback rather than returned here.
        SaveAddressCallback callback = new SaveAddressCallback(this, context);
        ApiClient.saveAddress(context, address, callback);
    }

    /**
     * 兑换提交
     */
    public final void saveAddressFields(Context context, String name, String mobile, String address) {
        // The arguments reach ApiClient in a different order: address first, then name, then
        // mobile, and finally an empty string.
        SaveAddressFieldsCallback callback = new SaveAddressFieldsCallback(this);
        ApiClient.submitAddress(context, address, name, mobile, "", callback);
    }

    /**
     * 获取地址列表信息
     */
    public void getAddressList(Context context) {
        AddressListCallback callback = new AddressListCallback(this, context);
        ApiClient.getAddressJsons(context, callback);
    }

    @Override
    protected String getTAG() {
        return NewCreditsMarketExchangeAddressSelectActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with request code 2000 triggers a reload of the address list;
        // any other result just passes through to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                getAddressList(appContext);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcredits_market_exchange_address_list);
        appContext = this;
        getIntentValues();
        // onCreate sets up no panel itself; it only starts loading the address list.
        getAddressList(appContext);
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
}
