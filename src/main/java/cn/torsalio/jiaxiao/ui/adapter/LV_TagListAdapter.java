/*
 * Shows tag names as plain, horizontally centered black text rows. The list arrives later through
 * setData and is treated as empty while still null.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jx.protocol.video.dto.CommonClassfyTagDto;

public class LV_TagListAdapter extends BaseAdapter {

    private Activity activity;
    private List<CommonClassfyTagDto> tags;

    public LV_TagListAdapter(Activity activity) {
        this.activity = activity;

    }

    public void setData(List<CommonClassfyTagDto> tags) {
        this.tags = tags;
    }

    /**
     * True only when a list is set and holds at least one tag.
     */
    public boolean hasData() {
        return tags != null && tags.size() != 0;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached before setData.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public CommonClassfyTagDto getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new TextView on every call instead of reusing convertView; the two 15 values
        // are pixels of padding above and below.
        CommonClassfyTagDto dto = tags.get(position);

        TextView text = new TextView(activity);
        text.setText(dto.getName());
        text.setTextColor(Color.BLACK);
        text.setPadding(0, 15, 0, 15);
        text.setGravity(Gravity.CENTER_HORIZONTAL);

        return text;
    }

}
