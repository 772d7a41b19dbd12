/*
 * Binds a list of class records to checkbox rows for multi-selection. Each row shows the class
 * name, and its check mark follows whether the row index appears in the selected-positions list. A
 * row click only reports its index to the abstract toggleSelection, so changing the selection is
 * left to the subclass. setTextTitles must be called before the adapter is drawn, because the
 * constructor leaves the data list null.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

public abstract class MultiChoiceNewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClassBaseInfoDTO> textTitles;// 存放全部数据
	private List<Integer> selectPositions;// 保存选定的位置

	public List<ClassBaseInfoDTO> getTextTitles() {
		return textTitles;
	}

	public void setTextTitles(List<ClassBaseInfoDTO> textTitles) {
		this.textTitles = textTitles;
	}

	/**
	 * Called with the row index on every row click; the adapter changes no check state by itself.
	 */
	public abstract void toggleSelection(Integer position);
	
    public List<Integer> getSelectPositions() {
		return selectPositions;
	}

	public void setSelectPositions(List<Integer> selectPositions) {
		this.selectPositions = selectPositions;
	}

	public MultiChoiceNewAdapter(Activity activity) {
    	inflater = LayoutInflater.from(activity);
    	
	}
	
    @Override
    public int getCount() {
        // Throws if setTextTitles has not supplied a list yet.
        return textTitles.size();
    }

    @Override
	public ClassBaseInfoDTO getItem(int position) {
        return textTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_multi_class_choice, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_class_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassBaseInfoDTO dto = getItem(position);
        holder.checkBox.setText(dto.getClassName() + "");
        holder.checkBox.setTextColor(Color.BLACK);//默认黑色
        //修改选中状态
        if(selectPositions!=null&&selectPositions.contains(position)){
        	// The row is checked only when selectPositions is non-null and holds this index;
        	// contains boxes the int to Integer and compares by value, and a null list leaves
        	// every row unchecked.
        	holder.checkBox.setChecked(true);
        } else {
        	holder.checkBox.setChecked(false);
        }
        // The listener is set again on every bind because a recycled row view would otherwise
        // report the index it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	toggleSelection(position);
            }
        });
        return convertView;
    }
    private static class ViewHolder {
        CheckBox checkBox;
    }

}
