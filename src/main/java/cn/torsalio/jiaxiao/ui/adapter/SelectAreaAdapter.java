/*
 * Lists Area entries, one name per row, reusing rows through a ViewHolder stored in each view's
 * tag. setData swaps the backing list reference and redraws, and a null list shows as empty.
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

import cn.torsalio.jx.tutor.dto.Area;

public class SelectAreaAdapter extends BaseAdapter {
	private List<Area> areas;
	private LayoutInflater inflater;
	private SelectCityAdapter levelAdapter;
	public SelectAreaAdapter(Context context, List<Area> areas) {
		this.inflater = LayoutInflater.from(context);
		this.areas = areas;
	}

	public List<Area> getData() {
		return areas;
	}

	public void setData(List<Area> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	public void setSelectLevelAdapter(SelectCityAdapter levelAdapter) {
		this.levelAdapter = levelAdapter;
	}

	@Override
	public int getCount() {
		if(areas != null){
			return areas.size();
		}
		return 0;
	}

	@Override
	public Area getItem(int position) {

		// A null list or an out-of-range position gives null instead of throwing.
		if(areas != null && (position >= 0) && (position < areas.size())){
			return areas.get(position);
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
		// A recycled view with no holder tag is treated as absent, and a fresh row is inflated.
		if(convertView != null && convertView.getTag()!= null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.activity_tutoring_select_listitem, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.textViewItemName);
			convertView.setTag(holder);
		}
        Area item = getItem(position);
		// Only an item with a non-empty name writes to the text view.
		if( item != null && !TextUtils.isEmpty(item.getName()) ){
			holder.nameView.setText(item.getName());
		}
		return convertView;
	}

	private static class ViewHolder{
		private TextView nameView;
	}
}
