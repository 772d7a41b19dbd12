/*
 * Shows homework entries with subject, question count, description and creation time. The buttons
 * depend on the login role, read once from AppPreferences at construction. Role 1 sees the look
 * button and the target class line; other roles see either the look or the answer button,
 * depending on the entry's isPost value. setHomeworkList must supply entries before the list is
 * drawn, because getCount reads the list directly.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.EasHomework;

public class MyHomeworkAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<EasHomework> homeworks;
	private int roleType;

	public void setHomeworkList(List<EasHomework> homeworks) {
		// The first call keeps the given list object itself; later calls append to it, so pages
		// accumulate. Neither path calls notifyDataSetChanged.
		if (this.homeworks == null) {
			this.homeworks = homeworks;
		} else {
			this.homeworks.addAll(homeworks);
		}
	}
	
	public void setIsPostToTrueAtPosition(int position){
		// Sets isPost to "0", which makes getView show the look button instead of the answer
		// button for roles other than 1.
		homeworks.get(position).setIsPost("0");
	}

	public MyHomeworkAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		AppPreferences preferences = AppPreferences.getInstance();
		// Read only here, so a role change after construction is not seen by this adapter.
		this.roleType = preferences.getLoginRoleType();
	}
	
	@Override
	public int getCount() {
		return this.homeworks.size();
	}

	@Override
	public EasHomework getItem(int position) {
		return this.homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is inflated anew.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_homeworks, null);
			holder.subjectText = (TextView) convertView.findViewById(R.id.tv_homework_subject);
			holder.questionCountText = (TextView) convertView.findViewById(R.id.tv_homework_question_number);
			holder.lookButton = (TextView) convertView.findViewById(R.id.tv_button_look_question);
			holder.answerButton = (TextView) convertView.findViewById(R.id.tv_button_answer_question);
			holder.classText = (TextView) convertView.findViewById(R.id.tv_homework_class);
			holder.describeText = (TextView) convertView.findViewById(R.id.tv_homework_describe);
			holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_homework_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EasHomework homework = getItem(position);
		if (roleType == 1) {
			holder.lookButton.setVisibility(View.VISIBLE);
			holder.classText.setVisibility(View.VISIBLE);
			String classStr;
			if (homework.getEasClass() != null) {
				// Html.fromHtml renders the "TO:" prefix in green, followed by the class name.
				classStr = "<font color='#68cb4f'>TO:&nbsp;</font>" + homework.getEasClass().getClassName();
				holder.classText.setText(Html.fromHtml(classStr));
			} else {
				holder.classText.setText("");
			}
		} else {
			String status = homework.getIsPost();
			// Only an exact "0" shows the look button; null or any other value shows the answer
			// button.
			if ("0".equals(status)) {
				holder.lookButton.setVisibility(View.VISIBLE);
				holder.answerButton.setVisibility(View.GONE);
			} else {
				holder.lookButton.setVisibility(View.GONE);
				holder.answerButton.setVisibility(View.VISIBLE);
			}
		}
		// The timetable must be non-null here.
		holder.subjectText.setText("" + homework.getEasTimetable().getTimetableName() + "作业");
		holder.questionCountText.setText("共" + homework.getQiestionCountNumber() + "题");
		holder.describeText.setText("" + homework.getHowoDesc());
		String createTime = DateUtils.getTimeStampToStringEN("" + homework.getCreatDate());
		// Keeps the first 16 characters of the formatted time; a shorter string throws.
		holder.createTimeText.setText(createTime.subSequence(0, 16));
		return convertView;
	}

	private static class ViewHolder {
		TextView subjectText;
		TextView questionCountText;
		TextView lookButton;
		TextView answerButton;
		TextView classText;
		TextView describeText;
		TextView createTimeText;
	}

}
