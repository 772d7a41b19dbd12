/*
 * Shows a questionnaire as a list in which each row is a single-choice, multi-choice or free-text
 * question, and collects the answers into QuestionAnswer objects that callers read back for
 * submission. setQuestionList has to run first. It stores the questions and builds answerList with
 * one QuestionAnswer per question at the same index, and getView, the option listeners and the
 * text watcher all reach answers through that shared index. Option clicks arrive from
 * SingleOptionAdapter or MultiOptionAdapter and pass through setAnswerOption, while typed text
 * passes through setAnswerText and is also cached in answerTexts. Before submitting, callers run
 * isAnswerAllQuestions and, when it returns false, show getAnswerMsg.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ui.widget.MyTextView;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionAnswer;
import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

/***
 * 问卷适配器
 * 
 */
public class DoQuestionnaireAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Read directly by getCount and getItem, so it must be set through setQuestionList before a
	 * list view binds this adapter.
	 */
	private List<QuestionnaireProblemDto> questionList;

	/**
	 * Parallel to questionList: the answer for question i sits at index i, as built in
	 * setQuestionList.
	 */
	private List<QuestionAnswer> answerList;
	/**
	 * Free-text answers keyed by row position, used to put typed text back into a recycled
	 * EditText when the row is bound again.
	 */
	private final SparseArray<String> answerTexts = new SparseArray<String>();
	private InputMethodManager inputMethodManager;

	public DoQuestionnaireAdapter(Activity activity) {
		this.activity = activity;
		inputMethodManager = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.inflater = LayoutInflater.from(this.activity);
		this.answerList = new ArrayList<QuestionAnswer>();
	}

	/**
	 * Replaces the questions and discards every earlier answer and cached text, then creates a
	 * fresh QuestionAnswer from each question's id and sort number, in list order; a null list
	 * leaves both empty.
	 */
	public void setQuestionList(List<QuestionnaireProblemDto> questionList) {
		this.questionList = questionList;
		answerList.clear();
		answerTexts.clear();
		if (questionList != null) {
			int len = questionList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					QuestionnaireProblemDto item = questionList.get(i);
					Long id = item.getId();
					String sortNum = item.getSortNum();
					QuestionAnswer qusAns = new QuestionAnswer(id, sortNum);
					answerList.add(qusAns);
				}
			}
		}
	}

	/**
	 * One-based number of the first required question found unanswered; it is -1 until a check
	 * fails and is not reset when a later check passes.
	 */
	private int unansweredPosition = -1;

	/**
	 * Meaningful only after isAnswerAllQuestions has returned false; for example, a miss at index
	 * 2 puts the number 3 into the message.
	 */
	public String getAnswerMsg() {
		return "第" + unansweredPosition + "题是必答题，暂时未答，不能提交";
	}

	/**
	 * Walks the questions in order and stops at the first one whose required value is 1 and whose
	 * answer reports not answered; a null or any other required value counts as optional. Returns
	 * true when nothing is missing, including for an empty list.
	 */
	public boolean isAnswerAllQuestions() {
		// 遍历所有题目，判断必答题是否都已回答
		boolean result = false;
		int len = answerList.size();
		for (int i = 0; i < len; i++) {
			Integer required = questionList.get(i).getRequired();
			if (required != null && required == 1) {
				// 必答题
				// 看对应得答案是已回答
				if (!answerList.get(i).isAnswered()) {
					// 该必答题未答
					unansweredPosition = i + 1;
					return result;
				}
			}
		}
		result = true;
		return result;
	}

	public List<QuestionAnswer> getAnswerList() {
		return answerList;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public QuestionnaireProblemDto getItem(int position) {
		return questionList.get(position);
	}

	/**
	 * Action 1 replaces the single choice, action 2 toggles this option in a multi-choice answer,
	 * and any other action is ignored. Callers pass the question id as questionId and the clicked
	 * option's id as optionId.
	 */
	private void setAnswerOption(int position, int optionPosition, int action,
			Long questionId, Long optionId) {
		switch (action) {
		case 1:
			// 单选题
			QuestionAnswer singleAnswer = answerList.get(position);
			singleAnswer.setSingleOptionPosition(optionPosition, questionId, optionId);
			break;
		case 2:
			// 多选题
			QuestionAnswer multiAnswer = answerList.get(position);
			multiAnswer.toggleOption(optionPosition, questionId, optionId);
			break;
		default:
			break;
		}

	}

	private void setAnswerText(int position, String text) {
		QuestionAnswer ans = answerList.get(position);
		ans.setAnswerText(text);
	}

	/**
	 * answerWatcher is kept so that the previous row's watcher can be detached when this view is
	 * recycled.
	 */
	public class ViewHolder {
		MyTextView titleView;
		ListView optionListView;
		EditText answerEdit;
		TextWatcher answerWatcher;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_question_list,
					null);

			holder = new ViewHolder();

			holder.titleView = (MyTextView) convertView
					.findViewById(R.id.tv_question_title);

			holder.optionListView = (ListView) convertView
					.findViewById(R.id.lv_option_list);

			holder.answerEdit = (EditText) convertView
					.findViewById(R.id.et_for_simple_answer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionnaireProblemDto question = getItem(position);

		// The title is the one-based number, a dot and the subject, followed by a tag for type 2
		// (multi) or type 1 (single).
		StringBuilder builder = new StringBuilder();
		builder.append((position + 1) + "." + question.getSubject());

		if (question.getTypes() == 2) {
			builder.append("    [多选]");
		} else if (question.getTypes() == 1) {
			builder.append("    [单选]");
		}
		holder.titleView.setText(builder.toString());

		Integer required = question.getRequired();
		if (required != null && required == 1) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. The else branch clears the mark so a recycled row from a
			// required question does not keep it.
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.icon_requeired_mark);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.titleView.setCompoundDrawables(null, null, drawable, null);
			holder.titleView.setCompoundDrawablePadding(5);
		} else {
			holder.titleView.setCompoundDrawables(null, null, null, null);
		}

		// A type outside 1 to 3 matches no case and leaves visibility as the recycled view had it.
		switch (question.getTypes().intValue()) {
		case 1:
			// 单选
			holder.optionListView.setVisibility(View.VISIBLE);
			holder.answerEdit.setVisibility(View.GONE);

			// A new option adapter is built on every bind, and its listener captures this row's
			// position and question id, so clicks land in answerList at the same index.
			SingleOptionAdapter single = new SingleOptionAdapter(activity,
					question.getOptionDtoList());
			single.setOnOptionSelectedListenner(new SingleOptionAdapter.OnOptionSelectedListenner() {
				@Override
				public void onOptionSelected(int clickedPosition, int action,
						Long optionId) {
					setAnswerOption(position, clickedPosition, action,
							question.getId(), optionId);
				}
			});
			holder.optionListView.setAdapter(single);
			UiHelper.setListViewHeightBasedOnChildren(holder.optionListView);
			// The question type is written into the answer each time the row is bound.
			answerList.get(position).setQuestionType(1);
			break;

		case 2:
			// 多选
			holder.optionListView.setVisibility(View.VISIBLE);
			holder.answerEdit.setVisibility(View.GONE);

			List<QuestionnaireOptionDto> optionDtoList = question
					.getOptionDtoList();
			MultiOptionAdapter multi = new MultiOptionAdapter(activity,
					optionDtoList);
			multi.setOnOptionSelectedListenner(new MultiOptionAdapter.OnOptionSelectedListenner() {
				@Override
				public void onOptionSelected(int clickedPosition, int action,
						Long optionId) {
					setAnswerOption(position, clickedPosition, action,
							question.getId(), optionId);
				}
			});
			holder.optionListView.setAdapter(multi);
			UiHelper.setListViewHeightBasedOnChildren(holder.optionListView);
			answerList.get(position).setQuestionType(2);
			answerList.get(position).initOptions(optionDtoList);
			break;

		case 3:
			// 问答
			holder.optionListView.setVisibility(View.GONE);
			holder.answerEdit.setVisibility(View.VISIBLE);
			// The old watcher is removed before setText; otherwise setting the restored text would
			// fire the previous row's watcher and write this text into that row's answer.
			if (holder.answerWatcher != null) {
				holder.answerEdit.removeTextChangedListener(holder.answerWatcher);
			}
			holder.answerEdit.setText(answerTexts.get(position, ""));
			holder.answerWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Concatenating with "" turns the Editable into a String snapshot, which is
					// stored both in the cache and in the answer.
					String text = s + "";
					answerTexts.put(position, text);
					setAnswerText(position, text);
				}
			};
			holder.answerEdit.addTextChangedListener(holder.answerWatcher);
			// Returning false lets the EditText still handle the touch for focus and cursor after
			// the keyboard has been requested.
			holder.answerEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					inputMethodManager.showSoftInput(v,
							InputMethodManager.SHOW_FORCED);
					return false;
				}
			});
			answerList.get(position).setQuestionType(3);
			break;
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
