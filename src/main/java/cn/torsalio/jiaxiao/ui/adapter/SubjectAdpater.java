/*
 * Shows SubjectDto entries as rows made of a checkbox and a subject name. Each getView call
 * inflates a new row and holder, ignoring convertView, and checks the box when the subject's check
 * flag is true. The constructor's list is used directly and must not be null.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.SubjectDto;

public class SubjectAdpater extends BaseAdapter {
    private List<SubjectDto> subjects;
    private Context context;
    public SubjectAdpater(Context context, List<SubjectDto> subjects) {
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public SubjectDto getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(context, R.layout.class_and_subject, null);
        holder.checkBox  = (CheckBox) view.findViewById(R.id.iv_checked);
        holder.name = (TextView) view.findViewById(R.id.kno_name);
        view.setTag(holder);
        holder.name.setText(getItem(position).getSubjectName());
        // Only the true case is set here. A freshly inflated row starts with the layout's default
        // check state.
        if (getItem(position).getIsCheck())
        {
            holder.checkBox.setChecked(true);
        }
        return view;
    }

    class ViewHolder
    {
        TextView name;
        CheckBox checkBox;
    }
}
