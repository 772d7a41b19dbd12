/*
 * Lists monthly homework reports, colouring each title by subject and wording it according to the
 * user's type. setReports swaps in a new list and triggers a redraw; getView reads the current
 * list and the user info fixed at construction for every row.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.bean.ReportDto;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.Res.ColorRes;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;

import java.util.List;

/**
 * 报告查询列表
 * */
public class ReportAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<ReportDto.ReportListBean> reports;
    /**
     * Read on every bind; getUserType is parsed with Integer.parseInt, so its value must be a
     * numeric string.
     */
    private UserInfoBean userInfo;

    public ReportAdapter(Context context, UserInfoBean userInfo, List<ReportDto.ReportListBean> reports) {
        this.context = context;
        this.userInfo = userInfo;
        this.inflater = LayoutInflater.from(this.context);
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public ReportDto.ReportListBean getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the reference rather than merging, so the old list is dropped; notifyDataSetChanged
     * then makes the list view call getCount and getView again.
     */
    public void setReports(List<ReportDto.ReportListBean> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportDto.ReportListBean item = getItem(position);
        ReportViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.homework_report_item, parent, false);
            holder = new ReportViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        // Colour is set before the text; both depend only on the current item, so recycled rows
        // are fully rewritten.
        setTextColor(holder.title, item.getSubjectName());
        // A user type of 1 gets the class and subject in the title, e.g. 三班 and 数学 give 三班数学作业月报告;
        // every other type sees only 作业月报告.
        if (Integer.parseInt(userInfo.getUserType()) == 1) {
            holder.title.setText(item.getClassName()+item.getSubjectName()+"作业月报告");
        } else {
            holder.title.setText("作业月报告");
        }
        holder.time.setText(item.getTime());
        return convertView;
    }

    static class ReportViewHolder {
        TextView title;
        TextView time;

        public ReportViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(IdRes.report_title);
            time = (TextView) itemView.findViewById(IdRes.report_time);
        }
    }
    /**
     * 设置科目颜色
     */
    private void setTextColor(TextView title, String subject) {
        // top_title_bg is both the start value and the empty-name case, so any unlisted subject
        // also keeps it since no final else branch changes it.
        int colorId = ColorRes.top_title_bg;
        if (TextUtils.isEmpty(subject)) {
            colorId = ColorRes.top_title_bg;
        } else if (subject.equals("语文")) {
            colorId = ColorRes.color_chinese;
        } else if (subject.equals("数学")) {
            colorId = ColorRes.color_mathematics;
        } else if (subject.equals("英语")) {
            colorId = ColorRes.color_english;
        } else if (subject.equals("物理")) {
            colorId = ColorRes.color_physics;
        } else if (subject.equals("化学")) {
            colorId = ColorRes.color_chemistry;
        } else if (subject.equals("生物")) {
            colorId = ColorRes.color_biology;
        } else if (subject.equals("政治")) {
            colorId = ColorRes.color_politics;
        } else if (subject.equals("历史")) {
            colorId = ColorRes.color_history;
        } else if (subject.equals("地理")) {
            colorId = ColorRes.color_geography;
        }

        // The colour resource id is resolved through the context's resources at bind time.
        title.setTextColor(context.getResources().getColor(colorId));
    }
}
