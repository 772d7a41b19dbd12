/*
 * Shows one payment order's details: course thumbnail, title, play count, update status, price,
 * order number and payment channel. initView reads the order id from the intent and caches the
 * views. initData then requests the order record from the video service. A successful response is
 * bound to the views and kept in payDetail. A failure or non-success code shows a "course removed"
 * tip. Tapping the course block opens the course page only when payDetail holds a course id and a
 * status other than null or 1.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.video.dto.PayRecordDetailDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description: 支付详情
 */

public class PayDetialsActivity extends BaseActivity {

    private LinearLayout videoInfoLayout;
    private ImageView thumbnailView;
    private TextView titleView;
    private TextView playTimesView;
    private TextView updateStatusView;
    private TextView priceView;
    private TextView orderNoView;
    private TextView payStyleView;
    private Activity activity;
    private PayRecordDetailDto payDetail;
    /**
     * Read from the "orderId" extra, defaulting to 0 when it is absent.
     */
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detial);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return PayDetialsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("订单详情");
        orderId = getIntent().getLongExtra("orderId",0L);
        activity = PayDetialsActivity.this;
        videoInfoLayout = (LinearLayout) findViewById(R.id.ll_video_info);
        thumbnailView = (ImageView) videoInfoLayout.findViewById(R.id.video_thumbnail_image);
        titleView = (TextView) videoInfoLayout.findViewById(R.id.tv_video_title);
        playTimesView = (TextView) videoInfoLayout.findViewById(R.id.tv_video_play_times);
        updateStatusView = (TextView) videoInfoLayout.findViewById(R.id.tv_video_update_status);
        priceView = (TextView) videoInfoLayout.findViewById(R.id.tv_video_pay_price);
        orderNoView = (TextView) findViewById(R.id.tv_record_number);
        payStyleView = (TextView) findViewById(R.id.tv_pay_style);
    }
    /**
     * Uses the activity set in initView, which onCreate runs before initData starts the request.
     */
    protected void showCourseRemovedTip(){
        ToastUtils.showTip(activity,"课程已下架,无法获取订单信息！");
    }
    @Override
    protected void initData() {
        final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId",orderId);
        httpRequestT.setData(map);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService
                .TestUrlService)).getVideoService().getPayDetial(token, httpRequestT, new Callback<ResponseT<PayRecordDetailDto>>() {
            @Override
            public void success(ResponseT<PayRecordDetailDto> payDetial2ResponseT, Response response) {
                LogUtils.debug("===支付详情的展示===成功","");
                // Binds only on a non-null response with code 0000000. Any other code, like a
                // network failure, shows the removed-course tip.
                if(payDetial2ResponseT!=null&& "0000000".equals(payDetial2ResponseT.getRtnCode())){
                    LogUtils.debug("===支付详情的展示===",String.valueOf(payDetial2ResponseT.getBizData()));
                    bindPayDetail(payDetial2ResponseT.getBizData());
                }else{
               showCourseRemovedTip();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.debug("===支付详情的展示===失败","");
                showCourseRemovedTip();
            }
        });
    }

    private void bindPayDetail(PayRecordDetailDto payDetailDto) {
        // A null body leaves payDetail null, so a later tap on the course block shows the
        // removed-course tip.
        if (payDetailDto==null) {
            return;
        }
        payDetail = payDetailDto;
        // The "!200" suffix is appended to the course picture URL before loading.
        ImageLoader.getInstance().displayImage(payDetailDto.getCoursePic() + "!200",
                thumbnailView);
        titleView.setText(payDetailDto.getCourseName() + "");
        playTimesView.setText("" + payDetailDto.getPlayTimes());
        priceView.setText("¥ " + payDetailDto.getPrice()+"元");
        String status=payDetailDto.getUpdateStatus();
        // A null update status is shown as "更新完成".
        if(status==null){
            updateStatusView.setText("更新完成");
        }else{
            updateStatusView.setText(status);
        }
        priceView.setTextColor(activity.getResources().getColor(R.color.text_color_tab_black));
        orderNoView.setText(payDetailDto.getOrderNo() + "");
        String channel = payDetailDto.getChannel();
        // Channel "wx" maps to WeChat Pay and "alipay" to Alipay; any other value, including null,
        // shows "未知类型".
        if ("wx".equals(channel)) {
            payStyleView.setText("微信支付");
        } else if ("alipay".equals(channel)) {
            payStyleView.setText("支付宝支付");
        }else{
            payStyleView.setText("未知类型");
        }

    }

    @Override
    protected void setListener() {
        videoInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order before navigating: a detail must exist, it must have a
                // course id, and its status must be neither null nor 1. Failing any of them shows
                // the same tip.
                if (payDetail == null) {
                    ToastUtils.showTip(activity, "课程已下架，无法查看详情");
                    return;
                } else {
                    if (payDetail.getCourseId() == null) {
                        ToastUtils.showTip(activity, "课程已下架，无法查看详情");
                    } else {
                        if (payDetail.getStatus() == null || payDetail.getStatus() == 1) {
                            ToastUtils.showTip(activity, "课程已下架，无法查看详情");
                            return;
                        }
                        // Opens the course page at position 0 with request code 1.
                        Intent intent = new Intent(activity, VideoDetaisActivity.class);
                        intent.putExtra("courseId", payDetail.getCourseId());
                        intent.putExtra("position", 0);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }
}
