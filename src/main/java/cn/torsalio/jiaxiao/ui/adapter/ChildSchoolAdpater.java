/*
 * Shows each SchoolAndGradeDto as a single text row with its trimmed getXxmc() value, reusing rows
 * through a ViewHolder kept in the view tag.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.third.SchoolAndGradeDto;

public class ChildSchoolAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<SchoolAndGradeDto> schools;

	public ChildSchoolAdpater(Context context,
			List<SchoolAndGradeDto> schools) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.schools = schools;
	}
	
	public int getCount() {
		// There is no null check, so a list must be set before the ListView asks for a count.
		return schools.size();
	}

	public SchoolAndGradeDto getItem(int position) {
		return schools.get(position);
	}
	
	public void setData( List<SchoolAndGradeDto> schools){
		// Only swaps the reference. The caller must call notifyDataSetChanged for the list to
		// redraw.
		this.schools =schools;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;//view复用
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_textview_item,null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_names);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Leading and trailing whitespace is trimmed before the name is shown.
		holder.nameView.setText(getItem(position).getXxmc().trim());
		return convertView ;
	}

	private static class ViewHolder {
		TextView nameView;
	}
}
