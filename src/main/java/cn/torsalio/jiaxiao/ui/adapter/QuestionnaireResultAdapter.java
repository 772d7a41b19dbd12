/*
 * Shows the results of a questionnaire, one row per question: a numbered title, an icon for the
 * question type, and a nested ListView whose adapter depends on the type. Types 1 and 2 list
 * option results through ChoiceResultAdapter using the total number of sent copies; type 3 lists
 * text answers through SimpleAnswerListAdapter. When clicks are enabled, tapping an option opens
 * SelectedAccountListActivity with that option's id, and tapping the detail button of a type 3
 * question opens AccountAndAnswerListActivity with the questionnaire and question ids.
 * setQuestionList and setSendCount only store values; rows bound afterwards use them.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.questionnaire.AccountAndAnswerListActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.SelectedAccountListActivity;
import cn.torsalio.jiaxiao.ui.widget.MyTextView;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

public class QuestionnaireResultAdapter extends BaseAdapter {
    private Activity activity;

    private String noticeId;// 问卷的id
    private LayoutInflater inflater;
    /**
     * Passed to SimpleAnswerListAdapter for type 3 questions.
     */
    private boolean answerVisible;// 问答题的回答是否可见
    private boolean clickEnabled;// 是否开放该界面的点击事件
    /**
     * Read when a row is bound and passed to ChoiceResultAdapter, so a later change affects only
     * rows bound after it.
     */
    private int sendCount = 0;// 问卷发出的总份数
    /**
     * May be null until setQuestionList is called; getCount then reports zero rows.
     */
    private List<QuestionnaireProblemDto> questionList;// 问卷的问题

    public QuestionnaireResultAdapter(Activity activity, String noticeId,
                                      boolean answerVisible_param) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.noticeId = noticeId;
        // Clicks are on by default; setClickEventEnabled turns them off for rows bound afterwards.
        clickEnabled = true;
        answerVisible = answerVisible_param;
    }

    public boolean isClickEventEnabled() {
        return clickEnabled;
    }

    public void setClickEventEnabled(boolean enabled_param) {
        clickEnabled = enabled_param;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int count_param) {
        sendCount = count_param;
    }

    public void setQuestionList(List<QuestionnaireProblemDto> list_param) {
        questionList = list_param;
    }

    @Override
    public int getCount() {
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    public QuestionnaireProblemDto getItem(int position) {
        // Called only for positions below getCount, which is zero while the list is null.
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionnaireResultAdapter.ViewHolder viewHolder;

        // A recycled row carries its ViewHolder as tag, so the four child lookups run once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_for_questionnaire_result, null);

            viewHolder = new QuestionnaireResultAdapter.ViewHolder();
            viewHolder.title = (MyTextView) convertView.findViewById(R.id.tv_question_title);
            viewHolder.detailButton = (MyTextView) convertView.findViewById(R.id.tv_get_detial);
            viewHolder.typeMark = (ImageView) convertView.findViewById(R.id.iv_question_type_mark);
            viewHolder.resultList = (ListView) convertView.findViewById(R.id.lv_result_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionnaireResultAdapter.ViewHolder) convertView.getTag();
        }

        QuestionnaireProblemDto problem = getItem(position);
        String subject = problem.getSubject();
        // Titles are numbered from one: position 0 with subject "X" shows "1.X".
        viewHolder.title.setText((position + 1) + "." + subject);

        viewHolder.typeMark.setVisibility(View.VISIBLE);
        // 1 is single choice, 2 multiple choice, 3 question and answer, as marked by the case
        // comments.
        switch (problem.getTypes()) {// 适配后台给的值
            case 1:// 单选
                viewHolder.detailButton.setVisibility(View.GONE);
                viewHolder.typeMark.setImageResource(R.drawable.icon_mark_single);
                viewHolder.resultList.setAdapter(new ChoiceResultAdapter(activity, problem
                        .getOptionDtoList(), sendCount));
                if (clickEnabled) {
                    viewHolder.detailButton.setVisibility(View.GONE);
                    // Passes 2 for both choice types; setOnclickListenner treats 1 and 2 the same
                    // and ignores problemId there, hence null.
                    setOnclickListenner(
                            viewHolder.resultList, 2, null, problem.getOptionDtoList(),
                            subject);
                }
                break;
            case 2:// 多选
                viewHolder.typeMark.setImageResource(R.drawable.icon_mark_multi);
                viewHolder.resultList.setAdapter(new ChoiceResultAdapter(activity, problem
                        .getOptionDtoList(), sendCount));
                if (clickEnabled) {
                    viewHolder.detailButton.setVisibility(View.GONE);
                    setOnclickListenner(
                            viewHolder.resultList, 2, null, problem.getOptionDtoList(),
                            subject);
                }
                break;
            case 3:// 问答
                viewHolder.typeMark.setImageResource(R.drawable.icon_mark_answer);
                // Answers come from getVoteOptionList, not getOptionDtoList as the choice types
                // use.
                List optionDtoList = problem.getVoteOptionList();
                viewHolder.resultList
                        .setAdapter(
                                new SimpleAnswerListAdapter(activity, optionDtoList, answerVisible));
                // Clears any option click listener left on a recycled row that last showed a
                // choice question, so tapping an answer opens nothing.
                viewHolder.resultList.setOnItemClickListener(null);
                if (clickEnabled) {
                    viewHolder.detailButton.setVisibility(View.VISIBLE);
                    setOnclickListenner(
                            viewHolder.detailButton, 3, problem.getId() + "", null,
                            subject);
                }
                break;
        }

        // Runs after the nested adapter is set, so the nested list is sized from the rows just
        // bound.
        UiHelper.setListViewHeightBasedOnChildrenNew(viewHolder.resultList, 0);
        return convertView;
    }

    // 放置点击的事件
    private void setOnclickListenner(View v, int type, final String problemId,
                                     final List<QuestionnaireOptionDto> options, final String title) {
        // The view is cast according to type: types 1 and 2 expect the nested ListView, type 3 the
        // detail button.
        switch (type) {
            case 1:
            case 2:// 点击选择的某一个项
                ((ListView) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(activity, SelectedAccountListActivity.class);
                        // The clicked position indexes options directly, so the option list must
                        // be in the same order as the nested adapter's rows.
                        intent.putExtra("optionId", options.get(position).getId() + "");// optionId非noticeId
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 3:// 点击问答的回答详情
                ((TextView) v).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, AccountAndAnswerListActivity.class);
                        // noticeId comes from the constructor and is the same for every question's
                        // detail screen.
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("problemId", problemId);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Holds the child views found once per inflated row, reused through the row's tag.
     */
    public class ViewHolder {
        MyTextView title;
        MyTextView detailButton;
        ImageView typeMark;
        ListView resultList;
    }

    public interface OnCreateViewFinishedListenner {
    }
}
