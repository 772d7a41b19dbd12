/*
 * An abstract adapter that shows classes as check boxes for choosing several at once. Selection
 * state lives in a list of positions that the caller provides; the adapter only reads it to check
 * or uncheck each row. A tap on a row is passed to the subclass through onClassSelected. After
 * changing the selection, the caller must update the positions and call notifyDataSetChanged
 * itself, because the setters do not redraw.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.ClassDto;

/**
 * 选择多个班级适配器
 */
public abstract class ChooseClassNewAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<ClassDto> classList;
	/**
	 * Holds row positions, not class ids, so it must be rebuilt if classList changes order or
	 * size.
	 */
	private List<Integer> selectPositions;
	
	public List<ClassDto> getClassList() {
		return classList;
	}

	/**
	 * This must be called before the list is shown, because getCount reads the list's size without
	 * a null check.
	 */
	public void setClassList(List<ClassDto> classList) {
		this.classList = classList;
	}

	public List<Integer> getSelectPositions() {
		return selectPositions;
	}

	public void setSelectPositions(List<Integer> selectPositions) {
		this.selectPositions = selectPositions;
	}

	public ChooseClassNewAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(activity, R.layout.item_multi_class_choice, null);
		}
		ClassDto classDto = (ClassDto) getItem(position);
		// The root of the inflated layout must be a CheckBox, because the row view is cast to one
		// directly.
		CheckBox checkBox = (CheckBox) convertView;
		checkBox.setText(classDto.getClassName() + "");
		// The checked state is always set from selectPositions. This keeps a recycled check box
		// from showing the previous row's state. A null list leaves every row unchecked.
		if(selectPositions != null && selectPositions.contains(position)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// The tap only reports the position. The check box shows the new state after the caller
		// updates selectPositions and redraws.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClassSelected(position);
			}
		});
		return convertView;
	}

	/**
	 * 班级选择 回调
	 */
	public abstract void onClassSelected(Integer position);

}
