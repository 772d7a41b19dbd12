/*
 * Lists sun-card entries in a ListView, one text row per SunCardDto, showing the student name and
 * the pay number joined by a colon. setData swaps the held list and refreshes the view. getCount
 * and getItem tolerate a null list or an out-of-range position by reporting zero rows or a null
 * item.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.protocol.vip.SunCardDto;

public class GrowSunCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SunCardDto> data;

    private Context context;

    /**
     * Stores the caller's list reference as it is and triggers a redraw, so later changes to that
     * list show on the next refresh.
     */
    public void setData(List<SunCardDto> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public GrowSunCardAdapter(Context context, List<SunCardDto> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public SunCardDto getItem(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that has no holder tag is inflated afresh rather than cast, so the
        // holder is never null.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_suncard_listview_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.sunName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SunCardDto info = getItem(position);
        bindViewHolder(holder, info, position);

        return convertView;
    }

    /**
     * A null item leaves the row untouched, so a recycled row keeps its previous text. Otherwise
     * name X and pay number 3 give the text "X:3".
     */
    private void bindViewHolder(ViewHolder holder, SunCardDto article, int position) {
        if (article != null) {
            holder.nameText.setText(article.getStuName() + ":" + article.getPayNumber());
        }
    }

    private class ViewHolder {
        private TextView nameText;
    }

}
