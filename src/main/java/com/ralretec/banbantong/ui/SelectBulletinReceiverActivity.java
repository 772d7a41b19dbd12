/*
 * Lets the user pick which classes, or objects on the single platform type, receive a bulletin,
 * and hands the choice back to the calling screen. onCreate reads the ids chosen earlier from the
 * intent, sets the labels, wires the listeners, then requests the class list through BulletinApi
 * with a callback. showClassList builds the adapter from a loaded list and marks those earlier
 * ids. returnSelectedClasses packs the chosen ids and names into the result, while the back key
 * always cancels.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.client.BulletinApi;
import com.ralretec.banbantong.api.model.ClassInfo;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.ListUtils;
import com.ralretec.banbantong.util.ToastUtils;
import com.ralretec.banbantong.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectBulletinReceiverActivity extends BaseActivity{
	
	private View.OnClickListener clickListener = new BulletinReceiverClickListener(this);
	
	TextView hintView;
	ListView listView;
	
	/**
	 * Filled from the "receiver_selected" extra; stays null when the intent or the extra is
	 * missing, and is read only when the adapter is built.
	 */
	ArrayList<Integer> selectedIds; //选中的班级
	
	/**
	 * Null until showClassList runs, so closing before the list loads gives a canceled result.
	 */
	ClassSelectAdapter adapter;

	@Override
	protected String getTAG() {
		return SelectBulletinReceiverActivity.class.getSimpleName();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bulletin_receiver);

		// Runs before getClassList so selectedIds is already set when the loaded list marks its
		// selections.
		getIntentValue();
		findViewById(R.id.bottom_function_close).setOnClickListener(clickListener);
		
		// Only the label texts depend on the platform type; the flow is the same.
		if(UserPreferences.isSingleInterPlatformType()){
			ViewUtils.getTextView(this,R.id.top_function_add).setText("添加对象");
			ViewUtils.getTextView(this,R.id.base_activity_unit).setText("个对象");
		}else{
			ViewUtils.getTextView(this,R.id.top_function_add).setText("添加班级");
			ViewUtils.getTextView(this,R.id.base_activity_unit).setText("个班级");
		}
		hintView = ((TextView)findViewById(R.id.base_activtiy_text_hint));
		findViewById(R.id.bottom_function_add).setOnClickListener(clickListener);
		listView = (ListView) findViewById(R.id.select_bulletin_lstv_class);
		listView.setOnItemClickListener(new ClassItemClickListener2(this));
		
		getClassList();
	}
	
	private void getClassList(){
		BulletinApi.getClassList(this, new ClassListCallback(this));
	}
	
	private void getIntentValue(){
		Intent intent = getIntent();
		if(intent!=null){
			selectedIds = intent.getIntegerArrayListExtra("receiver_selected");
		}
	}
	
	/**
	 * Returns the selected classes to the caller; cancels when no class is listed.
	 */
	static void returnSelectedClasses(SelectBulletinReceiverActivity activity){
		// A list that never loaded or has no rows cancels instead of returning an empty choice.
		if(activity.adapter!=null && activity.adapter.getCount()>0){
			Intent intent = new Intent();
			List<ClassInfo> selectedClassList = activity.adapter.getSelectedClassList();
			// With nothing chosen, a toast is shown and the method returns without finishing, so
			// the user can keep choosing.
			if(selectedClassList==null || selectedClassList.size()<=0){
				ToastUtils.show(activity, "请选择班级！");
				return;
			}
			// The arrays run in parallel by index; two chosen classes give count 2, with ids[0]
			// and names[0] describing the same class.
			int size = selectedClassList.size();
			int[] ids = new int[size];
			String[] names = new String[size];
			for(int i=0;i<size;i++){
				ClassInfo classInfo = selectedClassList.get(i);
				ids[i] = classInfo.getId();
				names[i] = classInfo.getName();
			}
			intent.putExtra("count", size);
			intent.putExtra("relation_id", ids);
			intent.putExtra("name", names);
			activity.setResult(Activity.RESULT_OK, intent);
		}else{
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}
	
	/**
	 * Builds the adapter for the loaded classes and marks the already selected ones.
	 */
	static void showClassList(SelectBulletinReceiverActivity activity, List list){
		ListUtils.prepare(list);
		activity.adapter = new ClassSelectAdapter(activity, list);
		activity.adapter.setOnSelectChangedListener(new ReceiverSelectChangedListener(activity));
		// Re-applies the ids passed in, so an earlier selection shows as checked in the fresh
		// list.
		activity.adapter.setSelectedIds(activity.selectedIds);
		activity.listView.setAdapter(activity.adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards any changes and reports cancel instead of returning the current selection.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started, using the same tag.
		MobclickAgent.onPageEnd(this.getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getTAG());
	}
}
