/*
 * Builds an in-memory list of teacher and child contacts from one or more class JSON payloads
 * passed in the launching intent, then filters it by name as the user types and opens a detail
 * screen for the tapped result. onCreate fills contactPersons through getIntentValues, builds the
 * shared image options, then calls initView and setListener in that order, because the listeners
 * attach to views that initView looks up. Each text change recomputes searchResults with a
 * substring match on names and switches three views between empty-input, no-match and results
 * states. Tapping a result reads the entry from the adapter and starts a teacher or parent detail
 * screen depending on the entry's teacher flag.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.adapter.SearchResultContactAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherBaseInfoDTO;

public class SearchContactPersonActivity extends BaseNoHeadActivity {

    EditText searchEditText;
    TextView cancelText;
    TextView noDataText;
    ListView resultListView;
    View contactLayout;

    SearchResultContactAdapter resultAdapter;

    /**
     * Latest filtered list, replaced on every non-empty text change and handed to the adapter.
     */
    List<ContactPerson> searchResults;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Master list, filled only during onCreate and only read afterwards; a class's teachers come
     * before its children, and classes keep intent order, so a person in two classes appears
     * twice, each copy with its own class fields.
     */
    List<ContactPerson> contactPersons = new ArrayList<ContactPerson>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it touches only contactPersons and no views.
        getIntentValues();
        setContentView(R.layout.activity_search);
        imageLoader = ImageLoader.getInstance();
        // Shared avatar options: the default header icon is used while loading, for empty URIs and
        // on failure, images are cached in memory and on disk, and RGB_565 stores two bytes per
        // pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_header_icon)
                .showImageForEmptyUri(R.drawable.default_header_icon).showImageOnFail(R.drawable.default_header_icon).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(500)).build();
        // Must follow the two assignments above, since initView passes imageLoader and
        // displayOptions into the adapter.
        initView();
        setListener();
    }

    /**
     * A single class under "classinfo" wins; the "classInfoListJson" array is read only when that
     * extra is empty or missing, and if both are empty the list stays empty and every search shows
     * the no-data text.
     */
    private void getIntentValues() {
        Intent intent = getIntent();
        String classInfoStr = intent.getStringExtra("classinfo");
        String classInfoListJson = intent.getStringExtra("classInfoListJson");
        if (!TextUtils.isEmpty(classInfoStr)) {
            addClassContacts(JSON.parseObject(classInfoStr, ClassInfoDTO.class));
        } else if (!TextUtils.isEmpty(classInfoListJson)) {
            // Each parsed element goes through addClassContacts, which skips null entries.
            List<ClassInfoDTO> classInfoList = JSON.parseArray(classInfoListJson, ClassInfoDTO.class);
            for (ClassInfoDTO dto : classInfoList) {
                addClassContacts(dto);
            }
        }
    }

    /**
     * Flattens one class into rows: teachers get the teacher flag, null letter fields and
     * headerTeacher true only when the int is exactly 1 (1 gives true, 0 or 2 give false);
     * children get course fields null and teacher false. Every row carries the class id, class
     * name and childId from getClassBaseInfoDTO so the click handler can forward them.
     */
    private void addClassContacts(ClassInfoDTO classInfoDTO) {
        if (classInfoDTO != null) {
            for (TeacherBaseInfoDTO teacher : classInfoDTO.getTeacherList()) {
                ContactPerson person = new ContactPerson(teacher.getId(), teacher.getName(), null, teacher.getAvatar(), null, null,
                        teacher.isHeaderTeacher() == 1, teacher.getCourseName(), teacher.getCourseSimpleName(), true, classInfoDTO
                                .getClassBaseInfoDTO().getClassId(), classInfoDTO.getClassBaseInfoDTO().getClassName(), classInfoDTO
                                .getClassBaseInfoDTO().getChildId());
                contactPersons.add(person);
            }
            // Children arrive grouped by letter, so the nested loop flattens the groups in their
            // given order.
            for (ChildrenBaseInfoLetterListDTO letterDTO : classInfoDTO.getChildrenList()) {
                for (ChildrenBaseInfoDTO childDto : letterDTO.getFirstChildrenList()) {
                    ContactPerson person = new ContactPerson(childDto.getId(), childDto.getName(), childDto.getRemarkName(),
                            childDto.getAvatar(), childDto.getFirstLeter(), childDto.getLetter(), false, null, null, false, classInfoDTO
                                    .getClassBaseInfoDTO().getClassId(), classInfoDTO.getClassBaseInfoDTO().getClassName(), classInfoDTO
                                    .getClassBaseInfoDTO().getChildId());
                    contactPersons.add(person);
                }
            }

        }
    }

    /**
     * Linear scan that keeps list order and matches on name only, not remarkName; with keyword
     * "Li", "Li Ming" and "Xiao Li" match but "li ming" does not, because contains is
     * case-sensitive.
     */
    private List<ContactPerson> getContactPersonBykeyWord(String keyword) {
        List<ContactPerson> results = new ArrayList<ContactPerson>();
        for (ContactPerson person : contactPersons) {
            if (containsKeyword(person.getName(), keyword)) {
                results.add(person);
            }
        }
        return results;
    }

    /**
     * False when either string is null or empty, otherwise a case-sensitive substring test; "Wang"
     * with "an" gives true.
     */
    private static boolean containsKeyword(String source, String keyword) {
        return !(TextUtils.isEmpty(source) || TextUtils.isEmpty(keyword)) && source.contains(keyword);
    }

    @Override
    protected String getTAG() {
        return SearchContactPersonActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        searchEditText = (EditText) findViewById(R.id.et_search_content);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        noDataText = (TextView) findViewById(R.id.tv_noData);
        contactLayout = findViewById(R.id.ll_contact_view);
        resultListView = (ListView) findViewById(R.id.listview_searchResult);
        // Starts with no data; matches are pushed in later through setData.
        resultAdapter = new SearchResultContactAdapter(this, imageLoader, displayOptions, null);
        resultListView.setAdapter(resultAdapter);
    }

    @Override
    protected void setListener() {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Cleared input hides the list, the contact container and the no-data text alike.
                if (TextUtils.isEmpty(arg0)) {
                    resultListView.setVisibility(View.GONE);
                    contactLayout.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    // The keyword is trimmed, so "  Li " searches "Li"; input of only spaces trims
                    // to "", which containsKeyword rejects, so the no-data text is shown.
                    searchResults = getContactPersonBykeyWord(arg0.toString().trim());
                    if (searchResults.isEmpty()) {
                        resultListView.setVisibility(View.GONE);
                        contactLayout.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        // With matches, the no-data text is hidden and both the list and its
                        // container are shown.
                        noDataText.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        contactLayout.setVisibility(View.VISIBLE);
                        if (resultAdapter == null) {
                            resultAdapter = new SearchResultContactAdapter(SearchContactPersonActivity.this, imageLoader, displayOptions,
                                    searchResults);
                            resultListView.setAdapter(resultAdapter);
                        } else {
                            resultAdapter.setData(searchResults);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The entry is read from the adapter, so it reflects the most recent setData call.
                ContactPerson clickedPerson = resultAdapter.getItem(arg2);
                long classId = clickedPerson.getClassId();
                // Teachers get their own id as teacherId plus the class's childId; children get
                // their own id as childId, the class's childId as fromChildId and the class name.
                // All values become strings by concatenation, so classId 42 is sent as "42" and a
                // null className as "null".
                if (clickedPerson.isTeacher()) {
                    Intent teacherInfoIntent = new Intent(SearchContactPersonActivity.this, TeacherInfoActivity.class);
                    teacherInfoIntent.putExtra("classId", classId + "");
                    teacherInfoIntent.putExtra("teacherId", clickedPerson.getId() + "");
                    teacherInfoIntent.putExtra("childId", clickedPerson.getChildId() + "");
                    startActivity(teacherInfoIntent);
                } else {
                    Intent parentInfoIntent = new Intent(SearchContactPersonActivity.this, ParentInfoActivity.class);
                    parentInfoIntent.putExtra("classId", classId + "");
                    parentInfoIntent.putExtra("childId", clickedPerson.getId() + "");
                    parentInfoIntent.putExtra("className", clickedPerson.getClassName() + "");
                    parentInfoIntent.putExtra("fromChildId", clickedPerson.getChildId() + "");
                    startActivity(parentInfoIntent);
                }
            }

        });
        // Cancel simply closes the screen without returning a result.
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * One flat row shared by teachers and children: teacher rows fill headerTeacher and the course
     * names, child rows fill remarkName and the letter fields, and the teacher flag says which set
     * is meaningful while addClassContacts leaves the other null or false.
     */
    public class ContactPerson {
        private long id;
        private String name;
        private String remarkName;
        private String avatar;
        private String firstLetter;
        private String letter;
        private boolean headerTeacher;
        private String courseName;
        private String courseSimpleName;
        private boolean teacher;
        /**
         * classId, className and childId are copied from the base info of the class the row was
         * built from.
         */
        private long classId;
        private String className;
        private long childId;

        public ContactPerson(long id, String name, String remarkName, String avatar, String firstLetter, String letter,
                boolean headerTeacher, String courseName, String courseSimpleName, boolean teacher, long classId, String className,
                long childId) {
            this.id = id;
            this.name = name;
            this.remarkName = remarkName;
            this.avatar = avatar;
            this.firstLetter = firstLetter;
            this.letter = letter;
            this.headerTeacher = headerTeacher;
            this.courseName = courseName;
            this.courseSimpleName = courseSimpleName;
            this.teacher = teacher;
            this.classId = classId;
            this.className = className;
            this.childId = childId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getFirstLeter() {
            return firstLetter;
        }

        public void setFirstLeter(String firstLetter) {
            this.firstLetter = firstLetter;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public boolean isHeaderTeacher() {
            return headerTeacher;
        }

        public void setHeaderTeacher(boolean headerTeacher) {
            this.headerTeacher = headerTeacher;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseSimpleName() {
            return courseSimpleName;
        }

        public void setCourseSimpleName(String courseSimpleName) {
            this.courseSimpleName = courseSimpleName;
        }

        public boolean isTeacher() {
            return teacher;
        }

        public void setTeacher(boolean teacher) {
            this.teacher = teacher;
        }

        public long getClassId() {
            return classId;
        }

        public void setClassId(long classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public long getChildId() {
            return childId;
        }

        public void setChildId(long childId) {
            this.childId = childId;
        }

        @Override
        public String toString() {
            return "ContactPerson [id=" + id + ", name=" + name + ", remarkName=" + remarkName + ", avatar=" + avatar + ", firstLeter="
                    + firstLetter + ", letter=" + letter + ", isHeaderTeacher=" + headerTeacher + ", courseName=" + courseName
                    + ", courseSimpleName=" + courseSimpleName + ", isTeacher=" + teacher + ", classId=" + classId + ", className="
                    + className + ", childId=" + childId + "]";
        }

    }

    /**
     * Left empty because loading happens in getIntentValues during onCreate.
     */
    @Override
    protected void initData() {

    }
}
