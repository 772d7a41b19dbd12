/*
 * Feeds a list of Class items into a list widget as single-line text rows and highlights one row
 * as the selected one. The highlighted index lives in selectedPosition and starts at 0, so the
 * first row is highlighted before any tap. A tap on a row sets that index, then selectLevel
 * notifies the registered listener and calls notifyDataSetChanged so every visible row redraws
 * with the new highlight. getView, getCount and getItem all tolerate a null list.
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

import jx.protocol.op.dto.tutor.Class;

public class SelectLevelAdapter extends BaseAdapter 
{

	private LayoutInflater inflater;
	private List<Class> data;
	private OnSelectLevelListener listener;
	/**
	 * Index of the highlighted row. Only the row click handler changes it. If the list shrinks, an
	 * out-of-range value simply matches no row.
	 */
	private int selectedPosition = 0;

	public SelectLevelAdapter(Context context, List<Class> data)
	{
		this.inflater = LayoutInflater.from(context);	
		this.data = data;
	}

	public void setOnSelectLevelListener(OnSelectLevelListener listener) 
	{
		this.listener = listener;
	}

	public List<Class> getData()
	{
		return data;
	}

	public void setData(List<Class> data) 
	{
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not change selectedPosition, because the row click handler assigns it before calling
	 * here. Calling this from outside reports the position to the listener but keeps the old
	 * highlight.
	 */
	public void selectLevel(int position)
	{
		if (listener!=null) 
		{
			listener.onLevelSelected(this, position);
		}
		this.notifyDataSetChanged();
	}
	public int getSelect() {
		return selectedPosition;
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
	public Class getItem(int position) 
	{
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
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and tagged.
		if(convertView!=null&&convertView.getTag()!=null)
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.item_op_classify, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView)convertView.findViewById(R.id.text_op_classfy);
			convertView.setTag(viewHolder);
		}


		if (selectedPosition == position){
            viewHolder.textView.setTextColor(Color.WHITE);
            viewHolder.textView.setBackgroundResource(R.color.red);
        } else {
            viewHolder.textView.setTextColor(Color.BLACK);
            viewHolder.textView.setBackgroundResource(R.color.transparent);
        }
		Class dataItem = getItem(position);
		if(dataItem!=null&&!TextUtils.isEmpty(dataItem.getName()))
		{
			viewHolder.textView.setText(dataItem.getName());
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
					selectLevel(position);

                }
            });

		}
		else
		{
			// A missing item or empty name clears both the text and the click listener, so a
			// recycled row can neither show nor report the item it held before.
			viewHolder.textView.setText("");
			viewHolder.textView.setOnClickListener(null);
		}

		return convertView;
	}

	private static class ViewHolder 
	{
		private TextView textView;
	}
	
  /**
   * 选择级别监听接口
   *
   */
  public static interface OnSelectLevelListener
  {
  	public void onLevelSelected(SelectLevelAdapter adapter,int position);
  }


}
