/*
 * Shows a list of multiple-choice questions, each row with its number, an HTML question body, up
 * to five HTML options A to E, and a letter button per option that the user taps to answer. The
 * constructor builds a parallel answers list with one AnwserDto per question, whose single answer
 * slot starts as an empty string. setSelected writes the tapped letter into that slot, and the
 * first time a question's slot leaves the empty state it counts the question through
 * notifyAnswered, which reports progress or completion to the registered listener. getView rebinds
 * each row by reloading the HTML, calling restoreSelection to redraw the stored letter, and
 * installing fresh click listeners bound to the current position. answers is indexed by row
 * position, so it has to stay aligned with questions.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;

public class LoadeQuestionsBannerDoAdapter extends BaseAdapter {

	private Activity activity;
	private List<QuestionDto> questions = null;
	private LayoutInflater inflater;
	/**
	 * Optional; notifyAnswered checks for null before each callback.
	 */
	private OnSelectedNumberChangedListenner listener;

	
	/**
	 * 存储所有的题目答案
	 */
	private List<AnwserDto> answers;
	/**
	 * Counts questions whose answer slot went from empty to a letter; changing an existing answer
	 * does not add to it.
	 */
	private int answeredCount = 0;

	/**
	 * Example with three questions: the first and second new answers call onNumberChanged(1) and
	 * onNumberChanged(2), while the third reaches answeredCount == getCount() and calls
	 * onAllAnswered instead of onNumberChanged(3). The count still rises when no listener is set.
	 */
	private void notifyAnswered() {
		answeredCount += 1;
		if (answeredCount == getCount() && listener != null) {
			listener.onAllAnswered();
		}else if (listener != null) {
			listener.onNumberChanged(answeredCount);
		}
	}

	/**
	 * Both callbacks are raised from the option click handlers, so they run on the UI thread.
	 */
	public interface OnSelectedNumberChangedListenner {
		
		public void onNumberChanged(int selectorNumber);
		public void onAllAnswered();

	}

	public void setOnSelectorNumberChangedListenner(
			OnSelectedNumberChangedListenner listener) {
		this.listener = listener;
	}

	/**
	 * Returns the live list: slot 0 of each entry holds the letter chosen for that question, or ""
	 * if none.
	 */
	public List<AnwserDto> getAnswers() {
		return answers;
	}

	/**
	 * The replacement must hold an entry at every position with an answer list of at least one
	 * element, because restoreSelection and setSelected read index 0 directly; answeredCount is
	 * not recalculated.
	 */
	public void setAnswers(List<AnwserDto> answers) {
		this.answers = answers;
	}

	public List<QuestionDto> getQuestionList() {
		return questions;
	}

	/**
	 * Swaps only the questions; answers keeps the entries built in the constructor, so it must
	 * already have one entry per position of the new list.
	 */
	public void setQuestionList(List<QuestionDto> questions) {
		this.questions = questions;
	}

	public LoadeQuestionsBannerDoAdapter(Activity activity, List<QuestionDto> questions) {
		this.activity = activity;
		this.questions = questions;
		inflater = LayoutInflater.from(this.activity);
		// One answer per question, in the same order, so both lists share row positions; with a
		// null question list answers stays empty and getCount reports 0.
		answers = new ArrayList<AnwserDto>();

		if (this.questions != null) {
			for (int i = 0, count = this.questions.size(); i < count; i++) {
				AnwserDto anwserDto = new AnwserDto();
				anwserDto.setId(this.questions.get(i).getId());
				List<String> list = new ArrayList<String>();
				// The empty string marks an unanswered question; restoreSelection and setSelected
				// both test for it.
				list.add("");
				anwserDto.setAnwserList(list);
				anwserDto.setAnswerDetailId(this.questions.get(i).getAnswerDetailId());

				answers.add(anwserDto);
			}
		}
	}

	@Override
	public int getCount() {
		return questions != null ? questions.size() : 0;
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
		// Declared final so the click listeners created below can reach this row's holder.
		final ViewHolder holder;

		// Rows are inflated once and their lookups cached in the tag. Every later bind resets
		// visibility, content and listeners, because the view may have shown another question.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_question_for_banner_do, null);

			holder.choiceALayout = (LinearLayout) convertView.findViewById(R.id.ll_choiceA);
			holder.choiceBLayout = (LinearLayout) convertView.findViewById(R.id.ll_choiceB);
			holder.choiceCLayout = (LinearLayout) convertView.findViewById(R.id.ll_choiceC);
			holder.choiceDLayout = (LinearLayout) convertView.findViewById(R.id.ll_choiceD);
			holder.choiceELayout = (LinearLayout) convertView.findViewById(R.id.ll_choiceE);

			holder.questionWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_title);
			holder.choiceAWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceA);
			holder.choiceBWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceB);
			holder.choiceCWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceC);
			holder.choiceDWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceD);
			holder.choiceEWeb = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceE);

			holder.questionText = (TextView) convertView.findViewById(R.id.tv_question_title);
			holder.choiceAText = (TextView) convertView.findViewById(R.id.tv_question_choiceA);
			holder.choiceBText = (TextView) convertView.findViewById(R.id.tv_question_choiceB);
			holder.choiceCText = (TextView) convertView.findViewById(R.id.tv_question_choiceC);
			holder.choiceDText = (TextView) convertView.findViewById(R.id.tv_question_choiceD);
			holder.choiceEText = (TextView) convertView.findViewById(R.id.tv_question_choiceE);
			
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.optionAText = (TextView) convertView.findViewById(R.id.tv_choiceA);
			holder.optionBText = (TextView) convertView.findViewById(R.id.tv_choiceB);
			holder.optionCText = (TextView) convertView.findViewById(R.id.tv_choiceC);
			holder.optionDText = (TextView) convertView.findViewById(R.id.tv_choiceD);
			holder.optionEText = (TextView) convertView.findViewById(R.id.tv_choiceE);
			
			holder.choiceADivider = convertView.findViewById(R.id.view_forA);
			holder.choiceBDivider = convertView.findViewById(R.id.view_forB);
			holder.choiceCDivider = convertView.findViewById(R.id.view_forC);
			holder.choiceDDivider = convertView.findViewById(R.id.view_forD);
			holder.choiceEDivider = convertView.findViewById(R.id.view_forE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The shown number is one-based: position 0 displays "1".
		holder.numberText.setText((position + 1) + "");

		QuestionDto item = getItem(position);

		// Appending "" turns a null title into the text "null", so loadHtml always receives a
		// non-empty string here; both branches send the title to the web view and hide the plain
		// text view.
		String opAd = item.getTitle() + "";
		if (opAd.contains("img")) {
			holder.questionWeb.setVisibility(View.VISIBLE);
			holder.questionText.setVisibility(View.GONE);
			loadHtml(holder.questionWeb, opAd, position);
		} else {
			holder.questionWeb.setVisibility(View.VISIBLE);
			holder.questionText.setVisibility(View.GONE);
			loadHtml(holder.questionWeb, opAd, position);
		}

		// A null option becomes "", which hides its letter button and web view. An option
		// containing "img" hides its divider, while any other text shows it; in both cases the
		// content goes to the web view.
		String optiontextA = item.getOptionA() != null ? item.getOptionA() + "" : "";
		if (!TextUtils.isEmpty(optiontextA)) {
			
			holder.optionAText.setVisibility(View.VISIBLE);
			if (optiontextA.contains("img")) {
				holder.choiceADivider.setVisibility(View.GONE);
				holder.choiceAWeb.setVisibility(View.VISIBLE);
				holder.choiceAText.setVisibility(View.GONE);
				loadHtml(holder.choiceAWeb, optiontextA + "", position);
			} else {
				holder.choiceADivider.setVisibility(View.VISIBLE);
				holder.choiceAWeb.setVisibility(View.VISIBLE);
				holder.choiceAText.setVisibility(View.GONE);
				loadHtml(holder.choiceAWeb, optiontextA + "", position);
			}
		} else {
			holder.optionAText.setVisibility(View.GONE);
			holder.choiceAWeb.setVisibility(View.GONE);
			holder.choiceAText.setVisibility(View.GONE);
		}

		// Options B to E repeat the A logic with their own views.
		String optiontextB = item.getOptionB() != null ? item.getOptionB() + "" : "";
		if (!TextUtils.isEmpty(optiontextB)) {
			
			holder.optionBText.setVisibility(View.VISIBLE);
			if (optiontextB.contains("img")) {
				holder.choiceBDivider.setVisibility(View.GONE);
				holder.choiceBWeb.setVisibility(View.VISIBLE);
				holder.choiceBText.setVisibility(View.GONE);
				loadHtml(holder.choiceBWeb, optiontextB, position);
			} else {
				holder.choiceBDivider.setVisibility(View.VISIBLE);
				holder.choiceBWeb.setVisibility(View.VISIBLE);
				holder.choiceBText.setVisibility(View.GONE);
				loadHtml(holder.choiceBWeb, optiontextB, position);
			}
		} else {
			holder.optionBText.setVisibility(View.GONE);
			holder.choiceBWeb.setVisibility(View.GONE);
			holder.choiceBText.setVisibility(View.GONE);
		}
		
		String optiontextC = item.getOptionC() != null ? item.getOptionC() + "" : "";
		if (!TextUtils.isEmpty(optiontextC)) {
			
			holder.optionCText.setVisibility(View.VISIBLE);
			if (optiontextC.contains("img")) {
				holder.choiceCDivider.setVisibility(View.GONE);
				holder.choiceCWeb.setVisibility(View.VISIBLE);
				holder.choiceCText.setVisibility(View.GONE);
				loadHtml(holder.choiceCWeb, optiontextC, position);
			} else {
				holder.choiceCDivider.setVisibility(View.VISIBLE);
				holder.choiceCWeb.setVisibility(View.VISIBLE);
				holder.choiceCText.setVisibility(View.GONE);
				loadHtml(holder.choiceCWeb, optiontextC, position);
			}
		} else {
			holder.optionCText.setVisibility(View.GONE);
			holder.choiceCWeb.setVisibility(View.GONE);
			holder.choiceCText.setVisibility(View.GONE);
		}
		
		String optiontextD = item.getOptionD() != null ? item.getOptionD() + "" : "";
		if (!TextUtils.isEmpty(optiontextD)) {
			
			holder.optionDText.setVisibility(View.VISIBLE);
			if (optiontextD.contains("img")) {
				holder.choiceDDivider.setVisibility(View.GONE);
				holder.choiceDWeb.setVisibility(View.VISIBLE);
				holder.choiceDText.setVisibility(View.GONE);
				loadHtml(holder.choiceDWeb, optiontextD, position);
			} else {
				holder.choiceDDivider.setVisibility(View.VISIBLE);
				holder.choiceDWeb.setVisibility(View.VISIBLE);
				holder.choiceDText.setVisibility(View.GONE);
				loadHtml(holder.choiceDWeb, optiontextD, position);
			}
		} else {
			holder.optionDText.setVisibility(View.GONE);
			holder.choiceDWeb.setVisibility(View.GONE);
			holder.choiceDText.setVisibility(View.GONE);
		}
		
		String optiontextE = item.getOptionE() != null ? item.getOptionE() + "" : "";
		if (!TextUtils.isEmpty(optiontextE)) {
			
			holder.optionEText.setVisibility(View.VISIBLE);
			if (optiontextE.contains("img")) {
				holder.choiceEDivider.setVisibility(View.GONE);
				holder.choiceEWeb.setVisibility(View.VISIBLE);
				holder.choiceEText.setVisibility(View.GONE);
				loadHtml(holder.choiceEWeb, optiontextE, position);
			} else {
				holder.choiceEDivider.setVisibility(View.VISIBLE);
				holder.choiceEWeb.setVisibility(View.VISIBLE);
				holder.choiceEText.setVisibility(View.GONE);
				loadHtml(holder.choiceEWeb, optiontextE, position);
			}
		} else {
			holder.optionEText.setVisibility(View.GONE);
			holder.choiceEWeb.setVisibility(View.GONE);
			holder.choiceEText.setVisibility(View.GONE);
		}
		
		// Runs after the content is bound, so the letter buttons match the answer stored for this
		// position rather than the one left from the row's previous question.
		restoreSelection(holder, position);

		// Listeners are replaced on every bind so the captured position and holder belong to the
		// current question. Each tap calls setSelected for all five letters with only the tapped
		// one true; the false calls only reset backgrounds and never touch the stored answer, so
		// their order does not change the result.
		holder.optionAText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelected(holder.optionAText, true, position, "A");
				setSelected(holder.optionBText, false, position, "B");
				setSelected(holder.optionCText, false, position, "C");
				setSelected(holder.optionDText, false, position, "D");
				setSelected(holder.optionEText, false, position, "E");

			}
		});
		
		holder.optionBText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelected(holder.optionAText, false, position, "A");
				setSelected(holder.optionBText, true, position, "B");
				setSelected(holder.optionCText, false, position, "C");
				setSelected(holder.optionDText, false, position, "D");
				setSelected(holder.optionEText, false, position, "E");

			}
		});
		
		holder.optionCText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelected(holder.optionAText, false, position, "A");
				setSelected(holder.optionBText, false, position, "B");
				setSelected(holder.optionCText, true, position, "C");
				setSelected(holder.optionDText, false, position, "D");
				setSelected(holder.optionEText, false, position, "E");
				

			}
		});
		
		holder.optionDText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelected(holder.optionAText, false, position, "A");
				setSelected(holder.optionBText, false, position, "B");
				setSelected(holder.optionCText, false, position, "C");
				setSelected(holder.optionDText, true, position, "D");
				setSelected(holder.optionEText, false, position, "E");

			}
		});
		
		holder.optionEText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelected(holder.optionAText, false, position, "A");
				setSelected(holder.optionBText, false, position, "B");
				setSelected(holder.optionCText, false, position, "C");
				setSelected(holder.optionDText, false, position, "D");
				setSelected(holder.optionEText, true, position, "E");

			}
		});

		return convertView;
	}

	/**
	 * Reads slot 0 of this position's answer: an empty or unrecognised value draws all five
	 * letters in their default state, and A to E draws that letter selected. A stored letter is
	 * never empty, so the setSelected(true) call made here does not count the question again.
	 */
	private void restoreSelection(final ViewHolder holder, int position) {

		// An empty stored answer resets all option backgrounds to default and returns early.
		String result = answers.get(position).getAnwserList().get(0);
		if ("".equals(result)) {
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, false, position, "E");
			return;
		}
		
		if ("A".equals(result)) {
			setSelected(holder.optionAText, true, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, false, position, "E");
		} else if ("B".equals(result)) {
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, true, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, false, position, "E");
		} else if ("C".equals(result)) {
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, true, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, false, position, "E");
		} else if ("D".equals(result)) {
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, true, position, "D");
			setSelected(holder.optionEText, false, position, "E");
		} else if ("E".equals(result)){
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, true, position, "E");
		}else {
			
			setSelected(holder.optionAText, false, position, "A");
			setSelected(holder.optionBText, false, position, "B");
			setSelected(holder.optionCText, false, position, "C");
			setSelected(holder.optionDText, false, position, "D");
			setSelected(holder.optionEText, false, position, "E");
		}
	}

	/**
	 * Draws one letter button as selected or default, using the drawable for its letter. Only the
	 * selected path changes data: it stores the letter in slot 0 of this position's answer and, if
	 * the previous value was "", calls notifyAnswered once. For example, tapping B then C on a
	 * fresh question counts it once and leaves "C" stored.
	 */
	private void setSelected(TextView choiceText, boolean isSelected, int position, String anwser) {
		// Read before the write below so the change from empty to answered can be detected.
		String oldAnser = answers.get(position).getAnwserList().get(0);
		if (isSelected) {
			if ("A".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_a_selected);
			}else if ("B".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_b_selected);
			}else if ("C".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_c_selected);
			}else if ("D".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_d_selected);
			}else if ("E".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_e_selected);
			}
			answers.get(position).getAnwserList().set(0, anwser);

			if ("".equals(oldAnser)) {
				notifyAnswered();
			}

		} else {
			// Deselecting only changes the background; the stored answer is left as it is.
			if ("A".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_a_default);
			}else if ("B".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_b_default);
			}else if ("C".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_c_default);
			}else if ("D".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_d_default);
			}else if ("E".equals(anwser)) {
				choiceText.setBackgroundResource(R.drawable.icon_e_default);
			}
		}
	}

	/**
	 * Null or empty content returns without loading, so the web view keeps whatever it last
	 * showed.
	 */
	private void loadHtml(MerchantWebView view, String value, final int index) {
		
		if(value!=null&&!"".equals(value)){
			// The value goes through StringUtils.addHostToImagePaths with the online-work URL,
			// then is loaded as text/html in UTF-8 with no base or history URL.
			view.loadDataWithBaseURL(null, "" + StringUtils.addHostToImagePaths(value, BaseURL.onlineWorkUrl),"text/html", "utf-8", null);

			// Font settings are applied after the load call, on the same WebSettings object, each
			// time the view is bound.
			WebSettings settings = view.getSettings();
			settings.setDefaultFixedFontSize(15);
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		}else{
			return;
		}
		
	}

	/**
	 * Caches every child view of one question row; it is stored as the row's tag and reused when
	 * the row is recycled.
	 */
	public static class ViewHolder {
		LinearLayout choiceALayout;
		LinearLayout choiceBLayout;
		LinearLayout choiceCLayout;
		LinearLayout choiceDLayout;
		LinearLayout choiceELayout;

		MerchantWebView questionWeb;
		MerchantWebView choiceAWeb;
		MerchantWebView choiceBWeb;
		MerchantWebView choiceCWeb;
		MerchantWebView choiceDWeb;
		MerchantWebView choiceEWeb;

		TextView questionText;
		TextView choiceAText;
		TextView choiceBText;
		TextView choiceCText;
		TextView choiceDText;
		TextView choiceEText;
		
		View choiceADivider;
		View choiceBDivider;
		View choiceCDivider;
		View choiceDDivider;
		View choiceEDivider;
		
		TextView numberText;
		TextView optionAText;
		TextView optionBText;
		TextView optionCText;
		TextView optionDText;
		TextView optionEText;
		
	}

}
