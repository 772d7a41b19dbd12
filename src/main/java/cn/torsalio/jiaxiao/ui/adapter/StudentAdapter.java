/*
 * Shows students as rows of student name and school name. The list comes from the constructor or
 * from setData, which replaces it and asks the list to rebind. getView caches both text views in a
 * holder kept as the row's tag.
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

import jx.protocol.backned.dto.mypay.StudentDto;

public class StudentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StudentDto> students;

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public StudentDto getItem(int position) {
        // With a non-null list the index is not range-checked, so position must lie within
        // 0..size-1.
        return students == null ? null : students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is kept by reference and may be null, in which case getCount reports zero rows.
     */
    public StudentAdapter(Context context, List<StudentDto> data) {
        this.inflater = LayoutInflater.from(context);
        this.students = data;
    }

    public void setData(List<StudentDto> data) {
        this.students = data;
        notifyDataSetChanged();
    }

    public List<StudentDto> getData() {
        return this.students;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated once per new row view; later binds reuse the views found here through the
            // tag.
            convertView = inflater.inflate(R.layout.layout_student_item, null);
            viewHolder = new ViewHolder();
            viewHolder.studentNameView = (TextView) convertView.findViewById(R.id.tv_studentName);
            viewHolder.schoolNameView = (TextView) convertView.findViewById(R.id.tv_schoolName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StudentDto studentDto = getItem(position);
        // A null entry leaves the recycled row's previous name and school texts in place.
        if (studentDto != null) {
            viewHolder.studentNameView.setText(studentDto.getStudentName());
            viewHolder.schoolNameView.setText(studentDto.getSchoolName());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView studentNameView;
        TextView schoolNameView;
    }
}
