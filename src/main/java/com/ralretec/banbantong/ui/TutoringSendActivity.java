/*
 * Collects a request for a home tutor and sends it to the server, either as a new posting or as an
 * update to one passed in through the intent. onCreate builds the views, copies any passed-in
 * TutorPublish into the fields and inputs, then requests the tutoring class list and city list,
 * plus the subject list for the saved grade when editing. The grade, class and city pickers are
 * popups that read the shared subjects, tutorClasses and cities lists as they stand when opened.
 * publishTutorInfo reads every input, checks them in a fixed order, fills publishDto and calls
 * publishTutor or updateTutor depending on tutorId.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.Area;
import com.ralretec.banbantong.api.model.City;
import com.ralretec.banbantong.api.model.Grade;
import com.ralretec.banbantong.api.model.Subject;
import com.ralretec.banbantong.api.model.TutorClass;
import com.ralretec.banbantong.api.model.TutorPublish;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail: 发布找家教信息
 */
public class TutoringSendActivity extends BaseActivity {

    /**
     * The tag is reused for error logs in the popups and for the calls made in onPause and
     * onResume.
     */
    @Override
    protected String getTAG() {
        return TutoringSendActivity.class.getSimpleName();
    }

    /******************************* UI ****************************/
    EditText titleInput; //标题、学生年级、辅导科目、辅导地点、时间、拟付价格、电话、辅导要求
    EditText childrenGradeInput;
    EditText subjectInput;
    EditText areaInput;
    EditText addressInput;
    EditText timeInput;
    EditText priceInput;
    CheckBox negotiableCheckBox;
    EditText contactInput;
    EditText notesInput;


    /********************************** 默认值 *************************************/
    List<Subject> subjects;
    /**
     * Replaced with the first subject's grade list each time the grade popup opens.
     */
    List<Grade> grades;
    /**
     * Read by showTutorClassPopWindow when it builds its grid adapter.
     */
    List<TutorClass> tutorClasses;
    /**
     * Reset to a fresh empty list each time the class popup opens, so picks from an earlier
     * opening do not carry over.
     */
    List<TutorClass> selectedClasses;
    List<City> cities;
    List<Area> areas;
    /**
     * Null for a new posting; when the intent supplies one it is filled in place and resent, so
     * any field this screen never sets keeps the value it arrived with.
     */
    TutorPublish publishDto;
    /**
     * Stays 0 for a new posting, which makes publishTutorInfo call publishTutor; a value of 1 or
     * more copied from the intent object makes it call updateTutor instead.
     */
    Long tutorId = 0l;

    String title; //标题
    String address; //辅导地址
    String tutorialTime; //辅导时间
    String price; //费用
    int negotiable; //面议 1-是，0-否
    String contactNum; //联系电话
    String notes; //note
    String cityName;
    String areaName;
    String childrenGrade; //年级
    String tutorialLessons; //辅导科目
    /**
     * These ids travel with the posting next to the display names; in edit mode they start from
     * the intent object, and opening the city popup overwrites cityId and cityName with the first
     * city's values.
     */
    long cityId;
    long areaId;
    long gradeId;
    String lessonId;

    // 获取城市列表
    private void getTutorCityList(Context context) {
        ApiClient.getTutorCityList(context, new TutorCityListCallback(this, context));
    }

    // 获取辅导学科列表
    private void getTutorClassList(Context context) {
        ApiClient.getTutorClassList(context, new TutorClassListCallback(this, context));
    }

    /**
     * The grade id is passed as text, so a gradeId of 3 goes to the API as "3".
     */
    final void getTutorSubjectByGradeIdUrl(Context context, String gradeId) {
        ApiClient.getTutorSubjectByGradeIdUrl(context, gradeId, new TutorSubjectListCallback(this, context));
    }

    /**
     * Sets the page title, points the left button at a back listener and hides the right button,
     * which this screen does not use.
     */
    private void setupActionbar() {
        TextView titleView = (TextView) findViewById(R.id.titlebar_title_textview);
        titleView.setText("发布找家教信息");
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new TutoringSendBackListener(this));   //返回
        findViewById(R.id.titlebar_right_btn).setVisibility(View.GONE);
    }

    /**
     * Must run before onCreate writes intent values into the inputs, because it is what assigns
     * every input field.
     */
    private void setupViews() {
        findViewById(R.id.save2_btn).setOnClickListener(new TutoringSendSaveListener(this));                  //保存
        //标题、学生年级、辅导科目、辅导地点、时间、拟付价格、电话、辅导要求
        titleInput = (EditText) findViewById(R.id.title_input);
        childrenGradeInput = (EditText) findViewById(R.id.children_grade_input);
        subjectInput = (EditText) findViewById(R.id.subject_input);
        areaInput = (EditText) findViewById(R.id.area_input);
        addressInput = (EditText) findViewById(R.id.address_input);
        timeInput = (EditText) findViewById(R.id.time_input);
        priceInput = (EditText) findViewById(R.id.price_input);
        negotiableCheckBox = (CheckBox) findViewById(R.id.negotiable_checkbox);
        contactInput = (EditText) findViewById(R.id.contact_input);
        notesInput= (EditText) findViewById(R.id.notes_input);

        // The grade, subject and area inputs are not typed into; they share the single
        // clickListener created with the activity.
        childrenGradeInput.setOnClickListener(clickListener);
        subjectInput.setOnClickListener(clickListener);
        areaInput.setOnClickListener(clickListener);
    }

    /**
     * Set to this activity in onCreate; the popups and toasts all use it, so none of them can run
     * before onCreate.
     */
    Context context;
    /**
     * Created when the activity is constructed, so it already exists when setupViews attaches it
     * to the three picker inputs.
     */
    private View.OnClickListener clickListener = new SelectInputClickListener(this);

    // 选择年级弹出框
    void showGradePopWindow(View anchor) {
        // Everything after the inflate is inside the try: a null or empty subjects list throws
        // before showAtLocation, so the popup never appears and only a log line is written.
        try {
            View contentView = View.inflate(context, 2130903138, null);
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.anim.fade_in);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(1);
            popupWindow.setSoftInputMode(16);
            contentView.findViewById(2131493240).setOnClickListener(new GradePopupBackListener(this, popupWindow));
            ((TextView) contentView.findViewById(2131493242)).setText("选择年级");
            contentView.findViewById(2131493241).setOnClickListener(new GradePopupCancelListener(this, popupWindow));
            List<Map<String, Object>> subjectData = new ArrayList<>();
            for (Subject subject : subjects) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", subject.getId());
                map.put("name", subject.getName());
                subjectData.add(map);
            }
            ListView subjectListView = (ListView) contentView.findViewById(2131493243);
            ListView gradeListView = (ListView) contentView.findViewById(2131493244);
            // The subject click listener receives the adapter and the grade list view, which it
            // needs in order to act on both lists.
            SubjectListAdapter subjectAdapter = new SubjectListAdapter(this, context, subjects);
            subjectListView.setAdapter(subjectAdapter);
            subjectListView.setOnItemClickListener(new SubjectItemClickListener(this, subjectAdapter, gradeListView));
            // Preselects the first subject and fills the right-hand list with its grades, so the
            // popup opens with grades already showing unless that subject has none.
            subjectAdapter.setSelected(0);
            grades = subjects.get(0).getGrades();
            List<Map<String, Object>> gradeData = new ArrayList<>();
            for (Grade grade : grades) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", grade.getId());
                map.put("name", grade.getName());
                gradeData.add(map);
            }
            // Each grade row displays only the "name" key; the "id" value stays in the row map
            // alongside it.
            gradeListView.setAdapter(new SimpleAdapter(context, gradeData, 2130903139, new String[]{"name"},
                    new int[]{2131493029}));
            gradeListView.setOnItemClickListener(new GradeItemClickListener(this, popupWindow));
            popupWindow.showAtLocation(anchor, 51, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    // 选择辅导科目弹出框
    void showTutorClassPopWindow(View anchor) {
        // Uses the same full-screen popup setup as the grade picker, but shows a grid of
        // tutorClasses and adds a confirm button next to back and cancel.
        try {
            View contentView = View.inflate(context, 2130903143, null);
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.anim.fade_in);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(1);
            popupWindow.setSoftInputMode(16);
            contentView.findViewById(2131493240).setOnClickListener(new TutorClassPopupBackListener(this, popupWindow));
            contentView.findViewById(2131493241).setOnClickListener(new TutorClassPopupCancelListener(this, popupWindow));
            contentView.findViewById(2131493170).setOnClickListener(new TutorClassPopupConfirmListener(this, popupWindow));
            ((GridView) contentView.findViewById(2131493248)).setAdapter(new TutorClassGridAdapter(this, context, tutorClasses));
            // Cleared after the grid is built and before the popup is shown, so every opening
            // starts with nothing selected.
            selectedClasses = new ArrayList<>();
            popupWindow.showAtLocation(anchor, 51, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    // 选择城市地区弹出框
    void showCityPopWindow(View anchor) {
        // Reuses the two-list layout of the grade picker, with cities in the left list and the
        // areas of the selected city in the right.
        try {
            View contentView = View.inflate(context, 2130903138, null);
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.anim.fade_in);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(1);
            popupWindow.setSoftInputMode(16);
            contentView.findViewById(2131493240).setOnClickListener(new CityPopupBackListener(this, popupWindow));
            ((TextView) contentView.findViewById(2131493242)).setText("选择城市地区");
            contentView.findViewById(2131493241).setOnClickListener(new CityPopupCancelListener(this, popupWindow));
            List<Map<String, Object>> cityData = new ArrayList<>();
            for (City city : cities) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", city.getId());
                map.put("name", city.getName());
                cityData.add(map);
            }
            ListView cityListView = (ListView) contentView.findViewById(2131493243);
            ListView areaListView = (ListView) contentView.findViewById(2131493244);
            CityListAdapter cityAdapter = new CityListAdapter(this, context, cities);
            cityListView.setAdapter(cityAdapter);
            cityListView.setOnItemClickListener(new CityItemClickListener(this, cityAdapter, areaListView));
            // Opening the popup selects the first city and writes its id and name into the fields
            // at once, so they change even if the user then cancels; with cities [X, Y], cityId
            // becomes X's id.
            cityAdapter.setSelected(0);
            cityId = cities.get(0).getId();
            cityName = cities.get(0).getName();
            areas = cities.get(0).getAreas();
            List<Map<String, Object>> areaData = new ArrayList<>();
            for (Area area : areas) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", area.getId());
                map.put("name", area.getName());
                areaData.add(map);
            }
            areaListView.setAdapter(new SimpleAdapter(context, areaData, 2130903139, new String[]{"name"},
                    new int[]{2131493029}));
            areaListView.setOnItemClickListener(new AreaItemClickListener(this, popupWindow));
            popupWindow.showAtLocation(anchor, 51, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
        }
    }

    // 校验输入并发布或更新找家教信息
    void publishTutorInfo() {
        // Every input is read into the fields first; the checks below run in order and stop at the
        // first failure, showing one toast and, for an empty field, moving focus to that input.
        title = titleInput.getText().toString();
        childrenGrade = childrenGradeInput.getText().toString();
        tutorialLessons = subjectInput.getText().toString();
        // Only checked for emptiness; the posting itself uses the cityName and areaName fields,
        // not this text.
        String areaText = areaInput.getText().toString();
        address = addressInput.getText().toString();
        tutorialTime = timeInput.getText().toString();
        price = priceInput.getText().toString();
        negotiable = negotiableCheckBox.isChecked() ? 1 : 0;
        contactNum = contactInput.getText().toString();
        notes = notesInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(context, "标题不能为空！请填写");
            titleInput.requestFocus();
        } else if (title.length() > 20) {
            ToastUtils.show(context, "标题不能大于20个字");
        } else if (TextUtils.isEmpty(childrenGrade)) {
            ToastUtils.show(context, "孩子年级不能为空！请选择");
            childrenGradeInput.requestFocus();
        } else if (TextUtils.isEmpty(tutorialLessons)) {
            ToastUtils.show(context, "辅导科目不能为空！请选择");
            subjectInput.requestFocus();
        } else if (TextUtils.isEmpty(areaText)) {
            ToastUtils.show(context, "地区不能为空！请选择");
            areaInput.requestFocus();
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.show(context, "街道不能为空！请填写");
            addressInput.requestFocus();
        } else if (address.length() > 50) {
            ToastUtils.show(context, "街道不能大于50个字");
        } else if (TextUtils.isEmpty(tutorialTime)) {
            ToastUtils.show(context, "辅导时间不能为空！请填写");
            timeInput.requestFocus();
        } else if (tutorialTime.length() > 50) {
            ToastUtils.show(context, "辅导时间不能大于50个字");
        } else if (contactNum.length() > 11) {
            ToastUtils.show(context, "联系电话不能大于11个数字");
        } else if (notes.length() > 200) {
            ToastUtils.show(context, "其他要求不能大于200个字");
        } else {
            // A new object is created only for a first posting; in edit mode the intent's object
            // is filled in place, so its tutorId goes out with the update.
            if (publishDto == null) {
                publishDto = new TutorPublish();
            }
            publishDto.setTitle(title);
            publishDto.setTutorialAddress(address);
            publishDto.setTutorialTime(tutorialTime);
            publishDto.setPrice(price);
            publishDto.setNegotiable(negotiable);
            publishDto.setContactNum(contactNum);
            publishDto.setNotes(notes);
            publishDto.setAreaName(areaName);
            publishDto.setCityName(cityName);
            publishDto.setChildrenGrade(childrenGrade);
            publishDto.setTutorialLessons(tutorialLessons);
            publishDto.setSource(2);
            publishDto.setAreaId(areaId);
            publishDto.setCityId(cityId);
            publishDto.setGradeId(gradeId);
            publishDto.setLessonId(lessonId);
            publishDto.setParentName(UserPreferences.getInstance().getAccountName());
            publishDto.setPermit(UserPreferences.getInstance().getLoginName());
            publishDto.setFromId(UserPreferences.getInstance().getAccountId());
            publishDto.setUserType(String.valueOf(UserPreferences.getInstance().getAccountType()));
            // Login names longer than 11 chars lose their first 5, so a 16-char name keeps its
            // last 11; this value replaces the permit set three lines above, and getLoginName must
            // not return null here.
            String loginName = UserPreferences.getInstance().getLoginName();
            String permit = loginName.length() > 11 ? loginName.substring(5) : loginName;
            publishDto.setPermit(permit);
            // 新发布或更新已有信息
            if (tutorId < 1L) {
                // Both branches send publishDto.toString() as the request body, so whatever that
                // method produces is exactly what the server receives.
                Context ctx = context;
                ApiClient.publishTutor(ctx, publishDto.toString(), new PublishTutorCallback(this, ctx));
            } else {
                Context ctx = context;
                ApiClient.updateTutor(ctx, publishDto.toString(), new UpdateTutorCallback(this, ctx));
            }
        }
    }

    /**
     * The order matters: layout, then title bar and input views, then intent values written into
     * those views, then the class and city list requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutoring_send_activity);
        context = this;

        setupActionbar();
        setupViews();

        // 初始化值
        publishDto = (TutorPublish) getIntent().getSerializableExtra("TutorPublishTutorDTO");
        // Only an edit starts with values; the subject list for the saved grade is also requested
        // so it matches the grade already shown.
        if (null != publishDto){
            tutorId = publishDto.getTutorId();
            title = publishDto.getTitle(); //标题
            address = publishDto.getTutorialAddress(); //辅导地址
            tutorialTime = publishDto.getTutorialTime(); //辅导时间
            price = publishDto.getPrice(); //费用
            negotiable = publishDto.getNegotiable(); //面议 1-是，0-否
            contactNum = publishDto.getContactNum(); //联系电话
            notes = publishDto.getNotes();
            cityName = publishDto.getCityName();
            areaName = publishDto.getAreaName();
            childrenGrade = publishDto.getChildrenGrade(); //年级
            tutorialLessons = publishDto.getTutorialLessons(); //辅导科目
            cityId = publishDto.getCityId();
            areaId = publishDto.getAreaId();
            gradeId = publishDto.getGradeId();
            lessonId = publishDto.getLessonId();

            titleInput.setText(title);
            childrenGradeInput.setText(childrenGrade);
            subjectInput.setText(tutorialLessons);
            // Shows the city and area names joined with no separator between them.
            areaInput.setText(cityName+areaName);
            addressInput.setText(address);
            timeInput.setText(tutorialTime);
            priceInput.setText(price);
            negotiableCheckBox.setChecked(negotiable == 1);
            contactInput.setText(contactNum);
            notesInput.setText(notes);

            getTutorSubjectByGradeIdUrl(context,String.valueOf(gradeId));
        }

        // Requested for new and edited postings alike, after any edit values are in place.
        getTutorClassList(context);
        getTutorCityList(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause; both pass the same tag.
        b_2.a(getTAG());
    }
}
