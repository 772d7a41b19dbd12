/*
 * Lists the education-platform categories as text tabs and tracks which index is selected, drawing
 * it with a green background and white text while the others get a white background and black
 * text. A tap on a named tab calls selectItem, which stores the index, reports it to the
 * OnSelectClassifyListener if one is set, and redraws. OpClassifyAccountAdapter reads getSelect to
 * decide whether an unfollowed account leaves its list at once.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfy;

/**
 * 选择平台分类adapter
 * 
 * 
 */
public class OpClassifyAdapter extends BaseAdapter {

	private List<EducationClassfy> classifies;
	private LayoutInflater inflater;
	private OnSelectClassifyListener listener;
	/**
	 * Index of the highlighted tab; it starts at 0, so the first category is highlighted before
	 * any tap.
	 */
	private int selected = 0;

	public OpClassifyAdapter(Context context, List<EducationClassfy> classifies) {
		this.inflater = LayoutInflater.from(context);
		this.classifies = classifies;
	}

	public void setOnSelectClassifiedListener(OnSelectClassifyListener l) {
		listener = l;
	}

	public List<EducationClassfy> getData() {
		return classifies;
	}

	public void setData(List<EducationClassfy> data) {
		classifies = data;
		notifyDataSetChanged();
	}

	/**
	 * The listener is called before the redraw and already sees the new index through getSelect.
	 */
	public void selectItem(int position) {
		selected = position;
		if (listener != null) {
			listener.onSelect(this, position);
		}
		notifyDataSetChanged();
	}

	public int getSelect() {
		return selected;
	}

	/**
	 * Changes the index without calling the listener or redrawing, so the highlight moves at the
	 * next bind.
	 */
	public void setSelect(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		return classifies != null ? classifies.size() : 0;
	}

	@Override
	public EducationClassfy getItem(int position) {
		return classifies != null && position >= 0 && position < classifies.size() ? classifies.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_op_classify, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text_op_classfy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The colour depends only on the position, so a selected index beyond the list highlights
		// no row.
		if (selected == position) {

			holder.text.setTextColor(Color.WHITE);
			holder.text.setBackgroundResource(R.color.bg_color_green);
		} else {
			holder.text.setTextColor(Color.BLACK);
			holder.text.setBackgroundResource(R.color.background_color_white);
		}

		// 设置title
		EducationClassfy classfied = this.getItem(position);
		// Rows without a category or with an empty name get blank text and no click listener,
		// which also clears a listener left on a recycled row.
		if (classfied != null && !TextUtils.isEmpty(classfied.getClassfyName())) {
			holder.text.setText(classfied.getClassfyName());
			holder.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = position;
					selectItem(position);
				}
			});
		} else {
			holder.text.setText("");
			holder.text.setOnClickListener(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView text;

	}

	/**
	 * Callback given the adapter and the tapped index by selectItem.
	 */
	public static interface OnSelectClassifyListener {
		void onSelect(OpClassifyAdapter adapter, int index);
	}
}
