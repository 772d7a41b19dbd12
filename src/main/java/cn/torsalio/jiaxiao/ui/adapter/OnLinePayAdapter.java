/*
 * Lists purchasable products, each row showing a name, a price and a buy button, and turns a tap
 * on that button into an order request. The tap disables the button. createOrder then sends one
 * unit of the product with the user id, the device IP and the pay channel given at construction or
 * in setData. The callback either opens the app's wxapi.WXPayEntryActivity or re-enables the
 * button. Each holder owns one ViewClick that is pointed at the current row on every bind, and
 * re-enabling after success goes through a shared delayed handler.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.pay.service.IOrderService;
import cn.torsalio.order.dto.ProductDto;
import cn.torsalio.order.query.OrderQuery;
import cn.torsalio.order.query.TradeQuery;

import retrofit.RetrofitError;

public class OnLinePayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProductDto> products;

    private Activity activity;
    //支付方式
    private String payStyle;

    /**
     * One handler serves every row and remembers only the last view passed with true to
     * setViewIsClickable, so a newer call replaces the view that an earlier pending message will
     * re-enable.
     */
    ViewIsClickAbleHandler clickableHandler;

    /**
     * The handler is created here, so it binds to the Looper of the thread that builds the
     * adapter; the product list is kept by reference and may be null.
     */
    public OnLinePayAdapter(Activity activity, List<ProductDto> data, String payStyle) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.clickableHandler = new ViewIsClickAbleHandler();
        this.products = data;
        this.payStyle = payStyle;
    }


    /**
     * Replaces both the product list and the pay channel that later orders will use, then asks the
     * list to rebind.
     */
    public void setData(List<ProductDto> data, String payStyle) {
        this.products = data;
        this.payStyle = payStyle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public ProductDto getItem(int position) {
        // Returns null for a null list or for an index outside 0..size-1, and bindItem then leaves
        // that row's views as they were.
        return products != null && position >= 0
                && position < products.size() ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a tag is treated like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.online_pay_item_layout,
                    null);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.type);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.money);
            viewHolder.buyButton = (TextView) convertView.findViewById(R.id.textViewType);
            // The listener is attached once per holder; on rebinding only the data it points at
            // changes.
            viewHolder.buyButton.setOnClickListener(viewHolder.clickListener);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductDto memberInfo = getItem(position);
        bindItem(viewHolder, memberInfo, position);
        return convertView;
    }

    private void bindItem(ViewHolder viewHolder,
                          ProductDto memberInfo, int position) {

        if (memberInfo != null) {
            viewHolder.typeText.setText(memberInfo.getName());
            viewHolder.moneyText.setText("￥" + memberInfo.getPrice());
            viewHolder.buyButton.setText("购买");
            // Points the holder's listener at this row's product, so a tap on a recycled row
            // orders the product now shown in it.
            viewHolder.clickListener.setPosition(position, memberInfo, viewHolder);
        }
    }


    private class ViewHolder {
        private TextView typeText;
        private TextView moneyText;
        public TextView buyButton;

        public ViewClick clickListener = new ViewClick();
    }


    /**
     * Click handler holding the product and holder of the row it was last bound to.
     */
    private class ViewClick implements View.OnClickListener {
        private int position = 0;


        private ProductDto memberInfo = null;
        private ViewHolder holder = null;


        public void setPosition(int position, ProductDto memberInfo, ViewHolder holder) {
            this.position = position;
            this.memberInfo = memberInfo;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Only the buy button's id is acted on, and this listener is attached to that button
            // alone here.
            int viewId = v.getId();

            switch (viewId) {
                case R.id.textViewType:
                    // Disabled before the request starts, so further taps send no further orders
                    // until one of the callbacks below turns it back on.
                    setViewIsClickable(holder.buyButton, false);
                    createOrder(memberInfo, holder);
                    break;
            }
        }
    }


    /**
     * false disables the view at once; true re-enables it only after 500 ms, by posting message 1
     * to the shared handler.
     */
    private void setViewIsClickable(View view, boolean isclickable) {
        if (isclickable) {
            clickableHandler.view = view;
            clickableHandler.sendEmptyMessageDelayed(1, 500);
        } else {
            view.setClickable(isclickable);
        }
    }

    /**
     * Builds the order body as a JSON array with a single entry of product code, quantity 1 and
     * unit price, so one tap orders exactly one unit. The trade part carries the device IP and the
     * channel from payStyle. memberInfo must not be null, because its code and price are read
     * directly.
     */
    public void createOrder(ProductDto memberInfo, final ViewHolder holder) {

        String token = "ORDER_SERVICE_TOKEN";
        HttpRequestT<OrderQuery> httpRequest = HttpRequestT.getInstance();
        OrderQuery orderQuery = new OrderQuery();
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("productCode", memberInfo.getCode());
        map.put("productNum", 1);
        map.put("unitPrice", memberInfo.getPrice());
        listMap.add(map);
        orderQuery.setProducts(JSON.toJSON(listMap).toString());
        orderQuery.setUserId(AppPreferences.getInstance().getAccountId());
        TradeQuery tradeQuery = new TradeQuery();
        tradeQuery.setRemoteIp(DeviceUtils.getPhoneIP(activity));
        tradeQuery.setChannel(payStyle);
        orderQuery.setTradeQuery(tradeQuery);
        httpRequest.setData(orderQuery);
        // The order service comes from the manager for the product-service endpoint.
        IOrderService asyncApiService = JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.ProductService))
                .getIOrderService();
        asyncApiService.createOrder(token,
                httpRequest, new RetrofitCallback<String>(activity, true, true,
                        activity.getResources().getString(
                                R.string.string_load_data)) {

                    @Override
                    public void onFailure(RetrofitError error) {
                        holder.buyButton.setClickable(true);
                        String msg = error.getMessage();
                        System.out.println(error.getMessage());
                        LogUtils.d("createOrder", msg);

                    }

                    @Override
                    public void onSuccess(ResponseT<String> result) {
                        // Only the return code 0000000 counts as success; any other code just
                        // re-enables the button at once.
                        if (result.getRtnCode().equals("0000000")) {
                            LogUtils.d("createOrder", "pay success");

                            String bizData = result.getBizData();
                            Log.d("createOrder", " pay  data :" + bizData);
                            // Opens the pay entry activity from the app's own package with request
                            // code 1001, so its outcome comes back to the hosting activity's
                            // onActivityResult.
                            Intent intent = new Intent();
                            String packageName = activity.getPackageName();
                            ComponentName componentName = new ComponentName(
                                    packageName, packageName
                                    + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            activity.startActivityForResult(intent, 1001);

                            // After success the button is re-enabled only after the 500 ms delay,
                            // not at once.
                            setViewIsClickable(holder.buyButton, true);
                        } else {
                            holder.buyButton.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Re-enables whichever view is stored in view when the message arrives; the message code is
     * not checked.
     */
    static class ViewIsClickAbleHandler extends Handler {
        public View view = null;

        @Override
        public void handleMessage(Message msg) {
            view.setClickable(true);
            super.handleMessage(msg);
        }
    }
}
