/*
 * Shows a list of single-choice questions with options A to E, rendering the title and each option
 * as HTML in web views. The chosen letter is recorded at element 0 of each question's entry in
 * answers. getView binds each row, restoreSelection repaints the stored answer when a row is
 * redrawn, and setSelected both paints an option's background and, when selected, writes the
 * letter back. The first answer given to each question raises selectedCount and notifies the
 * listener, which hears onAllAnswered once every question has one. Both questionList and answers
 * must be set, with matching positions, before the list draws.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.ui.widget.MerchantWebView;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;

public class ConsolidateBannerDoAdapter extends BaseAdapter {

	private List<QuestionDto> questionList;

	public List<AnwserDto> getAnswers() {
		return answers;
	}

	public void setAnswers(List<AnwserDto> answers) {
		this.answers = answers;
	}

	/**
	 * Parallel to questionList by position. Each entry's answer list must have an element 0,
	 * holding "" while unanswered or a letter A to E, because restoreSelection and setSelected
	 * read it on every bind and click.
	 */
	private List<AnwserDto> answers;

	private LayoutInflater inflater;
	
	/**
	 * Only rises: changing an existing answer leaves it alone, and setting new lists doesn't reset
	 * it.
	 */
	private int selectedCount;//已选题目的数量

	private OnSelectedNumberChangedListenner listener;
	/**
	 * Receives progress as questions are first answered: onNumberChanged with the new count, or
	 * onAllAnswered instead once the count equals getCount.
	 */
	public static interface OnSelectedNumberChangedListenner{
		void onAllAnswered();
		void onNumberChanged(int number);
	}

	public void setOnSelectedNumberChangedListenner(OnSelectedNumberChangedListenner listener){
		this.listener = listener;
	}

	/**
	 * Example with 3 questions: the first answers to two of them call onNumberChanged(1) and then
	 * onNumberChanged(2); the first answer to the third calls only onAllAnswered. With no listener
	 * set, the count still rises.
	 */
	private void onSelectionMade(){
		selectedCount++;
		if(selectedCount == this.getCount() && listener != null){
			listener.onAllAnswered();
		}else if(listener != null) listener.onNumberChanged(selectedCount);
	}

	public List<QuestionDto> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionDto> questionList) {
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		if(questionList != null)
			return questionList.size();
		else return 0;
	}

	@Override
	public QuestionDto getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Content and listeners are bound on every call, whether the row is new or recycled, so stale
	 * values from an earlier position are overwritten.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder current;
		if(convertView == null){
			current = new ViewHolder();
			// The inflater is created lazily from the parent's context because this adapter has no
			// constructor that supplies one.
			if(inflater == null) inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.item_question_for_banner_do, null);
			current.choiceALayout = (LinearLayout) view.findViewById(R.id.ll_choiceA);
			current.choiceBLayout = (LinearLayout) view.findViewById(R.id.ll_choiceB);
			current.choiceCLayout = (LinearLayout) view.findViewById(R.id.ll_choiceC);
			current.choiceDLayout = (LinearLayout) view.findViewById(R.id.ll_choiceD);
			current.choiceELayout = (LinearLayout) view.findViewById(R.id.ll_choiceE);
			current.titleWeb = (MerchantWebView) view.findViewById(R.id.wv_question_title);
			current.choiceAWeb = (MerchantWebView) view.findViewById(R.id.wv_question_choiceA);
			current.choiceBWeb = (MerchantWebView) view.findViewById(R.id.wv_question_choiceB);
			current.choiceCWeb = (MerchantWebView) view.findViewById(R.id.wv_question_choiceC);
			current.choiceDWeb = (MerchantWebView) view.findViewById(R.id.wv_question_choiceD);
			current.choiceEWeb = (MerchantWebView) view.findViewById(R.id.wv_question_choiceE);
			current.titleText = (TextView) view.findViewById(R.id.tv_question_title);
			current.choiceAText = (TextView) view.findViewById(R.id.tv_question_choiceA);
			current.choiceBText = (TextView) view.findViewById(R.id.tv_question_choiceB);
			current.choiceCText = (TextView) view.findViewById(R.id.tv_question_choiceC);
			current.choiceDText = (TextView) view.findViewById(R.id.tv_question_choiceD);
			current.choiceEText = (TextView) view.findViewById(R.id.tv_question_choiceE);
			current.numberText = (TextView) view.findViewById(R.id.tv_title);
			current.optionAView = (TextView) view.findViewById(R.id.tv_choiceA);
			current.optionBView = (TextView) view.findViewById(R.id.tv_choiceB);
			current.optionCView = (TextView) view.findViewById(R.id.tv_choiceC);
			current.optionDView = (TextView) view.findViewById(R.id.tv_choiceD);
			current.optionEView = (TextView) view.findViewById(R.id.tv_choiceE);
			current.dividerA = view.findViewById(R.id.view_forA);
			current.dividerB = view.findViewById(R.id.view_forB);
			current.dividerC = view.findViewById(R.id.view_forC);
			current.dividerD = view.findViewById(R.id.view_forD);
			current.dividerE = view.findViewById(R.id.view_forE);
			view.setTag(current);
		}else{
			view = convertView;
			current = (ViewHolder)view.getTag();
		}
		
		// Questions are numbered from 1 for display.
		current.numberText.setText(""+(position+1));
		
		QuestionDto item = getItem(position);
		
		// Both branches show the title in the web view and hide the plain text view, so the title
		// renders as HTML whether or not it holds an image.
		String title = ""+item.getTitle();
		if(title.contains("img")){
			current.titleWeb.setVisibility(View.VISIBLE);
			current.titleText.setVisibility(View.GONE);
			loadHtml(current.titleWeb, title, position);
		}else {
			current.titleWeb.setVisibility(View.VISIBLE);
			current.titleText.setVisibility(View.GONE);
			loadHtml(current.titleWeb, title ,position);
		}
		
		String cA = ""+item.getOptionA();
		// For options A to D the divider is hidden when the option contains "img" and shown
		// otherwise; the web view renders the option in both cases.
		if(cA.contains("img")){
			current.dividerA.setVisibility(View.GONE);
			current.choiceAWeb.setVisibility(View.VISIBLE);
			current.choiceAText.setVisibility(View.GONE);
			loadHtml(current.choiceAWeb, ""+cA , position);
		}else{
			current.dividerA.setVisibility(View.VISIBLE);
			current.choiceAWeb.setVisibility(View.VISIBLE);
			current.choiceAText.setVisibility(View.GONE);
			loadHtml(current.choiceAWeb, ""+cA, position);
		}
		
		String cB = ""+item.getOptionB();
		if(cB.contains("img")){
			current.dividerB.setVisibility(View.GONE);
			current.choiceBWeb.setVisibility(View.VISIBLE);
			current.choiceBText.setVisibility(View.GONE);
			loadHtml(current.choiceBWeb, cB, position);
		}else{
			current.dividerB.setVisibility(View.VISIBLE);
			current.choiceBWeb.setVisibility(View.VISIBLE);
			current.choiceBText.setVisibility(View.GONE);
			loadHtml(current.choiceBWeb, cB, position);
		}
		
		String cC = ""+item.getOptionC();
		if(cC.contains("img")){
			current.dividerC.setVisibility(View.GONE);
			current.choiceCWeb.setVisibility(View.VISIBLE);
			current.choiceCText.setVisibility(View.GONE);
			loadHtml(current.choiceCWeb, cC, position);
		}else{
			current.dividerC.setVisibility(View.VISIBLE);
			current.choiceCWeb.setVisibility(View.VISIBLE);
			current.choiceCText.setVisibility(View.GONE);
			loadHtml(current.choiceCWeb, cC, position);
		}
		
		String cD = ""+item.getOptionD();
		if(cD.contains("img")){
			current.dividerD.setVisibility(View.GONE);
			current.choiceDWeb.setVisibility(View.VISIBLE);
			current.choiceDText.setVisibility(View.GONE);
			loadHtml(current.choiceDWeb, cD, position);
		}else{
			current.dividerD.setVisibility(View.VISIBLE);
			current.choiceDWeb.setVisibility(View.VISIBLE);
			current.choiceDText.setVisibility(View.GONE);
			loadHtml(current.choiceDWeb, cD, position);
		}
		
		String cE = item.getOptionE() == null ? "" : ""+item.getOptionE();
		// A null option E becomes "", so the E row is hidden.
		if(!TextUtils.isEmpty(cE)){
			current.optionEView.setVisibility(View.VISIBLE);
			if(cE.contains("img")){
				current.dividerE.setVisibility(View.GONE);
				current.choiceEWeb.setVisibility(View.VISIBLE);
				current.choiceEText.setVisibility(View.GONE);
				loadHtml(current.choiceEWeb, cE, position);
			}else{
				current.dividerE.setVisibility(View.VISIBLE);
				current.choiceEWeb.setVisibility(View.VISIBLE);
				current.choiceEText.setVisibility(View.GONE);
				loadHtml(current.choiceEWeb, cE, position);
			}
		}else{
			// Without option E, its letter button and web view are hidden, so E can't be picked
			// for this question.
			current.optionEView.setVisibility(View.GONE);
			current.choiceEWeb.setVisibility(View.GONE);
			current.choiceEText.setVisibility(View.GONE);
		}
		
		//restore the saved selection of this question.
		restoreSelection(current, position);
		
		// Each letter's listener marks its own option selected and the other four unselected.
		// Because setSelected writes only when selected, the stored answer becomes this letter and
		// the other calls just repaint backgrounds.
		current.optionAView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelected(current.optionAView, true, position,"A");
				setSelected(current.optionBView, false, position,"B");
				setSelected(current.optionCView, false, position,"C");
				setSelected(current.optionDView, false, position,"D");
				setSelected(current.optionEView, false, position,"E");
			}
		});
		current.optionBView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelected(current.optionAView, false, position,"A");
				setSelected(current.optionBView, true, position,"B");
				setSelected(current.optionCView, false, position,"C");
				setSelected(current.optionDView, false, position,"D");
				setSelected(current.optionEView, false, position,"E");
			}
		});
		current.optionCView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelected(current.optionAView, false, position,"A");
				setSelected(current.optionBView, false, position,"B");
				setSelected(current.optionCView, true, position,"C");
				setSelected(current.optionDView, false, position,"D");
				setSelected(current.optionEView, false, position,"E");
			}
		});
		current.optionDView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelected(current.optionAView, false, position,"A");
				setSelected(current.optionBView, false, position,"B");
				setSelected(current.optionCView, false, position,"C");
				setSelected(current.optionDView, true, position,"D");
				setSelected(current.optionEView, false, position,"E");
			}
		});
		current.optionEView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelected(current.optionAView, false, position,"A");
				setSelected(current.optionBView, false, position,"B");
				setSelected(current.optionCView, false, position,"C");
				setSelected(current.optionDView, false, position,"D");
				setSelected(current.optionEView, true, position,"E");
			}
		});
		
		return view;
	}
	
	/**
	 * An unanswered question resets all option backgrounds to default and returns early.
	 */
	private void restoreSelection(ViewHolder current ,int position){
		// Throws if answers lacks this position or the entry's list is empty, so answers must be
		// filled before the list draws.
		String storedAnswer = answers.get(position).getAnwserList().get(0);
		if("".equals(storedAnswer)){
			setSelected(current.optionAView, false, position,"A");
			setSelected(current.optionBView, false, position,"B");
			setSelected(current.optionCView, false, position,"C");
			setSelected(current.optionDView, false, position,"D");
			setSelected(current.optionEView, false, position,"E");
			return;
		}
		
		// Only the stored letter is repainted as selected. Since origin already equals that
		// letter, setSelected writes the same value back and skips onSelectionMade, so redraws
		// never raise the count. A stored value outside A to E repaints nothing.
		if("A".equals(storedAnswer)){
			setSelected(current.optionAView, true, position,"A");
			setSelected(current.optionBView, false, position,"B");
			setSelected(current.optionCView, false, position,"C");
			setSelected(current.optionDView, false, position,"D");
			setSelected(current.optionEView, false, position,"E");
		}else if("B".equals(storedAnswer)){
			setSelected(current.optionAView, false, position,"A");
			setSelected(current.optionBView, true, position,"B");
			setSelected(current.optionCView, false, position,"C");
			setSelected(current.optionDView, false, position,"D");
			setSelected(current.optionEView, false, position,"E");
		}else if("C".equals(storedAnswer)){
			setSelected(current.optionAView, false, position,"A");
			setSelected(current.optionBView, false, position,"B");
			setSelected(current.optionCView, true, position,"C");
			setSelected(current.optionDView, false, position,"D");
			setSelected(current.optionEView, false, position,"E");
		}else if("D".equals(storedAnswer)){
			setSelected(current.optionAView, false, position,"A");
			setSelected(current.optionBView, false, position,"B");
			setSelected(current.optionCView, false, position,"C");
			setSelected(current.optionDView, true, position,"D");
			setSelected(current.optionEView, false, position,"E");
		}else if("E".equals(storedAnswer)){
			setSelected(current.optionAView, false, position,"A");
			setSelected(current.optionBView, false, position,"B");
			setSelected(current.optionCView, false, position,"C");
			setSelected(current.optionDView, false, position,"D");
			setSelected(current.optionEView, true, position,"E");
		}
	}

	private void setSelected(TextView textView, 
					boolean selected, int position, String option){
		// origin is read before the write below so a first answer ("") can be told apart from a
		// change of answer.
		String origin = answers.get(position).getAnwserList().get(0);
		if(selected){
			if("A".equals(option)) textView.setBackgroundResource(R.drawable.icon_a_selected);
			else if("B".equals(option)) textView.setBackgroundResource(R.drawable.icon_b_selected);
			else if("C".equals(option)) textView.setBackgroundResource(R.drawable.icon_c_selected);
			else if("D".equals(option)) textView.setBackgroundResource(R.drawable.icon_d_selected);
			else if("E".equals(option)) textView.setBackgroundResource(R.drawable.icon_e_selected);
			// Replaces element 0 in place, so the answer list must allow set.
			answers.get(position).getAnwserList().set(0, option);
			// Only the move from unanswered to answered counts: choosing A and then B on one
			// question counts once.
			if("".equals(origin)) onSelectionMade();
		}else{
			// Deselecting only repaints the background and never clears the stored answer.
			if("A".equals(option)) textView.setBackgroundResource(R.drawable.icon_a_default);
			else if("B".equals(option)) textView.setBackgroundResource(R.drawable.icon_b_default);
			else if("C".equals(option)) textView.setBackgroundResource(R.drawable.icon_c_default);
			else if("D".equals(option)) textView.setBackgroundResource(R.drawable.icon_d_default);
			else if("E".equals(option)) textView.setBackgroundResource(R.drawable.icon_e_default);
		}
	}
	
	/**
	 * Null or empty content returns before loading, leaving the web view showing whatever it held
	 * before.
	 */
	private void loadHtml(MerchantWebView webView, String content , int position){
		if (content == null || "".equals(content)){
			return;
		}

		// Content passes through StringUtils.addHostToImagePaths with BaseURL.IMAGE_HOST; the "" +
		// prefix makes a null result load as the text "null" rather than a null reference.
		content = "" + StringUtils.addHostToImagePaths(content, BaseURL.IMAGE_HOST);
		// With a null base URL the string is loaded as UTF-8 HTML, and the font settings below are
		// applied again after loading on every bind.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		WebSettings settings = webView.getSettings();
		settings.setDefaultFixedFontSize(15);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	/**
	 * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder{
		
		LinearLayout choiceALayout;
		LinearLayout choiceBLayout;
		LinearLayout choiceCLayout;
		LinearLayout choiceDLayout;
		LinearLayout choiceELayout;
		TextView optionAView;
		TextView optionBView;
		TextView optionCView;
		TextView optionDView;
		TextView optionEView;
		TextView numberText;
		TextView titleText;
		TextView choiceAText;
		TextView choiceBText;
		TextView choiceCText;
		TextView choiceDText;
		TextView choiceEText;
		MerchantWebView titleWeb;
		MerchantWebView choiceAWeb;
		MerchantWebView choiceBWeb;
		MerchantWebView choiceCWeb;
		MerchantWebView choiceDWeb;
		MerchantWebView choiceEWeb;
		View dividerA;
		View dividerB;
		View dividerC;
		View dividerD;
		View dividerE;

	}
}
