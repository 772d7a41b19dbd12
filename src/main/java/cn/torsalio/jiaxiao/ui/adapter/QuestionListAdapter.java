/*
 * Abstract adapter that renders exam questions in two modes chosen by displayStatus. In mode 1
 * each row has a checkbox whose clicks go to onQuestionCheckChanged and whose checked state comes
 * from selectedIndexes. In any other mode a details link opens HomeworkQuestionDetialsActivity
 * with the question id. Each question's content is HTML-decoded and loaded into a WebView,
 * prefixed with its one-based number. setQuestions must run before the first getCount or getView,
 * because it supplies both the list and the inflater, and mode 1 also needs setSelectedIndex.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.HomeworkQuestionDetialsActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ExamQuestion;

public abstract class QuestionListAdapter extends BaseAdapter {

    /*
     * 状态：1、练习册 2、作业交互
     */
    private int displayStatus = 1;
    /**
     * The first list passed to setQuestions is kept by reference and later lists are appended into
     * it. clearQuestions and removeQuestion therefore act on the caller's first list.
     */
    private List<ExamQuestion> questions;
    private LayoutInflater inflater;
    private Activity activity;

    private List<Integer> selectedIndexes;

    /**
     * 构造函数，初始化
     *
     * @param activity 上下文
     */
    public QuestionListAdapter(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置已选中的索引列表
     *
     * @param selectedIndexes 列表
     */
    public void setSelectedIndex(final List<Integer> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    public void setDisplayStatus(final int status) {
        this.displayStatus = status;
    }

    /**
     * 设置题目列表数据
     *
     * @param questions 问题列表
     */
    public void setQuestions(final List<ExamQuestion> questions) {
        // For example, passing 5 and then 3 questions leaves 8 in the held list.
        if (this.questions == null) {
            this.questions = questions;
        } else {
            this.questions.addAll(questions);
        }
        // The inflater is created only here, so getView depends on at least one earlier
        // setQuestions call.
        inflater = LayoutInflater.from(activity);
    }

    public void clearQuestions() {
        if (questions != null) {
            questions.clear();
        }
    }

    /**
     * Passing an int selects List.remove(int), which removes by position rather than by value.
     */
    public void removeQuestion(final int index) {
        if (questions != null) {
            questions.remove(index);
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public ExamQuestion getItem(final int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A fresh row is inflated and its child views cached in a holder tag. A recycled row
        // reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_question, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_for_question);
            holder.descriptionView = (WebView) view.findViewById(R.id.wv_question_description);
            holder.detailsLink = (TextView) view.findViewById(R.id.tv_look_detials);
            holder.positionMarker = view.findViewById(R.id.view_take_position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ExamQuestion item = getItem(position);
        if (item != null) {
            //解码Html
            String html = StringUtils.decodeHtml(item.getQuestioncontent());
            LogUtils.log("Html的展示：", (position + 1) + ". " + html);
            // The content loads with no base URL as text/html in utf-8, preceded by a coloured
            // number equal to position plus one and a non-breaking space.
            holder.descriptionView.loadDataWithBaseURL(null, "<font color='#68cb4f'>" + (position + 1) + ".&nbsp</font>" + html, "text/html", "utf-8", null);
            holder.descriptionView.getSettings().setJavaScriptEnabled(false);
            holder.descriptionView.setWebChromeClient(new WebChromeClient());
            // 设置不能点击
            holder.descriptionView.setClickable(false);
            // 设置触摸焦点
            holder.descriptionView.requestFocus();

            // Only the last row can show the position marker, and only in mode 1. Every other case
            // hides it, which also resets recycled rows.
            if (position == getCount() - 1) {
                if (this.displayStatus == 1) {
                    holder.positionMarker.setVisibility(View.VISIBLE);
                } else {
                    holder.positionMarker.setVisibility(View.GONE);
                }

            } else {
                holder.positionMarker.setVisibility(View.GONE);
            }
        }

        // This branch runs even when item is null, so checkbox and link visibility are set on
        // every bound row.
        if (this.displayStatus == 1) { // 练习册
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.detailsLink.setVisibility(View.GONE);
            holder.checkBox.setClickable(true);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The captured final position is reported. The adapter does not update
                    // selectedIndexes itself, so the subclass decides what changes.
                    onQuestionCheckChanged(position);
                }
            });

            // The int is boxed to Integer, so contains matches by value against the stored
            // indexes.
            if (selectedIndexes.contains(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        } else { // 作业对话
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setClickable(false);
            holder.detailsLink.setVisibility(View.VISIBLE);
            holder.detailsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The id is sent as a String extra, so the receiving activity must read it as
                    // a string.
                    String questionId = item.getId() + "";

                    Intent intent = new Intent(activity, HomeworkQuestionDetialsActivity.class);
                    intent.putExtra("questionId", questionId);
                    activity.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Called with the row position each time that row's checkbox is clicked in mode 1.
     */
    public abstract void onQuestionCheckChanged(Integer index);

    private static class ViewHolder {
        CheckBox checkBox;
        TextView detailsLink;
        WebView descriptionView;
        View positionMarker;
    }
}
