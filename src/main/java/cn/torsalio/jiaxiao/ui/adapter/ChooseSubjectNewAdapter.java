/*
 * Feeds a list view from one of three lists, picked by chooseType: 1 shows subjects, 3 editions
 * and 4 grades. Callers set the lists and the type first. getCount, getItem and getView then all
 * switch on that same type, so changing the type changes what every row shows the next time the
 * list redraws.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.onlinework.EditionDto;
import cn.torsalio.jx.protocol.onlinework.GradeDto;
import jx.protocol.onlinework.dto.SubjectDto;

public class ChooseSubjectNewAdapter extends BaseAdapter {

	private List<SubjectDto> subjectList;

	private List<EditionDto> editionList;

	private List<GradeDto> gradeList;

	private LayoutInflater inflater;

	/**
	 * Picks the backing list; any value other than 1, 3 or 4 makes getCount return 0, so no rows
	 * are drawn.
	 */
	private int chooseType;

	public ChooseSubjectNewAdapter(Activity activity){
		inflater = LayoutInflater.from(activity);
	}

	public int getChooseType() {
		return chooseType;
	}

	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}

	public List<SubjectDto> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectDto> subjectList) {
		this.subjectList = subjectList;
	}

	public List<EditionDto> getEditionList() {
		return editionList;
	}

	public void setEditionList(List<EditionDto> editionList) {
		this.editionList = editionList;
	}

	public List<GradeDto> getGradeList() {
		return gradeList;
	}

	public void setGradeList(List<GradeDto> gradeList) {
		this.gradeList = gradeList;
	}

	@Override
	public int getCount() {
		// A type whose list is still null falls through to the final return 0, so the list shows
		// empty.
		switch(chooseType){
			case 1:
				if(subjectList != null)
					return subjectList.size();
				break;
			case 3:
				if(editionList != null)
					return editionList.size();
				break;
			case 4:
				if(gradeList != null)
					return gradeList.size();
				break;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Stays null for an unknown type; for 1, 3 or 4 the matching list must be set and must
		// hold this position.
		Object obj = null;
		switch(chooseType){
			case 1:
				obj = subjectList.get(position);
				break;
			case 3:
				obj = editionList.get(position);
				break;
			case 4:
				obj = gradeList.get(position);
				break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceType")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call without using convertView, so rows are never reused.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_simple_text_center, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_item_name);
		textView.setText(R.color.color_grey_text);
		// Each cast depends on getItem returning an element of the list chosen by the same
		// chooseType; the "" + prefix turns a null name into the text "null".
		switch(chooseType){
			case 1:
				textView.setText(""+ ((SubjectDto)getItem(position)).getSubjectName());
				break;
			case 3:
				textView.setText(""+ ((EditionDto)getItem(position)).getEditionName());
				break;
			case 4:
				textView.setText(""+ ((GradeDto)getItem(position)).getGradeName());
				break;
		}
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		return view;
	}
}
