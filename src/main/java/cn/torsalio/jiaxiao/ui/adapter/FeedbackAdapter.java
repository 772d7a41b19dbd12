/*
 * Shows a feedback conversation as a list where type 0 items are the user's questions and type 1
 * items are replies, each with its own layout and holder. A reply can list suggested questions
 * that open web pages. Its "no help" action asks the backend for a follow-up item, which is
 * appended to the list. The last reply can carry a service evaluation panel whose choices post an
 * opinion. The send time of the last evaluated item is saved in shared preferences under
 * "myServiceSendTime" and compared with the newest item's time, so the panel appears only once per
 * new message. Both network calls build a map on the shared HttpRequestT and send the login token.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.FeedbackActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.notice.FeedbackDto;
import jx.protocol.backned.dto.protocol.notice.FeedbackQuestionDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * Must equal the number of distinct non-negative values getItemViewType returns: 0 for a
     * question and 1 for a reply.
     */
    private final int viewTypeCount = 2;

    private Context context;

    private List<FeedbackDto> feedbacks;

    public FeedbackAdapter(Context context, List<FeedbackDto> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    /**
     * With refresh the list is replaced; otherwise the new batch is inserted at the front. For
     * example, current [c, d] plus batch [a, b] gives [a, b, c, d]. Without refresh, the current
     * list must be non-null and support addAll.
     */
    public void setData(List<FeedbackDto> feedbacks, boolean refresh) {
        if (refresh) {
            this.feedbacks = feedbacks;
        } else {
            this.feedbacks.addAll(0, feedbacks);
        }
        notifyDataSetChanged();
    }

    public List<FeedbackDto> getData() {
        return this.feedbacks;
    }

    /**
     * A feedback with an empty or null id is not added, but the views are still notified. Accepted
     * items go to the end of the list.
     */
    public void addFeedback(FeedbackDto feedback) {
        if (!TextUtils.isEmpty(feedback.getFeedbackId())) {
            feedbacks.add(feedback);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (feedbacks != null)
            return feedbacks.size();
        else
            return 0;
    }

    @Override
    public FeedbackDto getItem(int position) {
        // Returns null when the list is null or the position is out of range. getItemViewType
        // turns that null into -1.
        FeedbackDto dto = null;
        if (feedbacks != null && position >= 0 && position < feedbacks.size())
            dto = feedbacks.get(position);
        return dto;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the value of Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView does not recycle rows that
        // get it.
        int result = -1;
        FeedbackDto dto = getItem(position);
        if (dto == null)
            return result;
        // Only feedback types 0 and 1 map to a layout. Any other value leaves result at -1.
        switch (dto.getFeedBackType()) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final FeedbackDto dto = feedbacks.get(position);
        int type = getItemViewType(position);
        // No layout exists for type -1, so nothing is bound; an empty view stands in when none is given.
        if (type == -1)
            return view != null ? view : new View(context);
        ViewHolderQuestion question = null;
        ViewHolderReply reply = null;
        // A recycled view whose holder is of the other kind is dropped and inflated afresh, so a
        // question layout is never bound as a reply or the reverse.
        if (view != null) {
            Object obj = view.getTag();
            if (obj != null) {
                int tagType = -1;
                if (obj instanceof ViewHolderQuestion) {
                    tagType = 0;
                } else if (obj instanceof ViewHolderReply) {
                    tagType = 1;
                }

                if (tagType != type) {
                    view = null;
                }
            }
        }
        // Inflation with a null parent means the root layout's own layout parameters are not
        // applied. The matching holder is created and stored in the tag.
        if (view == null) {
            switch (type) {
                case 0:
                    question = new ViewHolderQuestion();
                    view = View.inflate(context, R.layout.activity_feedback_item_layout, null);
                    question.nameView = (TextView) view.findViewById(R.id.feed_name);
                    question.dateView = (TextView) view.findViewById(R.id.textViewDate);
                    question.contentView = (TextView) view.findViewById(R.id.feed_content);
                    view.setTag(question);
                    break;
                case 1:
                    reply = new ViewHolderReply();
                    view = View.inflate(context, R.layout.activity_reply_item_layout, null);
                    reply.nameView = (TextView) view.findViewById(R.id.feed_name);
                    reply.dateView = (TextView) view.findViewById(R.id.textViewDate);
                    reply.contentView = (TextView) view.findViewById(R.id.feed_content);
                    reply.questionList = (LinearLayout) view.findViewById(R.id.question_listview);
                    reply.noHelpView = (TextView) view.findViewById(R.id.no_help);
                    reply.evaluationView = (LinearLayout) view.findViewById(R.id.service_evaluation);
                    view.setTag(reply);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    question = (ViewHolderQuestion) view.getTag();
                    break;
                case 1:
                    reply = (ViewHolderReply) view.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                bindQuestion(question, dto);
                break;
            case 1:
                bindReply(reply, dto, position);
                break;
        }
        return view;
    }

    private void bindQuestion(ViewHolderQuestion question, FeedbackDto dto) {
        question.nameView.setText(dto.getUserName());
        question.dateView.setText(DateUtils.formatDaySendTime(dto.getSendTime()));
        question.contentView.setText(dto.getContent());
    }

    /**
     * Rebuilds the question links and the evaluation panel on every bind, because a recycled reply
     * view still holds the children added for its previous row.
     */
    private void bindReply(ViewHolderReply reply, final FeedbackDto dto, final int position) {
        reply.nameView.setText(dto.getUserName());
        reply.dateView.setText(DateUtils.formatDaySendTime(dto.getSendTime()));
        final String content = dto.getContent();
        reply.contentView.setText(content);
        final List<FeedbackQuestionDto> questions = dto.getQuestions();
        // Cleared first so that suggestion rows from an earlier bind are not stacked on top of the
        // new ones.
        reply.questionList.removeAllViews();
        // 设置问题列表
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                // Each suggestion gets its own inflated row. Tapping its text opens a web page
                // using the question's title and link.
                View view = View.inflate(context, R.layout.reply_list_item, null);
                final FeedbackQuestionDto question = questions.get(i);
                TextView questionView = (TextView) view.findViewById(R.id.question);
                questionView.setText(question.getTitle());
                questionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UiHelper.openWebPage(context, question.getTitle(), question.getLink());
                    }
                });
                reply.questionList.addView(view);
            }
            // The "no help" action is shown only when there are suggestions. Tapping it fetches a
            // follow-up for this feedback's id.
            reply.noHelpView.setVisibility(View.VISIBLE);
            reply.noHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchFeedback(dto.getFeedbackId());
                }
            });
        } else {
            reply.noHelpView.setVisibility(View.GONE);
        }
        // 设置服务评价
        reply.evaluationView.removeAllViews();
        // The panel is built only for the final item, and only when its content is neither of the
        // two fixed reply texts compared here.
        if (position == feedbacks.size()-1 && !content.equals("请问以下是您关心的问题吗？") && !content.equals("已经收到了您的反馈，我们将核实后回复！")) {
            View view = View.inflate(context, R.layout.layout_service_evaluation, null);
            final TextView title = (TextView) view.findViewById(R.id.service_title);
            final LinearLayout buttons = (LinearLayout) view.findViewById(R.id.service_buttons);
            final TextView solve = (TextView) view.findViewById(R.id.service_solve);
            TextView noSlove = (TextView) view.findViewById(R.id.service_no_slove);
            final LinearLayout select = (LinearLayout) view.findViewById(R.id.service_select);
            final RadioGroup question = (RadioGroup) view.findViewById(R.id.service_question);
            final Button submit = (Button) view.findViewById(R.id.service_submit);
            // The buttons are hidden and "solve" is disabled before the request is sent, so a
            // second tap cannot send the opinion twice.
            solve.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buttons.setVisibility(View.GONE);
                    solve.setClickable(false);
                    submitEvaluation("问题已解决", position, title, select, submit, solve);
                }
            });
            // Choosing "not solved" sends nothing yet. It only swaps the buttons for the reason
            // selection and retitles the panel.
            noSlove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buttons.setVisibility(View.GONE);
                    title.setText("请选择未解决原因");
                    select.setVisibility(View.VISIBLE);
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checked radio id picks the opinion text. With nothing checked (-1) a
                    // toast appears and nothing is sent.
                    int id = question.getCheckedRadioButtonId();
                    String opinion = "";
                    switch (id) {
                        case -1:
                            ToastUtils.showToast(context, "请选择原因");
                            return;
                        case R.id.service_question1:
                            opinion = "描述不清楚";
                            break;
                        case R.id.service_question2:
                            opinion = "内容不正确";
                            break;
                        case R.id.service_question3:
                            opinion = "操作后未能解决问题";
                            break;
                    }
                    // Disabled until submitEvaluation's callback reports a failure and makes it
                    // clickable again.
                    submit.setClickable(false);
                    submitEvaluation(opinion, position, title, select, submit, solve);
                }
            });
            // 如果是最后一条反馈，其下可能会有服务评价
            long sendTime = SpUtils.getLong(context, "myServiceSendTime", -1L);
            // The panel is attached only when the newest item is later than the stored evaluation
            // time, and with no stored value the default -1 applies. For example, stored 1000 and
            // newest 1500 shows the panel. A successful evaluation of that item stores 1500, so
            // the next bind hides the panel.
            if (feedbacks.get(feedbacks.size() - 1).getSendTime() > sendTime){
                reply.evaluationView.addView(view);
            }
        }
    }

    /**
     * 根据反馈id获取反馈并追加到列表
     * 
     * @param feedbackId
     */
    private void fetchFeedback(String feedbackId) {
        HttpRequestT httpRequest = HttpRequestT.getInstance();

        Map map = new HashMap();
        map.put("id", feedbackId);

        httpRequest.setData(map);
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIFeedBackService().toArtificial(token, httpRequest, new RetrofitCallback<FeedbackDto>((Activity)context, false, false, "") {

            @Override
            public void onResponse(ResponseT<FeedbackDto> stringResponseT) {
                if (stringResponseT.getRtnCode().equals("0000000")) {
                    FeedbackDto dto = stringResponseT.getBizData();
                    addFeedback(dto);
                    // Reads FeedbackActivity's static feedbackList, so that activity must have set
                    // it before this response arrives.
                    ListView listView = FeedbackActivity.feedbackList.getRefreshableView();
                    listView.setSelection(listView.getCount()-1);
                } else {
                    ToastUtils.showToast(context, R.string.string_update_remarkName_fail);
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    /**
     * 提交服务评价
     */
    private void submitEvaluation(final String opinion, final int position, final TextView title, final LinearLayout select, final Button submit,
                                  final TextView solve) {
        HttpRequestT httpRequest = HttpRequestT.getInstance();

        Map map = new HashMap();
        // The account id is joined with "" so that it is sent as a string value.
        map.put("userId", AccountPreferences.getInstance().getUserProfile().getAccountId() + "");
        map.put("opinion", opinion);

        httpRequest.setData(map);
        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIFeedBackService()
                .opinion(token, httpRequest, new Callback<ResponseT<String>>() {
                    @Override
                    public void success(ResponseT<String> stringResponseT, Response response) {
                        String rt = stringResponseT.getRtnCode();
                        if (!TextUtils.isEmpty(rt) && rt.equals("0000000")) {// 添加评价成功
                            // 存储最新的评价时间
                            SpUtils.putLong(context, "myServiceSendTime", feedbacks.get(position).getSendTime());
                            // 显示提交成功后的标题文案
                            if (opinion.equals("问题已解决")) {
                                title.setText("感谢您提供反馈!");
                            } else {
                                select.setVisibility(View.GONE);
                                title.setText("感谢您的反馈，我们将持续优化！");
                            }
                        } else {// 添加评论失败
                            ToastUtils.showToast(context, stringResponseT.getMsg());
                            if (TextUtils.isEmpty(opinion)) {
                                solve.setClickable(true);
                            } else {
                                submit.setClickable(true);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {// 失败流程
                        ToastUtils.showToast(context, error.toString());
                        if (TextUtils.isEmpty(opinion)) {
                            solve.setClickable(true);
                        } else {
                            submit.setClickable(true);
                        }
                    }
                });
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Holds the reply layout's views, including the two containers that bindReply empties and
     * refills on every bind.
     */
    private final class ViewHolderReply {
        TextView nameView;
        TextView dateView;
        TextView contentView;
        LinearLayout questionList;
        TextView noHelpView;
        LinearLayout evaluationView;
    }

    private final class ViewHolderQuestion {
        TextView nameView;
        TextView dateView;
        TextView contentView;
    }
}
