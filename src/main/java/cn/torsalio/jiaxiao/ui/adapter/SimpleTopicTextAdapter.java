/*
 * Lists ExamPoint items as numbered text rows such as "1. name", optionally centred horizontally.
 * Lists passed to setExamPointList accumulate: the first non-empty batch becomes the backing list
 * and later batches are appended to it. A fresh row is inflated on every getView call.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ExamPoint;

public class SimpleTopicTextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<ExamPoint> examPoints;
	private int displayType = 0;

	// displayType为0时文字水平居中显示
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public SimpleTopicTextAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setExamPointList(List<ExamPoint> list) {
		// While nothing is held, the caller's list is adopted by reference. Once it has items,
		// later lists are appended to that same object, so the caller's first list grows too. For
		// example, passing [a, b] and then [c] gives three rows.
		if (this.examPoints == null || this.examPoints.size() == 0) {
			this.examPoints = list;
		} else {
			this.examPoints.addAll(list);
		}

	}

	@Override
	public int getCount() {
		if (examPoints == null) {
			return 0;
		}
		return examPoints.size();
	}

	@Override
	public ExamPoint getItem(int position) {
		return examPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout base_layout = (LinearLayout) inflater.inflate(
				R.layout.item_simple_text_center, null);
		TextView textView = (TextView) base_layout
				.findViewById(R.id.tv_item_name);
		ExamPoint vo = getItem(position);
		// Evaluation runs left to right, so position + 1 is integer addition before string
		// concatenation. Position 0 therefore shows "1. " followed by the name, not "01. ".
		textView.setText(position + 1 + ". " + vo.getpName());
		if (displayType == 0) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setWidth(LayoutParams.MATCH_PARENT);
		}

		return base_layout;
	}

}
