/*
 * Lists the user's saved questionnaire drafts page by page, lets the user delete one with a long
 * press and returns a tapped draft's id to the caller. initView hides the list and requests page
 * 0. The first non-empty page builds the adapter in setupAdapter, the only caller of setListener,
 * so paging, item clicks and deletion become active only once drafts exist. pageNo is shared by
 * the request, showDrafts and showNoDrafts: it rises only after a non-empty page, so a failed or
 * empty pull-up asks for the same page again next time.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MyDraftsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 问卷草稿箱
 */

public class QuestionnaireDraftsActivity extends BaseActivity {

    private Activity activity;
    private LinearLayout emptyView;
    private PullToRefreshListView listView;
    /**
     * Stays null until the first non-empty page arrives.
     */
    private MyDraftsAdapter adapter;

    /**
     * Fixed number of drafts asked for in each request.
     */
    private final int pageSize = 15;
    /**
     * Index of the next page to fetch, starting at 0.
     */
    private int pageNo = 0;
    /**
     * Read once in initView and reused by the list and delete requests.
     */
    private String loginToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_drafts);
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        actionbarTitle.setText("草稿箱");
        emptyView = (LinearLayout) findViewById(R.id.ll_noTodayData);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_my_drafts);
        // The list stays hidden until a page with drafts arrives; if the first page has none, the
        // empty view is shown instead.
        listView.setVisibility(View.GONE);
        initData();
    }

    @Override
    protected void initData() {
        getSavedQuestionnaire(pageNo, pageSize);
    }

    @Override
    protected void setListener() {
        // Only pulling up loads more; the pull-down callback below does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // initData reuses pageNo, which showDrafts has already advanced, so this fetches
                // the next page.
                initData();
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                CustomDialog customDialog = new CustomDialog.Builder(activity)
                        .setMessage("删除后将无法恢复，确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除草稿，传入草稿ID
                                String questionnaireId = adapter.getItem(position - 1).getId() + "";
                                // The row is removed from the adapter only after the server
                                // confirms the delete.
                                deleteDraft(questionnaireId, position - 1);
                            }
                        }).create();
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                return true;
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String questionnaireId = adapter.getItem(position - 1).getId() + "";
                // The draft id goes back in the launching intent with RESULT_OK and the screen
                // closes.
                Intent intent = getIntent();
                intent.putExtra("questionnaireId", questionnaireId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // When the adapter reports it has no drafts left, the list is hidden and the empty view
        // shown.
        adapter.setNoDataListenner(new MyDraftsAdapter.OnNoDataListenner() {
            @Override
            public void onNoData() {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests one page of drafts. An empty list, an unexpected code or a failure all go to
     * showNoDrafts.
     */
    private void getSavedQuestionnaire(int pageNo, int pageSize) {
        UiHelper.setDialogShow("获取草稿", activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        map.put("source", "2");
        httpRequestT.setData(map);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().getSavedQuestionnaire(loginToken, httpRequestT,new Callback<ResponseT<List<QuestionnaireInfoDto>>>() {
            @Override
            public void success(ResponseT<List<QuestionnaireInfoDto>> listResponseT, Response response) {
                handleResponse(listResponseT,response);
            }

            public void handleResponse(ResponseT<List<QuestionnaireInfoDto>> responseT ,Response response) {
                UiHelper.setDialogDissMiss();
                // Ends any pending pull-up spinner on every reply before the result is examined.
                listView.onRefreshComplete();
                if (responseT != null && "0000000".endsWith(responseT.getRtnCode())) {

                    List<QuestionnaireInfoDto> recycleNoticeList = responseT.getBizData();
                    if (recycleNoticeList != null && recycleNoticeList.size() > 0) {
                        showDrafts(recycleNoticeList);
                    } else {
                        showNoDrafts();
                    }
                } else {
                    showNoDrafts();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                listView.onRefreshComplete();
                UiHelper.setDialogDissMiss();
                showNoDrafts();
            }
        });
    }

    /**
     * 删除草稿
     */
    private void deleteDraft(String questionnaireId, final int position) {
        UiHelper.setDialogShow("草稿删除中……", activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("questionnaireId", questionnaireId + "");
        httpRequestT.setData(map);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().deleteQuestionnaire(loginToken, httpRequestT,new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> stringResponseT, Response response) {
                handleResponse(stringResponseT,response);
            }

            public void handleResponse(ResponseT<String> responseT,Response response) {
                UiHelper.setDialogDissMiss();
                if (responseT != null && "0000000".endsWith(responseT.getRtnCode())) {
                    // The list is not refetched after a delete, so pageNo keeps counting pages as
                    // they were loaded.
                    adapter.removeDraft(position);
                    // Deleting the last remaining draft swaps to the empty view.
                    if (adapter.getCount() == 0) {
                        showNoDrafts();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
            }
        });
    }

    protected void showNoDrafts() {
        // On page 0 nothing is on screen yet, so the empty view replaces the list; on later pages
        // the drafts already loaded stay and only the spinner stops.
        if (pageNo == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.onRefreshComplete();
        }
    }

    protected void showDrafts(List<QuestionnaireInfoDto> noticeList) {
        //数据是第一次请求
        if (pageNo == 0) {
            //设置Adapter
            setupAdapter(noticeList);
        } else {
            // Later pages are appended to the existing adapter instead of replacing it.
            adapter.addDrafts(noticeList);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
        // pageNo advances only here, after a non-empty page; after two pages it is 2 and the next
        // pull-up requests page 2.
        pageNo++;
    }

    /**
     * Runs at most once: it is reached only while pageNo is 0, which becomes 1 right after and
     * never goes back. setListener is called here because its listeners use adapter.
     */
    private void setupAdapter(List<QuestionnaireInfoDto> noticeList) {
        adapter = new MyDraftsAdapter(activity);
        adapter.addDrafts(noticeList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        setListener();
    }

    @Override
    protected String getTAG() {
        return QuestionnaireDraftsActivity.class.getSimpleName();
    }
}
