/*
 * Shows a list of already-set questions for review. Each row holds the title, up to five options
 * A–E, the analysis, the correct answer with its letter badge highlighted, a correct-rate progress
 * bar and the most common wrong answer. Title, option and analysis text are rendered as HTML in
 * MerchantWebView instances through loadHtmlContent, which first passes the text through
 * StringUtils.addHostToImagePaths. Clicks on each row's subHaveErrorText go to the adapter itself
 * and are forwarded to the MyClickListener given to the constructor, with the row position stored
 * as the view's tag. The question list can be swapped or patched in place from outside.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.ui.widget.MerchantWebView;
import cn.torsalio.jiaxiao.ui.widget.MyProgress;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;

/**
 * 题目列表：显示题目、选项、答案、解析、正确率与常错答案
 *
 */
public class QuestionsBannerSendAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * May be null: getCount reports 0 for null, but getItem, getView, getSelectedQuestionIds and
     * setQuestionAt read it without a check.
     */
    private List<QuestionDto> questions = null;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * The host's callback for clicks on subHaveErrorText. onClick calls it without a null check,
     * so it needs to be supplied.
     */
    private MyClickListener clickListener;


    public QuestionsBannerSendAdapter(Activity activity,
                                      List<QuestionDto> questions,MyClickListener clickListener) {
        this.activity = activity;
        this.questions = questions;
        inflater = LayoutInflater.from(this.activity);
        this.clickListener =clickListener;
    }

    /**
     * Collects the id of every question in the list, in list order, not a chosen subset. A null
     * list throws a NullPointerException when the loop starts.
     */
    public List<Long> getSelectedQuestionIds() {
        List<Long> result = new ArrayList<Long>();
        for (QuestionDto questionListDto : questions) {
            result.add(questionListDto.getId());
        }
        return result;
    }

    /**
     * Returns the live list, so changes made by the caller affect what the adapter shows.
     */
    public List<QuestionDto> getQuestionList() {
        return questions;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to trigger a refresh after swapping
     * the list.
     */
    public void setQuestionList(List<QuestionDto> questionList) {
        this.questions = questionList;
    }

    /**
     * Removing and then inserting at the same index keeps the size and order, for example
     * replacing index 2 of 5 leaves 5 items with the new one at index 2. The index has to be in
     * [0, size), and the list has to support remove and add.
     */
    public void setQuestionAt(int index, QuestionDto question) {
        this.questions.remove(index);
        this.questions.add(index, question);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (questions != null)
            return questions.size();
        return 0;
    }

    @Override
    public QuestionDto getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is built only when a row is first inflated. The visibility and background
        // settings just below happen once per row view, not once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_question_for_banner_send, null);
            holder.choiceALayout = ((LinearLayout) convertView.findViewById(R.id.ll_choiceA));
            holder.choiceBLayout = ((LinearLayout) convertView.findViewById(R.id.ll_choiceB));
            holder.choiceCLayout = ((LinearLayout) convertView.findViewById(R.id.ll_choiceC));
            holder.choiceDLayout = ((LinearLayout) convertView.findViewById(R.id.ll_choiceD));
            holder.choiceELayout = ((LinearLayout) convertView.findViewById(R.id.ll_choiceE));
            holder.titleWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_title));
            holder.choiceAWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_choiceA));
            holder.choiceBWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_choiceB));
            holder.choiceCWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_choiceC));
            holder.choiceDWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_choiceD));
            holder.choiceEWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_choiceE));
            holder.analyseWebView = ((MerchantWebView) convertView.findViewById(R.id.wv_question_analyse));
            holder.titleTextView = ((TextView) convertView.findViewById(R.id.tv_question_title));
            holder.choiceATextContent = ((TextView) convertView.findViewById(R.id.tv_question_choiceA));
            holder.choiceBTextContent = ((TextView) convertView.findViewById(R.id.tv_question_choiceB));
            holder.choiceCTextContent = ((TextView) convertView.findViewById(R.id.tv_question_choiceC));
            holder.choiceDTextContent = ((TextView) convertView.findViewById(R.id.tv_question_choiceD));
            holder.choiceETextContent = ((TextView) convertView.findViewById(R.id.tv_question_choiceE));
            holder.analyseTextView = ((TextView) convertView.findViewById(R.id.tv_question_analyse));
            holder.rightAnswerText = ((TextView) convertView.findViewById(R.id.tv_right_answer));
            holder.titleLabel = (TextView) convertView.findViewById(R.id.tv_title);
            holder.optionATextView = (TextView) convertView.findViewById(R.id.tv_choiceA);
            holder.optionBTextView= (TextView) convertView.findViewById(R.id.tv_choiceB);
            holder.optionCTextView= (TextView) convertView.findViewById(R.id.tv_choiceC);
            holder.optionDTextView= (TextView) convertView.findViewById(R.id.tv_choiceD);
            holder.optionETextView= (TextView) convertView.findViewById(R.id.tv_choiceE);
            holder.choiceADivider = convertView.findViewById(R.id.view_forA);
            holder.choiceBDivider = convertView.findViewById(R.id.view_forB);
            holder.choiceCDivider = convertView.findViewById(R.id.view_forC);
            holder.choiceDDivider = convertView.findViewById(R.id.view_forD);
            holder.choiceEDivider = convertView.findViewById(R.id.view_forE);
            holder.progressBar = (MyProgress) convertView.findViewById(R.id.pb_horizontal_perence);
            holder.oftenErrorText = (TextView) convertView.findViewById(R.id.tv_oftent_error);

            holder.progressBar.setBackgroundResource(R.drawable.bg_bar);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.oftenErrorText.setVisibility(View.VISIBLE);
            holder.subGradeText = ((TextView) convertView.findViewById(R.id.text_sub_grade));
            holder.subHaveErrorText = ((TextView) convertView.findViewById(R.id.text_sub_have_error));
            holder.subHaveErrorText.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing top wrong answer shows 暂无, and a missing correct rate sets the bar to 0, so a
        // reused row never keeps the previous question's figures.
        String oftenError = questions.get(position).getTopWrongAnswer();
        Integer progress = questions.get(position).getCorrectRate();
        if(null==oftenError){
            holder.oftenErrorText.setText("暂无");
        }else{
            holder.oftenErrorText.setText(oftenError);
        }
        if (null==progress) {
             holder.progressBar.setProgress(0);
        }else{
            holder.progressBar.setProgress(progress);
        }

        //设置监听
        holder.subHaveErrorText.setOnClickListener(this);
        // The same listener serves every row, so the position tag is what tells onClick's receiver
        // which question was tapped. It is reset on each bind because row views are reused.
        holder.subHaveErrorText.setTag(position);

        //获取当前试题的信息
        final QuestionDto item = getItem(position);

        holder.titleLabel.setVisibility(View.GONE);

        // Concatenating with "" turns a null title into the text "null". Both branches show the
        // title in the web view and hide the plain TextView.
        String strItem = item.getTitle()+"";
        if(strItem.contains("img")){
            holder.titleWebView.setVisibility(View.VISIBLE);
            holder.titleTextView.setVisibility(View.GONE);
            loadHtmlContent(holder.titleWebView, strItem, position);
        }else{
            holder.titleWebView.setVisibility(View.VISIBLE);
            holder.titleTextView.setVisibility(View.GONE);
            loadHtmlContent(holder.titleWebView, strItem, position);
        }

        // TextUtils.isEmpty is true for null or "". A present option shows its letter badge and is
        // rendered in the web view either way, and only the divider depends on whether the text
        // contains img. An absent option hides the badge and both content views.
        strItem = item.getOptionA();
        if (!TextUtils.isEmpty(strItem)) {
            holder.optionATextView.setVisibility(View.VISIBLE);
            if (strItem.contains("img")) {
                holder.choiceADivider.setVisibility(View.GONE);
                holder.choiceAWebView.setVisibility(View.VISIBLE);
                holder.choiceATextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceAWebView, strItem, position);
            } else {
                holder.choiceADivider.setVisibility(View.VISIBLE);
                holder.choiceAWebView.setVisibility(View.VISIBLE);
                holder.choiceATextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceAWebView, strItem, position);
            }
        } else {
            holder.optionATextView.setVisibility(View.GONE);
            holder.choiceAWebView.setVisibility(View.GONE);
            holder.choiceATextContent.setVisibility(View.GONE);
        }

        // Same rules as option A, applied to option B's views.
        strItem = item.getOptionB();
        if (!TextUtils.isEmpty(strItem)) {
            holder.optionBTextView.setVisibility(View.VISIBLE);
            if (strItem.contains("img")) {
                holder.choiceBDivider.setVisibility(View.GONE);
                holder.choiceBWebView.setVisibility(View.VISIBLE);
                holder.choiceBTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceBWebView, strItem, position);
            } else {
                holder.choiceBDivider.setVisibility(View.VISIBLE);
                holder.choiceBWebView.setVisibility(View.VISIBLE);
                holder.choiceBTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceBWebView, strItem, position);
            }
        } else {
            holder.optionBTextView.setVisibility(View.GONE);
            holder.choiceBWebView.setVisibility(View.GONE);
            holder.choiceBTextContent.setVisibility(View.GONE);
        }

        // Same rules as option A, applied to option C's views.
        strItem = item.getOptionC();
        if (!TextUtils.isEmpty(strItem)) {
            holder.optionCTextView.setVisibility(View.VISIBLE);
            if (strItem.contains("img")) {
                holder.choiceCDivider.setVisibility(View.GONE);
                holder.choiceCWebView.setVisibility(View.VISIBLE);
                holder.choiceCTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceCWebView, strItem, position);
            } else {
                holder.choiceCDivider.setVisibility(View.VISIBLE);
                holder.choiceCWebView.setVisibility(View.VISIBLE);
                holder.choiceCTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceCWebView, strItem, position);
            }
        } else {
            holder.optionCTextView.setVisibility(View.GONE);
            holder.choiceCWebView.setVisibility(View.GONE);
            holder.choiceCTextContent.setVisibility(View.GONE);
        }

        // Same rules as option A, applied to option D's views.
        strItem = item.getOptionD();
        if (!TextUtils.isEmpty(strItem)) {
            holder.optionDTextView.setVisibility(View.VISIBLE);
            if (strItem.contains("img")) {
                holder.choiceDDivider.setVisibility(View.GONE);
                holder.choiceDWebView.setVisibility(View.VISIBLE);
                holder.choiceDTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceDWebView, strItem, position);
            } else {
                holder.choiceDDivider.setVisibility(View.VISIBLE);
                holder.choiceDWebView.setVisibility(View.VISIBLE);
                holder.choiceDTextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceDWebView, strItem, position);
            }
        } else {
            holder.optionDTextView.setVisibility(View.GONE);
            holder.choiceDWebView.setVisibility(View.GONE);
            holder.choiceDTextContent.setVisibility(View.GONE);
        }
        // Same rules as option A, applied to option E's views.
        strItem = item.getOptionE();
        if (!TextUtils.isEmpty(strItem)) {
            holder.optionETextView.setVisibility(View.VISIBLE);
            if (strItem.contains("img")) {
                holder.choiceEDivider.setVisibility(View.GONE);
                holder.choiceEWebView.setVisibility(View.VISIBLE);
                holder.choiceETextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceEWebView, strItem, position);
            } else {
                holder.choiceEDivider.setVisibility(View.VISIBLE);
                holder.choiceEWebView.setVisibility(View.VISIBLE);
                holder.choiceETextContent.setVisibility(View.GONE);
                loadHtmlContent(holder.choiceEWebView, strItem, position);
            }
        } else {
            holder.optionETextView.setVisibility(View.GONE);
            holder.choiceEWebView.setVisibility(View.GONE);
            holder.choiceETextContent.setVisibility(View.GONE);
        }
        // getAnswer2 supplies the analysis. After + "", a null becomes "null", which is not blank
        // and so goes to the web view. Text that is empty or only whitespace, such as "  ", trims
        // to "" and shows 暂无解析 in the TextView instead.
        strItem = item.getAnswer2()+"";

        if (strItem.contains("img")) {
            holder.analyseWebView.setVisibility(View.VISIBLE);
            holder.analyseTextView.setVisibility(View.GONE);
            loadHtmlContent(holder.analyseWebView, strItem, position);
        } else if("".equals(strItem.trim().toString())){
            holder.analyseWebView.setVisibility(View.GONE);
            holder.analyseTextView.setVisibility(View.VISIBLE);
            holder.analyseTextView.setText("暂无解析");
        }else{
            holder.analyseWebView.setVisibility(View.VISIBLE);
            holder.analyseTextView.setVisibility(View.GONE);
            loadHtmlContent(holder.analyseWebView, strItem, position);

        }

        // getAnswer1 is the correct answer. It feeds both the badge highlighting and the 答案 line
        // below.
        String answer = item.getAnswer1() + "";

        setSelected(holder, answer);

        // The two &nbsp; keep the gap after the label, since Html.fromHtml collapses ordinary
        // spaces.
        holder.rightAnswerText.setText(Html.fromHtml("<font style='bold'>答案：</font>&nbsp;&nbsp;"+answer));
        holder.progressBar.setProgress(holder.progressBar.getProgress());

        return convertView;
    }

    /**
     * Matching is exact and case-sensitive, so only "A" through "E" change any background. For
     * example, "a", "AB" or "null" leave all five badges as they were, which on a reused row means
     * the previous question's highlighting.
     */
    private void setSelected(ViewHolder holder, String answer) {
        if ("A".equals(answer)) {
            holder.optionATextView.setBackgroundResource(R.drawable.icon_a_selected);
            holder.optionBTextView.setBackgroundResource(R.drawable.icon_b_default);
            holder.optionCTextView.setBackgroundResource(R.drawable.icon_c_default);
            holder.optionDTextView.setBackgroundResource(R.drawable.icon_d_default);
            holder.optionETextView.setBackgroundResource(R.drawable.icon_e_default);
        } else if ("B".equals(answer)) {
            holder.optionATextView.setBackgroundResource(R.drawable.icon_a_default);
            holder.optionBTextView.setBackgroundResource(R.drawable.icon_b_selected);
            holder.optionCTextView.setBackgroundResource(R.drawable.icon_c_default);
            holder.optionDTextView.setBackgroundResource(R.drawable.icon_d_default);
            holder.optionETextView.setBackgroundResource(R.drawable.icon_e_default);
        } else if ("C".equals(answer)) {
            holder.optionATextView.setBackgroundResource(R.drawable.icon_a_default);
            holder.optionBTextView.setBackgroundResource(R.drawable.icon_b_default);
            holder.optionCTextView.setBackgroundResource(R.drawable.icon_c_selected);
            holder.optionDTextView.setBackgroundResource(R.drawable.icon_d_default);
            holder.optionETextView.setBackgroundResource(R.drawable.icon_e_default);
        } else if ("D".equals(answer)) {
            holder.optionATextView.setBackgroundResource(R.drawable.icon_a_default);
            holder.optionBTextView.setBackgroundResource(R.drawable.icon_b_default);
            holder.optionCTextView.setBackgroundResource(R.drawable.icon_c_default);
            holder.optionDTextView.setBackgroundResource(R.drawable.icon_d_selected);
            holder.optionETextView.setBackgroundResource(R.drawable.icon_e_default);
        }else if ("E".equals(answer)) {
            holder.optionATextView.setBackgroundResource(R.drawable.icon_a_default);
            holder.optionBTextView.setBackgroundResource(R.drawable.icon_b_default);
            holder.optionCTextView.setBackgroundResource(R.drawable.icon_c_default);
            holder.optionDTextView.setBackgroundResource(R.drawable.icon_d_default);
            holder.optionETextView.setBackgroundResource(R.drawable.icon_e_selected);
        }
    }

    /**
     * Null or empty content returns before touching the web view, so the view keeps whatever it
     * last showed.
     */
    private void loadHtmlContent(MerchantWebView webView, String content,
                                 int position) {
        if (content == null || "".equals(content)) {
            return;
        }
        // With a null base URL, relative resource paths in the HTML have nothing to resolve
        // against. The content is therefore rewritten with StringUtils.addHostToImagePaths against
        // BaseURL.addressJson before loading.
        content = StringUtils.addHostToImagePaths(content, BaseURL.addressJson);
        // A new WebChromeClient is set on every load, replacing any previous one.
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched off, so the question HTML is shown as static markup only.
        webSettings.setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL(null, "" + content, "text/html", "utf-8" ,
                null);
        // 设置WebView字体大小
        webSettings.setDefaultFontSize(15);

    }
    /**
     * Caches one row's views. Its fields are filled in once when the row is inflated, and getView
     * reads them from the view's tag on every later bind.
     */
    public static class ViewHolder {
        LinearLayout choiceALayout;
        LinearLayout choiceBLayout;
        LinearLayout choiceCLayout;
        LinearLayout choiceDLayout;
        LinearLayout choiceELayout;
        MerchantWebView titleWebView;
        MerchantWebView choiceAWebView;
        MerchantWebView choiceBWebView;
        MerchantWebView choiceCWebView;
        MerchantWebView choiceDWebView;
        MerchantWebView choiceEWebView;
        MerchantWebView analyseWebView;
        TextView titleTextView;
        TextView choiceATextContent;
        TextView choiceBTextContent;
        TextView choiceCTextContent;
        TextView choiceDTextContent;
        TextView choiceETextContent;
        TextView analyseTextView;
        TextView rightAnswerText;
        TextView titleLabel, optionATextView,optionBTextView, optionCTextView, optionDTextView,optionETextView;
        MyProgress progressBar;
        TextView oftenErrorText,subGradeText,subHaveErrorText;
        View choiceADivider,choiceBDivider, choiceCDivider,choiceDDivider,choiceEDivider;
    }

    /**
     * Implemented by the host to handle taps on subHaveErrorText. The view it receives carries the
     * row position as an Integer tag.
     */
    public interface MyClickListener{
        public void clickListener(View view);
    }

    /**
     * Every click registered with this adapter is forwarded unchanged. In this adapter only
     * subHaveErrorText is registered.
     */
    @Override
    public void onClick(View view) {
        clickListener.clickListener(view);
    }
}
