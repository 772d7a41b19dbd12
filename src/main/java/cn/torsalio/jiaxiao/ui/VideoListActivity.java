/*
 * A pass-through screen with no layout of its own: onCreate either uses the category list passed
 * in the intent or fetches one from the video service, and both paths end in openCategory.
 * openCategory builds the switchable type items, picks the category, starts VideoListActivityNew
 * and finishes. Every outcome, including a failed fetch, finishes this activity.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.protocol.video.dto.ClassfyListDto;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.ClassifyDto;
import jx.protocol.video.dto.CommonClassfyTagDto;

import retrofit.RetrofitError;

/**
 * 分类视频列表入口
 * <p>
 * Opened with a category code (videoTypeCode) and title (videoTypeTitle), and with the category list
 * the caller shows (mClassifyList) when it has one. The code is looked up in that list, or in the
 * server's category list when none was sent, and the category's courses are listed by
 * VideoListActivityNew, with the categories of the list to switch between.
 */
public class VideoListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null and leads to the server fetch; an extra that is not a List
        // makes this cast throw.
        List<ClassifyDto> classifies = (List<ClassifyDto>) getIntent().getSerializableExtra("mClassifyList");
        // An empty list counts as none, so the server's list is used instead.
        if (classifies != null && classifies.size() > 0) {
            openCategory(classifies);
        } else {
            getClassfyList();
        }
    }

    /**
     * 获取分类列表
     */
    private void getClassfyList() {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        // The service is always built for the TestUrlService endpoint, and the call sends the
        // stored login token.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService()
                .getClassfyList(loginToken, new RetrofitCallback<ClassfyListDto>(this, true, false, "正在加载数据...") {
                    @Override
                    public void onResponse(ResponseT<ClassfyListDto> result) {
                        // Only a reply with code "0000000" and non-null biz data opens a category;
                        // any other reply shows a toast and closes the screen, while a network
                        // error closes it silently.
                        if (result != null && "0000000".equals(result.getRtnCode()) && result.getBizData() != null) {
                            openCategory(result.getBizData().getList());
                        } else {
                            ToastUtils.showToast(VideoListActivity.this, "加载数据异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        finish();
                    }
                });
    }

    /**
     * The category whose code matches, or else whose name is the title, is opened; every category
     * of the list goes along as a type item. Server requests for these categories use from 1.
     */
    private void openCategory(List<ClassifyDto> classifies) {
        String code = getIntent().getStringExtra("videoTypeCode");
        String title = getIntent().getStringExtra("videoTypeTitle");
        ArrayList<CommonClassfyTagDto> typeItems = new ArrayList<CommonClassfyTagDto>();
        CommonClassfyTagDto current = null;
        CommonClassfyTagDto byName = null;
        // A null list skips the loop, leaves no current item and ends in the no-video toast.
        if (classifies != null) {
            for (ClassifyDto classify : classifies) {
                CommonClassfyTagDto item = new CommonClassfyTagDto();
                item.setClassfyId(classify.getClassfyId());
                item.setName(classify.getClassifyName());
                item.setFrom(1);
                typeItems.add(item);
                // Only the first category whose code equals videoTypeCode is chosen; later
                // duplicates are still listed. A null code never matches.
                if (current == null && code != null && code.equals(classify.getClassfyCode())) {
                    current = item;
                }
                // The name match is gathered in the same pass and used only when no code matched;
                // for example, an unknown code with a title equal to the third category's name
                // opens the third category.
                if (byName == null && title != null && title.equals(classify.getClassifyName())) {
                    byName = item;
                }
            }
        }
        if (current == null) {
            current = byName;
        }
        if (current == null) {
            ToastUtils.showToast(this, "该分类无视频");
        } else {
            Intent intent = new Intent(this, VideoListActivityNew.class);
            intent.putExtra("comeFrom", "type");
            intent.putExtra("currentClassfyId", current.getClassfyId());
            // The title passed in wins; without one, the chosen category's name is shown.
            intent.putExtra("title", title != null ? title : current.getName());
            intent.putExtra("from", 1);
            // The whole list goes along so the next screen can switch categories; as an ArrayList
            // it can go through putExtra as a Serializable.
            intent.putExtra("typeItemData", typeItems);
            startActivity(intent);
        }
        // Reached on both branches, so after a miss the user is back on the calling screen with
        // only the toast.
        finish();
    }
}
