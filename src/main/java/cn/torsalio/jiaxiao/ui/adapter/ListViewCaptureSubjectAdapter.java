/*
 * Binds a list of subject error summaries to rows that show the subject name, an icon and the
 * error count. getView inflates each row view once and caches its three child views in a
 * ViewHOlder stored as the view's tag. On every bind it picks the icon by matching the subject
 * name against three fixed names.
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

import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

/**
 * Shows one row per subject with its error count. getCount calls subjects.size() with no null
 * check, so the list handed to the constructor must not be null.
 */
public class ListViewCaptureSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int clickPosition;
	private List<SubjectErrorDto> subjects;

	/**
	 * Keeps the caller's list by reference, so later changes to it show up once the owner calls
	 * notifyDataSetChanged; the inflater is taken from the activity once.
	 */
	public ListViewCaptureSubjectAdapter(Activity activity, List<SubjectErrorDto> subjects) {
		this.subjects = subjects;
		inflater = LayoutInflater.from(activity);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHOlder viewHOlder = null;
		if (convertView == null) {
			viewHOlder = new ViewHOlder();
			convertView = inflater.inflate(R.layout.item_captrue_subject, null);
			viewHOlder.subjectName = (TextView) convertView
					.findViewById(R.id.tv_subject);
			viewHOlder.question = (TextView) convertView
					.findViewById(R.id.tv_question);
			viewHOlder.subjectIcon = (ImageView) convertView
					.findViewById(R.id.iv_subject_icon);
			convertView.setTag(viewHOlder);
		} else {
			viewHOlder = (ViewHOlder) convertView.getTag();
		}
		// Concatenating with a string literal turns a null name into the text null instead of
		// throwing, and the same form keeps the equals checks below from failing on a null name.
		viewHOlder.subjectName.setText("" + subjects.get(position).getSubjectName());
		// The count text is written only in these three branches; any other subject name falls to
		// the last branch, which sets the icon alone.
		if (("" + subjects.get(position).getSubjectName()).equals("语文")) {
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_chinese);
			viewHOlder.question.setText("" + subjects.get(position).getErrorCount());
		} else if (("" + subjects.get(position).getSubjectName()).equals("数学")) {
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_math);
			viewHOlder.question.setText("" + subjects.get(position).getErrorCount());
		} else if (("" + subjects.get(position).getSubjectName()).equals("英语")) {
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_english);
			viewHOlder.question.setText("" + subjects.get(position).getErrorCount());
		} else {
			viewHOlder.subjectIcon.setImageResource(1<<3);
		}	
		return convertView;
	}

	/**
	 * Row view cache kept as the inflated view's tag, so findViewById runs once per row view
	 * rather than on every bind.
	 */
	public static class ViewHOlder {
		public TextView subjectName; // 科目名称
		public TextView question; // 错题数
		public ImageView subjectIcon; // 科目图标
	}
}
