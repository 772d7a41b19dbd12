/*
 * Turns a raw list of votes into item_simple_text_center rows, each showing the text that
 * answerText picks out; the visibility flag fixed at construction decides whether any row appears
 * at all.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.QuestionnaireVoteDto;

/**
 * Lists the text answers given to a question-and-answer question. Answers that are not visible to
 * this account leave the list empty.
 */
public class SimpleAnswerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * A raw type, because items may be QuestionnaireVoteDto objects or maps, which answerText
	 * tells apart item by item.
	 */
	private List answers;
	private boolean answerVisible;

	/**
	 * @param answers the question's votes: QuestionnaireVoteDto items, or their JSON maps
	 */
	public SimpleAnswerListAdapter(Activity activity, List answers, boolean answerVisible) {
		this.inflater = LayoutInflater.from(activity);
		this.answers = answers;
		this.answerVisible = answerVisible;
	}

	@Override
	public int getCount() {
		// With answerVisible false, the count is 0 whatever the list holds, so the list view asks
		// for no rows.
		return answers == null || !answerVisible ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_simple_text_center, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_item_name);
		textView.setText(answerText(getItem(position)));
		return convertView;
	}

	private static String answerText(Object vote) {
		if (vote instanceof QuestionnaireVoteDto) {
			return ((QuestionnaireVoteDto) vote).getVoteOptions();
		}
		if (vote instanceof Map) {
			Object text = ((Map) vote).get("voteOptions");
			// A map without voteOptions shows an empty row rather than "null".
			return text == null ? "" : text.toString();
		}
		// Any other item shows its toString, and a null item shows "null".
		return String.valueOf(vote);
	}
}
