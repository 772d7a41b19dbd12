/*
 * Routes a click on an advertisement to its destination. handleAdvertisementClick either opens the
 * ad's link as a web page or, for in-app links, picks a screen from the ad's function code and
 * then its target code. It fills the intent extras that screen reads and starts it from the given
 * activity. Two branches also write a flag to AppPreferences before navigating, so shared state
 * changes as a side effect of the click. advClick and openAdvertisement are plain aliases.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;
import android.content.Intent;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.ClassCircleActivity;
import cn.torsalio.jiaxiao.ui.CreditMarketActivity;
import cn.torsalio.jiaxiao.ui.CreditProductionDetailActivity;
import cn.torsalio.jiaxiao.ui.FeedbackActivity;
import cn.torsalio.jiaxiao.ui.GrowSunCardActivity;
import cn.torsalio.jiaxiao.ui.InformationActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertDetailsActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountInfoActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountMainActivity;
import cn.torsalio.jiaxiao.ui.TeacherFaceToFaceActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity;
import cn.torsalio.jiaxiao.ui.VideoListActivity;

import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;

public class SystemCommonFunction {
    /**
     * 处理广告点击情况
     * @param advData
     */
    public static void handleAdvertisementClick(Activity activity,AdvertisementDto advData){
        // A null ad is ignored.
        if(advData != null){
            // linkType 1 hands the name, URL, image and description to UiHelper.openWebLink; every
            // other link type goes through the in-app function switch.
            if((1 == advData.getLinkType().intValue())){//外部链接
                UiHelper.openWebLink(activity, advData.getName(), advData.getLinkUrl(), advData.getImageUrl(), advData.getDescription());
            }else {//内部链接
                Intent _Intent = null;
                // Function codes without a case here (4, 10, 11, 12 and anything above 13) match
                // nothing, so no screen opens.
                switch (advData.getFunction()){
                    case 1://热点
                        // Within functions 1, 2, 5 and 9, target 0 opens a list screen and target
                        // 2 a detail screen; targets with no case open nothing.
                        switch (advData.getTargetCode()){
                            case 0://列表页
                                _Intent = new Intent(activity,OpenPlatformAccountMainActivity.class);
                                activity.startActivity(_Intent);
                                break;
                            case 2://详情
                                _Intent = new Intent(activity,OpenPlatformAccountInfoActivity.class);
                                _Intent.putExtra("account_id",advData.getDetailId());
                                _Intent.putExtra("account_name",advData.getName());
                                // Marks the caller as "main" for the detail screen, which also
                                // receives account_id and account_name.
                                _Intent.putExtra("from", "main");
                                activity.startActivity(_Intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2://优惠
                        switch (advData.getTargetCode()){
                            case 0://列表页
                                _Intent = new Intent(activity,CreditMarketActivity.class);
                                activity.startActivity(_Intent);
                                break;
                            case 2://详情
                                _Intent = new Intent(activity,CreditProductionDetailActivity.class);
                                // The detail id is converted through its string form to an int, so
                                // a value outside int range or a non-numeric value throws
                                // NumberFormatException.
                                int id = Integer.parseInt(String.valueOf(advData.getDetailId()));
                                _Intent.putExtra("productId",id);
                                activity.startActivity(_Intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3: //班级圈
                        // Functions 3, 7 and 8 open their screen only for target 0.
                        if(advData.getTargetCode() != 0){//无详情
                            break;
                        }
                        _Intent = new Intent(activity, ClassCircleActivity.class);
                        activity.startActivity(_Intent);
                        break;
                    case 5://名师
                        switch (advData.getTargetCode()){
                            case 0://列表页
                                _Intent = new Intent(activity,OnLineExpertActivity.class);
                                activity.startActivity(_Intent);
                                break;
                            case 2://详情
                                _Intent = new Intent(activity,OnLineExpertDetailsActivity.class);
                                _Intent.putExtra("from","teacher");
                                _Intent.putExtra("userId",advData.getDetailId());
                                activity.startActivity(_Intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6: //课程
                        // Clears the XDF preference before the target switch, so it is written
                        // even when no screen opens. Function 9 sets it to true in the same way.
                        AppPreferences.getInstance().setIsXDF(false);
                        // There is no default case, so targets other than 0, 1 and 2 do nothing.
                        switch (advData.getTargetCode()) {
                            case 0://一课一名师列表
                                _Intent = new Intent(activity,TeacherFaceToFaceActivity.class);
                                activity.startActivity(_Intent);
                                break;
                            case 1://视频列表
                                _Intent = new Intent(activity,VideoListActivity.class);
                                // The video list receives the detail id as a string code and the
                                // ad name as its title; function 9 passes the same extras.
                                _Intent.putExtra("videoTypeCode", String.valueOf(advData.getDetailId()));
                                _Intent.putExtra("videoTypeTitle", advData.getName());
                                activity.startActivity(_Intent);
                                break;
                            case 2://视频详情
                                _Intent = new Intent(activity,VideoDetaisActivity.class);
                                _Intent.putExtra("courseId", advData.getDetailId());
                                activity.startActivity(_Intent);
                                break;
                        }
                        break;
                    case 7://成长卡券
                        if(advData.getTargetCode() != 0){//无详情
                            break;
                        }
                        _Intent = new Intent(activity, GrowSunCardActivity.class);
                        activity.startActivity(_Intent);
                        break;
                    case 8: //跳转到反馈页面
                        if(advData.getTargetCode() != 0){//无详情
                            break;
                        }
                        _Intent = new Intent(activity, FeedbackActivity.class);
                        activity.startActivity(_Intent);
                        break;
                    case 9: //XDF
                        // Sets the preference and, for target 0, also passes isXDF in the intent,
                        // which function 6 does not do.
                        AppPreferences.getInstance().setIsXDF(true);
                        switch (advData.getTargetCode()){
                            case 0://一课一名师
                                _Intent = new Intent(activity, TeacherFaceToFaceActivity.class);
                                _Intent.putExtra("isXDF",true);
                                activity.startActivity(_Intent);
                                break;
                            case 1://视频列表
                                _Intent = new Intent(activity,VideoListActivity.class);
                                _Intent.putExtra("videoTypeCode", String.valueOf(advData.getDetailId()));
                                _Intent.putExtra("videoTypeTitle", advData.getName());
                                activity.startActivity(_Intent);
                                break;
                            case 2://视频详情
                                _Intent = new Intent(activity,VideoDetaisActivity.class);
                                _Intent.putExtra("courseId", advData.getDetailId());
                                activity.startActivity(_Intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13: //公告功能
                        // Opens the information screen whatever the target code is.
                        _Intent = new Intent(activity, InformationActivity.class);
                        activity.startActivity(_Intent);
                        break;
                }
            }
        }
    }

    /**
     * Alias that simply delegates to handleAdvertisementClick.
     */
    public static void advClick(Activity activity, AdvertisementDto advData) {
        handleAdvertisementClick(activity, advData);
    }

    /**
     * A second alias delegating to handleAdvertisementClick.
     */
    public static void openAdvertisement(Activity activity, AdvertisementDto advData) {
        handleAdvertisementClick(activity, advData);
    }
}
