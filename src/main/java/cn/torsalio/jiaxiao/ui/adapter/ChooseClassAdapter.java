/*
 * Lists classes as numbered rows showing each class name, with no click handling. setData replaces
 * the list and redraws it, and a null list counts as empty. Row numbers are 1-based and padded to
 * two digits by a shared DecimalFormat.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ClassVO;

/**
 * 选择班级列表adapter
 *
 */
@SuppressLint("ResourceAsColor")
public class ChooseClassAdapter extends BaseAdapter {

	private Context context;
    private LayoutInflater inflater;
    private Format numberFormat;
    
    private List<ClassVO> classes;
	
    public ChooseClassAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The "00" pattern pads numbers below 10 with a leading zero, for example 1 becomes "01".
		numberFormat =  new DecimalFormat("00");
	}

    /**
     * 返回数量
     */
	@Override
	public int getCount() {
		// Returning 0 for a null list lets the adapter be attached before any data arrives.
		if(classes == null) {
			return 0;
		} else {
			return classes.size();
		}
	}
	
	/**
	 * 更新数据源并重绘整个listView
	 */
	public void setData(List<ClassVO> classes) {
		// Replaces the reference without copying it, then asks the list to redraw.
		this.classes = classes;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回数据源
	 */
	public List<ClassVO> getData(){
		return classes;
	}
	
	@Override
	public ClassVO getItem(int position) {
		// Returns null while no list is set. getView does not reach this case, because getCount is
		// 0 then.
		if(classes == null) {
			return null;
		} else {
			return classes.get(position);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_class, null);
			viewHolder = new ViewHolder();
			viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_class_position);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ClassVO blackStudent = classes.get(position);
		viewHolder.nameText.setText(blackStudent.getClassName());
		// The row label is 1-based. For example, position 2 shows "03".
		viewHolder.positionText.setText("班级" + numberFormat.format(position + 1));
		
		return convertView;
	}

	private static class ViewHolder {
		/**
		 * 班级编号
		 */
		TextView positionText;
		/**
		 * 班级名称
		 */
		TextView nameText;
	}

}
