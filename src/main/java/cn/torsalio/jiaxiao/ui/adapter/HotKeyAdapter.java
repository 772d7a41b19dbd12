/*
 * Shows a list of strings, one per item_simple_text_center row; setData swaps in a new list, and a
 * null list shows no rows.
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

/**
 * Lists the hot search words, one per row.
 */
public class HotKeyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> hotKeys;

	public HotKeyAdapter(Context context, List<String> hotKeys) {
		this.inflater = LayoutInflater.from(context);
		this.hotKeys = hotKeys;
	}

	public void setData(List<String> hotKeys) {
		this.hotKeys = hotKeys;
		// Makes the list view read getCount again and rebind its rows after the swap; the list is
		// held by reference, not copied.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hotKeys == null ? 0 : hotKeys.size();
	}

	@Override
	public String getItem(int position) {
		return hotKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already has this layout, so only new rows are inflated; passing the
			// parent with attachToRoot false keeps the row's layout params.
			convertView = inflater.inflate(R.layout.item_simple_text_center, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_item_name);
		textView.setText(getItem(position));
		return convertView;
	}
}
