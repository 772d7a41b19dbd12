/*
 * Lists the classes in the current account's online-homework profile and opens the teacher
 * homework screen for the tapped class. onCreate runs initView, which resolves the account id and
 * the views. It then runs initData, which walks from the homework user to the timetable/class
 * bundle to the class list, looked up through AccountPreferences. Each missing level shows its own
 * message in the empty layout and stops. Only a non-empty list reaches showClasses, which builds
 * the adapter and then registers the item listener.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChooseClassAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ClassVO;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;
import jx.protocol.thirdplatform.dto.homework.TimetableVoAndClassVo;

public class ChooseClassOfOnlineWorkActivity extends BaseActivity {
	/**列表数据*/
	private List<ClassVO> classes;
	
	private TextView emptyTipView;
	private RelativeLayout emptyLayout;
	private ListView classListView;
	private ChooseClassAdapter adapter;
	/**
	 * Kept so the anonymous click listener can launch the next screen from this activity.
	 */
	private Activity activity;
	/**教师id**/
	private String accountId;
	/***在线作业权限**/
	private HomeWorkUserDTO homeworkUser=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);

		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		activity=this;
		// The id is turned into a string because initData passes it as the key to
		// getHomeworkUserInfoById.
		accountId=AppPreferences.getInstance().getAccountId()+"";
		actionbarTitle.setText("选择班级");
		classListView = (ListView) findViewById(R.id.lv_my_classes);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
		emptyTipView = (TextView) findViewById(R.id.tv_nodata_tip);
	}
	
	@Override
	protected void initData() {
		
			homeworkUser=AccountPreferences.getInstance().getHomeworkUserInfoById(accountId);
			
			if(homeworkUser==null)
			{
				showEmptyMessage("未同步在线作业权限");
				return;
			}
			TimetableVoAndClassVo  timetableVoAndClassVo=homeworkUser.getTimetableVoAndClassVo();
			if(timetableVoAndClassVo==null)
			{
				showEmptyMessage("班级数据异常");
				return;
			}
			classes=timetableVoAndClassVo.getClassVOList();
			// A null list and an empty list are handled alike, e.g. an account with zero classes
			// sees the no-class message.
			if(classes==null||classes.size()<=0)
			{
				showEmptyMessage("你没有带班记录");
				return;
			}
			showClasses();
	}
	protected void showClasses() {
		adapter = new ChooseClassAdapter(ChooseClassOfOnlineWorkActivity.this);
		adapter.setData(classes);
		classListView.setAdapter(adapter);
		// Rows only become clickable once data exists, since setListener is called from here
		// rather than from onCreate.
		setListener();
	}
	@Override
	protected void setListener() {
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The class id is sent as a string extra named classId, taken from the adapter
				// item at the clicked position.
				String classId = adapter.getItem(position).getClasId()+"";
				
				Intent intent = new Intent(activity, OnlineHomeworkOfTeacherActivity.class);
				intent.putExtra("classId", classId);
				activity.startActivity(intent);
			}
		});
	}

	private void showEmptyMessage(String msg){
		emptyLayout.setVisibility(View.VISIBLE);
		emptyTipView.setText(msg);
	}
	@Override
	protected String getTAG()
	{   
		return ChooseClassOfOnlineWorkActivity.class.getSimpleName();
	}
}
