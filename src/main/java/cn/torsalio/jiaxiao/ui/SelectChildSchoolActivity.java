/*
 * Lets the user search schools page by page and returns the chosen school-and-grade record to the
 * caller. initView fetches once with an empty name. After that, every edit of the search field
 * stores the text in schoolName and fetches again. getSchoolAndGradeInfo sends pageNum, a page
 * size of 10 and schoolName through the backend service, and shows a loading dialog that each
 * callback path dismisses. The callback fills schoolAndGrades and creates or refreshes the
 * adapter; on no data, an error code or a failure it shows the empty layout instead.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.ui.adapter.ChildSchoolAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.user.UserApi2;
import jx.protocol.backned.dto.third.SchoolAndGradeDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectChildSchoolActivity extends BaseActivity {

    private PullToRefreshListView schoolListView;

    private List<SchoolAndGradeDto> schoolAndGrades;

    private Context context;

    private ChildSchoolAdpater adapter;

    private EditText searchInput;

    /**
     * Page index sent with each request. At 0 the response replaces schoolAndGrades; any other
     * value appends the new page to the existing list.
     */
    private int pageNum = 0;

    /**
     * Search text sent as schoolName. It starts empty, so the first load asks with no name filter.
     */
    private String schoolName = "";

    private LinearLayout noHistoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_school_activity);
        context = this;
        // initView must follow setContentView because it looks up the views and starts the first
        // request at once. The response callback then relies on noHistoryLayout and schoolListView
        // already being assigned.
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("选择学校");
        schoolListView = (PullToRefreshListView) findViewById(R.id.lv_child_school);
        searchInput = (EditText) findViewById(R.id.et_school_srearch);
        noHistoryLayout = (LinearLayout) findViewById(R.id.no_school_history);
        getSchoolAndGradeInfo();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including each typed character, triggers a full new request
                // and a fresh loading dialog.
                schoolName = searchInput.getText().toString();
                getSchoolAndGradeInfo();
            }
        });

        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Click positions from the pull-to-refresh list run one ahead of the adapter
                // index, so row 1 maps to item 0.
                intent.putExtra("schoolAndGrade", adapter.getItem(position - 1));
                // The caller has to test for result code 10, not RESULT_OK, before it reads the
                // schoolAndGrade extra.
                setResult(10, intent);
                finish();
            }
        });

    }

    /***
     * 检索数据
     */
    public void getSchoolAndGradeInfo() {
        UserApi2 iUserCodeService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUserCodeService();
        final HttpRequestT instance = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("pageNum", pageNum);
        data.put("pageSize", 10);
        data.put("schoolName", schoolName);
        instance.setData(data);
        UiHelper.setDialogShow("正在加载数据，请稍后", SelectChildSchoolActivity.this);
        iUserCodeService.getSchoolAndGradeInfo(instance, new Callback() {
            @Override
            public void success(Object data, Response response) {
                // The untyped callback body is cast to the typed response here; a body of any
                // other type would throw ClassCastException at this point.
                handleResponse((ResponseT<List<SchoolAndGradeDto>>) data, response);

            }

            public void handleResponse(ResponseT<List<SchoolAndGradeDto>> t, Response response) {
                UiHelper.setDialogDissMiss();
                // Success needs a non-empty return code equal to the fixed value. Any other code
                // shows the empty layout and a data-error toast.
                if (!TextUtils.isEmpty(t.getRtnCode()) && t.getRtnCode().equals("0000000")) {
                    if (pageNum == 0) {
                        schoolAndGrades = t.getBizData();
                    } else {
                        schoolAndGrades.addAll(t.getBizData());
                    }
                    // A null or empty result, for example when no school matches the typed name,
                    // hides the list and shows the empty layout.
                    if (schoolAndGrades != null && schoolAndGrades.size() > 0) {
                        noHistoryLayout.setVisibility(View.GONE);
                        schoolListView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first non-empty response only. Later
                        // responses hand it the new list and notify it, so the list view keeps the
                        // same adapter.
                        if (adapter == null) {
                            adapter = new ChildSchoolAdpater(context, schoolAndGrades);
                            schoolListView.setAdapter(adapter);
                        } else {
                            adapter.setData(schoolAndGrades);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showNoHistoryLayout();
                    }
                } else {
                    showNoHistoryLayout();
                    ToastUtils.showToast(context, "数据异常");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Dismissing first means the loading dialog never stays open after a network
                // failure.
                UiHelper.setDialogDissMiss();
                showNoHistoryLayout();
                ToastUtils.showToast(context, "获取数据失败");
            }
        });
    }

    /**
     * Toggles the two views opposite each other. The list is hidden rather than cleared, so its
     * old rows show again only when a later response refills it.
     */
    private void showNoHistoryLayout() {
        noHistoryLayout.setVisibility(View.VISIBLE);
        schoolListView.setVisibility(View.GONE);

    }

}
