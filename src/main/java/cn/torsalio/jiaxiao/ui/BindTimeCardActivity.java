/*
 * Lets the user pick one student from a school card record passed in the launching Intent, and
 * binds the stored card number to that student. onCreate calls initView, initData and setListener
 * in that order: initView reads the "schoolCardStudentInfo" extra, initData fills the school name,
 * area and student list, and the next button's listener starts the bind. bindStudent sends the
 * card number, school id, student id and a bind flag along with the login token. It then reports
 * the server's message and opens TimeCardActivity when the returned status is zero.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.BindReturnData;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BindTimeCardAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import cn.torsalio.jx.protocol.calling.bussiness.SchoolCardStudentInfo;
import cn.torsalio.jx.protocol.calling.bussiness.StudentInfo;

import retrofit.RetrofitError;

/**
 * 绑定时间卡列表Activity
 */
public class BindTimeCardActivity extends BaseActivity {

    private TextView schoolNameView, currLocationView; // 学校名、所在地
    private ListView listView;
    private TextView nextView;
    private BindTimeCardAdapter adapter;
    /**
     * Read from the Intent in initView; initData dereferences it and its school info without null
     * checks, so the extra must be present.
     */
    private SchoolCardStudentInfo cardStudentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_time_card_layout);
        // Order matters: initData needs the views and cardStudentInfo set by initView, and the
        // click listener reads the adapter that initData creates.
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return BindTimeCardActivity.class.getSimpleName();
    }


    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.bind_string_timecard));

        schoolNameView = (TextView) findViewById(R.id.school);
        currLocationView = (TextView) findViewById(R.id.curr_location);
        listView = (ListView) findViewById(R.id.listView);
        nextView = (TextView) findViewById(R.id.tv_next);
        cardStudentInfo = (SchoolCardStudentInfo) getIntent().getSerializableExtra("schoolCardStudentInfo");
    }

    @Override
    protected void setListener() {
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the adapter is null a click does nothing; with no student selected it
                // shows a toast instead of sending a request.
                if (adapter != null){
                    if (adapter.getChosseItem() == null){
                        Toast.makeText(BindTimeCardActivity.this,"请选择要绑定的孩子姓名!",Toast.LENGTH_SHORT).show();
                    }else {
                        bindStudent(adapter.getChosseItem());
                    }
                }
            }
        });
    }



    @Override
    protected void initData() {
        schoolNameView.setText(cardStudentInfo.getSchoolInfo().getSchoolName());
        currLocationView.setText(cardStudentInfo.getSchoolInfo().getArea());
        // The first call creates and attaches the adapter; later calls only swap its data, so the
        // same adapter stays on the list.
        if (adapter == null) {
            adapter = new BindTimeCardAdapter(this,cardStudentInfo.getStudentInfos());
            listView.setAdapter(adapter);
        }else{
            adapter.setData(cardStudentInfo.getStudentInfos());
        }

        // Runs after the adapter holds the student list, so the list height is set from the rows
        // that are actually shown.
        UiHelper.setListViewHeightBasedOnChildren(listView);
    }

    private void bindStudent(StudentInfo info){
        String token = AppPreferences.getInstance().getLoginToken();

        HttpRequestT httpRequestT = HttpRequestT.getInstance();

        // Request body: numeric ids go through String.valueOf, and isBind is always "1" from this
        // screen.
        Map<String,String> map = new HashMap<String, String>();
        map.put("cardNo", AppPreferences.getInstance().getCardNo());
        map.put("schoolId", String.valueOf(cardStudentInfo.getSchoolInfo().getSchoolId()));
        map.put("studentId", String.valueOf(info.getStudentId()));
        map.put("isBind", "1");
        httpRequestT.setData(map);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.CallingService)).getIcallingService().bindCard(token, httpRequestT, new RetrofitCallback<String>(this, true,false, "") {
            @Override
            public void onResponse(ResponseT<String> t) {
                // Only rtnCode "0000000" has its bizData parsed as JSON into BindReturnData; any
                // other code just shows the response msg.
                if (t.getRtnCode().equals("0000000")) {
                    BindReturnData bindReturnData = JSON.parseObject(t.getBizData(), BindReturnData.class);
                    // Only status 0 moves on to TimeCardActivity; any other status shows the same
                    // message and stays on this screen.
                    if (bindReturnData.getStatus() == 0) {
                        Toast.makeText(BindTimeCardActivity.this,bindReturnData.getMessage(),Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(BindTimeCardActivity.this,TimeCardActivity.class));
                    }else{
                        Toast.makeText(BindTimeCardActivity.this,bindReturnData.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(BindTimeCardActivity.this,t.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(RetrofitError error) {
                // A transport failure is only printed to standard output, and this callback shows
                // nothing to the user.
                System.out.println(error);
            }
        });
    }

}
