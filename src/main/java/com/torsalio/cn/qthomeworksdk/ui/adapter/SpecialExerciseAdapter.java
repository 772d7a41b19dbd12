/*
 * Lists knowledge points with their error counts, one row per entry. getView inflates a row only
 * when none is recycled, looks up its two text views once and keeps them in a holder stored in the
 * view tag. The list is fixed at construction, since no method replaces it.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;

import java.util.List;

public class SpecialExerciseAdapter extends BaseAdapter {

    private List<SpecialExerciseDto> subjects;
    private LayoutInflater inflater;

    public SpecialExerciseAdapter(Context context, List<SpecialExerciseDto> subjects) {
        this.inflater = LayoutInflater.from(context);
        this.subjects = subjects;

    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public SpecialExerciseDto getItem(int i) {
        return subjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SpecialExerciseViewHolder subjectViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(Res.LayoutRes.error_subject_item, null);
            // The holder is filled here instead of in a constructor, and only on first inflation.
            subjectViewHolder = new SpecialExerciseViewHolder();
            subjectViewHolder.knowledgeView = (TextView) convertView.findViewById(Res.IdRes.tv_Knowledge);
            subjectViewHolder.errorCountView = (TextView) convertView.findViewById(Res.IdRes.tv_error_count);
            convertView.setTag(subjectViewHolder);
        } else {
            subjectViewHolder = (SpecialExerciseViewHolder) convertView.getTag();
        }
        // Each bind sets the knowledge view visible, whatever state the recycled row was left in.
        subjectViewHolder.knowledgeView.setVisibility(View.VISIBLE);
        SpecialExerciseDto subject = getItem(i);
        subjectViewHolder.knowledgeView.setText(subject.getKnowledgeName());
        // A count of 3 reads "错误题数3道".
        subjectViewHolder.errorCountView.setText("错误题数" + subject.getCount() + "道");
        return convertView;

    }

    class SpecialExerciseViewHolder {
        TextView knowledgeView;
        //数量
        TextView errorCountView;
    }


}
