/*
 * Presents Education entries as a single-choice list. The row at index selected is shown white on
 * green and every other row black on transparent. Tapping a named row records its index, then
 * selectPosition reports it to the OnSelectClassListener and redraws so the highlight follows. The
 * index starts at 0 and is kept when setData swaps the list.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Education;

public class SelectClassAdapter extends BaseAdapter {
	private List<Education> educations;
	private LayoutInflater inflater;
	private OnSelectClassListener listener;
	/**
	 * Highlighted row index. After a shorter list is set it may exceed the count, and then no row
	 * matches.
	 */
	private int selected = 0;
	public SelectClassAdapter(Context context, List<Education> levels) {
		this.inflater = LayoutInflater.from(context);
		this.educations = levels;
	}

	public void setOnSelectClassifiedListener(OnSelectClassListener listener){
		this.listener = listener;
	}
	public List<Education> getData() {
		return educations;
	}

	public void setData(List<Education> levels) {
		this.educations = levels;
		notifyDataSetChanged();
	}

	/**
	 * Leaves selected unchanged; the row tap updates it first. Called directly, it only informs
	 * the listener and redraws with the current highlight.
	 */
	public void selectPosition(int position) {

		if( listener != null ){
			listener.onClassSelected(this, position);
		}
		notifyDataSetChanged();
	}
	public int getSelect(){
		return selected;
	}
	@Override
	public int getCount() {
		if(educations != null){
			return educations.size();
		}
		return 0;
	}

	@Override
	public Education getItem(int position) {
		if(educations != null && (position >= 0) && (position < educations.size())){
			return educations.get(position);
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
		if(convertView != null && convertView.getTag()!= null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.item_op_classify, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.text_op_classfy);
			convertView.setTag(holder);
		}
		// Text and background colors are reapplied on each bind, since recycled rows can arrive in
		// either state.
		if(selected == position){
			holder.nameView.setTextColor(Color.WHITE);
			holder.nameView.setBackgroundResource(R.color.text_color_green);
		} else {
			holder.nameView.setTextColor(Color.BLACK);
			holder.nameView.setBackgroundResource(R.color.transparent);
		}
		Education item = getItem(position);
		if( item != null && !TextUtils.isEmpty(item.getName()) ){
			holder.nameView.setText(item.getName());
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = position;
					selectPosition(position);
				}
			});
		}else{
			// A row with no name shows empty text and has its click listener removed, so it cannot
			// become selected.
			holder.nameView.setText("");
			holder.nameView.setOnClickListener(null);
		}
		return convertView;
	}

	private static class ViewHolder{
		private TextView nameView;
	}

	public static interface OnSelectClassListener{
		void onClassSelected(SelectClassAdapter adapter , int position);
	}
}
