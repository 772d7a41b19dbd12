/*
 * Shows each child's name in a grid and highlights the single cell at clickPosition with a pressed
 * background and green text. The caller changes the highlight through setClickPosition and must
 * then call notifyDataSetChanged, because the setter does not redraw. Views are recycled through a
 * ViewHolder kept in the tag.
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

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;

public class GridViewChildrenAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<ChildrenClassInfoDTO> children;
    /**
     * Index of the highlighted cell. The default 0 marks the first child, and a value outside
     * 0..count-1 leaves every cell unhighlighted.
     */
    private int clickPosition = 0;

    public GridViewChildrenAdapter(Activity activity, List<ChildrenClassInfoDTO> children) {
        this.children = children;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Only stores the index. The grid keeps its old highlight until notifyDataSetChanged is
     * called.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is used as given and not copied.
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHOlder vh = null;
        if (convertView == null) {
            vh = new ViewHOlder();
            convertView = inflater.inflate(R.layout.list_item, null);
            vh.label = (TextView) convertView.findViewById(R.id.tv_text_grid_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHOlder) convertView.getTag();
        }
        vh.label.setText(children.get(position).getChildName());
        // Both branches set the background and the text color, because a recycled cell keeps the
        // styling of the position it last showed.
        if (position == clickPosition) {
            vh.label.setBackgroundResource(R.drawable.shape_rectangle_press);
            vh.label.setTextColor(activity.getResources().getColor(R.color.peak_green));
        } else {
            vh.label.setBackgroundResource(R.drawable.shape_rectangle);
            vh.label.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public static class ViewHOlder {
        public TextView label;
    }

}
