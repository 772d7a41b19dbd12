/*
 * Lists each student of a homework assignment with name, submit time and accuracy. A student whose
 * isPost is "0" gets the time and a percentage, all drawn in one parsed colour. Any other value,
 * null included, gets fixed placeholder text and the half-black colour from resources. setData
 * only swaps the list, and getCount expects the list to be set first.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.HomeWork_Students;

public class HomeWorkTeacherDetialsAdapter extends BaseAdapter {

    private List<HomeWork_Students> students;
    private Activity activity;
    private LayoutInflater inflater;


    public HomeWorkTeacherDetialsAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<HomeWork_Students> results) {
        this.students = results;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public HomeWork_Students getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_submit_detials, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_submit_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_submit_time);
            holder.percentText = (TextView) convertView.findViewById(R.id.tv_wright_percent);
            convertView.setTag(holder);
        }
        HomeWork_Students item = getItem(position);
        holder.nameText.setText(item.getsName());

        // Both branches set text and colour on all three views, since a recycled row may still
        // carry the other state's values and styling.
        if ("0".equals(item.getIsPost())) {
            Long crateTime = item.getCrateTime();
            // A null or zero time shows a placeholder instead of a formatted date.
            if (crateTime == null || crateTime == 0) {
                holder.timeText.setText("未知");
            } else {
                // Four zero characters are appended to the number's text before it goes to
                // DateUtils. Only the characters at indices 5 through 15 of the formatted result
                // are kept, 11 in all, so a shorter result would make substring throw.
                String answerTime = DateUtils
                        .getTimeStampToStringEN(crateTime + "0000");
                holder.timeText.setText(answerTime.substring(5, 16));
            }

            Integer accuracy = item.getAccuracy();
            if (accuracy == null) {
                holder.percentText.setText("未知");
            } else {
                // Values above 100 are capped, so 130 shows "100%". Values at or below 100,
                // negatives included, are shown as they are.
                if (accuracy > 100) {
                    accuracy = 100;
                }
                holder.percentText.setText(accuracy + "%");
            }
            holder.percentText.setTextColor(Color.parseColor("#79d161"));
            holder.timeText.setTextColor(Color.parseColor("#79d161"));
            holder.nameText.setTextColor(Color.parseColor("#79d161"));

        } else {
            holder.timeText.setText("未提交");
            holder.percentText.setText("---");
            // The not-submitted colour comes from a colour resource, read through the Activity's
            // resources on each bind.
            holder.percentText.setTextColor(activity.getResources().getColor(R.color.color_half_black_text));
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.color_half_black_text));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_half_black_text));
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView percentText;
    }

}
