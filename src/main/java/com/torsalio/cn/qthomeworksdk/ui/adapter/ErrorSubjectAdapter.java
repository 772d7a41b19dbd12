/*
 * Renders a list of subject entries supplied at construction, each row showing a subject badge and
 * an error count. getView reuses recycled rows through a view holder stored in the row's tag, then
 * hands the subject name to setSubject, which picks a background and, for unknown subjects, writes
 * the name as text.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.bean.ErrorRecordDto;
import com.torsalio.cn.qthomeworksdk.Res.Drawable2;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;

import java.util.List;

/**
 * 错题记录的科目列表
 * */
public class ErrorSubjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference as passed in, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<ErrorRecordDto.SubjectListBean> subjects;

    public ErrorSubjectAdapter(Context context, List<ErrorRecordDto.SubjectListBean> subjects) {
        this.inflater = LayoutInflater.from(context);
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public ErrorRecordDto.SubjectListBean getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErrorRecordDto.SubjectListBean item = getItem(position);
        ErrorSubjectViewHolder holder;
        if (convertView == null) {
            // Passing null as parent means the row is returned unattached and without
            // parent-derived layout params.
            convertView = inflater.inflate(LayoutRes.error_subject_item, null);
            holder = new ErrorSubjectViewHolder(convertView);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ErrorSubjectViewHolder) convertView.getTag();
        }

        // A missing item or a blank name both fall through to setSubject with null, which selects
        // the default subject icon.
        if (item != null && !TextUtils.isEmpty(item.getSubjectName())) {
            setSubject(holder.subjectIcon, item.getSubjectName());
        } else {
            setSubject(holder.subjectIcon, null);
        }
        // With getAllCount of 5 the text reads 错误题数5道.
        holder.errorCount.setText("错误题数" + item.getAllCount() + "道");
        return convertView;
    }

    class ErrorSubjectViewHolder {
        TextView subjectIcon;
        TextView errorCount;

        public ErrorSubjectViewHolder(View itemView) {
            subjectIcon = (TextView) itemView.findViewById(IdRes.iv_subject);
            errorCount = (TextView) itemView.findViewById(IdRes.tv_error_count);
        }
    }

    /**
     * Visibility and text are reset first because a recycled row may still carry the previous
     * subject's label; only the final branch writes text, so the nine known subjects show an icon
     * alone and any other name shows that name over a generic background.
     */
    private void setSubject(TextView subjectIcon, String subject) {
        subjectIcon.setVisibility(View.VISIBLE);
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
}
