/*
 * Shows each class from a list passed to setData as a plain TextView built in code, holding the
 * class name centred horizontally.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.torsalio.jx.protocol.school.ClassesDto;

public class TeacherClassListAdapter extends BaseAdapter{

	private Activity activity;
	private List<ClassesDto> classes;
	public TeacherClassListAdapter(Activity activity){
		this.activity = activity;
	}
	/**
	 * Call this before the adapter is attached, because getCount reads the list size directly. It
	 * does not trigger a redraw.
	 */
	public void setData(List<ClassesDto> classes){
		this.classes = classes;
	}
	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassesDto classesDto = classes.get(position);
		// No layout resource is used, and the row is a bare TextView created on each call.
		TextView tv_class = new TextView(activity);
		tv_class.setText(classesDto.getClassesName());
		tv_class.setGravity(Gravity.CENTER_HORIZONTAL);
		return tv_class;
	}

}
