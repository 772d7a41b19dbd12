/*
 * Shows each student's submission status in a three-column row: name, finish time and percentage.
 * It reuses the same row layout as the answer list, with the three columns bound to different
 * data. Inflated rows are recycled through a tag holder, and setData swaps the list and asks for a
 * redraw.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.StudentInfoDto;

public class OnlineWorkSubmitListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StudentInfoDto> students;

    public OnlineWorkSubmitListAdapter(Context context,List<StudentInfoDto> students){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.students=students;
    }

    @Override
    public int getCount() {
        if(students == null){
            return 0;
        }
        return students.size();
    }

    public void setData(List<StudentInfoDto> list){
        this.students=list;
        notifyDataSetChanged();
    }

    @Override
    public StudentInfoDto getItem(int position) {
        if(students == null){
            return null;
        }
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_onlinework_detail, null);
            holder = new ViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_left);
            holder.finishTimeText= (TextView)convertView.findViewById(R.id.tv_middle);
            holder.percentText = (TextView)convertView.findViewById(R.id.tv_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        StudentInfoDto student = getItem(position);
        holder.nameText.setText(student.getStudentName()+"");

        String finishTime=student.getFinishTime();
        // A finish time that is null, empty or the literal text "null" means the student has not
        // submitted: the row shows "未提交" and "---" instead of a percentage. Otherwise the time is
        // shown as given and the percentage gets a "%" suffix, so a percent of 80 reads "80%".
        // Both branches set both columns, so recycled rows carry nothing over.
        if("null".equals(finishTime) || "".equals(finishTime) || finishTime== null){
            holder.finishTimeText.setText("未提交");
            holder.percentText.setText("---");
        }else{
            holder.finishTimeText.setText(""+finishTime);
            holder.percentText.setText(student.getPercent()+"%");
        }




        return convertView;
    }
    private static class ViewHolder{
        TextView nameText;
        TextView finishTimeText;
        TextView percentText;
    }

}
