/*
 * Binds practice records to list rows that show a subject badge, difficulty, knowledge points,
 * question count and commit time, plus a button that opens the record's result page. getView
 * reuses a recycled row through a holder stored in the view tag, then fills each field through the
 * private setters. The click listener built for each row uses that row's record and the
 * constructor's user info to build the page URL. setData swaps in a whole new list, and getCount
 * and getItem read whichever list is current.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.bean.PracticeRecordDto;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PracticeRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Supplies the token and user id that every detail URL carries.
     */
    private UserInfoBean userInfo;

    /**
     * The list is kept as passed in, not copied; setData replaces the reference.
     */
    private List<PracticeRecordDto> records;

    public PracticeRecordAdapter(Context context, UserInfoBean userInfo, List<PracticeRecordDto> records) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.userInfo = userInfo;
        this.records = records;

    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public PracticeRecordDto getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow order rather than record identity.
        return i;
    }

    /**
     * notifyDataSetChanged makes the list view ask again for the count and the rows, so the new
     * list shows at once.
     */
    public void setData(List<PracticeRecordDto> records) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PracticeRecordViewHolder recodeViewHolder = null;
        // Only a new row is inflated and searched by id; a recycled row already carries its holder
        // in its tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(Res.LayoutRes.practice_record_item, null);
            recodeViewHolder = new PracticeRecordViewHolder(convertView);
            convertView.setTag(recodeViewHolder);
        } else {
            recodeViewHolder = (PracticeRecordViewHolder) convertView.getTag();
        }
        PracticeRecordDto record = getItem(i);
        // A record with 10 questions reads "共10题".
        recodeViewHolder.numberView.setText("共" + record.getQuestionCount() + "题");
        // Date treats the commit time as milliseconds since the epoch, and the pattern prints
        // year, month, day, hour and minute with Chinese unit characters. A new formatter is built
        // on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        String time = sdf.format(new Date(record.getCommitTime()));
        recodeViewHolder.timeView.setText(time);

        // Codes 1, 2 and 3 map to easy, normal and hard; any other value, for example 0, shows the
        // random label.
        int diff = record.getDiff();
        if (diff == 1) {
            recodeViewHolder.difficultyView.setText("难易程度：容易");
        } else if (diff == 2) {
            recodeViewHolder.difficultyView.setText("难易程度：普通");
        } else if (diff == 3) {
            recodeViewHolder.difficultyView.setText("难易程度：困难");
        } else {
            recodeViewHolder.difficultyView.setText("难易程度：随机");
        }
        if (record != null) {
            // A missing subject and a blank subject name both pass null, which makes setSubject
            // show the default badge.
            if (record.getSubject() != null && !TextUtils.isEmpty(record.getSubject().getSubjectName())) {
                setSubject(recodeViewHolder.subjectView, record.getSubject().getSubjectName());
            } else {
                setSubject(recodeViewHolder.subjectView, null);
            }
        }
        setknowledge(recodeViewHolder.knowledgeView, record.getKnowledges());
        // The listener is replaced on each bind, so a recycled button never keeps an earlier row's
        // record.
        setDetailClickListener(record, recodeViewHolder.detailButton);
        return convertView;
    }

    /**
     * Joins knowledge names with commas after the prefix, so names A and B give "练习知识点:A,B". A
     * null or empty list shows the prefix alone.
     */
    private void setknowledge(TextView iv_subject, List<PracticeRecordDto.KnowledgesBean> knowledges) {
        StringBuffer sb = new StringBuffer();
        sb.append("练习知识点:");
        if (knowledges == null || knowledges.size() == 0) {
            iv_subject.setText(sb.toString());
            return;
        }
        for (int i = 0; i < knowledges.size(); i++) {
            if (i == knowledges.size() - 1) {
                sb.append(knowledges.get(i).getKnowledgeName());
            } else {
                sb.append(knowledges.get(i).getKnowledgeName() + ",");
            }
        }

        iv_subject.setText(sb.toString());
    }

    /**
     * 设置科目的样式
     * @param iv_subject
     * @param subjectName
     */
    private void setSubject(TextView iv_subject,String subjectName) {
        // The text is cleared first because only the unmatched-name branch writes text, so a
        // recycled badge cannot keep an earlier row's name over a known icon.
        iv_subject.setText("");
        if(TextUtils.isEmpty(subjectName)){
            iv_subject.setBackgroundResource(Res.Drawable2.default_subject_icon);
        }else if(subjectName.equals("语文")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_chinese);
        }else if(subjectName.equals("数学")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_mathematics);
        }else if(subjectName.equals("英语")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_english);
        }else if(subjectName.equals("物理")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_physics);
        }else if(subjectName.equals("化学")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_chemistry);
        }else if(subjectName.equals("生物")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_biology);
        }else if(subjectName.equals("政治")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_politics);
        }else if(subjectName.equals("历史")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_history);
        }else if(subjectName.equals("地理")){
            iv_subject.setBackgroundResource(Res.Drawable2.icon_geography);
        } else {
           // Any other non-empty name gets the generic background with the name drawn on it as
           // text.
           iv_subject.setBackgroundResource(Res.Drawable2.icon_default_subject1);
           iv_subject.setText(subjectName);
        }
    }

    /**
     *  跳转到练习详情列表
     * @param record
     * @param detailButton
     */
    private void setDetailClickListener(final PracticeRecordDto record, final Button detailButton) {
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at click time from the record bound with this listener. Each
                // bind replaces the listener, so a recycled button opens its current row.
                // A record without a subject opens its page with an empty subjectId.
                String subjectId = record.getSubject() == null ? "" : record.getSubject().getSubjectId();
                // Values are appended as they are; a practice id of 7 makes the URL end with
                // "&practiceId=7".
                String homeworkDetailUrl = ApiConfig.h5Url + "#/specialAnswerResult?token=" + userInfo.getToken()
                        + "&userId=" + userInfo.getUserId() + "&subjectId=" + subjectId
                        + "&practiceId=" + record.getPracticeId();
                Intent intent = new Intent(context, QTHWBrowserActivity.class);
                intent.putExtra("url",homeworkDetailUrl);
                intent.putExtra("title", "练习记录");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds one inflated row's six views, each found once by id in the constructor.
     */
    class PracticeRecordViewHolder{

        //科目
        TextView subjectView;
        //难易度情况
        TextView difficultyView;
        //知识点
        TextView knowledgeView;
        //试卷题目的总数量
        TextView numberView;
        //时间
        TextView timeView;
        //查看详情按钮
        Button detailButton;
        
        private PracticeRecordViewHolder(View view){
            subjectView = (TextView) view.findViewById(Res.IdRes.iv_subject);
            difficultyView = (TextView) view.findViewById(Res.IdRes.tv_difficulty_info);
            knowledgeView =  (TextView) view.findViewById(Res.IdRes.tv_knowledge_info);
            numberView = (TextView) view.findViewById(Res.IdRes.tv_number);
            timeView =  (TextView) view.findViewById(Res.IdRes.tv_receive_time);
            detailButton = (Button) view.findViewById(Res.IdRes.btn_look_detail);
        }
    }


}
