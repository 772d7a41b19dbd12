/*
 * Shows one tutor posting, passed in the serializable "TutorDTO" extra, and keeps an edit bar at
 * the bottom only when the "isEdit" extra is true. onCreate must run setupViews before
 * showTutorInfo, because the latter writes into the views it looks up. When the posting is
 * present, showTutorInfo fills every field, adds a negotiable note to the price, shows the
 * verified badge and requests a count for the tutor id; when it is missing, it shows a toast and
 * blanks every field. The other server calls go through wrappers that pass the activity to their
 * callbacks.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.TutorInfo;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AudioUtil;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 找家教 详细
 */
public class TutoringFindDetailActivity extends BaseActivity {


    private ImageView avatarView;
    private ImageView verifiedView;

    private TextView userNameView;
    private TextView sexView;
    private TextView gradeView;
    private TextView titleView;
    private TextView createTimeView;
    private TextView campusView;
    private TextView facultyView;
    private TextView professionView;
    private TextView lessonsView;
    private TextView priceView;
    private TextView tutorialTimeView;
    private TextView contactView;
    private TextView notesView;

    /**
     * Defaults to false, so the bottom bar is hidden unless the caller asks for editing.
     */
    private boolean isEdit = false;

    private String tutorId;

    Context context;

    /**
     * Static, but reassigned on every onCreate.
     */
    private static d_2 imageOptions;
    TutorInfo tutorInfo;

    @Override
    protected String getTAG() {
        return TutoringFindDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_find_detail);
        context = this;
        // Options built with the default tutor avatar drawable and the number 15.
        imageOptions = DisplayOptionsFactory.create(R.drawable.ic_default_tutor_avatar, 15);
        setupActionbar();
        setupViews();
        // Read after setupViews but before showTutorInfo, which decides from it whether to hide
        // the bottom bar.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        tutorInfo = (TutorInfo) getIntent().getSerializableExtra(
                "TutorDTO");
        // Must run after setupViews, because every field it writes is looked up there.
        showTutorInfo();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setupActionbar() {
        TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
        title.setText("信息详情");

        findViewById(R.id.tv_actionbar_back).setOnClickListener(
                new DetailBackListener(this));

        findViewById(R.id.iv_actionbar_add).setVisibility(View.GONE);

    }

    private void setupViews() {

        avatarView = (ImageView) findViewById(R.id.iv_user_head);
        verifiedView = (ImageView) findViewById(R.id.iv_teacher_verified);

        userNameView = (TextView) findViewById(R.id.tv_user_name);
        sexView = (TextView) findViewById(R.id.tv_tutor_info_sex);

        gradeView = (TextView) findViewById(R.id.tv_tutor_info_grade);
        titleView = (TextView) findViewById(R.id.tv_tutor_info_title);
        createTimeView = (TextView) findViewById(R.id.tv_tutor_info_time);
        campusView = (TextView) findViewById(R.id.tv_tutor_info_campus);
        facultyView = (TextView) findViewById(R.id.tv_tutor_info_faculty);
        professionView = (TextView) findViewById(R.id.tv_tutor_info_profession);
        lessonsView = (TextView) findViewById(R.id.tv_tutor_info_lessons);
        priceView = (TextView) findViewById(R.id.tv_tutor_info_price);
        tutorialTimeView = (TextView) findViewById(R.id.tv_tutor_info_tutorial_time);
        contactView = (TextView) findViewById(R.id.tv_tutor_info_contact);
        notesView = (TextView) findViewById(R.id.tv_tutor_info_notes);

        findViewById(R.id.rl_tutor_detail_bottom_view).setOnClickListener(
                new DetailEditListener(this));

    }

    /**
     * 显示信息
     */
    final void showTutorInfo() {
        // A missing or wrongly keyed extra leaves tutorInfo null and leads to the blank-fields
        // branch.
        if (tutorInfo != null) {
            userNameView.setText(tutorInfo.getUserName());
            sexView.setText(tutorInfo.getSex());
            gradeView.setText(tutorInfo.getUserGrade());
            titleView.setText(tutorInfo.getTitle());
            // The create time is formatted by AudioUtil.getDateTimeAll before display.
            createTimeView.setText(AudioUtil.getDateTimeAll(tutorInfo
                    .getCreateTime()));
            campusView.setText(tutorInfo.getCampus());
            facultyView.setText(tutorInfo.getFaculty());
            professionView.setText(tutorInfo.getProfession());
            lessonsView.setText(tutorInfo.getEnjoyLessons());
            priceView.setText(tutorInfo.getPrice());
            // When negotiable is 1, the price becomes "100,可商议" for a price of "100", or "可商议"
            // alone when the price is empty; any other value leaves the price as it is.
            if (tutorInfo.getNegotiable() == 1) {
                if (TextUtils.isEmpty(tutorInfo.getPrice())) {
                    priceView.setText("可商议");
                } else {
                    priceView.setText(tutorInfo.getPrice() + ",可商议");
                }
            }
            tutorialTimeView.setText(tutorInfo.getTutorialTime());
            contactView.setText(tutorInfo.getContactNum());
            notesView.setText(tutorInfo.getNotes());

            // The badge shows only when getIsverify equals "true" ignoring case; otherwise the
            // image is cleared so no stale icon is left.
            if ("true".equalsIgnoreCase(tutorInfo.getIsverify())) {
                verifiedView.setImageResource(R.drawable.ic_teacher_authentication);
            } else {
                verifiedView.setImageBitmap(null);
            }
            // 加载头像
            imageLoader.a(tutorInfo.getUserLogo(), avatarView, imageOptions);

            // The id is turned into a string by concatenation and kept for the count request.
            tutorId = tutorInfo.getId() + "";
            ApiClient.getTutorCount(context, tutorId, new TutorCountCallback(this, context));
        } else {
            ToastUtils.show(context, "获取信息失败！");
            userNameView.setText("");
            sexView.setText("");
            gradeView.setText("");
            titleView.setText("");
            createTimeView.setText("");
            campusView.setText("");
            facultyView.setText("");
            professionView.setText("");
            lessonsView.setText("");
            priceView.setText("");
            tutorialTimeView.setText("");
            contactView.setText("");
            notesView.setText("");
        }

        // The bottom bar, which also carries DetailEditListener, is hidden unless isEdit is true,
        // whether or not tutorInfo was present.
        if (!isEdit) {
            findViewById(R.id.rl_tutor_detail_bottom_view).setVisibility(
                    View.GONE);
        }

    }

    /**
     * Forwards the five strings to ApiClient in the same order, with a callback holding the
     * activity and the context.
     */
    static void submitTutorInfo(TutoringFindDetailActivity activity, Context context, String first,
            String second, String third, String fourth, String fifth) {
        ApiClient.submitTutorInfo(context, first, second, third, fourth, fifth,
                new SubmitTutorInfoCallback(activity, context));
    }

    private void getTutorInfoOfStudentsUrl(Context context, String tutorId) {
        // Requests student info for the given tutor id; the callback holds this activity and the
        // context.
        ApiClient.getTutorInfoOfStudentsUrl(context, tutorId, new StudentsInfoCallback(this, context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page start and end are reported under getTAG, pairing each onResume with the following
        // onPause.
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
    }

}
