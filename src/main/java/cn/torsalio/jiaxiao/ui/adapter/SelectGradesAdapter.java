/*
 * Lists Grade entries, one name per row, reusing rows through a ViewHolder kept in each view's
 * tag. setData replaces the list reference and redraws, and a null list counts as empty.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Grade;

public class SelectGradesAdapter extends BaseAdapter {
	private List<Grade> grades;
	private LayoutInflater inflater;
	private SelectLevelAdapter levelAdapter;
	public SelectGradesAdapter(Context context, List<Grade> grades) {
		this.inflater = LayoutInflater.from(context);
		this.grades = grades;
	}

	public List<Grade> getData() {
		return grades;
	}

	public void setData(List<Grade> grades) {
		this.grades = grades;
		notifyDataSetChanged();
	}

	public void setSelectLevelAdapter(SelectLevelAdapter levelAdapter) {
		this.levelAdapter = levelAdapter;
	}

	@Override
	public int getCount() {
		if(grades != null){
			return grades.size();
		}
		return 0;
	}

	@Override
	public Grade getItem(int position) {

		// A null list or a position outside 0 to size-1 yields null rather than an exception.
		if(grades != null && (position >= 0) && (position < grades.size())){
			return grades.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated afresh rather than reused.
		if(convertView != null && convertView.getTag()!= null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.activity_tutoring_select_listitem, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.textViewItemName);
			convertView.setTag(holder);
		}
		Grade item = getItem(position);
        // The text view is written only for an item whose name is non-empty.
        if( item != null && !TextUtils.isEmpty(item.getName()) ){
            holder.nameView.setText(item.getName());
		}
		return convertView;
	}

	private static class ViewHolder{
		private TextView nameView;
	}

}
