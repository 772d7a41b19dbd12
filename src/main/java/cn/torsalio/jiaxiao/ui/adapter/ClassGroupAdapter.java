/*
 * List adapter that shows each class-teacher relation as one text line: the class name and the
 * course name joined by a dash.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.relation.dto.relation.bussiness.ClassTeacherRelation;

public class ClassGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
   
    private List<ClassTeacherRelation> classTeachers;
    
    /**
     * A null argument is stored as an empty list, so the adapter shows zero rows instead of
     * holding null; observers are notified in both cases.
     */
    public void setData(List<ClassTeacherRelation> data) {
    	classTeachers = data;
    	if (classTeachers == null) {
			classTeachers = new ArrayList<ClassTeacherRelation>();
		}
    	notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        return classTeachers == null ? 0 : classTeachers.size();
    }

	@Override
	public ClassTeacherRelation getItem(int position) {
		// Returns null for positions at or past the end; a negative position is not checked and
		// throws from List.get.
		return (classTeachers != null && position < classTeachers.size()) ? classTeachers.get(position) : null ;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final ViewHolder holder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.class_group_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                .findViewById(R.id.tv_class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // position stays within getCount's range here, so getItem returns a non-null entry.
        ClassTeacherRelation teacher = getItem(position);
        // For class "3" and course "Math" the row reads "3-Math".
        holder.nameView.setText(teacher.getClassName()+"-"+teacher.getCourseName());

        return convertView;
    }

    
    private static class ViewHolder {
        TextView nameView;
    }
}
