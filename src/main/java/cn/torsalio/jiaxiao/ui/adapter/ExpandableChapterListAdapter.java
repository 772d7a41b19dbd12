/*
 * Feeds an ExpandableListView with chapters as groups and each chapter's items as children,
 * reading both straight from the ExamChapter list given to setExamChapterList. Every group and
 * child row is a freshly built LinearLayout holding one TextView, so convertView is ignored and no
 * view state carries over between rows. setDisplayType chooses whether child rows get a gray
 * background, and ids are the plain positions.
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

import jx.protocol.thirdplatform.dto.homework.ExamChapter;
import jx.protocol.thirdplatform.dto.homework.ExamChapterItem;

public class ExpandableChapterListAdapter extends BaseExpandableListAdapter{

	/**
	 * Null until setExamChapterList is called; getGroupCount then reports 0 groups.
	 */
	private List<ExamChapter> chapterList;
	
	private Activity activity;
	private int displayType = 0; // 为0时子项显示灰色背景
	
	public ExpandableChapterListAdapter(Activity activity){
		this.activity = activity;
	}
	
	public void setExamChapterList(List<ExamChapter> chapterList){
		this.chapterList = chapterList;
	}
	
	public void setDisplayType(int displayType){
		this.displayType = displayType;
	}
	
	@Override
	public ExamChapterItem getChild(int groupPosition, int childPosition) {
		return this.chapterList.get(groupPosition).getExamChapterItemList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout childLayout = new LinearLayout(this.activity);
		// Any value other than 0 leaves the child row without a background color.
		if(this.displayType == 0){
			childLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.background_gray));
		}
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView chapterText = new TextView(activity);
		// Padding is in raw pixels; the 70 px left inset, against the group's 50 px, indents
		// children under their chapter.
		chapterText.setPadding(70, 15, 10, 15);
		chapterText.setTextColor(this.activity.getResources().getColor(R.color.text_color_title_black));
		// Size is in scaled pixels: 14 sp for children and 16 sp for groups.
		chapterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		chapterText.setText(getChild(groupPosition, childPosition).getUnName());
		childLayout.addView(chapterText);
		
		return childLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects each chapter's item list to be non-null.
		return this.chapterList.get(groupPosition).getExamChapterItemList().size();
	}

	@Override
	public ExamChapter getGroup(int groupPosition) {
		return this.chapterList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (this.chapterList == null ? 0 : this.chapterList.size());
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
		groupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		groupText.setPadding(50, 20, 20, 20);
		groupText.setText(getGroup(groupPosition).getChaptername());
	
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
