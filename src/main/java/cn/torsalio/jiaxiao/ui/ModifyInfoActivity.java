/*
 * Lets the user edit one text value: their own name, their contact number, or a child's name. The
 * caller passes the current value and a type code in the launching intent. A save button in the
 * action bar checks the visible field and sends the matching profile to the UC service. On a
 * success code the cached profile is updated, the new value is returned to the caller under "info"
 * with RESULT_OK, and the screen closes. A child-name change also rewrites the cached class
 * rosters and the account's children list so they show the new name.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.BaseChildInfo;
import cn.torsalio.jx.uc.domain.BaseUserInfo;
import cn.torsalio.jx.uc.domain.ChildProfile;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

public class ModifyInfoActivity extends BaseActivity {

    /**
     * All three inputs are inflated and prefilled, but initView makes only the one chosen by type
     * visible.
     */
    EditText nameInput;
    EditText childNameInput;
    EditText contactInput;
    private Context context;
    /**
     * Current value passed by the caller, shown as the starting text of whichever input is
     * visible.
     */
    private String info;
    /**
     * Child whose name is edited when type is 1002; it is -1 when the intent has no "childId"
     * extra.
     */
    private Long childId;
    /**
     * Selects the field: 1000 is the user name, 1001 the contact number, 1002 a child name; -1
     * when absent, in which case no input is shown and save does nothing.
     */
    private int type;
    /**
     * String form of the account id, used as the key for the cached children list in
     * updateChildNameInClassInfo.
     */
    private String accountId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // accountId and the intent values must be read before initView, which prefills the inputs
        // from info and switches on type.
        accountId=AppPreferences.getInstance().getAccountId()+"";
        getIntentValues();
        setContentView(R.layout.activity_modifyname);

        initView();
        setListener();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        info = intent.getStringExtra("info");
        childId = intent.getLongExtra("childId", -1);
        type = intent.getIntExtra("type", -1);
    }

    @Override
    protected String getTAG() {
        return ModifyInfoActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarRightTextButton.setText(R.string.string_save);
        actionbarRightTextButton.setVisibility(View.VISIBLE);

        nameInput = (EditText) findViewById(R.id.et_name);
        // Each input gets the same starting text, with the cursor placed at its end.
        nameInput.setText(info);
        nameInput.setSelection(nameInput.length());

        contactInput = (EditText) findViewById(R.id.et_contactInfo);
        contactInput.setText(info);
        contactInput.setSelection(contactInput.length());

        childNameInput = (EditText) findViewById(R.id.et_childName);
        childNameInput.setText(info);
        childNameInput.setSelection(childNameInput.length());

        // Sets the title and reveals the one input that belongs to the type code.
        if (type == 1000) {
            actionbarTitle.setText(getResources().getString(R.string.string_modifyName));
            nameInput.setVisibility(View.VISIBLE);
        } else if (type == 1001) {
            actionbarTitle.setText(getResources().getString(R.string.string_modifyContactInfo));
            contactInput.setVisibility(View.VISIBLE);
        } else if (type == 1002) {
            actionbarTitle.setText(getResources().getString(R.string.string_modifiy_child_name));
            childNameInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1000) {

                    // Only ASCII spaces are stripped, from anywhere in the text, so "A B" is saved
                    // as "AB" and an all-space entry counts as empty.
                    String name = nameInput.getText().toString().replaceAll(" ", "");

                    if (!TextUtils.isEmpty(name)) {
                        updateName(name);
                    } else {
                        ToastUtils.show(ModifyInfoActivity.this, "请输入姓名");
                    }
                } else if (type == 1001) {
                    String contact = contactInput.getText().toString().replaceAll(" ", "");
                    // The check applies after spaces are removed: a 13-character entry containing
                    // two spaces becomes 11 characters and is accepted, while 10 or 12 digits show
                    // the error toast.
                    if (!TextUtils.isEmpty(contact)&&contact.length()==11) {
                        updateContactInfo(contact);
                    } else {
                        ToastUtils.show(ModifyInfoActivity.this, "请输入正确手机号");
                    }
                } else if (type == 1002) {
                    String childName = childNameInput.getText().toString().replaceAll(" ", "");
                    if (!TextUtils.isEmpty(childName)) {
                        updateChildName(childName);
                    } else {
                        ToastUtils.show(ModifyInfoActivity.this, "请输入姓名");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Sends the whole cached user profile with only the user name replaced, using the stored login
     * token.
     */
    private void updateName(final String name) {

        HttpRequestT requestT = HttpRequestT.getInstance();
        BaseUserInfo userProfile = AccountPreferences.getInstance().getUserProfile();
        userProfile.setUserName(name);
        requestT.setData(userProfile);

        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setProfile(token, requestT, new RetrofitCallback<Object>((Activity) context, false, false, "") {

            @Override
            public void onResponse(ResponseT<Object> responseT) {
                LogUtils.debug("Login", "result.toString() :" + responseT.getBizData());
                // Only this return code leads to the success path; any other code shows a failure
                // toast and leaves the screen open for another try.
                if (responseT.getRtnCode().equals("0000000")) {

                    // Reads the cached profile again, sets the name and stores it, so later
                    // screens reading AccountPreferences see the new name.
                    UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
                    userProfile.setUserName(name);
                    AccountPreferences.getInstance().setUserProfile(userProfile);

                    // The caller receives the saved, space-stripped value under "info".
                    Intent intent = new Intent();
                    intent.putExtra("info", name);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    ToastUtils.show(context, R.string.string_update_remarkName_fail);
                }
            }

            @Override
            public void onError(final RetrofitError error) {
            }
        });
    }

    /**
     * Same flow as updateName, but replaces the contact number in the cached profile before
     * sending it to the same setProfile endpoint.
     */
    private void updateContactInfo(final String contactInfo) {

        HttpRequestT requestT = HttpRequestT.getInstance();
        BaseUserInfo userProfile = AccountPreferences.getInstance().getUserProfile();
        userProfile.setContactInfo(contactInfo);
        requestT.setData(userProfile);

        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setProfile(token, requestT, new RetrofitCallback<Object>((Activity) context, false, false, "") {

            @Override
            public void onResponse(ResponseT<Object> responseT) {
                LogUtils.debug("Login", "result.toString() :" + responseT.getBizData());
                if (responseT.getRtnCode().equals("0000000")) {

                    // On success the stored profile is reloaded, given the new number and saved
                    // back.
                    UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
                    userProfile.setContactInfo(contactInfo);
                    AccountPreferences.getInstance().setUserProfile(userProfile);

                    Intent intent = new Intent();
                    intent.putExtra("info", contactInfo);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    ToastUtils.show(context, "更改联系方式失败");
                }
            }

            @Override
            public void onError(final RetrofitError error) {
            }
        });
    }

    /**
     * Looks up the cached profile of childId, replaces its name and sends it to the child-profile
     * endpoint instead of the user-profile one.
     */
    private void updateChildName(final String name) {

        HttpRequestT requestT = HttpRequestT.getInstance();
        BaseChildInfo childInfo = AccountPreferences.getInstance().getChildProfile(childId);
        childInfo.setName(name);
        requestT.setData(childInfo);

        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setChildProfile(token, requestT, new RetrofitCallback<Object>((Activity) context, false, false, "") {

            @Override
            public void onResponse(ResponseT<Object> responseT) {
                LogUtils.debug("Login", "result.toString() :" + responseT.getBizData());
                if (responseT.getRtnCode().equals("0000000")) {
                    // The cached child profile is updated first, because its class info supplies
                    // the class id passed on to the roster update.
                    ChildProfile childInfo = AccountPreferences.getInstance().getChildProfile(childId);
                    childInfo.setName(name);
                    AccountPreferences.getInstance().setChildProfile(childInfo);
                    // Propagates the name into the copies of the child held in the cached class
                    // lists, so they stay consistent with the child profile.
                    updateChildNameInClassInfo(name,childId,childInfo.getClassInfo().getClassId());
                    Intent intent = new Intent();
                    intent.putExtra("info", name);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    ToastUtils.show(context, "更改孩子姓名失败");
                }
            }

            @Override
            public void onError(final RetrofitError error) {
            }
        });
    }
    // Keeps the cached class rosters and the children list in sync with the new child name.
    private void updateChildNameInClassInfo(String name,long childId,long classId){
        // The cached class list may be absent; in that case both roster branches are skipped and
        // only the children list is updated.
        ClassInfoListDTO classInfoListDTO=AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        // With exactly one class, the class id is not compared: every letter group of that class
        // is searched for childId.
        if (classInfoListDTO!=null&&classInfoListDTO.getClassInfoDTOList().size()==1) {
            for (ClassInfoDTO classInfoDTO : classInfoListDTO.getClassInfoDTOList()){
                for (ChildrenBaseInfoLetterListDTO baseInfoLetterListDTO:classInfoDTO.getChildrenList()){
                    // Rosters are grouped into letter lists, so a child is found by id inside each
                    // group's first-children list.
                    for (ChildrenBaseInfoDTO baseInfoDTO:baseInfoLetterListDTO.getFirstChildrenList()){
                            if (baseInfoDTO.getId() == childId) {
                                baseInfoDTO.setName(name);
                                // The whole class list is written back as soon as a match is
                                // renamed.
                                AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);
                                break;
                            }
                    }
                }
            }

        }else if (classInfoListDTO!=null&&classInfoListDTO.getClassInfoDTOList().size()>1){
            // With several classes, only the class whose id equals the child's class id is
            // searched; for example, a child in class 7 is not renamed in class 9's roster.
            for (ClassInfoDTO classInfoDTO : classInfoListDTO.getClassInfoDTOList()) {
                if (classInfoDTO.getClassBaseInfoDTO().getClassId()==classId){
                    for (ChildrenBaseInfoLetterListDTO baseInfoLetterListDTO:classInfoDTO.getChildrenList()){
                        for (ChildrenBaseInfoDTO baseInfoDTO:baseInfoLetterListDTO.getFirstChildrenList()) {
                            if (baseInfoDTO.getId() == childId) {
                                baseInfoDTO.setName(name);
                                AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The per-account children list is searched by child id; the first match is renamed,
        // stored under accountId, and the loop stops.
        ChildrenClassInfoListDTO childrenClassInfoListDTO=AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
        for (ChildrenClassInfoDTO childrenClassInfoDTO:childrenClassInfoListDTO.getChildrenClassInfoDTOList()){
            if (childrenClassInfoDTO.getChildId()==childId){
                childrenClassInfoDTO.setChildName(name);
                AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenClassInfoListDTO,accountId);
                break;
            }
        }
    }
}
