/*
 * Displays homework entries held by BaseListAdapter, one row per entry with class name, subject
 * badge, formatted time, question total, an optional description and an action label. Items must
 * be added through addItems before the list shows anything. Tapping the action label passes that
 * row's entry to the OnHomeWorkClickListener given at construction; when that listener is null,
 * taps do nothing.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.bean.HomeWorkDataBean;
import com.torsalio.cn.qthomeworksdk.Res.Drawable2;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.util.DateUtils2;

/**
 * 主页作业记录列表
 * */
public class HomeWorkAdapter extends BaseListAdapter<HomeWorkDataBean> {

    private Context context;
    private LayoutInflater inflater;
    private OnHomeWorkClickListener listener;

    public HomeWorkAdapter(Context context, OnHomeWorkClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listener below can capture the entry for this
        // exact position.
        final HomeWorkDataBean item = getItem(position);
        HomeWorkViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row get layout params from the list
            // without being added to it.
            convertView = inflater.inflate(LayoutRes.current_day_homewokr_item_layout, parent, false);
            holder = new HomeWorkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeWorkViewHolder) convertView.getTag();
        }

        holder.className.setText(item.getClassInfo().getClassName());

        // A null subject or a blank name both map to the default icon through setSubject with
        // null.
        if (item.getSubject() != null && !TextUtils.isEmpty(item.getSubject().getSubjectName())) {
            setSubject(holder.subjectIcon, item.getSubject().getSubjectName());
        } else {
            setSubject(holder.subjectIcon, null);
        }
        holder.time.setText(DateUtils2.getMillisecondFormatTime(item.getTime()));
        // A question count of 12 yields 共12题.
        holder.totalCount.setText("共" + item.getStatistics().getQuestionCount() + "题");
        // Visibility is set in both branches because a recycled row may have hidden the
        // description for an earlier entry.
        if (TextUtils.isEmpty(item.getDescribes())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(item.getDescribes());
        }
        // An answered value of 0 shows 开始作业; any other value, not just 1, shows 查看.
        if (item.getAnswered() == 0) {
            holder.status.setText("开始作业");
        } else {
            holder.status.setText("查看");
        }
        // A new listener is set on every bind, replacing the one left by the row's previous
        // position, so a recycled row reports the entry it now shows.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeWorkClick(item);
                }
            }
        });
        return convertView;
    }

    static class HomeWorkViewHolder {
        TextView subjectIcon;
        TextView className;
        TextView time;
        TextView totalCount;
        TextView content;
        TextView status;

        public HomeWorkViewHolder(View itemView) {
            subjectIcon = (TextView) itemView.findViewById(IdRes.tv_subject_icon);
            className = (TextView) itemView.findViewById(IdRes.tv_class_name);
            time = (TextView) itemView.findViewById(IdRes.tv_time);
            totalCount = (TextView) itemView.findViewById(IdRes.tv_total_subject);
            content = (TextView) itemView.findViewById(IdRes.tv_subject_content);
            status = (TextView) itemView.findViewById(IdRes.tv_status);

        }
    }

    /**
     * Visibility is not touched here; text is cleared first so a recycled badge drops an old
     * label, and only unmatched names are written as text on the generic background.
     */
    private void setSubject(TextView subjectIcon, String subject) {
        subjectIcon.setText("");
        if (TextUtils.isEmpty(subject)) {
            subjectIcon.setBackgroundResource(Drawable2.default_subject_icon);
        } else if (subject.equals("语文")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_chinese);
        } else if (subject.equals("数学")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_mathematics);
        } else if (subject.equals("英语")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_english);
        } else if (subject.equals("物理")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_physics);
        } else if (subject.equals("化学")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_chemistry);
        } else if (subject.equals("生物")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_biology);
        } else if (subject.equals("政治")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_politics);
        } else if (subject.equals("历史")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_history);
        } else if (subject.equals("地理")) {
            subjectIcon.setBackgroundResource(Drawable2.icon_geography);
        } else {
            subjectIcon.setBackgroundResource(Drawable2.icon_default_subject1);
            subjectIcon.setText(subject);
        }
    }

    /**
     * Implemented by the host to react when a row's status label is tapped; receives the bound
     * entry.
     */
    public interface OnHomeWorkClickListener {
        void onHomeWorkClick(HomeWorkDataBean dataBean);
    }
}
