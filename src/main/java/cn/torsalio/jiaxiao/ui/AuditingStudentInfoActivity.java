/*
 * Lets the user review pending student join requests class by class, then approve or reject a
 * chosen batch. initData fetches the classes from the relation service and fills the spinner.
 * Picking a class loads its pending students into the list through ShenHeAdpater. The header check
 * box, row taps and each student's isChecked flag are kept in step with selectedStudentIds.
 * submitAudit sends those IDs with the class ID and an action code, and a success clears the
 * selection and calls initData again to reload the classes. setListener needs the views that
 * initView finds, so it runs after initView.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLayoutDialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.relation.dto.relation.bussiness.web.StudentClass;
import jx.protocol.uc.account.UserApi2;
import jx.protocol.uc.dto.StudentClassDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuditingStudentInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Spinner spinner;
    private ListView listView;

    /**
     * 填充数据的集合等基本字段
     */
    private List<StudentClass.ClassUser> students;
    private SpinnerAdpater spinnerAdapter;
    /**
     * Class picked in the spinner; submitAudit reads its class ID from here.
     */
    private StudentClass currentClass;
    /**
     * Scratch reference, used only while the header check box walks the list.
     */
    private StudentClass.ClassUser currentStudent;
    private ShenHeAdpater shenHeAdapter;
    /**
     * Student IDs for the next audit request, kept in step with each ClassUser's isChecked flag.
     * It is cleared whenever the class changes or an audit succeeds.
     */
    private List<Long> selectedStudentIds;

    /**
     * 填充数据后，判断宿主layout是否显示及相关判断依据
     */
    private LinearLayout shenHeTitleLayout;
    private LinearLayout allLayout;
    private LinearLayout noDataLayout;
    private LinearLayout noDataAltLayout;
    private CheckBox selectAllCheckBox;

    /**
     * 确认按钮
     */
    private TextView noAdoptText;
    /**
     * adoptText approves and noAdoptText rejects. Each is unclickable while its own request is in
     * flight.
     */
    private TextView adoptText;

    /**
     * 当前审核操作的类型与提示语
     */
    private String actionMessage = "";
    /**
     * actionType is 1 for approve and 4 for reject, and is sent as the active value of
     * StudentClassDto.
     */
    private int actionType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_aduiting);
        context=this;
        // Created before initData and setListener, because the audit callback and the listeners
        // read and clear it.
        selectedStudentIds=new ArrayList<>();
        initData();
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("班级审核");
        spinner= (Spinner) findViewById(R.id.spinner);
        listView= (ListView) findViewById(R.id.lv_shenhe);
        shenHeTitleLayout= (LinearLayout) findViewById(R.id.shenhe_titile);
        selectAllCheckBox= (CheckBox) shenHeTitleLayout.findViewById(R.id.ck_selrcter);
        allLayout= (LinearLayout) findViewById(R.id.ll_all_layout);
        noDataLayout= (LinearLayout) findViewById(R.id.no_data);
        noDataAltLayout= (LinearLayout) findViewById(R.id.no_data1);
        shenHeAdapter =new ShenHeAdpater(context);
        listView.setAdapter(shenHeAdapter);
        adoptText= (TextView) findViewById(R.id.tv_adopt);
        noAdoptText= (TextView) findViewById(R.id.tv_no_adopt);
    }

    @Override
    protected void initData() {
        String token= AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest= HttpRequestT.getInstance();
        // Only the token goes with this request; its data is set to null.
        httpRequest.setData(null);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService().getChildrenListByClass(token, httpRequest, new Callback<ResponseT<List<StudentClass>>>() {
            @Override
            public void success(ResponseT<List<StudentClass>> studentClassResponseT, Response response) {
                String rtnCode = studentClassResponseT.getRtnCode();
                // Only the code 0000000 counts as success. Any other code, or none, shows the
                // server message and the empty state.
                if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {
                    List<StudentClass> bizData = studentClassResponseT.getBizData();
                    // A successful response with no classes hides the whole audit layout instead
                    // of leaving an empty spinner.
                    if (bizData != null && bizData.size() > 0) {
                        spinnerAdapter = new SpinnerAdpater(bizData);
                        spinner.setAdapter(spinnerAdapter);
                    } else {
                        allLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(context,(studentClassResponseT.getMsg()));
                    allLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or conversion failures show the error text and the same empty state.
                ToastUtils.show(context,(error.toString()));
                allLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //初始化全选状态
                selectAllCheckBox.setChecked(false);
                // Each ClassUser keeps its isChecked flag in its own object, so the previous
                // class's flags are cleared before switching. Unchecking the header just above has
                // already fired its listener against that old list.
                if (students != null) {
                    for (StudentClass.ClassUser student : students) {
                        student.setIsChecked(false);
                    }
                }
                selectedStudentIds.clear();
                // For example, switching from a class with 3 ticked students to one with 5 pending
                // ones leaves all 5 unticked and the ID list empty.
                currentClass = spinnerAdapter.getItem(position);
                students = currentClass.getClassUserListSHDTO();
                // A class with no pending students hides only the list and shows the second empty
                // view, so the spinner stays usable.
                if(students==null||students.size()==0){
                    listView.setVisibility(View.GONE);
                    noDataAltLayout.setVisibility(View.VISIBLE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    noDataAltLayout.setVisibility(View.GONE);
                    // The adapter keeps this same list object, so flag changes made here show
                    // after notifyDataSetChanged.
                    shenHeAdapter.setData(students);
                    shenHeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //当前班级没有待审核数据时无需处理
                if (students == null) {
                    return;
                }
                //如果全选按钮被选中
                //遍历集合设置小按钮全选,并添加每条数据的id到List集合中
                if (isChecked) {
                    for (int i = 0; i < students.size(); i++) {
                        currentStudent = students.get(i);
                        currentStudent.setIsChecked(true);
                        final long studentId = currentStudent.getStudentId();
                        // The contains check stops duplicates when some rows were already ticked
                        // by hand. With 3 students and one already ticked, the list ends with 3
                        // IDs, not 4.
                        if(!selectedStudentIds.contains(studentId)){
                            selectedStudentIds.add(studentId);
                        }
                    }
                } else {
                    //遍历集合设置所有小按钮都为未被选中的状态，并从集合中移除掉每次的id
                    for (int i = 0; i < students.size(); i++) {
                        currentStudent = students.get(i);
                        currentStudent.setIsChecked(false);
                        // Boxing to Long makes this call remove(Object), which removes by value. A
                        // primitive long would not match remove(int), so the boxing is needed to
                        // remove the ID itself.
                        selectedStudentIds.remove(Long.valueOf(currentStudent.getStudentId()));
                    }
                }
                //最后一定要刷新一下数据
                shenHeAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row check boxes are not clickable, so a tap on the row is the only way to toggle
                // them. The box's current state decides which way it flips.
                CheckBox checkBox= (CheckBox) view.findViewById(R.id.ck_selrcter);
                boolean selected= checkBox.isChecked();
                //查询到当前选中条目的所有数据
                StudentClass.ClassUser curStudent = shenHeAdapter.getItem(position);
                //如果选择的条目就是被选中的，则设置未选中的状态
                if (selected) {
                    checkBox.setChecked(false);
                    selectedStudentIds.remove(Long.valueOf(curStudent.getStudentId()));
                    curStudent.setIsChecked(false);
                } else {
                    //如果选择的条目没有被选中，则设置选中状态
                    checkBox.setChecked(true);
                    curStudent.setIsChecked(true);
                    // No duplicate check is done here; this branch runs only for a row whose box
                    // was unticked.
                    selectedStudentIds.add(Long.valueOf(curStudent.getStudentId()));
                }
                // The header changes only at the two ends: no IDs unticks it, and as many IDs as
                // students ticks it. Setting it fires its own listener, which reapplies that state
                // to every row. With 3 students, ticking the third gives 3 == 3 and checks the
                // header.
                if(selectedStudentIds.size()==0){
                    selectAllCheckBox.setChecked(false);
                }else if(selectedStudentIds.size()==students.size()){
                    selectAllCheckBox.setChecked(true);
                }
                shenHeAdapter.notifyDataSetChanged();
            }
        });
        adoptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionType=1;
                actionMessage="审核通过后，学生将加入该班级并收取作业通知，确定通过吗？";
                showConfirmDialog(actionType,adoptText,actionMessage);
            }
        });
        noAdoptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionType=4;
                actionMessage="审核不通过，学生将无法加入该班级并收取作业通知，确定不通过吗？";
                showConfirmDialog(actionType,noAdoptText,actionMessage);
            }
        });
    }

    /**
     * Shows a centred confirm dialog with the given message. Confirm passes the action code and
     * button on to submitAudit, and cancel only closes the dialog.
     */
    private void showConfirmDialog(final int actionType, final TextView action, String content) {
        // Nothing is sent and no dialog opens while the ID list is empty.
        if(selectedStudentIds.size()==0){
            ToastUtils.show(context,"请先选择至少一条数据");
            return;
        }
        Window dialog= CustomLayoutDialog.showCenteredDialog(context, R.layout.layout_sgin);
        TextView title= (TextView) dialog.findViewById(R.id.sgin_title);
        TextView content_text= (TextView) dialog.findViewById(R.id.sgin_content);
        TextView confirm_tv= (TextView) dialog.findViewById(R.id.tv_confirm);
        TextView cancel_tv= (TextView) dialog.findViewById(R.id.tv_cancel);
        title.setVisibility(View.GONE);
        content_text.setText(content);
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request starts; the result arrives later in
                // submitAudit's callback.
                submitAudit(actionType,action);
                CustomLayoutDialog.dismissDialog();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomLayoutDialog.dismissDialog();
            }
        });
    }

    @Override
    protected String getTAG() {
        return AuditingStudentInfoActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    /**
     *提交审核
     */
    private void submitAudit(final int actionType, final TextView action){
        // Disabling the tapped button blocks a second submit. Every outcome in the callback turns
        // it back on.
        action.setClickable(false);
        UiHelper.setDialogShow("正在提交审核请稍后", (Activity) context);
        String token= AppPreferences.getInstance().getLoginToken();
        UserApi2 management= JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService();
        HttpRequestT httpRequest= HttpRequestT.getInstance();
        StudentClassDto data=new StudentClassDto();
        data.setActive(actionType);
        // The class ID comes from the class picked in the spinner and is sent as a string.
        data.setClassId(String.valueOf(currentClass.getClassId()));
        data.setStudentIdList(selectedStudentIds);
        httpRequest.setData(data);
        management.updateStudentAndBJ(token, httpRequest, new Callback<ResponseT<Object>>() {
            @Override
            public void success(ResponseT<Object> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                String code = responseT.getRtnCode();
                if (!TextUtils.isEmpty(code) && code.equals("0000000")) {
                    ToastUtils.show(context, "审核成功");
                    // On success the selection is dropped, and initData reloads the class list,
                    // which rebuilds the spinner and the rows.
                    selectedStudentIds.clear();
                    initData();
                    action.setClickable(true);
                } else {
                    ToastUtils.show(context, (responseT.getMsg()));
                    action.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.show(context, (error.toString()));
                action.setClickable(true);
            }
        });
    }

    /**
     * Spinner adapter over the fetched classes. Each row is a new padded black TextView with the
     * class name, and passed-in views are not reused.
     */
    class SpinnerAdpater extends BaseAdapter{
        private List<StudentClass> classList;

        public SpinnerAdpater(List<StudentClass> classList) {
            this.classList=classList;
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public StudentClass getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            TextView tv=new TextView(context);
            tv.setPadding(30, 20, 30, 20);
            tv.setText(getItem(position).getClassName());
            tv.setTextColor(Color.BLACK);
            return tv;
        }
    }
    /**
     * List adapter over one class's pending students. data stays null until a class is first
     * picked; until then getCount returns 0 and getItem returns null.
     */
    class ShenHeAdpater extends BaseAdapter{
        private Context context;
        List<StudentClass.ClassUser> data;
        private LayoutInflater inflater;
        public ShenHeAdpater(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public int getCount() {
            if(data==null){
                return 0;
            }
            return data.size();
        }

        @Override
        public StudentClass.ClassUser getItem(int position) {
            if(data==null){
                return null;
            }
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<StudentClass.ClassUser> data){
            this.data=data;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if(contentView==null){
                holder=new ViewHolder();
                contentView=inflater.inflate(R.layout.layout_shenhe_student_info, null);
                holder.layout= (LinearLayout) contentView.findViewById(R.id.ll_shenhe);
                holder.checkBox= (CheckBox) contentView.findViewById(R.id.ck_selrcter);
                holder.parentName= ((TextView) contentView.findViewById(R.id.tv_shenhe_parentName));
                holder.childName= ((TextView) contentView.findViewById(R.id.tv_shenhe_childName));
                holder.phone= ((TextView) contentView.findViewById(R.id.tv_shenhe_phone));
                contentView.setTag(holder);
            }else{
                holder= (ViewHolder) contentView.getTag();
            }
            // position+0==1 is true only for the second row, which gets a white background. Every
            // other row gets the light blue one.
            if(position+0==1){
                holder.layout.setBackgroundColor(Color.rgb(255,255,255));
            }else{
                holder.layout.setBackgroundColor(Color.rgb(243,248,254));
            }
            // The box only shows state; taps go to the list's item click listener.
            holder.checkBox.setClickable(false);
            StudentClass.ClassUser item = getItem(position);
            holder.parentName.setText(item.getParentName());
            holder.childName.setText(item.getStudentName());
            holder.phone.setText(item.getMobile());
            // The box is set from the item's flag each time, because a recycled row would
            // otherwise keep the previous item's tick.
            if (item.getIsChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return contentView;
        }
        /**
         * Caches the row's child views in its tag, so findViewById runs only when a row is first
         * inflated.
         */
        private class ViewHolder {
            LinearLayout layout;
            CheckBox checkBox;
            TextView parentName;
            TextView childName;
            TextView phone;
        }
    }

}
