/*
 * Lists a parent's children as numbered rows. Tapping a row opens the parent's online homework
 * screen for that child. setData replaces the list and redraws it, and the click handler sends the
 * child's ids as String extras.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.OnlineHomeworkOfParentActivity;

import com.ralretec.banbantong.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;

/**
 * 选择孩子列表adapter
 *
 */
@SuppressLint("ResourceAsColor")
public class ChooseChildAdapter extends BaseAdapter {

	private Context context;
    private LayoutInflater inflater;
    /**
     * Pads to at least two digits, so that row numbers read 01, 02 and so on.
     */
    private Format numberFormat;
    
    private List<ChildrenClassInfoDTO> children;
	
    public ChooseChildAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		numberFormat =  new DecimalFormat("00");
	}

    /**
     * 返回数量
     */
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		if(children == null) {
			return 0;
		} else {
			return children.size();
		}
	}
	
	/**
	 * 更新数据源并重绘整个listView
	 */
	public void setData(List<ChildrenClassInfoDTO> children) {
		this.children = children;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回数据源
	 */
	public List<ChildrenClassInfoDTO> getData(){
		return children;
	}
	
	@Override
	public ChildrenClassInfoDTO getItem(int position) {
		if(children == null) {
			return null;
		} else {
			return children.get(position);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_child, null);
			viewHolder = new ViewHolder();
			viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_child_position);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_child_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// This reads the list directly. That is safe only because getCount returns 0 while the
		// list is null.
		final ChildrenClassInfoDTO child = children.get(position);
		viewHolder.nameText.setText(child.getChildName());
		// The label is 1-based. For example, position 0 shows "01" and position 11 shows "12".
		viewHolder.positionText.setText("小孩" + numberFormat.format(position + 1));
		// A fresh listener is set on every bind, so a recycled view always opens the child it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Both ids are turned into Strings by concatenation before being put in the
				// Intent, so the receiving screen reads them as String extras.
				String childId = child.getChildId()+"";
		        String classId = child.getClassId()+"";
				Intent intent = new Intent(context, OnlineHomeworkOfParentActivity.class);
		        intent.putExtra("childId", childId);
		        intent.putExtra("classId", classId);	
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		/**
		 * 孩子编号
		 */
		TextView positionText;
		/**
		 * 孩子姓名
		 */
		TextView nameText;
	}

}
