/*
 * Shows wrong-question practice records from BaseListAdapter, one row per record with a subject
 * badge, the record's time string and a fixed description. getView recycles rows through a view
 * holder kept in the tag and delegates badge drawing to setSubject.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.bean.WrongRecordBean;
import com.torsalio.cn.qthomeworksdk.Res.Drawable2;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;

/**
 * 错题本适配器
 */
public class WrongRecordAdapter extends BaseListAdapter<WrongRecordBean> {
    private Context context;
    private LayoutInflater inflater;
    public WrongRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WrongRecordBean item = getItem(position);
        WrongRecordViewHolder holder;
        if(convertView == null){
            // Inflated against parent without attaching, so list layout params apply to the row.
            convertView= inflater.inflate(LayoutRes.home_error_subject_item,parent,false);
            holder = new WrongRecordViewHolder(convertView);
            // The holder is attached to the tag so later binds of a recycled row skip the three
            // findViewById calls.
            convertView.setTag(holder);
        }else {
            holder = (WrongRecordViewHolder) convertView.getTag();
        }
        // The subject name is passed straight through; a blank or null name picks the default icon
        // inside setSubject.
        setSubject( holder.subjectIcon, item.getSubject().getSubjectName());
        holder.time.setText(item.getTime());
        // Every row carries the same description text regardless of the record.
        holder.errorDescription.setText("错题专项训练");
        return convertView;
    }

    static class WrongRecordViewHolder{
        TextView  subjectIcon;
        TextView  errorDescription;
        TextView  time;

        public WrongRecordViewHolder(View convertView) {
            subjectIcon = (TextView) convertView.findViewById(IdRes.tv_subject);
            errorDescription = (TextView) convertView.findViewById(IdRes.tv_error_des);
            time = (TextView) convertView.findViewById(IdRes.tv_time);
        }
    }
    /**
     * Text is cleared before choosing a background so a recycled badge shows no stale label; only
     * a name outside the nine known subjects is written as text over icon_default_subject1.
     */
    private void setSubject(TextView subjectIcon, String subject) {
        subjectIcon.setText("");
        if(TextUtils.isEmpty(subject)){
            subjectIcon.setBackgroundResource(Drawable2.default_subject_icon);
        }else if (subject.equals("语文")) {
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
        }else {
            subjectIcon.setBackgroundResource(Drawable2.icon_default_subject1);
            subjectIcon.setText(subject);
        }
    }
}
