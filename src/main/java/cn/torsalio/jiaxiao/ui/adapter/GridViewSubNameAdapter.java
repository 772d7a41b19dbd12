/*
 * Shows subject names in a grid whose highlight follows each SubjectErrorDto's ischeck flag, not
 * an index. The constructor clears that flag on every subject in the caller's list, so no cell
 * starts highlighted. To highlight a cell, callers set flags on the same objects and then notify
 * the adapter. clickPosition is only stored and returned for the caller; getView does not read it.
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

import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

public class GridViewSubNameAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<SubjectErrorDto> subjects;
    /**
     * Read and written only through its getter and setter. It plays no part in drawing.
     */
    private int clickPosition = 0;

    public GridViewSubNameAdapter(Activity activity, List<SubjectErrorDto> subjects) {
        this.subjects = subjects;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        // The flags are cleared on the caller's own objects, so any selection made on these
        // subjects elsewhere is reset as well.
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
            // The shared list_item layout also has a second text view, which is hidden here so
            // that only the grid label shows.
            vh.text = (TextView) convertView.findViewById(R.id.tv_text_item);
            vh.text.setVisibility(View.GONE);
            convertView.setTag(vh);
        } else {
            vh = (ViewHOlder) convertView.getTag();
        }
        // Joining with "" turns a null subject name into the text "null" instead of throwing.
        vh.gridText.setText(""+subjects.get(position).getSubjectName());
        // Both branches restyle the label, because a recycled cell may still carry the highlight
        // of its previous position.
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

}
