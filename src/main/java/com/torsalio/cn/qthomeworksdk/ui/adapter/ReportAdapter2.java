/*
 * Binds weekly homework report entries to rows that show a title and a time, colouring the title
 * by subject. getView reuses rows through a holder in the view tag, then setTextColor picks a
 * colour resource from the subject name. The title wording depends on the user type in the user
 * info given to the constructor. setData replaces the list and redraws it.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.bean.ReportDto;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;

import java.util.List;

public class ReportAdapter2 extends BaseAdapter {
    private UserInfoBean userInfo;
    private Context context;
    private LayoutInflater inflater;
    private List<ReportDto.ReportListBean> reports;

    public ReportAdapter2(Context context,UserInfoBean userInfo,List<ReportDto.ReportListBean> reports) {
        this.context = context;
        this.userInfo = userInfo;
        inflater = LayoutInflater.from(this.context);
        // The list is kept as passed in; getCount and getItem read it directly.
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public ReportDto.ReportListBean getItem(int i) {
        return reports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(List<ReportDto.ReportListBean> reports) {
        this.reports = reports;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ReportDto.ReportListBean report = getItem(i);
        ReportViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, since the list view attaches rows itself.
            convertView = inflater.inflate(Res.LayoutRes.homework_report_item, viewGroup, false);
            viewHolder = new ReportViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReportViewHolder) convertView.getTag();
        }
        // The colour is set on every bind, so a recycled row never keeps the previous subject's
        // colour.
        setTextColor(viewHolder.titleView,report.getSubjectName());
        // parseInt throws NumberFormatException for a null or non-numeric user type. With type 1,
        // class "C1" and subject "数学", the title reads "C1数学作业周报告"; any other type drops the class
        // name.
        if(Integer.parseInt(userInfo.getUserType())==1){
            viewHolder.titleView.setText(report.getClassName()+report.getSubjectName()+"作业周报告");
        }else{
            viewHolder.titleView.setText(report.getSubjectName()+"作业周报告");
        }
        viewHolder.timeView.setText(report.getTime());

        return convertView;
    }

    private void setTextColor(TextView textView,String subjectName) {
        // top_title_bg is the fallback for an empty name and for any name not matched exactly
        // below.
        int colorId=Res.ColorRes.top_title_bg;
        if(!TextUtils.isEmpty(subjectName)){
            if(subjectName.equals("语文")){
                colorId=Res.ColorRes.color_chinese;
            }else if(subjectName.equals("数学")){
                colorId=Res.ColorRes.color_mathematics;
            }else if(subjectName.equals("英语")){
                colorId=Res.ColorRes.color_english;
            }else if(subjectName.equals("物理")){
                colorId=Res.ColorRes.color_physics;
            }else if(subjectName.equals("化学")){
                colorId=Res.ColorRes.color_chemistry;
            }else if(subjectName.equals("生物")){
                colorId=Res.ColorRes.color_biology;
            }else if(subjectName.equals("政治")){
                colorId=Res.ColorRes.color_politics;
            }else if(subjectName.equals("历史")){
                colorId=Res.ColorRes.color_history;
            }else if(subjectName.equals("地理")){
                colorId=Res.ColorRes.color_geography;
            }
        }
        // getColor turns the resource id into the colour value that setTextColor needs.
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * Static, so each holder keeps only its two views and no reference to the adapter.
     */
    static class ReportViewHolder {
        TextView titleView;
        TextView timeView;


        public ReportViewHolder(View view) {
            titleView = (TextView) view.findViewById(Res.IdRes.report_title);
            timeView = (TextView) view.findViewById(Res.IdRes.report_time);
        }
    }
}
