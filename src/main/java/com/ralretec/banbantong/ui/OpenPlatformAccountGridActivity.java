/*
 * Shows the accounts of one type that the user follows, in a pull-to-refresh grid that combines
 * the local database with the server's follow list. The type comes from the "type" intent extra.
 * On the first resume the grid is filled from AccountDao and the server list is requested, with
 * loading=true only when the database returned null. Later resumes reload the database through
 * AccountDbLoadTask. Child screens are started with request code 1, and a result flagged
 * back_from_chat closes this screen as well, passing the same intent up.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.api.model.AccountType;
import com.ralretec.banbantong.api.request.AccountApi;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.adapter.AccountGridAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表页面
 *
 */
public class OpenPlatformAccountGridActivity extends BaseActivity {
    
    /**
     * Pull-to-refresh wrapper; the grid that holds the adapter is its inner refreshable view.
     */
    PullToRefreshGridView listContainer;
    
    private GridView gridView;
    
    AccountGridAdapter adapter;
    
    private d_2 displayOptions;
    
    /**
     * Read from the "type" extra, defaulting to 0, and used for the database query, the server
     * request, the titles and the add-account screen.
     */
    int accountType;
    
    Context context;
    
    @Override
    protected String getTAG() {
        return OpenPlatformAccountGridActivity.class.getSimpleName();
    }
    
    private final String lastRefreshKey = "OpenPlatformAccountGridActivity.LAST_REFRESH_TIME";
    
    /**
     * Stays true until the first onResume, so the database-then-server path runs once per
     * instance.
     */
    private boolean firstLoad = true;
    
    /**
     * 刷新账号列表
     */
    final void refreshAccountList(List<AccountInfo> accounts) {
        
        // The given list is handed to AccountDbLoadTask together with this activity and queued on
        // BackgroundTaskManager.
        BackgroundTaskManager.getInstance().execute(new AccountDbLoadTask(this, accounts));
    }
    
    /**
     * 显示账号列表
     */
    final void showAccounts(List<AccountInfo> accounts) {
        // A null list is replaced by an empty one, so the adapter is never built over null and the
        // grid's empty view can appear.
        if (accounts == null) {
            accounts = new ArrayList<AccountInfo>();
        }
        if (adapter == null) {
            adapter = new AccountGridAdapter(this, accounts, imageLoader, displayOptions);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(accounts);
        }
    }
    
    Handler handler = new AccountGridHandler(this);
    
    /**
     * Request code 1 is the code that onActivityResult checks.
     */
    void openAddAccount() {
        Intent intent = new Intent(this, OpAddAccountActivity.class);
        intent.putExtra("account_type", accountType);
        startActivityForResult(intent, 1);
    }
    
    void refreshFromServer(Context context) {
        // Passes loading=false, so a refresh does not request the loading indicator.
        getAttentedAccountFromServer(context, false);
    }
    
    void openAccountInfo(AccountInfo account) {
        Intent intent = new Intent(this, OpenPlatformAccountInfoActivity.class);
        // from=2 makes OpenPlatformAccountInfoActivity look the account up locally by both id and
        // type before it fetches.
        intent.putExtra("from", 2);
        intent.putExtra("account_id", account.getAccountId());
        intent.putExtra("account_type", account.getAccountType());
        intent.putExtra("account_name", account.getName());
        startActivityForResult(intent, 1);
    }
    
    private List<AccountInfo> getAccountByTypeFromDb() {
        return AccountDao.getInstance(this).getAccountsByType(accountType);
    }
    
    /**
     * 从服务器获取关注列表
     * 
     * @param context
     *            上下文
     */
    final void getAttentedAccountFromServer(Context context, boolean loading) {
        // The loading flag goes straight to AccountApi. The callback holds both this activity and
        // the given context.
        AccountApi.getAttentedAccount(context, accountType, loading,
                new FollowedAccountsCallback(this, context));
    }
    
    private View.OnClickListener clickListener = new AccountGridClickListener(this);
    
    private void getIntentValue() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // With no extra, the type defaults to 0.
            accountType = intent.getIntExtra("type", 0);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 that carries data is examined. If back_from_chat is
        // true, the same intent becomes this screen's result and the screen closes, so the chain
        // unwinds to its caller. super runs for every result.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            
            if (data.getBooleanExtra("back_from_chat", false)) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_account_grid_list);
        context = this;
        displayOptions = DisplayOptionsFactory.create(R.drawable.loading,
                        500);
        getIntentValue();
        
        findViewById(R.id.back_icon).setOnClickListener(clickListener);
        ((TextView)findViewById(R.id.title_view)).setText(AccountType.getTypeDescription(this.accountType, true));
        ImageView searchBtn = (ImageView)findViewById(R.id.transmit_button);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setImageResource(R.drawable.button_search_selector);
        searchBtn.setOnClickListener(clickListener);
        
        listContainer = (PullToRefreshGridView) findViewById(R.id.grid_account);
        // The grid can scroll while a refresh is running, and pulling is allowed only from the
        // top.
        listContainer.setScrollingWhileRefreshingEnabled(true);
        listContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        View emptyView = View.inflate(this, R.layout.empty_view, null);
        TextView textView = (TextView)emptyView.findViewById(R.id.text_view);
        textView.setText("您还没有关注任何" + AccountType.getTypeDescription(this.accountType, true) + "哦，您可以点击右上角的按钮进行查找添加~");
        
        listContainer.setEmptyView(emptyView);
        listContainer.setOnPullEventListener(new AccountGridPullEventListener(this));
        listContainer.setOnRefreshListener(new AccountGridRefreshListener(this));

        // Item clicks are attached to the inner GridView, the same view that showAccounts gives
        // the adapter to.
        gridView = listContainer.getRefreshableView();
        gridView.setOnItemClickListener(new AccountGridItemClickListener(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.b_2.a(getTAG());
        if (firstLoad) {
            List<AccountInfo> accountList = getAccountByTypeFromDb();
            // Only null counts as no local data. An empty list still takes this branch: it shows
            // an empty grid and refreshes with loading=false.
            if (accountList != null) {
                showAccounts(accountList);
                //本地有记录时先显示，再拉取服务器上的最新关注列表
                getAttentedAccountFromServer(context, false);
            } else {
                //本地无记录，从服务器加载关注列表
                getAttentedAccountFromServer(context, true);
            }
            
            firstLoad = false;
        } else {
            // Later resumes reload only from the database, which picks up changes made on child
            // screens.
            refreshAccountList(getAccountByTypeFromDb());
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.b_2.b(getTAG());
    }
}
