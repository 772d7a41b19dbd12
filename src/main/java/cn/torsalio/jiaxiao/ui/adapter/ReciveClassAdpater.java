/*
 * Lists classes as a name plus a checkbox that is ticked when the class's check flag is set; the
 * list passed to the constructor is only read.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.ClassDto;

public class ReciveClassAdpater extends BaseAdapter{

	private List<ClassDto> classes;
	private Context context;
	public ReciveClassAdpater(Context context,List<ClassDto> classes){
		this.classes = classes;
		this.context = context;
	}
	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public ClassDto getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		// A new view and holder are made for every row and convertView is ignored, so each
		// checkbox starts from the layout's default state; only setChecked(true) is called, so
		// rows whose flag is false keep that default.
		ViewHolder holder = new ViewHolder();
		
		view = View.inflate(context, R.layout.class_and_subject, null);
		holder.checkBox = (CheckBox) view.findViewById(R.id.iv_checked);
		holder.nameText = (TextView) view.findViewById(R.id.kno_name);
		view.setTag(holder);
			
		holder.nameText.setText(getItem(position).getClassName());
		if(getItem(position).getIsCheck()){
			holder.checkBox.setChecked(true);
		}
		return view;
	}

	class ViewHolder{
		CheckBox checkBox;
		TextView nameText;
	}
}
