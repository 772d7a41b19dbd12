/*
 * Adapts a list of University objects into a list widget, showing each one's name in a single text
 * row. setData swaps the list and refreshes the widget. A null list shows as empty, and getItem
 * returns null for out-of-range positions.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jx.tutor.domain.University;

import com.ralretec.banbantong.R;

import java.util.List;

public class SelectSchoolAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<University> data;

	
	public SelectSchoolAdapter(Context context, List<University> data)
	{
		this.inflater = LayoutInflater.from(context);	
		this.data = data;
	}

	
	public List<University> getData()
	{
		return data;
	}

	public void setData(List<University> data) 
	{
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() 
	{
		if(data!=null)
		{
			return data.size();
		}
		else
		{
			return 0;
		}	
	}

	@Override
	public University getItem(int position) 
	{
		// Bounds-checked lookup: for a list of 3, positions -1 and 3 give null rather than
		// throwing.
		if(data!=null&&(position>=0)&&(position<data.size()))
		{
			return data.get(position);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		// Reuse a recycled row only when it carries the ViewHolder tag set below; otherwise
		// inflate and tag a new one.
		if(convertView!=null&&convertView.getTag()!=null)
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.activity_tutoring_select_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView)convertView.findViewById(R.id.textViewItemName);
			convertView.setTag(viewHolder);
		}

		University dataItem = getItem(position);
		// Text is set only for items with a non-empty name.
		if(dataItem!=null&&!TextUtils.isEmpty(dataItem.getName()))
		{
			viewHolder.textView.setText(dataItem.getName());
		}

		return convertView;
	}

	private static class ViewHolder 
	{
		private TextView textView;
	}

}
