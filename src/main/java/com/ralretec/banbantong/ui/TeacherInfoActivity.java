/*
 * Shows one user's profile, identified by an id passed in the intent: name with optional remark,
 * gender, taught courses, phone and address, plus call and message buttons. setupViews fills the
 * rows with placeholders from the intent extras, and onCreate then posts TeacherInfoLoadTask.
 * showTeacherInfo fills in a fetched ParentInfo and uses the target's privacy flags to decide
 * which contact actions and fields appear. updateRemarkName sends a new alias to the server.
 * onRemarkNameChanged records the alias in UserPreferences and hands RemarkNameSaveTask to
 * TaskManager. saveRemarkName rewrites the matching account in the cached teacher list that
 * TeacherActivity also reads.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.CourseInfo;
import com.ralretec.banbantong.api.model.ParentGroup;
import com.ralretec.banbantong.api.model.ParentInfo;
import com.ralretec.banbantong.api.model.ParentInfo2;
import com.ralretec.banbantong.manager.TaskManager;
import com.ralretec.banbantong.storage.preference.AppPreferences;
import com.ralretec.banbantong.storage.preference.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtil;
import com.umeng.analytics.b_2;

import java.util.List;

public class TeacherInfoActivity extends BaseActivity {

    LoadingDialog loadingDialog;
    int userId;
    String userName;
    String remarkName;
    private ImageView avatarView;
    boolean isInterPlatform;
    private d_2 displayOptions;
    /**
     * These default to 1, which shows contact details. showTeacherInfo overwrites them only when a
     * non-type-1 account views someone else and a privacy object is present.
     */
    int pubSelfInfo = 1;
    int acceptParent = 1;

    /**
     * Searches every group of the cached teacher list for the first account whose id equals
     * userId. It rewrites that account's display name and alias, passes the whole list through
     * a_2.a and saves the resulting string; with no cache or no match, nothing is saved. Names
     * take the form "remark(original)". With an existing alias, the part from the first "(" is
     * kept, so "Old(Name)" renamed to "New" becomes "New(Name)". Without one, "Name" becomes
     * "New(Name)".
     */
    public static void saveRemarkName(int userId, String remarkName) {
        List<ParentGroup> teacherList = AppPreferences.getInstance().getTeacherList();
        if (teacherList != null) {
            for (int i = 0; i < teacherList.size(); ++i) {
                List<ParentInfo2> parents = teacherList.get(i).getAccounts();
                for (int j = 0; j < parents.size(); ++j) {
                    ParentInfo2 classParent = parents.get(j);
                    if (classParent.getId().intValue() == Integer.valueOf(userId).intValue()) {
                        if (!TextUtils.isEmpty(classParent.getAnotherName())) {
                            String name = classParent.getName();
                            int index = name.indexOf("(");
                            String nameRest = name.substring(index);
                            classParent.setName(remarkName + nameRest);
                            classParent.setAnotherName(remarkName);
                        } else {
                            classParent.setName(remarkName + "(" + classParent.getName() + ")");
                        }
                        classParent.setAnotherName(remarkName);
                        String data = a_2.a(teacherList);
                        AppPreferences.getInstance().saveTeacherList(data);
                        // Returning here stops at the first match, so any later account with the
                        // same id keeps its old name.
                        return;
                    }
                }
            }
        }
    }

    /**
     * RemarkNameUpdateListener is built holding the new name and the result handler, so both are
     * at hand when setNameAlias completes.
     */
    static void updateRemarkName(TeacherInfoActivity activity, Context context, int id, String name,
            RemarkResultHandler handler) {
        ApiClient.setNameAlias(context, id, name, new RemarkNameUpdateListener(activity, context, handler, name));
    }

    static void showTeacherInfo(TeacherInfoActivity activity, ParentInfo info) {
        activity.userName = info.getName();
        activity.remarkName = info.getAnotherName();
        // The name row is passed hasAlias true, so setItemContent may show the rename button here;
        // the other rows pass false.
        activity.setItemContent(activity.findViewById(R.id.parent_name_item), "姓名:",
                activity.getNameString(activity.remarkName, activity.userName), false, true);
        activity.setItemContent(activity.findViewById(R.id.student_gender_item), "性别:",
                info.getGender() == 0 ? "男" : "女", false, false);
        // Users for whom isInterPlatformUser was true never see the courses row.
        if (activity.isInterPlatform) {
            activity.findViewById(R.id.student_address_item).setVisibility(View.GONE);
        } else {
            View courseItem = activity.findViewById(R.id.student_address_item);
            courseItem.setVisibility(View.VISIBLE);
            List<CourseInfo> courses = info.getCourses();
            // Each row reads "class-course", or just the class when the course name is empty, and
            // rows are joined by newlines with none after the last, so two courses give
            // "A-Math\nB". An empty list leaves the blank placeholder from setupViews.
            if (courses.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < courses.size(); i++) {
                    if (TextUtils.isEmpty(courses.get(i).getCourseName())) {
                        builder.append(courses.get(i).getClassesName());
                    } else {
                        builder.append(courses.get(i).getClassesName()).append("-")
                                .append(courses.get(i).getCourseName());
                    }
                    if (i + 1 < courses.size()) {
                        builder.append("\n");
                    }
                }
                activity.setItemContent(courseItem, "授课:", builder.toString(), false, false);
            }
        }
        int accountId = UserPreferences.getInstance().getAccountId();
        // Privacy flags and contact buttons are only handled when viewing another user; viewing
        // yourself keeps both flags at 1 and leaves the contact bar as laid out.
        if (activity.userId != accountId) {
            // Accounts of type 1 ignore the privacy record, so they keep the default 1 values and
            // see everything.
            if (UserPreferences.getInstance().getAccountType() != 1
                    && info.getUserPrivacyDto() != null) {
                activity.pubSelfInfo = info.getUserPrivacyDto().getIsPubSelfInfo();
                activity.acceptParent = info.getUserPrivacyDto().getIsAcceptParent();
            }
            // There are four outcomes: both flags 0 hides the bar, and both non-zero shows call
            // and message with a divider. Exactly one non-zero shows only that button, without the
            // divider.
            if (activity.pubSelfInfo == 0 && activity.acceptParent == 0) {
                activity.findViewById(R.id.contact_bar).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.contact_bar).setVisibility(View.VISIBLE);
                if (activity.pubSelfInfo != 0 && activity.acceptParent != 0) {
                    activity.findViewById(R.id.contact_divider).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.contact_divider).setVisibility(View.GONE);
                }
                if (activity.pubSelfInfo == 0) {
                    activity.findViewById(R.id.contact_call).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.contact_call).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.contact_call).setOnClickListener(new TeacherCallClickListener(activity));
                }
                if (activity.acceptParent == 0) {
                    activity.findViewById(R.id.contact_message).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.contact_message).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.contact_message)
                            .setOnClickListener(new TeacherMessageClickListener(activity, info));
                }
            }
        }
        // Phone and address follow the same rule. pubSelfInfo 0 shows the fixed notice string as a
        // hint whether or not a value exists, and 1 shows the real value when one is present. Any
        // other value leaves the placeholder as it is.
        if (!TextUtils.isEmpty(info.getPhoneNumber())) {
            if (activity.pubSelfInfo == 0) {
                activity.setItemContent(activity.findViewById(R.id.parent_birthday_item), "电话:",
                        "对方已屏蔽", true, false);
            } else if (1 == activity.pubSelfInfo) {
                activity.setItemContent(activity.findViewById(R.id.parent_birthday_item), "电话:",
                        info.getPhoneNumber(), false, false);
            }
        } else if (activity.pubSelfInfo == 0) {
            activity.setItemContent(activity.findViewById(R.id.parent_birthday_item), "电话:",
                    "对方已屏蔽", true, false);
        }
        if (!TextUtils.isEmpty(info.getAddress())) {
            if (activity.pubSelfInfo == 0) {
                activity.setItemContent(activity.findViewById(R.id.censu_register_item), "地址:",
                        "对方已屏蔽", true, false);
            } else if (1 == activity.pubSelfInfo) {
                activity.setItemContent(activity.findViewById(R.id.censu_register_item), "地址:",
                        info.getAddress(), false, false);
            }
        } else if (activity.pubSelfInfo == 0) {
            activity.setItemContent(activity.findViewById(R.id.censu_register_item), "地址:",
                    "对方已屏蔽", true, false);
        }
    }

    /**
     * UserPreferences gets the flag and the id-to-name pair right away, while RemarkNameSaveTask
     * is handed to TaskManager.
     */
    static void onRemarkNameChanged(TeacherInfoActivity activity, String name) {
        UserPreferences.getInstance().setIsRemarkName(true);
        UserPreferences.getInstance().setRemarkFriendIdandNikename(activity.userId, name);
        TaskManager.getInstance().execute(new RemarkNameSaveTask(activity, name));
    }

    static void dialPhoneNumber(TeacherInfoActivity activity) {
        // The number is read back from the phone row's displayed text, not from ParentInfo. When
        // the row holds only the hint, getText is empty and nothing happens.
        String phoneNumber = ((TextView) activity.findViewById(R.id.parent_birthday_item)
                .findViewById(R.id.item_content)).getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in. On a device with no
                // dialer, startActivity throws, and the catch shows a toast instead.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            } catch (Exception e) {
                ToastUtil.show(activity, "请检查您的设备是否有拨打电话的功能");
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, remark "Alias" and name "Name" give "Alias(Name)"; an empty or null remark
     * returns the name alone.
     */
    final String getNameString(String remarkName, String name) {
        return !TextUtils.isEmpty(remarkName) ? remarkName + "(" + name + ")" : name;
    }

    /**
     * isHint puts content in the hint, so getText does not return it. The rename button appears
     * only on rows that allow an alias and only for another user. Its label depends on whether the
     * content contains "(", the marker getNameString adds when a remark exists.
     */
    final void setItemContent(View item, String label, String content, boolean isHint, boolean hasAlias) {
        TextView labelView = (TextView) item.findViewById(R.id.item_label);
        TextView contentView = (TextView) item.findViewById(R.id.item_content);
        labelView.setText(label);
        if (isHint) {
            contentView.setHint(content);
        } else {
            contentView.setText(content);
        }
        // userId must already be set before the first call, which is why setupViews reads the
        // intent before filling any row.
        if (userId != UserPreferences.getInstance().getAccountId() && hasAlias) {
            Button renameButton = (Button) item.findViewById(R.id.rename_button);
            renameButton.setVisibility(View.VISIBLE);
            if (content.contains("(")) {
                renameButton.setText("修改备注");
            } else {
                renameButton.setText("添加备注");
            }
            renameButton.setOnClickListener(new RemarkClickListener(this, contentView, renameButton));
        }
    }

    private void setupActionbar() {
        ((TextView) findViewById(R.id.actionbar_title)).setText("个人信息");
        findViewById(R.id.actionbar_back).setOnClickListener(new TeacherInfoBackClickListener(this));
        findViewById(R.id.actionbar_image).setVisibility(View.GONE);
    }

    @Override
    protected String getTAG() {
        return TeacherInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isInterPlatform must be set before showTeacherInfo runs, since it decides whether the
        // courses row appears.
        isInterPlatform = UserPreferences.isInterPlatformUser();
        displayOptions = DisplayOptionsFactory.create(R.drawable.img_default_avatar, 500);
        setContentView(R.layout.activity_teacher_info);
        setupActionbar();
        setupViews();
        loadingDialog = new LoadingDialogBuilder(this).build();
        // Posting the load lets onCreate finish first. loadingDialog is assigned before the post,
        // so it is already set when TeacherInfoLoadTask runs.
        Handler handler = new Handler();
        handler.post(new TeacherInfoLoadTask(this));
    }

    private void setupViews() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        String imageUrl = intent.getStringExtra("avatar");
        // The id may arrive as either a long or an int extra. getLongExtra returns the -1 default
        // when the extra holds an int, so the int form is tried next.
        long id = intent.getLongExtra("id", -1);
        if (id == -1) {
            id = intent.getIntExtra("id", -1);
        }
        userId = (int) id;
        avatarView = (ImageView) findViewById(R.id.avatar_image);
        imageLoader.a(imageUrl, avatarView, displayOptions);
        setItemContent(findViewById(R.id.parent_name_item), "姓名:", userName, false, true);
        // Blank placeholders give each row its label before the data arrives.
        setItemContent(findViewById(R.id.student_gender_item), "性别:", "", false, false);
        setItemContent(findViewById(R.id.student_address_item), "授课:", "", false, false);
        setItemContent(findViewById(R.id.parent_birthday_item), "电话:", "", false, false);
        setItemContent(findViewById(R.id.censu_register_item), "地址:", "", false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.a(getTAG());
    }
}
