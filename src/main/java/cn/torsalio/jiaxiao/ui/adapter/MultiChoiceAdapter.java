/*
 * Abstract adapter that lists classes as check boxes for multiple choice: the caller supplies the
 * classes with setTextTitles and the selected row positions with setSelectPositions. getView ticks
 * each row whose position is in that list, and a click on a row calls the subclass's toggleItem
 * with that position. The adapter never edits selectPositions itself, so selection changes go
 * through the subclass.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ClassVO;

public abstract class MultiChoiceAdapter extends BaseAdapter {
    private Activity activity;
    private List<ClassVO> textTitles;
    private List<Integer> selectPositions;

    public MultiChoiceAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<ClassVO> getTextTitles() {
        return textTitles;
    }

    public void setTextTitles(List<ClassVO> textTitles) {
        this.textTitles = textTitles;
    }

    public List<Integer> getSelectPositions() {
        return selectPositions;
    }

    public void setSelectPositions(List<Integer> selectPositions) {
        this.selectPositions = selectPositions;
    }

    @Override
    public int getCount() {
        // textTitles must be set before the list is shown, since the count and items are read from
        // it directly.
        return textTitles.size();
    }

    @Override
    public Object getItem(int i) {
        return textTitles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


	@Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_multi_class_choice, null);
        }
        ClassVO text =((ClassVO)getItem(position));
        // The row layout's root is cast straight to CheckBox. Its check state is set from
        // selectPositions on every bind, so a recycled row does not keep the previous row's tick.
        CheckBox checkBox = (CheckBox) convertView;
        checkBox.setText(""+text.getClassName());
        // 如果该位置已被选中,则勾选 checkbox,否则取消勾选
        if (selectPositions != null && selectPositions.contains(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleItem(position);
			}
		});

        return convertView;
    }

    /**
     * 条目被点击时调用
     * 
     * @param position 条目位置
     */
    public abstract void toggleItem(Integer position);
}
