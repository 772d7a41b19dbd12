/*
 * Adapts a list of Subject objects into a list widget, with one text row per subject showing its
 * name. The list is held by reference and replaced through setData, which refreshes the widget. A
 * null list shows no rows.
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

import cn.torsalio.jx.tutor.dto.Subject;

public class SelectSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Subject> data;
	private SelectClassAdapter classAdapter;


	public SelectSubjectAdapter(Context context, List<Subject> data)
	{
		this.inflater = LayoutInflater.from(context);	
		this.data = data;
	}

	
	public List<Subject> getData()
	{
		return data;
	}

	public void setData(List<Subject> data) 
	{
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void setSelectClassAdapter(SelectClassAdapter adapter){
		this.classAdapter = adapter;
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
	public Subject getItem(int position) 
	{
		// Returns null instead of throwing when the list is null or the position is outside
		// 0..size-1.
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder stored in the view's tag. A null or untagged
		// view triggers a fresh inflate.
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
		Subject dataItem = getItem(position);
		// Rows whose subject is null or has an empty name keep whatever text the view already
		// held.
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
