/*
 * Searches video courses by keyword within the category given by the "classfyId" extra, starting
 * from hot keywords passed in "hotKeyList". Tapping a hot keyword only fills the edit box. The
 * search button, pull-down and pull-up all call getCourseByHotWord, which sends a page request of
 * 10 and then replaces the results (select 1), appends them (select 2) or shows the no-result
 * layout. The searching flag, flipped only by toggleSearchMode, decides whether the button
 * searches or cancels; pageIndex is the shared page counter. Opening a result starts
 * VideoDetaisActivity with request 3, and its result raises that row's play count.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.HotKeyAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SearchResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.CoursePage;
import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.SearchCourseDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HotSearchActivity extends BaseNoHeadActivity {

    private Activity activity;

    /**
     * 热点词条集合
     */
    private List<String> hotKeyList;
    private SearchResultAdapter searchResultAdapter;

    private TextView countTextView;

    private LinearLayout noTodayDataLayout;
    private LinearLayout searchContainerLayout;

    /**
     * 搜索编辑框
     */
    private EditText searchEditText;
    /**
     * 搜索按钮
     */
    private TextView searchButton;

    /**
     * 热点搜索
     */
    private LinearLayout hotLayout;
    /**
     * 热点词条view对象
     */
    private PullToRefreshListView hotKeyListView;

    private HotKeyAdapter hotKeyAdapter;

    /**
     * True once results or the no-result view are showing; while true the button cancels rather
     * than searching.
     */
    private boolean searching;

    private PullToRefreshListView resultListView;

    private CustomLoadDataDialog loadDialog;
    private LinearLayout dataLayout;

    private long classifyId;
    /**
     * 1-based number of the results page last requested; every new search resets it to 1.
     */
    private int pageIndex = 1;

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search_layout);

        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return HotSearchActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        activity = this;
        searching=false;
        searchEditText = (EditText) findViewById(R.id.et_search_content);
        searchButton = (TextView) findViewById(R.id.tv_sure);
        countTextView = (TextView) findViewById(R.id.tv_noData);
        noTodayDataLayout = (LinearLayout) findViewById(R.id.ll_noTodayData);
        searchContainerLayout = (LinearLayout) findViewById(R.id.ll_search_containner);

        searchButton = (TextView) findViewById(R.id.tv_sure);
        hotKeyListView = (PullToRefreshListView) findViewById(R.id.listview_hot_key);
        hotKeyList = this.getIntent().getStringArrayListExtra("hotKeyList");
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);

        dataLayout = (LinearLayout) findViewById(R.id.linear_data);

        backButton = (ImageView) findViewById(R.id.back);

        resultListView = (PullToRefreshListView) findViewById(R.id.list_result);

        // The extra key is spelled "classfyId"; when it is absent the category id is 0.
        classifyId=this.getIntent().getLongExtra("classfyId",0);
    }

    @Override
    protected void setListener() {
        hotKeyListView.setMode(PullToRefreshBase.Mode.DISABLED);
        hotKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because the pull-to-refresh list adds a header view
                // at position 0.
                String hotWord = hotKeyAdapter.getItem(position - 1);
                searchEditText.setText(hotWord);
                Editable etext = searchEditText.getText();
                // The caret is moved to the end of the inserted keyword so typing continues after
                // it.
                Selection.setSelection(etext, etext.length());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In searching mode the button cancels: toggleSearchMode clears the text and
                // brings back the hot keyword list.
                if (searching) {
                    toggleSearchMode();
                } else {
                    pageIndex = 1;
                    getCourseByHotWord(pageIndex, 1);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resultListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getCourseByHotWord(pageIndex, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded, a pull-up restarts at page 1 with select 1 (replace);
                // otherwise it requests the next page with select 2 (append). Example: after page
                // 2 is shown, a pull-up sends page 3 and appends its rows.
                int select = 1;
                if (searchResultAdapter == null || searchResultAdapter.getCount() <= 0) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                    select = 2;
                }
                getCourseByHotWord(pageIndex, select);
            }
        });

        resultListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchCourseDto searchCourseDto = searchResultAdapter.getItem(position-1);
                Intent intent = new Intent(HotSearchActivity.this,VideoDetaisActivity.class);
                // The course id arrives as a string and is parsed to a long; the header-adjusted
                // row position is passed along so the detail screen can return it to
                // onActivityResult.
                intent.putExtra("courseId",Long.parseLong(searchCourseDto.getCourseId()));
                intent.putExtra("position",position-1);
                HotSearchActivity.this.startActivityForResult(intent,3);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, including the setText("") in toggleSearchMode, shows the hot
                // keyword list again and hides the results.
                if (s.length() == 0) {
                    hotKeyListView.setVisibility(View.VISIBLE);
                    hotLayout.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // The hot section is made visible only when keywords were passed; the adapter is still
        // built so the list view always has one.
        if (hotKeyList != null && hotKeyList.size() > 0) {
            hotLayout.setVisibility(View.VISIBLE);
        }
        if (hotKeyAdapter == null) {
            hotKeyAdapter = new HotKeyAdapter(this,hotKeyList);
            hotKeyListView.setAdapter(hotKeyAdapter);
        } else {
            hotKeyAdapter.setData(hotKeyList);
        }
    }

    private void getCourseByHotWord(final int page, final int select) {
        // A dialog that is still showing is reused; otherwise a new one is created for this
        // request.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new CustomLoadDataDialog.Builder(HotSearchActivity.this).create();
        }
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        CourseRequestDto courseRequestDto = new CourseRequestDto();
        courseRequestDto.setClassfyId(classifyId);
        // The current text of the edit box is the course-name filter; an empty box sends an empty
        // string.
        courseRequestDto.setCourseName(searchEditText.getText()+"");
        courseRequestDto.setPage(page);
        courseRequestDto.setSize(10);
        LogUtils.log("===搜索关键词===", courseRequestDto.toString());
        httpRequestT.setData(courseRequestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().searchCourses(loginToken, httpRequestT,
                new Callback<ResponseT<CoursePage>>() {

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println(error);
                        // If the user cancelled the dialog, the reply is ignored entirely,
                        // including stopping the refresh spinner.
                        if (loadDialog.isCanceled()) {
                            return;
                        }
                        loadDialog.dismiss();
                        resultListView.onRefreshComplete();
                    }

                    @Override
                    public void success(ResponseT<CoursePage> arg0, Response arg1) {
                        if (loadDialog.isCanceled()) {
                            return;
                        }
                        loadDialog.dismiss();

                        // An empty or missing page means: for select 1, show the no-result layout;
                        // for select 2, toast that there are no more results and stop the spinner.
                        if (arg0 == null || arg0.getBizData() == null || arg0.getBizData().getList() == null
                                || arg0.getBizData().getList().size() == 0) {
                            //添加提示  1 第一页 2 下一页
                            if(select==1) {
                                showNoResult();
                                return;
                            }
                            ToastUtils.showMessage(activity, "没有更多搜索结果！");
                            resultListView.onRefreshComplete();
                            return;
                        }

                        hotKeyListView.setVisibility(View.GONE);
                        hotLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.VISIBLE);

                        if (arg0.getBizData() != null) {
                            // The count shown is the total reported by the server, not the number
                            // of rows loaded so far.
                            countTextView.setText(arg0.getBizData().getCount() + "");
                        }

                        if (select == 1) {
                            showSearchResults(arg0.getBizData().getList());
                        } else {
                            appendSearchResults(arg0.getBizData().getList());
                        }
                        resultListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Swaps the result container for the no-data layout and toggles into searching mode, so the
     * button reads cancel and pressing it restores the hot list.
     */
    protected void showNoResult() {
        searchContainerLayout.setVisibility(View.GONE);
        noTodayDataLayout.setVisibility(View.VISIBLE);
        toggleSearchMode();
    }

    /**
     * Switching off also clears the edit box, which through the TextWatcher hides the result list
     * and shows the hot keywords.
     */
    private void toggleSearchMode() {
        searching = !searching;
        if (searching) {
            searchButton.setText("取消");
        } else {
            searchButton.setText("搜索");

            searchEditText.setText("");
            hotKeyListView.setVisibility(View.VISIBLE);
            searchContainerLayout.setVisibility(View.VISIBLE);
            noTodayDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResults(List<SearchCourseDto> data) {
        // The adapter is created with the first results; later first pages replace its data rather
        // than building a new adapter.
        toggleSearchMode();

        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(HotSearchActivity.this, data);
            resultListView.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.setData(data);
        }
    }

    private void appendSearchResults(List<SearchCourseDto> data) {
        // The mode is toggled only when not already searching, so loading a further page keeps the
        // cancel state; the adapter already exists from an earlier first page.
        if (!searching) {
            toggleSearchMode();
        }
        if (data != null) {
            searchResultAdapter.appendData(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the detail screen for request 3 returns OK with a row position, that row's play
        // count goes up by one locally, e.g. 41 becomes 42, and the list is redrawn without a new
        // search.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    List<SearchCourseDto> dataList = searchResultAdapter.getData();
                    int playNumber=dataList.get(position).getPlayTimes();
                    dataList.get(position).setPlayTimes(playNumber+1);
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
