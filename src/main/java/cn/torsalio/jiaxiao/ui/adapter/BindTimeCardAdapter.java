/*
 * Lists students as a single-choice radio list and remembers the chosen one. The checked flag
 * lives on each StudentInfo, so a selection survives row recycling. chosenItem mirrors the checked
 * entry and is exposed to callers through getChosseItem. Each row click rewrites every flag and
 * redraws the list.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.calling.bussiness.StudentInfo;

public class BindTimeCardAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<StudentInfo> students;
	/**
	 * Null when nothing is chosen; setData leaves it unchanged.
	 */
	public StudentInfo chosenItem = null;
	public BindTimeCardAdapter(Activity a, List<StudentInfo> studentList) {
		activity = a;
		inflater = LayoutInflater.from(activity);
		students = studentList;
		// When there is exactly one student, it is preselected, so the caller has a choice without
		// a tap.
		if(students!=null&& students.size() == 1){
			students.get(0).setChecked(true);
			chosenItem = students.get(0);
		}
	}

	public void setData(List<StudentInfo> studentList) {
		students = studentList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (students != null) {
			return students.size();
		}
		return 0;
	}

	@Override
	public StudentInfo getItem(int position) {
		// Returns null instead of throwing when the list is missing or the position is out of
		// range.
		if (students == null || position < 0 || position >= students.size()) {
			return null;
		}

		return students.get(position);
	}

	public StudentInfo getChosseItem(){
		return chosenItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only views that already carry a holder tag are reused; anything else is inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_telephone_item_layout, null);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.iv_select_icon);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.telephone);
			convertView.setTag(holder);
		}
		final StudentInfo student = getItem(position);
		holder.phoneText.setText(student.getStudentName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are matched by student id. Clicking the checked row unchecks it and clears
				// the choice. Clicking another row checks it and unchecks all the others, so at
				// most one flag stays set. For example, with A checked, tapping B leaves only B
				// checked and chosenItem set to B.
				for (StudentInfo info: students) {
					if (info.getStudentId() == student.getStudentId()) {
						if (info.isChecked()) {
							info.setChecked(false);
							chosenItem = null;
						}else{
							info.setChecked(true);
							chosenItem = student;
						}
					}else{
						info.setChecked(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		// The icon is set from the flag on every bind, because a recycled row still shows its
		// previous icon.
		if (student.isChecked()) {
			holder.checkIcon.setImageResource(R.drawable.radio_check);
		} else {
			holder.checkIcon.setImageResource(R.drawable.radio_normal);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView checkIcon;
		private TextView phoneText;
	}

}
