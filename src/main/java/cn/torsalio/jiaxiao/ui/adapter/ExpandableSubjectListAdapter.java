/*
 * Feeds an ExpandableListView with textbooks as groups and each textbook's ExamTextbookSign
 * entries as children, labelled by their version title. setTextBookVersions must supply a list
 * before the view asks for groups, because getGroupCount reads its size directly. Each call to
 * getGroupView or getChildView builds a new LinearLayout holding one TextView and ignores
 * convertView.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ExamTextbook;
import jx.protocol.thirdplatform.dto.homework.ExamTextbookSign;

public class ExpandableSubjectListAdapter extends BaseExpandableListAdapter{

	private List<ExamTextbook> textbookList;
	
	private Activity activity;
	/**
	 * No method in this class changes it, so it stays 0 and every child row gets the
	 * background_gray_text color.
	 */
	private int displayType = 0; // 为0时子项显示灰色背景
	
	public ExpandableSubjectListAdapter(Activity activity){
		this.activity = activity;
	}
	
	public void setTextBookVersions(List<ExamTextbook> textbookList){
		this.textbookList = textbookList;
	}
	
	@Override
	public ExamTextbookSign getChild(int groupPosition, int childPosition) {
		return this.textbookList.get(groupPosition).getExamTextbookSignList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout childLayout = new LinearLayout(this.activity);
		if(this.displayType == 0){
			childLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.background_gray_text));
		}
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textBookVersion = new TextView(activity);
		// Padding is in raw pixels; the 70 px left inset, against the group's 50 px, indents
		// versions under their textbook.
		textBookVersion.setPadding(70, 15, 10, 15);
		textBookVersion.setTextColor(this.activity.getResources().getColor(R.color.text_color_title_black));
		textBookVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		textBookVersion.setText(getChild(groupPosition, childPosition).getTbversiontitle());
		childLayout.addView(textBookVersion);
		
		return childLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects each textbook's sign list to be non-null.
		return this.textbookList.get(groupPosition).getExamTextbookSignList().size();
	}

	@Override
	public ExamTextbook getGroup(int groupPosition) {
		return this.textbookList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.textbookList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LinearLayout groupLayout = new LinearLayout(this.activity);
		groupLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView groupText = new TextView(activity);
		groupText.setTextColor(this.activity.getResources().getColor(R.color.text_color_black));
		// Groups use 16 sp text against 14 sp for children.
		groupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		groupText.setPadding(50, 20, 20, 20);
		groupText.setText(getGroup(groupPosition).getTbookname());
		groupLayout.addView(groupText);
		
		return groupLayout;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
