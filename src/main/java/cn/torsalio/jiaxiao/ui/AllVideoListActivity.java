/*
 * Fetches the video categories, grouped as a list of lists, and shows them in one list view under
 * the all-courses title. initView creates an empty typeList and the adapter, initData calls
 * getAllVideoType, and the callback stores the groups in typeList and calls showTypeList to bind
 * them. onResume calls showTypeList again, so the list is rebuilt from the stored data each time
 * the screen returns. A failed or null load shows a toast instead.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AllVideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.CommonClassfyTagDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllVideoListActivity extends BaseActivity {
    private Activity activity;
    private ListView courseListView;
    /**
     * Starts as an empty list in initView, so onResume's first call, before any response, draws
     * nothing; a successful reply replaces it with the server's data.
     */
    private List<List<CommonClassfyTagDto>> typeList;
    private AllVideoListAdapter adapter;
    @Override
    protected String getTAG() {
        return AllVideoListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_list);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. On the first resume typeList is still empty and nothing is
        // drawn; later resumes rebind the last loaded groups.
        showTypeList();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Does not reload; the onResume that follows redraws the existing typeList.
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
        activity = this;
        typeList = new ArrayList<>();
        adapter = new AllVideoListAdapter(activity);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("全部课程");
        courseListView = (ListView) findViewById(R.id.lv_normal_course_list);
    }

    @Override
    protected void initData() {
        getAllVideoType();
    }

    @Override
    protected void setListener() {

    }

    private void getAllVideoType(){
        UiHelper.setDialogShow("分类加载中……",activity);
        String token = AppPreferences.getInstance().getLoginToken();
        // Uses a raw Callback, so the body arrives as Object and is cast unchecked in success.
        JxServiceManager
                .getInstance(
                        EndpointAwareImpl
                                .getInstance(AppEnum.EnumUrlService.TestUrlService))
                .getVideoService().getAllVideoType(token, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSuccess((ResponseT<List<List<CommonClassfyTagDto>>>) o, response);
            }

            public void handleSuccess(ResponseT<List<List<CommonClassfyTagDto>>> videoTagResponse, Response response){
                UiHelper.setDialogDissMiss();
                // A null body or any return code other than "0000000" shows the empty toast. The
                // dialog is dismissed first on every path.
                if(videoTagResponse!=null&&"0000000".equals(videoTagResponse.getRtnCode())){
                    typeList =   videoTagResponse.getBizData();
                        // A non-null but empty list reaches showTypeList, which shows nothing, and no
                        // toast appears.
                        if(typeList!=null){
                            showTypeList();
                        }else{
                            showEmptyToast();
                        }
                }else{
                    showEmptyToast();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure typeList keeps its previous value, so a later resume may still show
                // older data.
                UiHelper.setDialogDissMiss();
                showEmptyToast();
            }
        });

    }

    protected void showTypeList() {
        // Only a non-null, non-empty list is shown; otherwise the view is left as it was.
        if (typeList!=null&&typeList.size()>0) {
            courseListView.setVisibility(View.VISIBLE);
            adapter.setTypeData(typeList);
            courseListView.setAdapter(adapter);
            // Called after the adapter is attached, so UiHelper works on the list with the new
            // rows in place.
            UiHelper.setListViewHeightBasedOnChildren(courseListView);
        }
    }

    protected void showEmptyToast() {
        ToastUtils.showMessage(activity, "暂无视频分类数据");
    }


}
