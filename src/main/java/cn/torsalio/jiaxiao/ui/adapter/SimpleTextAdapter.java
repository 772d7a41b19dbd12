/*
 * Shows EasTimetableVo items as simple text rows holding each timetable name, with optional
 * horizontal centring. Items must be set with setTextTitles before the adapter is asked for its
 * count, because getCount reads the list directly. Every getView call inflates a fresh row, and
 * convertView is never reused.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.EasTimetableVo;

public class SimpleTextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EasTimetableVo> items;
	private int displayType = 0;

	// displayType为0时文字水平居中显示
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public SimpleTextAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
	}

	public List<EasTimetableVo> getTextTitles() {
		return items;
	}

	/**
	 * Stores the list reference without notifying observers.
	 */
	public void setTextTitles(List<EasTimetableVo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout base_layout = (LinearLayout) inflater.inflate(
				R.layout.item_simple_text_center, null);
		TextView textView = (TextView) base_layout
				.findViewById(R.id.tv_item_name);
		EasTimetableVo vo = (EasTimetableVo) getItem(position);
		textView.setText(vo.getTimetableName());
		// Centring applies only for displayType 0, the default. Any other value leaves the
		// inflated layout's own gravity and width untouched.
		if (displayType == 0) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setWidth(LayoutParams.MATCH_PARENT);
		}

		return base_layout;
	}

}
