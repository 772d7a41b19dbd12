/*
 * Shows subject names in a grid styled by each SubjectErrorDto's ischeck flag, in the same way as
 * the subject-name grid. The constructor also builds a Boolean vector with one entry per subject,
 * true only at selectedPosition, and hands that vector out through getSelectedVector. The vector
 * and clickPosition are kept for callers, while drawing in getView follows the ischeck flags
 * alone. The constructor clears those flags, so no cell is highlighted at first even when
 * selectedPosition is set.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;
import java.util.Vector;

import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

public class GridViewSubjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<SubjectErrorDto> subjects;
    private int clickPosition = 0; // 默认选中第一个
    private Vector<Boolean> selections = new Vector<Boolean>();  // 每一项的选中状态
    /**
     * Index that starts out true in selections. -1 or any value outside the list leaves every
     * entry false.
     */
    private int selectedPosition = -1;
    private boolean multiple;
    private int mode = 0;

    public GridViewSubjectAdapter(Activity activity, List<SubjectErrorDto> subjects, int selectedPosition, int mode, boolean multiple) {
        this.subjects = subjects;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.selectedPosition = selectedPosition;
        this.mode = mode;
        this.multiple = multiple;
        // One entry per subject. For example, 4 subjects with selectedPosition 2 give [false,
        // false, true, false].
        for (int i = 0; i < subjects.size(); i++) {
            if (i == this.selectedPosition) {
                selections.add(true);
            } else {
                selections.add(false);
            }
        }
        // Clears the highlight flags on the caller's own objects, so getView starts with every
        // cell drawn unselected.
        for (SubjectErrorDto subjectErrorDto : this.subjects) {
            subjectErrorDto.setIscheck(false);
        }
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHOlder vh = null;
        if (convertView == null) {
            vh = new ViewHOlder();
            convertView = inflater.inflate(R.layout.list_item, null);
            vh.gridText = (TextView) convertView.findViewById(R.id.tv_text_grid_item);
            vh.text = (TextView) convertView.findViewById(R.id.tv_text_item);
            vh.text.setVisibility(View.GONE);
            convertView.setTag(vh);
        } else {
            vh = (ViewHOlder) convertView.getTag();
        }
        // Joining with "" shows a null subject name as the text "null".
        vh.gridText.setText(""+subjects.get(position).getSubjectName());
        // Both branches set the background and the color, so a recycled cell never keeps the
        // styling of its previous position.
        if (subjects.get(position).isIscheck()) {
            vh.gridText.setBackgroundResource(R.drawable.shape_rectangle_press);
            vh.gridText.setTextColor(activity.getResources().getColor(R.color.peak_green));
        } else {
            vh.gridText.setBackgroundResource(R.drawable.shape_gray_rectangle);
            vh.gridText.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public static class ViewHOlder {
        public TextView gridText;
        public TextView text;
    }

    /**
     * Returns the adapter's own vector, so changes made by the caller are visible through this
     * adapter. It is built once, sized to the list given to the constructor.
     */
    public Vector<Boolean> getSelectedVector() {
        return selections;
    }

}
