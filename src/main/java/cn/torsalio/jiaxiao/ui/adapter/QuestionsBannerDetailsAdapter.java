/*
 * Turns a list of QuestionDto into list rows, each showing one numbered multiple-choice question:
 * a title, up to five options A–E, an analysis, and answer lines. The text of each part is
 * rendered as HTML in a MerchantWebView. getView inflates a row once, or reuses a recycled row
 * through the ViewHolder kept in its tag, then refills every part from the DTO at that position.
 * updateOptionStates then resets the five letter badges and uses setSelected to highlight the one
 * matching answer1. The containsMyAnswer flag chooses between showing only the correct answer and
 * showing it beside the user's own answer. Callers set the flag and the list before rows are
 * bound.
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

import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;

public class QuestionsBannerDetailsAdapter extends BaseAdapter {


    /**
     * Used only to build the inflater once in the constructor.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * May be null; getCount reports zero rows in that case. The adapter keeps the caller's list
     * reference, so changes to that list show up on the next bind.
     */
    private List<QuestionDto> questionList = null;
    /**
     * When true, getView adds a red "my answer" line under the correct answer and labels the
     * correct one separately. When false, only a single answer line is shown. Defaults to false.
     */
    private boolean containsMyAnswer = false;

    /**
     * The inflater is created once here so getView does not look it up for every row.
     */
    public QuestionsBannerDetailsAdapter(Activity activity ,List<QuestionDto> questionList) {
        this.activity = activity;
        this.questionList = questionList;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public boolean isContainsMyAnswer() {
        return containsMyAnswer;
    }

    /**
     * Only rows bound after this call use the new value; rows already on screen keep their current
     * answer layout until they are rebound.
     */
    public void setContainsMyAnswer(boolean containsMyAnswer) {
        this.containsMyAnswer = containsMyAnswer;
    }

    public List<QuestionDto> getQuestionList() {
        return questionList;
    }

    /**
     * Only swaps the reference; rows are redrawn with the new data when the owning list next binds
     * them.
     */
    public void setQuestionList(List<QuestionDto> questionList) {
        this.questionList = questionList;
    }

    /**
     * A null list yields 0 rather than an exception, so an adapter built before data arrives shows
     * an empty list.
     */
    @Override
    public int getCount() {
        if(questionList != null){
            return questionList.size();
        }else {
            return 0;
        }
    }

    /**
     * Indexes the list directly, so position must lie in 0..getCount()-1 and the list must be
     * non-null.
     */
    @Override
    public QuestionDto getItem(int position) {
        return questionList.get(position);
    }

    /**
     * The id is just the position, so ids shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return  position;
    }

    /**
     * Builds or recycles a row, then overwrites every view whose state differs between questions,
     * because a recycled row still carries the previous question's visibility, badges and web
     * content.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and all child lookups are done once; the holder saved in the tag
        // lets recycled rows skip findViewById.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_question_for_banner_send,null);
            viewHolder.optionALayout = (LinearLayout)convertView.findViewById(R.id.ll_choiceA);
            viewHolder.optionBLayout = (LinearLayout)convertView.findViewById(R.id.ll_choiceB);
            viewHolder.optionCLayout = (LinearLayout)convertView.findViewById(R.id.ll_choiceC);
            viewHolder.optionDLayout = (LinearLayout)convertView.findViewById(R.id.ll_choiceD);
            viewHolder.optionELayout = (LinearLayout)convertView.findViewById(R.id.ll_choiceE);
            viewHolder.titleWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_title);
            viewHolder.optionAWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_choiceA);
            viewHolder.optionBWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_choiceB);
            viewHolder.optionCWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_choiceC);
            viewHolder.optionDWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_choiceD);
            viewHolder.optionEWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_choiceE);
            viewHolder.analyseWebView = (MerchantWebView)convertView.findViewById(R.id.wv_question_analyse);
            viewHolder.questionTitleText = (TextView)convertView.findViewById(R.id.tv_question_title);
            viewHolder.questionOptionAText = (TextView)convertView.findViewById(R.id.tv_question_choiceA);
            viewHolder.questionOptionBText = (TextView)convertView.findViewById(R.id.tv_question_choiceB);
            viewHolder.questionOptionCText = (TextView)convertView.findViewById(R.id.tv_question_choiceC);
            viewHolder.questionOptionDText = (TextView)convertView.findViewById(R.id.tv_question_choiceD);
            viewHolder.questionOptionEText = (TextView)convertView.findViewById(R.id.tv_question_choiceE);
            viewHolder.analyseText = (TextView)convertView.findViewById(R.id.tv_question_analyse);
            viewHolder.rightAnswerText = (TextView)convertView.findViewById(R.id.tv_right_answer);
            viewHolder.myAnswerText = (TextView)convertView.findViewById(R.id.tv_my_answer);
            viewHolder.numberText = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.optionATextView = (TextView)convertView.findViewById(R.id.tv_choiceA);
            viewHolder.optionBTextView = (TextView)convertView.findViewById(R.id.tv_choiceB);
            viewHolder.optionCTextView = (TextView)convertView.findViewById(R.id.tv_choiceC);
            viewHolder.optionDTextView = (TextView)convertView.findViewById(R.id.tv_choiceD);
            viewHolder.optionETextView = (TextView)convertView.findViewById(R.id.tv_choiceE);
            viewHolder.optionAMarker = convertView.findViewById(R.id.view_forA);
            viewHolder.optionBMarker = convertView.findViewById(R.id.view_forB);
            viewHolder.optionCMarker = convertView.findViewById(R.id.view_forC);
            viewHolder.optionDMarker = convertView.findViewById(R.id.view_forD);
            viewHolder.optionEMarker = convertView.findViewById(R.id.view_forE);

            //statistics
            viewHolder.rightPercentText = (TextView)convertView.findViewById(R.id.tv_horizontal_right_perence);
            viewHolder.percentBar = (MyProgress) convertView.findViewById(R.id.pb_horizontal_perence);
            // The bar's background is set once per inflated row, since it does not vary by
            // question.
            viewHolder.percentBar.setBackgroundResource(R.drawable.bg_bar);

            //statistics more
            viewHolder.topWrongLabel = (TextView)convertView.findViewById(R.id.textView_oftent_error);
            viewHolder.topWrongAnswerText = (TextView)convertView.findViewById(R.id.tv_oftent_error);

            // The statistics views start hidden; nothing in this adapter makes them visible again,
            // although their text and progress are still refreshed on every bind.
            viewHolder.rightPercentText.setVisibility(View.GONE);
            viewHolder.percentBar.setVisibility(View.GONE);
            viewHolder.topWrongLabel.setVisibility(View.GONE);
            viewHolder.topWrongAnswerText.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A missing top wrong answer shows a fixed placeholder, and a missing correct rate sets
        // the bar to 0; a rate of 75 is unboxed and passed as setProgress(75).
        String optionMoreTopWrong = questionList.get(position).getTopWrongAnswer();
        Integer optionRightRate = questionList.get(position).getCorrectRate();
        if(optionMoreTopWrong == null){
            viewHolder.topWrongAnswerText.setText("暂无");
        }else {
            viewHolder.topWrongAnswerText.setText(optionMoreTopWrong);
        }
        if(optionRightRate == null){
            viewHolder.percentBar.setProgress(0);
        }else {
            viewHolder.percentBar.setProgress(optionRightRate);
        }

        QuestionDto questionDto = getItem(position);
        // Numbering is 1-based, so position 0 shows "1".
        viewHolder.numberText.setText("" + (position+1));

        //题目
        String questionTitle = questionDto.getTitle() + "";
        // Both branches show the title in the web view and hide the plain TextView, whether or not
        // the title contains an image tag.
        if(questionTitle.contains("img")){
            viewHolder.titleWebView.setVisibility(View.VISIBLE);
            viewHolder.questionTitleText.setVisibility(View.GONE);
            loadHtml(viewHolder.titleWebView, questionTitle,position);
        }else {
            viewHolder.titleWebView.setVisibility(View.VISIBLE);
            viewHolder.questionTitleText.setVisibility(View.GONE);
            loadHtml(viewHolder.titleWebView, questionTitle,position);
        }

        //选项A
        String questionTitleOptionA = questionDto.getOptionA()+"";
        // Every branch sets the badge, web view and text view explicitly, so a recycled row from a
        // question with a different option layout is fully reset. The marker is shown only when
        // the option text has no "img" in it.
        if(!TextUtils.isEmpty(questionTitleOptionA)){
            viewHolder.optionATextView.setVisibility(View.VISIBLE);
            // For image options the marker is hidden; otherwise it stays visible beside the text.
            if(questionTitleOptionA.contains("img")){
                viewHolder.optionAMarker.setVisibility(View.GONE);
                viewHolder.optionAWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionAText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionAWebView, questionTitleOptionA+"",position);
            }else {
                viewHolder.optionAMarker.setVisibility(View.VISIBLE);
                viewHolder.optionAWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionAText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionAWebView, questionTitleOptionA+"",position);
            }
        }else {
            // An empty option hides its letter badge and web view, leaving the row without that
            // choice.
            viewHolder.optionATextView.setVisibility(View.GONE);
            viewHolder.optionAWebView.setVisibility(View.GONE);
            viewHolder.questionOptionAText.setVisibility(View.GONE);
        }

        //选项B
        String questionTitleOptionB = questionDto.getOptionB()+"";
        if(!TextUtils.isEmpty(questionTitleOptionB)){
            viewHolder.optionBTextView.setVisibility(View.VISIBLE);
            if(questionTitleOptionB.contains("img")){
                viewHolder.optionBMarker.setVisibility(View.GONE);
                viewHolder.optionBWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionBText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionBWebView, questionTitleOptionB,position);
            }else {
                viewHolder.optionBMarker.setVisibility(View.VISIBLE);
                viewHolder.optionBWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionBText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionBWebView, questionTitleOptionB,position);
            }
        }else {
            viewHolder.optionBTextView.setVisibility(View.GONE);
            viewHolder.optionBWebView.setVisibility(View.GONE);
            viewHolder.questionOptionBText.setVisibility(View.GONE);
        }

        //选项C
        String questionTitleOptionC = questionDto.getOptionC() == null ? "" : questionDto.getOptionC()+"";
        if(!TextUtils.isEmpty(questionTitleOptionC)){
            viewHolder.optionCTextView.setVisibility(View.VISIBLE);
            if(questionTitleOptionC.contains("img")){
                viewHolder.optionCMarker.setVisibility(View.GONE);
                viewHolder.optionCWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionCText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionCWebView, questionTitleOptionC,position);
            }else {
                viewHolder.optionCMarker.setVisibility(View.VISIBLE);
                viewHolder.optionCWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionCText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionCWebView, questionTitleOptionC,position);
            }
        }else {
            viewHolder.optionCTextView.setVisibility(View.GONE);
            viewHolder.optionCWebView.setVisibility(View.GONE);
            viewHolder.questionOptionCText.setVisibility(View.GONE);
        }

        //选项D
        String questionTitleOptionD = questionDto.getOptionD() == null ? "" : questionDto.getOptionD()+"";
        if(!TextUtils.isEmpty(questionTitleOptionD)){
            viewHolder.optionDTextView.setVisibility(View.VISIBLE);
            if(questionTitleOptionD.contains("img")){
                viewHolder.optionDMarker.setVisibility(View.GONE);
                viewHolder.optionDWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionDText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionDWebView, questionTitleOptionD,position);
            }else {
                viewHolder.optionDMarker.setVisibility(View.VISIBLE);
                viewHolder.optionDWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionDText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionDWebView, questionTitleOptionD,position);
            }
        }else {
            viewHolder.optionDTextView.setVisibility(View.GONE);
            viewHolder.optionDWebView.setVisibility(View.GONE);
            viewHolder.questionOptionDText.setVisibility(View.GONE);
        }

        //选项E
        String questionTitleOptionE = questionDto.getOptionE() == null ? "" : questionDto.getOptionE()+"";
        if(!TextUtils.isEmpty(questionTitleOptionE)){
            viewHolder.optionETextView.setVisibility(View.VISIBLE);
            if(questionTitleOptionE.contains("img")){
                viewHolder.optionEMarker.setVisibility(View.GONE);
                viewHolder.optionEWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionEText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionEWebView, questionTitleOptionE,position);
            }else {
                viewHolder.optionEMarker.setVisibility(View.VISIBLE);
                viewHolder.optionEWebView.setVisibility(View.VISIBLE);
                viewHolder.questionOptionEText.setVisibility(View.GONE);
                loadHtml(viewHolder.optionEWebView, questionTitleOptionE,position);
            }
        }else {
            viewHolder.optionETextView.setVisibility(View.GONE);
            viewHolder.optionEWebView.setVisibility(View.GONE);
            viewHolder.questionOptionEText.setVisibility(View.GONE);
        }

        //解析
        String questionTitleAnalyse = questionDto.getAnswer2()+"";
        // Analysis text with an image always goes to the web view.
        if(questionTitleAnalyse.contains("img")){
            viewHolder.analyseWebView.setVisibility(View.VISIBLE);
            viewHolder.analyseText.setVisibility(View.GONE);
            loadHtml(viewHolder.analyseWebView, questionTitleAnalyse,position);
        }else {
            // Text that is blank after trimming, such as "   ", shows a fixed placeholder in the
            // plain TextView and hides the web view. Any other text is loaded as HTML.
            if("".equals(questionTitleAnalyse.trim().toString())){
                viewHolder.analyseWebView.setVisibility(View.GONE);
                viewHolder.analyseText.setVisibility(View.VISIBLE);
                viewHolder.analyseText.setText("暂无解析");
            }else {
                viewHolder.analyseWebView.setVisibility(View.VISIBLE);
                viewHolder.analyseText.setVisibility(View.GONE);
                loadHtml(viewHolder.analyseWebView, questionTitleAnalyse,position);
            }
        }

        //标出正确选项
        updateOptionStates(viewHolder, position);
        //答案
        String strRightAnswer = questionDto.getAnswer1() + "";
        String myAnswer = questionDto.getMyAnswer()+"";
        // Both answer strings are concatenated into HTML markup unchanged, so any tags they
        // contain are interpreted by Html.fromHtml. The user's answer is wrapped in a red font
        // tag.
        if(containsMyAnswer){
            viewHolder.myAnswerText.setVisibility(View.VISIBLE);
            viewHolder.rightAnswerText.setText(Html.fromHtml("<font style='bold'>正确答案：</font>&nbsp;&nbsp;" + strRightAnswer));
            viewHolder.myAnswerText.setText(Html.fromHtml("<font style='bold'>我的答案：</font>&nbsp;&nbsp;<font color='red'>" +myAnswer+"</font>"));
        }else {
            // In this mode the answer line uses a plain label, and the "my answer" view is hidden
            // so a recycled row cannot keep an old value.
            viewHolder.rightAnswerText.setText(Html.fromHtml("<font style='bold'>答案：</font>&nbsp;&nbsp;" + strRightAnswer));
            viewHolder.myAnswerText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * First sets all five badges to their default drawables, then highlights the single letter
     * that exactly equals answer1. An empty answer returns right after the reset. Values that
     * match no branch, such as "AB", "a" or null, also leave all five at default. For answer1 =
     * "C", only badge C gets its selected drawable.
     */
    private void updateOptionStates(ViewHolder viewHolder, int position){
        String textRightAnwser = questionList.get(position).getAnswer1();
        setSelected(viewHolder.optionATextView,false,position,"A");
        setSelected(viewHolder.optionBTextView,false,position,"B");
        setSelected(viewHolder.optionCTextView,false,position,"C");
        setSelected(viewHolder.optionDTextView,false,position,"D");
        setSelected(viewHolder.optionETextView,false,position,"E");
        if("".equals(textRightAnwser)){
            return;
        }
        // Each branch rewrites all five badges, although the reset above has already set the
        // non-matching ones to default.
        if("A".equals(textRightAnwser)){
            setSelected(viewHolder.optionATextView,true,position,"A");
            setSelected(viewHolder.optionBTextView,false,position,"B");
            setSelected(viewHolder.optionCTextView,false,position,"C");
            setSelected(viewHolder.optionDTextView,false,position,"D");
            setSelected(viewHolder.optionETextView,false,position,"E");
        }else if("B".equals(textRightAnwser)){
            setSelected(viewHolder.optionATextView,false,position,"A");
            setSelected(viewHolder.optionBTextView,true,position,"B");
            setSelected(viewHolder.optionCTextView,false,position,"C");
            setSelected(viewHolder.optionDTextView,false,position,"D");
            setSelected(viewHolder.optionETextView,false,position,"E");
        }else if("C".equals(textRightAnwser)){
            setSelected(viewHolder.optionATextView,false,position,"A");
            setSelected(viewHolder.optionBTextView,false,position,"B");
            setSelected(viewHolder.optionCTextView,true,position,"C");
            setSelected(viewHolder.optionDTextView,false,position,"D");
            setSelected(viewHolder.optionETextView,false,position,"E");
        }else if("D".equals(textRightAnwser)){
            setSelected(viewHolder.optionATextView,false,position,"A");
            setSelected(viewHolder.optionBTextView,false,position,"B");
            setSelected(viewHolder.optionCTextView,false,position,"C");
            setSelected(viewHolder.optionDTextView,true,position,"D");
            setSelected(viewHolder.optionETextView,false,position,"E");
        }else if("E".equals(textRightAnwser)){
            setSelected(viewHolder.optionATextView,false,position,"A");
            setSelected(viewHolder.optionBTextView,false,position,"B");
            setSelected(viewHolder.optionCTextView,false,position,"C");
            setSelected(viewHolder.optionDTextView,false,position,"D");
            setSelected(viewHolder.optionETextView,true,position,"E");
        }
    }

    /**
     * Picks one of ten drawables from the flag and the label, so badge A uses only the A-selected
     * or A-default image. A label outside A–E leaves the background unchanged. The position
     * argument does not affect the choice.
     */
    private void setSelected(TextView textView, boolean isSelected, int position ,String optionLabel){
        if(isSelected){
            if("A".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_a_selected);
            }else if("B".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_b_selected);
            }else if("C".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_c_selected);
            }else if("D".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_d_selected);
            }else if("E".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_e_selected);
            }
        }else {
            if("A".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_a_default);
            }else if("B".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_b_default);
            }else if("C".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_c_default);
            }else if("D".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_d_default);
            }else if("E".equals(optionLabel)){
                textView.setBackgroundResource(R.drawable.icon_e_default);
            }
        }
    }


    /**
     * Does nothing for null or empty text, so the web view keeps whatever it showed before.
     * Otherwise it loads the HTML into the web view and adjusts its settings.
     */
    private void loadHtml(final MerchantWebView webView,String html,final int position) {
        if(html == null || "".equals(html)) return;
        // The HTML is passed through StringUtils.addHostToImagePaths with BaseURL.onlineWorkUrl
        // before loading, because the content is loaded below with no base URL of its own.
        html =  StringUtils.addHostToImagePaths(html, BaseURL.onlineWorkUrl);
        // A plain WebChromeClient is attached on every load, replacing any client set earlier on
        // the same web view.
        webView.setWebChromeClient(new WebChromeClient());
        // The content is declared as UTF-8 HTML. The null base and history URLs mean relative
        // references are not resolved against any host.
        webView.loadDataWithBaseURL(null, html + "", "text/html", "utf-8", null);
        WebSettings webSettings = webView.getSettings();
        // The settings are applied to the same WebView right after the load call: fixed-width text
        // uses size 15, and JavaScript is enabled for this content.
        webSettings.setDefaultFixedFontSize(15);
        webSettings.setJavaScriptEnabled(true);
    }


    public interface OnAllQuestionSelectedListenner{

    }



    /**
     * Holds the child views of one inflated row. Exactly one instance is created per inflated row
     * and stored in the row's tag, so it lives as long as that row is recycled.
     */
    public static class ViewHolder {
        /**
         * Web views carry the HTML content for the title, each option and the analysis.
         */
        MerchantWebView titleWebView;
        MerchantWebView optionAWebView;
        MerchantWebView optionBWebView;
        MerchantWebView optionCWebView;
        MerchantWebView optionDWebView;
        MerchantWebView optionEWebView;
        MerchantWebView analyseWebView;

        LinearLayout optionALayout;
        LinearLayout optionBLayout;
        LinearLayout optionCLayout;
        LinearLayout optionDLayout;
        LinearLayout optionELayout;

        /**
         * Plain-text counterparts of the web views; getView keeps them hidden whenever it shows
         * content, except analyseText, which shows the no-analysis placeholder.
         */
        TextView questionTitleText;
        TextView questionOptionAText;
        TextView questionOptionBText;
        TextView questionOptionCText;
        TextView questionOptionDText;
        TextView questionOptionEText;
        TextView analyseText;

        TextView rightAnswerText;
        TextView myAnswerText;
        TextView numberText;
        /**
         * Letter badges whose background drawable marks the correct option through setSelected.
         */
        TextView optionATextView;
        TextView optionBTextView;
        TextView optionCTextView;
        TextView optionDTextView;
        TextView optionETextView;

        /**
         * Markers are shown next to text options and hidden next to image options.
         */
        View optionAMarker;
        View optionBMarker;
        View optionCMarker;
        View optionDMarker;
        View optionEMarker;


        /**
         * Statistics views: they are filled with the correct rate and the most common wrong
         * answer, but kept hidden.
         */
        TextView rightPercentText;
        MyProgress percentBar;

        TextView topWrongLabel;
        TextView topWrongAnswerText;

    }

}
