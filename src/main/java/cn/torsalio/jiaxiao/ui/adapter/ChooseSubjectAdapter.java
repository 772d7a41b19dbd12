/*
 * Lists subjects by name in a single column. The data can be replaced through setData, which
 * redraws the list. getItem returns null for a null list or an out-of-range position instead of
 * throwing. getView reuses a view only when it carries a holder tag, and otherwise inflates a new
 * one.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Subject;

/**
 * 选择科目列表adapter
 * 
 */
public class ChooseSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Subject> subjects;

	private static class ViewHolder {
		private TextView nameText;
	}

	public ChooseSubjectAdapter(Context context, List<Subject> list) {
		inflater = LayoutInflater.from(context);
		this.subjects = list;
	}
	
	public List<Subject> getData() {
		return subjects;
	}
	
	public void setData(List<Subject> data){
		this.subjects = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data is set.
		if (subjects != null) {
			return subjects.size();
		}
		return 0;
	}

	@Override
	public Subject getItem(int position) {
		// For example, position -1 or position 5 in a list of 5 returns null.
		if (subjects == null || position < 0 || position >= subjects.size()) {
			return null;
		}
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View element = null;
		// A recycled view without a ViewHolder tag is thrown away and a new one is inflated, so
		// the cast is only done on tagged views.
		if (convertView != null && convertView.getTag() != null) {
			element = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			element = inflater.inflate(R.layout.activity_tutoring_select_listitem, null);
			holder.nameText = (TextView) element.findViewById(R.id.textViewItemName);
			element.setTag(holder);
		}
		Subject subject = getItem(position);
		// A null subject or an empty name leaves the text view as it was.
		if (subject != null && !TextUtils.isEmpty(subject.getName())) {
			holder.nameText.setText(subject.getName());
		}
		return element;
	}
}
