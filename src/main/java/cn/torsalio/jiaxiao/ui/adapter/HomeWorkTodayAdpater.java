/*
 * Lists today's online homework for a parent's children, reusing the row layout and view holder of
 * NoticeAdpater. Each row gets a subject icon, a fixed category label, the child's name, the
 * description and a formatted time. The action button hands the student, paper and subject ids,
 * the BaseURL settings and the login token to HomeworkLauncher. Tapping the description opens a
 * full-text screen. The context must be an Activity, because the launcher call casts it.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.DetailContentActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;

import java.util.List;

import jx.protocol.homeworkbean.ChildTodayHomeWorkBean;

public class HomeWorkTodayAdpater extends BaseAdapter {
    private List<ChildTodayHomeWorkBean.DataBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The token is read once, when the adapter is created, so a token that changes later is not
     * seen by rows bound afterwards.
     */
    private String token = AppPreferences.getInstance().getLoginToken();

    public HomeWorkTodayAdpater(Context context, List<ChildTodayHomeWorkBean.DataBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChildTodayHomeWorkBean.DataBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeAdpater.ViewHolder holder;
        // The holder is tagged only on inflation, so reuse assumes that every recycled view came
        // from here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_adpater_item, null);
            holder = new NoticeAdpater.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeAdpater.ViewHolder) convertView.getTag();
        }
        ChildTodayHomeWorkBean.DataBean todayHw = getItem(position);

        // getSubject must not be null here, because its name is read directly; the same holds for
        // its id in the launcher call.
        setNoticeSubjectData(todayHw.getSubject().getSubjectName(), holder.logo);
        holder.classification.setText("在线作业");
        holder.childName.setText(todayHw.getStudentName());
        holder.content.setText(todayHw.getDescribes());
        holder.time.setText(DateUtils.formatTime(todayHw.getTime()));

        // Listeners are reattached on every bind, so a recycled row acts on the homework it
        // currently shows.
        setOnclinkListner(holder, todayHw);
        return convertView;
    }

    /**
     * Both click handlers capture todayHw through the final parameter, so each one keeps the item
     * it was bound with.
     */
    private void setOnclinkListner(NoticeAdpater.ViewHolder holder, final ChildTodayHomeWorkBean.DataBean todayHw) {
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the adapter was built with a context that is not an
                // Activity.
                HomeworkLauncher.getInstance().openHomeworkOrAnswer((Activity) context,
                        BaseURL.h5Host, BaseURL.serviceHost, BaseURL.clientCode, todayHw.getStudentId(), BaseURL.modeThree
                        , token, todayHw.getPaperId(), todayHw.getSubject().getSubjectId());
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description text is passed, under the "content" key.
                Intent intent = new Intent(context, DetailContentActivity.class);
                intent.putExtra("content", todayHw.getDescribes());
                context.startActivity(intent);
            }
        });


    }

    /**
     * Matches the subject name exactly against a fixed list of subjects, each with its own icon.
     * Unknown or null names get icon_notice.
     */
    private void setNoticeSubjectData(String subjectName, ImageView logo) {
        if ("语文".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_yuwen);
        } else if ("数学".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_shuxue);
        } else if ("英语".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_yingyu);
        } else if ("生物".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_shengwu);
        } else if ("思想品德(政治)".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_zhengzhi);
        } else if ("地理".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_dili);
        } else if ("物理".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_wuli);
        } else if ("化学".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_huaxue);
        } else if ("历史".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_lishi);
        } else {
            logo.setImageResource(R.drawable.icon_notice);
        }
    }


    static class ViewHolder {

    }
}
