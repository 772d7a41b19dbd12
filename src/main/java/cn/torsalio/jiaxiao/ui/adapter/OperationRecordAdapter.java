/*
 * Renders records of sent online work as rows with send time, description, class name with head
 * count, question count, number who finished and average correct rate. Rows are bound straight
 * from the list by index. setData replaces the list without calling notifyDataSetChanged, so the
 * rows change only at the next redraw.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.SendRecordDto;

public class OperationRecordAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SendRecordDto> records;
    private int index = 0;

    /**
     * The records list must be non-null, since its size is read here and in getCount.
     */
    public OperationRecordAdapter(Activity activity, List<SendRecordDto> records) {
        this.records = records;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        System.out.println("sendRecordList" + records.size());
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int index) {
        return records.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public void setData(List<SendRecordDto> data) {
        records = data;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_operation_record, null);
            holder = new ViewHolder();
            holder.sendDate = (TextView)view.findViewById(R.id.tv_send_data);
            holder.teacherDesc = (TextView)view.findViewById(R.id.tv_teacher_des);
            holder.classNumber = (TextView)view.findViewById(R.id.tv_teacher_class_number);
            holder.subjectRecordNumber = (TextView)view.findViewById(R.id.tv_subject_record_number);
            holder.completeNumber = (TextView)view.findViewById(R.id.tv_complete_number);
            holder.completePercent = (TextView)view.findViewById(R.id.tv_record_complete_percent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        SendRecordDto record = records.get(index);
        Date sendDate = record.getSendDate();
        // A new formatter is built on each bind and gives 24-hour "yyyy-MM-dd HH:mm:ss" text;
        // getSendDate must be non-null for format to succeed.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = ft.format(sendDate);
        holder.sendDate.setText(date);
        holder.teacherDesc.setText(record.getDepict());

        // Class name and total are joined directly before the 人 unit, so a name "Class A" with
        // total 30 shows "Class A30人".
        holder.classNumber.setText(record.getClassName() + record.getTotal() + "人");
        holder.classNumber.setSelected(true);
        // length() is the length of the text just set. Only when that text and the class name
        // alone are both 15 or more characters is the count dropped and the name shown with "...".
        // A 16-character name with total 30 gives 19 characters and becomes the name plus "...",
        // while a 12-character name keeps its count even at 15 or more characters in all.
        if (holder.classNumber.length() >= 15 && record.getClassName().length() >= 15) {
            holder.classNumber.setText(record.getClassName() + "...");
        }
        // Concatenating with an empty string turns the question count into a String for setText.
        holder.subjectRecordNumber.setText(record.getQuesNum() + "");
        holder.completeNumber.setText(record.getFinishNum() + "人已完成");
        // A null average correct rate is shown as 0%, any other value followed by a percent sign.
        if (record.getAverageCorrectRent() == null) {
            holder.completePercent.setText("0%");
        } else {
            holder.completePercent.setText(record.getAverageCorrectRent() + "%");
        }
        return view;
    }

    public static class ViewHolder {
        public TextView sendDate;
        public TextView teacherDesc;
        public TextView classNumber;
        public TextView subjectRecordNumber;
        public TextView completeNumber;
        public TextView completePercent;
    }
}
