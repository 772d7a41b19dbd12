/*
 * Searches education platform accounts as the user types and lists the matches. Each non-empty
 * edit stores the text in keyword and calls initData, which queries OpenPlatforApi.searchAccounts
 * for the current city. A result with rows builds a new adapter; an empty one clears the list and
 * may show a no-results tip. Tapping a row opens the account info screen for a result, and a
 * RESULT_OK from that screen is passed on as this activity's own result.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AccountSearchResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccount;
import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccountBean;

import retrofit.RetrofitError;

public class OpenPlatformSearchActivity extends BaseNoHeadActivity {

    private EditText searchInput;
    private ListView resultList;
    /**
     * Stays null until the first search that returns rows, so every path that clears the list
     * checks it for null first.
     */
    private AccountSearchResultAdapter resultAdapter;
    /**
     * Replaced by every response that takes the success branch, even when the server sends a null
     * or empty list.
     */
    List<SearchEducationAccount> searchResults;
    private TextView cancelView;
    /**
     * Last non-empty input text, read by initData when it builds the request.
     */
    private String keyword;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    ImageView searchButton;
    /**
     * Request code for the account info screen; onActivityResult has a parameter with the same
     * name, so this field is never compared there.
     */
    private int requestCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_platform_search_result);
        // Rounded options with the default header image as placeholder, handed to every adapter
        // that initData builds, so they must be ready before any search can run.
        displayOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.default_header, 10);
        imageLoader = ImageLoader.getInstance();
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        resultList = (ListView) findViewById(R.id.list_result);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchButton.setClickable(false);
    }

    @Override
    protected void setListener() {
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after an adapter has been set, so resultAdapter is non-null
                // whenever an item can be tapped.
                SearchEducationAccount account = resultAdapter.getItem(position);
                Intent intent = new Intent(OpenPlatformSearchActivity.this, OpenPlatformAccountInfoActivity.class);
                intent.putExtra("account_id", account.getId());
                intent.putExtra("account_name", account.getName());
                intent.putExtra("account_avatar", account.getIcon());
                intent.putExtra("from", "main");
                // Started for a result so that onActivityResult can pass RESULT_OK on to whoever
                // opened this screen.
                startActivityForResult(intent, requestCode);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // search runs as the user types
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text sends its own request, so typing "abc" one letter at
                // a time sends searches for "a", "ab" and "abc".
                if(s.length() > 0){
                    keyword = s.toString();
                    if(TextUtils.isEmpty(searchInput.getText().toString())){
                        ToastUtils.show(OpenPlatformSearchActivity.this, "搜索关键字不能为空");
                    }else{
                        initData();
                    }
                }else{
                    // Clearing the box removes both the rows and the empty view, so the no-results
                    // tip from an earlier search does not remain; before any adapter exists, only
                    // the empty view is removed.
                    if(resultAdapter != null){
                        resultList.setEmptyView(null);
                        resultAdapter.setData(new ArrayList<SearchEducationAccount>());
                    }else{
                        resultList.setEmptyView(null);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The current city's area id limits the search, and keyword holds the text stored by
        // afterTextChanged just before this call.
        OpenPlatforApi.searchAccounts(AccountPreferences.getInstance().getCurrentCity().getAreaId(),
                keyword, new RetrofitCallback<SearchEducationAccountBean>(OpenPlatformSearchActivity.this, false, false, "正在加载……") {
                    @Override
                    public void onResponse(ResponseT<SearchEducationAccountBean> t) {
                        // Only this return code takes the result path; any other code shows the
                        // server's message in a toast and leaves the list unchanged.
                        if (t.getRtnCode().equals("0000000")) {
                            SearchEducationAccountBean bean = t.getBizData();
                            searchResults = bean.getSearchAccounts();
                            if(searchResults != null && searchResults.size() > 0){
                                // A new adapter wraps each non-empty result instead of updating
                                // the old one, and it replaces the list's adapter.
                                resultAdapter = new AccountSearchResultAdapter(OpenPlatformSearchActivity.this, imageLoader, displayOptions, searchResults);
                                resultList.setAdapter(resultAdapter);
                            }else {
                                // Old rows are cleared so that matches for an earlier keyword do
                                // not stay on screen beside the tip.
                                if(resultAdapter != null){
                                    resultAdapter.setData(new ArrayList<SearchEducationAccount>());
                                }
                                // The tip appears only if the box still holds non-blank text, so a
                                // reply that arrives after the user has cleared the box shows no
                                // tip.
                                if(!TextUtils.isEmpty(searchInput.getText().toString().trim())){
                                    View emptyView = findViewById(R.id.empty);
                                    TextView textView = (TextView) emptyView.findViewById(R.id.text_empty_tip);
                                    textView.setText("没有搜索到相关数据");
                                    resultList.setEmptyView(emptyView);
                                }
                            }
                        } else {
                            ToastUtils.show(OpenPlatformSearchActivity.this, t.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                    }
                });
    }

    @Override
    protected String getTAG() {
        return OpenPlatformSearchActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this activity's result unchanged; the activity stays open
        // either way.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
        }
    }
}
