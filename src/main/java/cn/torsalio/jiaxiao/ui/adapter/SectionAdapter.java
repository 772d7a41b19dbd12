/*
 * Drives a drag-sortable list for editing a questionnaire, in one of two modes chosen at
 * construction: type 1 shows questions and type 2 shows answer options. Only the list for the
 * chosen mode is ever created. DragSortListView calls drop to reorder rows. Delete buttons confirm
 * in a dialog and then call removeItem, and option text edits are written back into the option
 * list as the user types. addItem, removeItem and replaceItem notify the onItemUpdateListenner,
 * which must be set first. When the questionnaire type is 4, the ids of removed items that have
 * one are collected for the caller to read back.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

public class SectionAdapter extends BaseAdapter implements DragSortListView.DropListener {
	/**
	 * Non-null only in type 1. The setters copy into this same list, so a reference returned by
	 * getQuestionList keeps reflecting later changes.
	 */
	private List<QuestionnaireProblemDto> questionList;
	/**
	 * Non-null only in type 2, and handled the same way as the question list.
	 */
	private List<QuestionnaireOptionDto> optionList;

	// 问卷类型
	public int questionnaireType = 3;
	// 要删除的选项列表
	private List<Long> deletedOptionIds = null;
	// 要删除的问题列表
	private List<Long> deletedProblemIds = null;

	/**
	 * Type 4 starts two fresh, empty deletion lists and discards any ids gathered before. Any
	 * other type sets both to null, so the getters return null and removeItem records nothing.
	 */
	public void setQuestionnaireType(int questionnaireType) {
		this.questionnaireType = questionnaireType;

		if (this.questionnaireType == 4) {
			deletedOptionIds = new ArrayList<>();
			deletedProblemIds = new ArrayList<>();
		} else {
			deletedOptionIds = null;
			deletedProblemIds = null;
		}
	}

	public List<Long> getDeletedOptionIds() {
		return deletedOptionIds;
	}

	public List<Long> getDeletedProblemIds() {
		return deletedProblemIds;
	}

	public List<QuestionnaireProblemDto> getQuestionList() {
		return questionList;
	}

	/**
	 * Clears and refills the existing list rather than replacing it, so the adapter must have been
	 * built with type 1. It does not redraw by itself.
	 */
	public void setQuestionList(List<QuestionnaireProblemDto> questionList) {
		this.questionList.clear();
		this.questionList.addAll(questionList);
	}

	public List<QuestionnaireOptionDto> getOptionList() {
		return optionList;
	}

	/**
	 * Same as setQuestionList, for adapters built with type 2.
	 */
	public void setOptionList(List<QuestionnaireOptionDto> optionList) {
		this.optionList.clear();
		this.optionList.addAll(optionList);
	}

	private LayoutInflater inflater;
	private Activity activity;// 上下文

	private onItemUpdateListenner itemUpdateListener;
	private onItemClickListenner itemClickListener;

	/**
	 * Selects which list every method works on: 1 for questions, 2 for options. Any other value
	 * leaves both lists null and the adapter empty.
	 */
	private int type = 1;

	public SectionAdapter(Activity activity, int type) {
		super();
		inflater = (LayoutInflater)activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
        this.type = type;
		switch (type) {
			case 1:
				questionList = new ArrayList<QuestionnaireProblemDto>();
				break;
			case 2:
				optionList = new ArrayList<QuestionnaireOptionDto>();
				break;
			default:
				break;
		}

	}

	public static interface onItemUpdateListenner {
		public void onItemAdded(Object object);

		public void onItemRemoved(int index);

		public void onItemReplaced(int index, Object object);

	}

	/**
	 * Moves a row by removing it and inserting it at the target index. For example, [A,B,C] with
	 * from 0 and to 2 becomes [B,C] and then [B,C,A]. A drop onto the same row changes nothing and
	 * skips the redraw.
	 */
	@Override
	public void drop(int from, int to) {
		switch (type) {
			case 1:
				if (from != to) {
					QuestionnaireProblemDto item = questionList.remove(from);
					questionList.add(to, item);
					notifyDataSetChanged();
				}
				break;
			case 2:
				if (from != to) {
					QuestionnaireOptionDto item = optionList.remove(from);
					optionList.add(to, item);
					notifyDataSetChanged();
				}
				break;
		}

	}

	@Override
	public int getCount() {
		switch (type) {
			case 1:
				return questionList == null ? 0 : questionList.size();
			case 2:
				return optionList == null ? 0 : optionList.size();
		}
		return 0;
	}

	public class ViewHolder {
		TextView titleView;//问题的title
		TextView orderView;
		TextView deleteView;
		EditText optionContent;
		// 当前绑定在选项输入框上的监听
		TextWatcher optionWatcher;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// An out-of-range index throws inside the try; the exception is caught, a toast is shown
		// and null is returned.
		try {
			switch (type) {

				case 1:
					result = questionList.get(position);
					break;
				case 2:
					result = optionList.get(position);
					break;

				default:

			}

		} catch (Exception e) {
			ToastUtils.show(activity,"出问题了");
		}

		return result;

	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public boolean isEnabled(int position) {

		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * A single row layout serves every position, so one view type is enough for recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int arg0) {

		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder = null;
		switch (type) {
			case 1:
				// Reuses the holder cached in a recycled row's tag, or inflates
				// list_item_bg_handle and caches its four child views.
				if ((v) != null) {
					Log.d("mobeta", "using convertView");

					holder = (ViewHolder)v.getTag();
				} else {
					Log.d("mobeta", "inflating normal item");

					holder = new ViewHolder();
					v = inflater.inflate(R.layout.list_item_bg_handle, parent,
							false);
					holder.titleView = (TextView) v
							.findViewById(R.id.tv_question_title);
					holder.orderView = (TextView) v
							.findViewById(R.id.tv_item_order);
					holder.deleteView = (TextView) v
							.findViewById(R.id.tv_item_delete);
					holder.optionContent = (EditText)v
							.findViewById(R.id.et_option_content);
					v.setTag(holder);
				}
				QuestionnaireProblemDto problem = questionList.get(position);

				String titleText = "" + problem.getSubject();
				// Prefixes the subject with a marker for problem types 1, 2 and 3; any other type
				// shows the bare subject.
				switch (problem.getTypes()) {
					case 1:
						titleText = "【单】" + titleText;
						break;
					case 2:
						titleText = "【多】" + titleText;
						break;
					case 3:
						titleText = "【简】" + titleText;
						break;
					default:
						break;
				}
				holder.titleView.setText(titleText);

				if (position > 99) {
					holder.orderView.setText("第100题");
				} else {

					// Pads position+1 to two digits by prefixing "00" and keeping the last two
					// characters. For example, position 4 gives "005", then "05", shown as 第05题.
					String number = "00" + (position + 1);
					number=number.substring(number.length()-2);
					holder.orderView.setText("第" + number + "题");
				}

				// Listeners are rebound on every bind so that a recycled row reports its current
				// position, captured through the final parameter.
				holder.titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(itemClickListener!=null){
							itemClickListener.onItemClick(position);
						}
					}
				});

				// Deletion asks for confirmation in a dialog that touching outside cannot dismiss.
				// Only the positive button removes the item; the negative handler does nothing
				// itself.
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog customDialog = new CustomDialog.Builder(activity)
								.setMessage("删除后将无法恢复，确定删除吗？")
								.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
											}
										})
								.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												removeItem(position);

											}
										}).create();
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.show();
					}
				});

				break;

			case 2:

				if ((v) != null) {
					Log.d("mobeta", "using convertView");

					holder = (ViewHolder)v.getTag();
				} else {
					Log.d("mobeta", "inflating normal item");

					holder = new ViewHolder();
					v = inflater.inflate(R.layout.list_item_bg_handle,
							parent, false);
					holder.titleView = (TextView) v
							.findViewById(R.id.tv_question_title);
					holder.orderView = (TextView) v
							.findViewById(R.id.tv_item_order);
					holder.deleteView = (TextView) v
							.findViewById(R.id.tv_item_delete);
					holder.optionContent = (EditText)v
							.findViewById(R.id.et_option_content);
					v.setTag(holder);
				}
				final QuestionnaireOptionDto option = optionList.get(position);

				// 复用的视图先解除上一个位置的监听
				if (holder.optionWatcher != null) {
					holder.optionContent.removeTextChangedListener(holder.optionWatcher);
				}

				// Option rows edit the name in place, so the input field is shown in place of the
				// title view.
				holder.optionContent.setVisibility(View.VISIBLE);
				holder.titleView.setVisibility(View.GONE);
				holder.optionContent.setText("" + option.getOptionName());

				// The row label comes from StringUtils.getAbcByPosition followed by a dot.
				holder.orderView.setText(StringUtils
						.getAbcByPosition(position)
						+ ".");

				// This watcher is added only after setText, so loading the current value does not
				// fire it. After that, each edit writes the whole field text back into the option
				// at this row's position.
				holder.optionWatcher = new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
													  int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s,
														  int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								QuestionnaireOptionDto item = (QuestionnaireOptionDto) SectionAdapter.this
										.getItem(position);

								item.setOptionName("" + s);

								optionList.set(position, item);

							}
						};
				holder.optionContent
						.addTextChangedListener(holder.optionWatcher);

				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Two options is the minimum: at that count the dialog is not offered, and
						// removeItem checks again.
						if (getCount() == 2) {
							ToastUtils.show(activity, "选项不能少于2个");
							return;
						}
						CustomDialog customDialog = new CustomDialog.Builder(activity)
								.setMessage("删除后将无法恢复，确定删除吗？")
								.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
											}
										})
								.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												removeItem(position);

											}
										}).create();
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.show();
					}
				});

				break;

		}

		return v;
	}

	/**
	 * Caps questions at 100 and options at 26. At the cap a toast is shown and nothing is added or
	 * reported. Otherwise the item is appended, the update listener is told, and the list redraws.
	 */
	public void addItem(Object item) {

		switch (type) {
			case 1:
				if (questionList.size() >= 100) {
					ToastUtils.show(activity, "问题不能超过100个");
					return;
				}
				questionList.add((QuestionnaireProblemDto) item);

				break;
			case 2:
				if (optionList.size() >= 26) {
					ToastUtils.show(activity, "选项不能超过26个");
					return;
				}
				optionList.add((QuestionnaireOptionDto) item);
				break;
		}

		itemUpdateListener.onItemAdded(item);
		notifyDataSetChanged();
	}

	/**
	 * The id is read before removal because the entry is gone afterwards. It is recorded only when
	 * the questionnaire type is 4 and the item has a non-null id. Removing an option is refused
	 * with a toast when only two remain.
	 */
	public void removeItem(int position) {

		switch (type) {
			case 1:
				// 添加删除数据
				Long problemId = questionList.get(position).getId();

				questionList.remove(position);
				itemUpdateListener.onItemRemoved(position);
				notifyDataSetChanged();

				if (questionnaireType == 4) {
					if (problemId != null) {
						deletedProblemIds.add(problemId);
					}
				}
				break;
			case 2:
				if (optionList.size() == 2) {
					ToastUtils.show(activity, "选项不能少于2个");
					return;
				}

				// 添加删除数据
				Long optionId = optionList.get(position).getId();

				optionList.remove(position);
				itemUpdateListener.onItemRemoved(position);
				notifyDataSetChanged();

				if (questionnaireType == 4) {
					if (optionId != null) {
						deletedOptionIds.add(optionId);
					}
				}

				break;
		}

	}

	/**
	 * Removing and then inserting at the same index leaves every other position unchanged. The
	 * listener call and the redraw follow, as in addItem.
	 */
	public void replaceItem(int position, Object item) {
		switch (type) {
			case 1:
				questionList.remove(position);
				questionList.add(position, (QuestionnaireProblemDto) item);
				break;
			case 2:

				optionList.remove(position);
				optionList.add(position, (QuestionnaireOptionDto) item);
				break;
		}

		itemUpdateListener.onItemReplaced(position, item);
		notifyDataSetChanged();
	}

	/**
	 * Must be set before addItem, removeItem or replaceItem, which call it without a null check.
	 */
	public void setOnItemUpdateListener(onItemUpdateListenner listener) {
		itemUpdateListener = listener;

	}

	/**
	 * Optional; a tap on a title is ignored while it is null.
	 */
	public void setOnItemClickListener(onItemClickListenner listener) {
		itemClickListener = listener;
	}

	public static interface onItemClickListenner {
		public void onItemClick(int position);
	}
}
