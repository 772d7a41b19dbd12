/*
 * Shows the education open platform's directory for the current city, with a list of categories
 * and a list of the accounts in the selected category, where accounts can be followed and
 * unfollowed. onCreate works out the city and its area id, then runs initView, setListener and
 * initData in that order. initData fetches the area's categories, saves the accounts of the
 * followed category locally and builds the category adapter. Picking a category swaps the account
 * adapter's data. Follow changes, and returns from the city chooser, the detail screen or search,
 * all go through refreshFollowedGroup, which rebuilds the followed group at index 0 from
 * AccountDAO. The static classifyList is shared by these calls and is read at index 0 there, so it
 * must already hold the loaded categories.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.CityInfo;
import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OpClassifyAccountAdapter;
import cn.torsalio.jiaxiao.ui.adapter.OpClassifyAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.Address;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfy;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfyBean;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;

import retrofit.RetrofitError;

/**
 * Implements the category adapter's selection listener, so taps on a category arrive through
 * onSelect.
 */
public class OpenPlatformAccountMainActivity extends BaseActivity implements OpClassifyAdapter.OnSelectClassifyListener {
    private ListView classifyListView;
    private OpClassifyAdapter classifyAdapter;
    private ListView accountListView;
    private OpClassifyAccountAdapter accountAdapter;
    /**
     * Static, so the lists outlive a single instance of the activity. classifyList is the list
     * handed to the category adapter, and refreshFollowedGroup inserts into or removes from it
     * before calling notifyDataSetChanged.
     */
    private static List<EducationClassfy> classifyList;
    private static List<EducationAccountDto> accountList;

    private ListView resultListView;
    private View addAccountLayout;



    /**
     * The three request codes tell onActivityResult which launched screen is returning: account
     * detail, city chooser or search.
     */
    private int accountInfoRequestCode = 1;
    private int chooseCityRequestCode = 2;
    private int searchRequestCode = 3;

    private DisplayImageOptions avatarOptions;

    /**
     * The index of the category last picked in onSelect. It is sent to the detail screen as
     * "position" and comes back in onActivityResult.
     */
    private int selectedPosition;
    private CityInfo city;
    /**
     * The area used by initData to request categories. It is set in onCreate and replaced after a
     * new city is chosen.
     */
    private long areaId;
    private Activity activity ;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_platform_add_account);
        avatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header, 15);
        imageLoader = ImageLoader.getInstance();
        city = AccountPreferences.getInstance().getCurrentCity();
        // With no stored city, one is built from the profile's contact address and saved, so later
        // launches take the else branch. No city or a city id of 0 falls back to the default city
        // (西安, area id 610100) for both the area id and the name. A name
        // without "市" gets it appended, so "X" becomes "X市" and "X市" stays as it is.
        if(city == null){
            city = new CityInfo();
            UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
            if(userProfile.getContactAddress().getCity() == null || userProfile.getContactAddress().getCity().getId() ==0 ){
                city.setAreaId(610100);
                userProfile.getContactAddress().setCity(Address.getDefaultAddress().getCity());
            }else {
                city.setAreaId(userProfile.getContactAddress().getCity().getId());
            }
            areaId = city.getAreaId();
            if(userProfile.getContactAddress().getCity().getName().contains("市")){
                city.setCityName(userProfile.getContactAddress().getCity().getName());
            }else {
                city.setCityName(userProfile.getContactAddress().getCity().getName() + "市");
            }
            AccountPreferences.getInstance().setCurrentCity(city);
        }else {
            areaId = city.getAreaId();
        }

        // The order matters: initView needs city for the action bar text, setListener needs the
        // views that initView found, and initData needs areaId.
        initView();
        setListener();
        initData();
    }

    @Override
    protected String getTAG() {
        return OpenPlatformAccountMainActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        // While the result list is visible, Back hides it and shows the add-account layout again
        // instead of closing the screen.
        if(resultListView.getVisibility()==View.GONE){
            finish();
        }else{
            resultListView.setVisibility(View.GONE);
            addAccountLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initView() {
        activity = this;
        // The right action bar button shows the city name with a down arrow, and setListener makes
        // it open the city chooser.
        actionbarRightTextButton.setText(city.getCityName());
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        backTitle.setText("返回");
        Drawable downArrowDrawable = getResources().getDrawable(R.drawable.down_arrow);
        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set to the
        // drawable's minimum size first.
        downArrowDrawable.setBounds(0,0,downArrowDrawable.getMinimumWidth(),downArrowDrawable.getMinimumHeight());
        actionbarRightTextButton.setCompoundDrawables(null, null, downArrowDrawable, null);
        actionbarRightTextButton.setBackgroundResource(R.drawable.setbar_bg);
        actionbarTitle.setText("教育开放平台");
        addAccountLayout = findViewById(R.id.layout_add_op_account);
        addAccountLayout.setVisibility(View.VISIBLE);
        classifyListView = (ListView) findViewById(R.id.list_op_classfy);
        accountListView = (ListView) findViewById(R.id.list_op_account_list);
        //初始化结果列表
        resultListView = (ListView) findViewById(R.id.list_result);
    }


    /**
     * The adapter and its item-click handler are built only on the first call, and only then is
     * classifyId used. Each later call just passes the new list to setData.
     */
    private void showAccountList(List<EducationAccountDto> list,long classifyId) {
        if (accountAdapter == null) {
            accountAdapter = new OpClassifyAccountAdapter(this,classifyId,imageLoader,avatarOptions,list);
            accountAdapter.setClassifyAdapter(classifyAdapter);
            accountListView.setAdapter(accountAdapter);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem is checked for null before the detail screen is opened.
                    EducationAccountDto account = accountAdapter.getItem(position);
                    if (account != null) {
                        openAccountInfo(account);
                    }
                }
            });
        } else {
            accountAdapter.setData(list);
        }
    }

    /**
     * Passes the account's id, name, icon and follow state, plus the selected category index, to
     * the detail screen. That screen's result extras ("follow", "account_id", "position",
     * "account") are read in onActivityResult.
     */
    private void openAccountInfo(EducationAccountDto educationAccountDto) {
        Intent intent = new Intent(this, OpenPlatformAccountInfoActivity.class);
        intent.putExtra("account_id", educationAccountDto.getId());
        intent.putExtra("from", "main");
        intent.putExtra("account_name", educationAccountDto.getName());
        intent.putExtra("account_avatar", educationAccountDto.getIcon());
        intent.putExtra("position", selectedPosition);
        intent.putExtra("attention", educationAccountDto.getIsAttention());
        startActivityForResult(intent, accountInfoRequestCode);
    }

    /**
     * Walks every category and sets the new attention value on the account whose id matches. The
     * break only leaves the inner loop, so an account listed in two categories (for example both
     * the followed group and its own category) is updated in each. The adapter is notified even
     * when nothing matched, and a null adapter does nothing.
     */
    public static void updateAttentionState(OpClassifyAdapter adapter, long accountId,Integer attention) {
        if (adapter != null) {
            List<EducationClassfy> classifies = adapter.getData();
            if (classifies != null && !classifies.isEmpty()) {
                for (EducationClassfy oc : classifies) {
                    List<EducationAccountDto> accounts = oc.getAccounts();
                    if (accounts != null && !accounts.isEmpty()) {
                        for (EducationAccountDto account : accounts) {
                            if (account.getId() == accountId) {
                                account.setIsAttention(attention);
                                break;
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 过滤掉没有账号的分类，并把已关注分类（id为0）的账号存到本地
     */
    private List<EducationClassfy> storeFollowedAccounts(
            List<EducationClassfy> classfies) {
        // Category order is kept. Example: input [id 0 {a, b}, id 5 {}, id 9 {c}] returns [0, 9],
        // and a and b are saved locally. If every category is empty the result is an empty list.
        List<EducationClassfy> normalClassfies = new ArrayList<>();
        for (EducationClassfy oc : classfies) {
            List<EducationAccountDto> accounts = oc.getAccounts();
            if (oc.getAccounts() != null && !accounts.isEmpty()) {
                normalClassfies.add(oc);
                long classifyId = oc.getClassfyId();
                if (classifyId == 0) {
                    for (EducationAccountDto account : accounts) {

                        LocalEducationAccount localAccount = new LocalEducationAccount(account.getId(), account.getName(),
                                account.getIcon(), account.getSignature(), account.getIsAttention());
                        AccountDAO.getInstance(this).save(localAccount);
                    }
                }
            }
        }

        return normalClassfies;
    }

    /**
     * 刷新列表
     * @param position       当前选中的分类
     */
    public void refreshFollowedGroup(int position){
        // Reloads the followed accounts from the local database, then keeps the same category
        // selected while index 0 is added or dropped. Adding the followed group shifts the
        // selection up by one (2 becomes 3). Replacing an existing group keeps it. Removing the
        // group shifts it down by one (3 becomes 2), except at 0, where it stays 0.
        accountList = AccountDAO.getInstance(OpenPlatformAccountMainActivity.this).getAttentionAccounts();
        if (accountList != null && accountList.size() > 0){
            if (classifyList.get(0).getClassfyId() > 0){
                EducationClassfy classify = new EducationClassfy();
                classify.setClassfyId(0l);
                classify.setClassfyName("已关注");
                classify.setAccounts(accountList);
                classifyList.add(0, classify);
                classifyAdapter.selectItem(position+1);
            }else if (classifyList.get(0).getClassfyId() == 0l){
                (classifyList.get(0)).setAccounts(accountList);
                classifyAdapter.selectItem(position);
            }
        }else if(accountList == null || accountList.size() ==0 ){
            boolean removed = classifyList.get(0).getClassfyId() == 0l;
            if (removed){
                classifyList.remove(0);
            }
                if (position > 0 && removed){
                    classifyAdapter.selectItem(position-1);
                }else {
                    classifyAdapter.selectItem(position);
                }
        }
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to follow the account. On return code "0000000" it marks the account
     * followed, saves it locally, rebuilds the followed group for the currently selected category
     * and updates the account's row. Any other code shows the server's message.
     */
    public void followAccount(final OpClassifyAccountAdapter adapter, final int position, final EducationAccountDto account, final Context context, final long classifyId) {
        OpenPlatforApi.addAttention(account.getId(), new RetrofitCallback<ResultBean>(OpenPlatformAccountMainActivity.this,
                true, false, "正在添加关注……") {
            @Override
            public void onResponse(ResponseT<ResultBean> result) {
                // The loading dialog is dismissed by hand here and in onError, whatever the
                // outcome.
                OpenPlatformAccountMainActivity.this.dismissLoading();
                LogUtils.log("Login", "result.toString() :" + result.getBizData());
                if (result.getRtnCode().equals("0000000")) {
                    account.setIsAttention(1);
                    LocalEducationAccount localAccount = new LocalEducationAccount(account.getId(), account.getName(),
                            account.getIcon(), account.getSignature(), account.getIsAttention());
                    AccountDAO.getInstance(context).save(localAccount);
                    refreshFollowedGroup(classifyAdapter.getSelect());
                    adapter.setAttention(position, account);
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                OpenPlatformAccountMainActivity.this.dismissLoading();
            }
        });

    }


    /**
     * On success this removes the account locally, clears its "opPublish" message records and
     * deletes its session keyed by account id. If any open-platform chat sessions remain, it
     * updates the combined "op" session; otherwise it deletes that session. Then it marks the
     * account unfollowed and refreshes the lists.
     */
    public void unfollowAccount(final OpClassifyAccountAdapter adapter, final int position, final EducationAccountDto account, final Context context, final long classifyId) {
        OpenPlatforApi.cancelAttention(account.getId(), new RetrofitCallback<ResultBean>(OpenPlatformAccountMainActivity.this,
                true, false, "正在取消关注……") {
            @Override
            public void onResponse(ResponseT<ResultBean> result) {
                LogUtils.log("Login", "result.toString() :" + result.getBizData());
                if (result.getRtnCode().equals("0000000")) {
                    final long accountId = account.getId();
                    AccountDAO.getInstance(context).deleteAccount(accountId);
                    MessageRecordDAO.getInstance(context).clearTable("opPublish", String.valueOf(accountId));
                    // The account's session is read before it is deleted, so that its unread count
                    // is still available for the subtraction below.
                    Session mainSession = SessionDAO.getInstance(context).getBySessionId(accountId + "");
                    if (mainSession != null) {
                        SessionDAO.getInstance(context).deleteBySessionId(accountId + "");
                    }
                    if (SessionDAO.getInstance(context).countOpChatSessions() > 0) {
                        Session chatSession = SessionDAO.getInstance(context).getBySessionId("op"), latestChatSession = SessionDAO.getInstance(context).getLatestOpChatSession();
                        if (mainSession != null && chatSession != null && latestChatSession != null) {
                            // Removes the deleted account's unread messages from the combined
                            // count. Example: "op" has 5 unread and the account's session had 2,
                            // so 3 remain; the preview is also copied from the latest remaining
                            // chat session.
                            chatSession.setUnreadCount(chatSession.getUnreadCount() - mainSession.getUnreadCount());
                            chatSession.setMsgRescordJson(latestChatSession.getMsgRescordJson());
                            SessionDAO.getInstance(context).save(chatSession);
                        }
                    } else {
                        SessionDAO.getInstance(context).deleteBySessionId("op");
                    }
                    account.setIsAttention(0);
                    refreshFollowedGroup(classifyAdapter.getSelect());
                    adapter.setAttention(position, account);
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showErrorToast(activity, "");
            }
        });
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(OpenPlatformAccountMainActivity.this, ChooseCityActivity.class), chooseCityRequestCode);
            }
        });

        findViewById(R.id.search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OpenPlatformAccountMainActivity.this, OpenPlatformSearchActivity.class);
                startActivityForResult(i,searchRequestCode);
            }
        });

    }


    @Override
    protected void initData() {
        // Requests categories for areaId with a loading message. "0000000" is the only return code
        // treated as success.
        OpenPlatforApi.getAreaClassify(areaId, new RetrofitCallback<EducationClassfyBean>(OpenPlatformAccountMainActivity.this,
                true, true,"正在加载请稍后...") {
            @Override
            public void onResponse(ResponseT<EducationClassfyBean> result) {
                LogUtils.log("Login", "result.toString() :" + result.getBizData());
                if (result.getRtnCode().equals("0000000")) {
                    List<EducationClassfy> classifies = storeFollowedAccounts(result.getBizData().getData());

                    // An empty or null result leaves the categories already shown in place.
                    if (classifies != null && !classifies.isEmpty()) {
                        classifyList = classifies;
                        setupClassifyList(classifyList);
                    }
                } else {
                    ToastUtils.showToast(OpenPlatformAccountMainActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showToast(activity,error.getLocalizedMessage());
            }
        });
    }


    /**
     * A new category adapter is built on every load, for example after a city change. The first
     * category's accounts are shown at once, and the caller guarantees the list is not empty.
     */
    private void setupClassifyList(List<EducationClassfy> classifyList) {
        classifyAdapter = new OpClassifyAdapter(this, classifyList);
        classifyListView.setAdapter(classifyAdapter);
        classifyAdapter.setOnSelectClassifiedListener(this);
        List<EducationAccountDto> accounts = classifyList.get(0).getAccounts();
        showAccountList(accounts,classifyList.get(0).getClassfyId());
    }

    @Override
    public void onSelect(OpClassifyAdapter adapter, int position) {
        // Stored so that the detail screen can send the index back in its result.
        selectedPosition = position;
        EducationClassfy classify = adapter.getItem(position);
        if (classify != null) {
            List<EducationAccountDto> accounts = classify.getAccounts();
            showAccountList(accounts,classify.getClassfyId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK returns are handled, and super is always called afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == accountInfoRequestCode) {
                if (intent != null) {
                    boolean follow = intent.getBooleanExtra("follow", false);
                    // The detail screen's boolean "follow" becomes the 1/0 attention value stored
                    // on the account objects.
                    int attention = follow ? 1 : 0;
                    long accountId = intent.getLongExtra("account_id", -1);
                    int position = intent.getIntExtra("position", 0);
                    String json = intent.getStringExtra("account");
                    EducationAccountDto account = JSON.parseObject(json, EducationAccountDto.class);

                    // For a category other than index 0, every account in that category whose id
                    // matches the parsed account gets the new state. The followed group is then
                    // rebuilt around the returned position, and if "account_id" was present (it is
                    // not the default of -1) every category is updated and the account list
                    // redrawn.
                    if (position > 0) {
                        List<EducationAccountDto> accounts = classifyAdapter.getData().get(position).getAccounts();
                        for (EducationAccountDto a : accounts) {
                            if (a.getId() != null && a.getId().equals(account.getId())) {
                                a.setIsAttention(attention);
                            }
                        }
                    }
                    refreshFollowedGroup(position);
                    if (accountId != -1) {
                        updateAttentionState(classifyAdapter, accountId, attention);
                        if (accountAdapter != null) {
                            accountAdapter.notifyDataSetChanged();
                        }
                    }

                }
            } else if (requestCode == chooseCityRequestCode) {
                // The city chooser has stored the chosen city in preferences, so it is read back
                // here before the categories are reloaded for the new area.
                city = AccountPreferences.getInstance().getCurrentCity();
                areaId = city.getAreaId();
                actionbarRightTextButton.setText(city.getCityName());
                //更新账号列表
                initData();
            }else if (requestCode == searchRequestCode){
                // Search can change which accounts are followed, so the followed group is rebuilt
                // with the selection set to the first category.
                refreshFollowedGroup(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
