/*
 * Builds the 更多功能 grid of feature tiles and opens the screen that matches a tapped tile. initData
 * fills functionModules with three fixed tiles. It also puts 成绩 at the front for role type 2
 * unless accountType is "7". It then starts a chain of three server calls that run one after
 * another: getCardSwitch may insert 校园卫士, getThird inserts one tile per third-party app, and
 * getChildrenListByAccountId may insert 人人通传资料. Each step edits the shared functionModules list in
 * place and then calls refreshModuleGrid. openModule dispatches taps on each tile's display text,
 * so the label strings act as keys.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GvFunctionModuleAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.PvUvUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.third.AppInfoDto;
import jx.protocol.bean.FunctionModule;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 更多页面
 */
public class MoreFunctionModelActivity extends BaseActivity {

    private GridView gridView;
    private GvFunctionModuleAdpater adapter;
    /**
     * Only the adapter's starting list; the tiles shown afterwards come from functionModules
     * through setData.
     */
    private List<FunctionModule> moduleList;
    private Context context;
    /**
     * Account id and login token are read once in onCreate and reused by every request in the
     * chain.
     */
    private Long accountId;
    private String loginToken;

    /**
     * The code gives 1 and 2 their own 校园卫士 screens, and 2 alone also gets the 成绩 tile.
     */
    private int roleType;
    /**
     * className and classId are set only when the first child entry has zlStatus 1, and are then
     * sent as extras by the 人人通传资料 tile.
     */
    private String className;
    private String classId;

    /**
     * Kept as fields so later insertion steps can test whether these tiles are in the list. While
     * a tile was never created its field is null, and contains(null) on a list that holds no nulls
     * is false.
     */
    private FunctionModule gradeModule;
    private FunctionModule campusGuardModule;
    /**
     * The ordered tile list that every step mutates; its order is the order the grid shows.
     */
    private List<FunctionModule> functionModules;
    private FunctionModule xdfModule;
    private FunctionModule teacherFaceModule;
    private FunctionModule onlineExpertModule;
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_model);

        context = this;
        // These values must be loaded before initData, which reads roleType and accountType to
        // decide on the 成绩 tile.
        accountId = AccountPreferences.getInstance().getUserProfile().getAccountId();
        loginToken = AppPreferences.getInstance().getLoginToken();
        roleType = AppPreferences.getInstance().getLoginRoleType();
        accountType = SpUtils.getString(context, "accountType", "");

        initView();

        initData();

        // Listeners are attached after initData so the adapter is already set on the grid when a
        // tap arrives.
        setListener();
    }

    @Override
    protected void initView() {

        actionbarTitle.setText("更多功能");
        gridView = (GridView) findViewById(R.id.gv_more_module);

    }

    @Override
    protected void initData() {

        // The adapter is bound to an empty list first. functionModules is pushed into it by
        // refreshModuleGrid() after each change.
        moduleList = new ArrayList<>();
        adapter = new GvFunctionModuleAdpater(context, moduleList);
        gridView.setAdapter(adapter);

        functionModules = new ArrayList<>();

        xdfModule = new FunctionModule();
        xdfModule.setContent("新东方");
        functionModules.add(xdfModule);

        teacherFaceModule = new FunctionModule();
        teacherFaceModule.setContent("名师面对面");
        functionModules.add(teacherFaceModule);

        // 先加入在线专家的功能页面
        onlineExpertModule = new FunctionModule();
        onlineExpertModule.setContent("在线专家");
        functionModules.add(onlineExpertModule);

        // 成绩模块只对家长显示，放在最前面
        if (!accountType.equals("7") && roleType == 2) {
            gradeModule = new FunctionModule();
            gradeModule.setContent("成绩");
            // Inserted at index 0, so with this tile the list is [成绩, 新东方, 名师面对面, 在线专家].
            functionModules.add(0, gradeModule);
        }

        refreshModuleGrid();

        // Starts the server chain; the tiles added so far are already shown, and later steps
        // insert around them.
        getCardSwitch();

    }

    private void refreshModuleGrid() {

        // Every change to functionModules must be followed by this call for the grid to show it.
        adapter.setData(functionModules);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter, so the position matches the list last passed to
                // refreshModuleGrid.
                FunctionModule module = (FunctionModule) parent.getAdapter().getItem(position);
                openModule(module);
            }
        });

    }

    /**
     * 每个按钮对应的功能
     *
     * @param module
     */
    private void openModule(FunctionModule module) {

        // The display text is the dispatch key. A tile whose text matches none of the fixed
        // labels, such as a third-party app tile, falls through to the browser branch at the end.
        String content = module.getContent();

        if (content.equals("成绩")) {

            // 该页面需要传当前页面标示
            // 3表示当前从更多页面进入成绩通知
            Intent intent = new Intent(context, HomeWorkNoticeActivity.class);
            intent.putExtra("fromActivity", 3);
            startActivity(intent);

        } else if (content.equals("校园卫士")) {

            // For role types other than 1 and 2 this tile does nothing.
            if (roleType == 1) {

                // 园丁——校园卫士发布页面
                Intent intent = new Intent(context, SchoolGuardTeacherActivity.class);
                startActivity(intent);

            } else if (roleType == 2) {

                // 家长——校园卫士列表页面
                // 该页面需要传当前页面标示
                // 2表示当前从更多页面进入校园卫士列表
                Intent intent = new Intent(context, HomeWorkNoticeActivity.class);
                intent.putExtra("fromActivity", 2);
                startActivity(intent);
            }

        } else if (content.equals("新东方")) {

            // 进入新东方的名师面对面子页面
            AppPreferences.getInstance().setIsXDF(true);
            Intent teacherFaceIntent = new Intent(context, HomeOfTeacherFaceToFaceActivity.class);
            teacherFaceIntent.putExtra("isXDF", true);
            startActivity(teacherFaceIntent);

            // A usage report is sent after the screen is started; both teacher-face branches pass
            // the same arguments.
            PvUvUtils.reportPvUv(context, roleType, 1, accountId);

        } else if (content.equals("名师面对面")) {

            // 进入名师面对面的子页面
            AppPreferences.getInstance().setIsXDF(false);
            Intent teacherFaceIntent = new Intent(context, HomeOfTeacherFaceToFaceActivity.class);
            startActivity(teacherFaceIntent);

            PvUvUtils.reportPvUv(context, roleType, 1, accountId);

        } else if (content.equals("在线专家")) {

            // 进入在线专家页面
            Intent intent = new Intent(context, OnLineExpertActivity.class);
            startActivity(intent);

            PvUvUtils.reportPvUv(context, roleType, 3, accountId);

        } else if (content.equals("人人通传资料")) {

            Intent intent = new Intent(context, AddChildClassActivity.class);
            // This extra is the class's simple name (a String). classId and className are filled
            // in by getChildrenListByAccountId() before this module is added, so they are set
            // whenever this item can be tapped.
            intent.putExtra("fromActivity", this.getTAG());
            intent.putExtra("classId", classId);
            intent.putExtra("className", className);
            startActivity(intent);

        } else if (content.equals("资讯")) {

            // 资讯页面
            startActivity(new Intent(context, InformationActivity.class));

        } else if (content.equals("一卡通管理")) {

            // 一卡通管理
            Intent intent = new Intent(context, InnerLinkWebActivity.class);
            // The account number is appended straight to the app's url with no separator, so a url
            // ending in "id=" becomes "id=" followed by the number.
            String url = module.getThirdUrl() + AppPreferences.getInstance().getAccountNum();
            intent.putExtra("url", url);
            startActivity(intent);

        } else {

            // 进入第三方平台的url
            Intent intent = new Intent(context, BrowserActivity.class);
            // Third-party tiles carry the appUrl and appName set in addThirdModules; the name
            // becomes the browser title.
            intent.putExtra("url", module.getThirdUrl());
            intent.putExtra("title", module.getContent());
            startActivity(intent);
        }
    }

    @Override
    protected String getTAG() {
        // Used both as the log tag and as the fromActivity extra sent to AddChildClassActivity.
        return MoreFunctionModelActivity.class.getSimpleName();
    }

    /**
     * 判断是否显示校园卫士模块
     */
    private void getCardSwitch() {

        // First call of the chain. Both callbacks go on to getThird, so the third-party tiles load
        // whether or not this request succeeds.
        JxServiceManager.getInstance((EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))).getISwitchService()
                .getIsCardRole(loginToken, new RetrofitCallback<Boolean>((Activity) context, false, false, "") {

                    @Override
                    public void onResponse(ResponseT<Boolean> t) {

                        // If rtnCode is not "0000000", only the campus guard module is left out;
                        // the chain still continues with getThird(), as on a network error.
                        if (t.getRtnCode().equals("0000000")) {

                            // getBizData is unboxed to a boolean here, so a success response must
                            // carry a value.
                            if (t.getBizData()) {

                                campusGuardModule = new FunctionModule();
                                campusGuardModule.setContent("校园卫士");
                                // Keeps 成绩 first. With it, 校园卫士 goes to index 1, giving [成绩, 校园卫士,
                                // 新东方, ...]; without it, 校园卫士 becomes the first tile.
                                if (functionModules.contains(gradeModule)) {
                                    functionModules.add(1, campusGuardModule);
                                } else {
                                    functionModules.add(0, campusGuardModule);
                                }
                                refreshModuleGrid();
                            }
                        }

                        getThird();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Log.i(MoreFunctionModelActivity.this.getTAG(), error.toString());

                        getThird();
                    }
                });
    }

    // ------------------------获取第三方平台接口
    private void getThird() {

        // Runs only after the switch request has finished, so the 校园卫士 tile's position is settled
        // before third-party tiles are placed relative to it.
        JxServiceManager.getInstance((EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)))
                .getIThirdSendNoticeService()
                .getThirdPlatInfo(loginToken, new Callback<ResponseT<List<AppInfoDto>>>() {
                    @Override
                    public void success(ResponseT<List<AppInfoDto>> t, Response response) {

                        handleSuccess(t, response);

                    }

                    public void handleSuccess(ResponseT<List<AppInfoDto>> t, Response response) {

                        String rtnCode = t.getRtnCode();
                        // An empty return code ends the chain here, and so does any code other
                        // than "0000000". Only a success code or a network failure leads on to
                        // getChildrenListByAccountId.
                        if (TextUtils.isEmpty(rtnCode)){
                            return;
                        }
                        if (rtnCode.equals("0000000")) {

                            List<AppInfoDto> appInfoDtos = t.getBizData();
                            if (appInfoDtos != null && appInfoDtos.size() > 0) {

                                // An empty or missing app list adds nothing, but the chain still
                                // continues.
                                addThirdModules(appInfoDtos);
                            }
                            // -----------获取人人通传资料页面的数据
                            getChildrenListByAccountId();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.i(MoreFunctionModelActivity.this.getTAG(), error.toString());

                        // -----------获取人人通传资料页面的数据
                        getChildrenListByAccountId();
                    }
                });
    }

    // -------------------------------模块显示控制
    private void getChildrenListByAccountId() {

        HttpRequestT requestT = HttpRequestT.getInstance();
        // The request body is the account id as a string.
        requestT.setData(String.valueOf(accountId));
        JxServiceManager
                .getInstance(
                        (EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)))
                .getContactService()
                .getChildrenListByAccountId(
                        loginToken,
                        requestT,
                        new RetrofitCallback<ChildrenClassInfoListDTO>((Activity) context, false, false, "") {
                            @Override
                            public void onResponse(
                                    ResponseT<ChildrenClassInfoListDTO> t) {

                                if (t.getRtnCode().equals("0000000")) {

                                    List<ChildrenClassInfoDTO> childrenClassInfoDTO = t.getBizData().getChildrenClassInfoDTOList();
                                    if (childrenClassInfoDTO != null && childrenClassInfoDTO.size() > 0) {
                                        // Only the first child entry is examined; the tile is
                                        // added when its zlStatus is 1.
                                        ChildrenClassInfoDTO infoDTO = childrenClassInfoDTO.get(0);
                                        // 通过后台接口状态码来判断
                                        if (infoDTO.getZlStatus() == 1) {

                                            className = infoDTO.getClassName();
                                            // Stored so openModule can send them when the 人人通传资料
                                            // tile is tapped.
                                            classId = String.valueOf(infoDTO.getClassId());
                                            // 显示人人通传资料模块
                                            FunctionModule rrthModule = new FunctionModule();
                                            rrthModule.setContent("人人通传资料");
                                            // Inserted before the last tile, which stays 在线专家
                                            // because every earlier step inserts nearer the front.
                                            // For example, [新东方, 名师面对面, 在线专家] becomes [新东方, 名师面对面,
                                            // 人人通传资料, 在线专家].
                                            functionModules.add(functionModules.size() - 1, rrthModule);
                                            refreshModuleGrid();
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onError(RetrofitError error) {
                                // A failure here only logs; the tiles already added stay on
                                // screen.
                                Log.i(MoreFunctionModelActivity.this.getTAG(), error.toString());
                            }
                        });
    }

    /**
     * 增加第三方平台的module
     */
    private void addThirdModules(List<AppInfoDto> appInfoDtos) {

        // Each app becomes one tile, placed after 成绩 and 校园卫士 when they are present, in the order
        // the server gave.
        int length = appInfoDtos.size();
        for (int i = 0; i < length; i++) {

            FunctionModule module = new FunctionModule();
            module.setContent(appInfoDtos.get(i).getAppName());
            module.setThirdUrl(appInfoDtos.get(i).getAppUrl());
            // The offset counts how many of 成绩 and 校园卫士 are in the list: two gives i + 2, none
            // gives i, one gives i + 1. With both present and apps A and B, A goes to index 2 and
            // B to index 3, giving [成绩, 校园卫士, A, B, 新东方, 名师面对面, 在线专家].
            if (functionModules.contains(gradeModule) && functionModules.contains(campusGuardModule)) {
                functionModules.add(i + 2, module);
            } else if (!functionModules.contains(gradeModule) && !functionModules.contains(campusGuardModule)) {
                functionModules.add(i, module);
            } else {
                functionModules.add(i + 1, module);
            }
        }

        // One refresh after the loop shows all the new tiles at once.
        refreshModuleGrid();
    }

}
