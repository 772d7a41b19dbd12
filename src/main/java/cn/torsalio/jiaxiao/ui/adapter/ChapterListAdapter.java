/*
 * Drives an expandable list in which each group is a ChapterDto and each child one of its units,
 * with minus and plus buttons that set how many items to take from that unit. setChapterList must
 * run before any view is drawn. It builds quesConditionDtoList with one QuesConditionDto per
 * chapter, in the same order and starting at num 0. The views read and write counts there by group
 * and child position. Each tap changes the unit count, the chapter total and selectedCount
 * together, then redraws.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.ChapterDto;
import jx.protocol.onlinework.dto.QuesConditionDto;
import jx.protocol.onlinework.dto.UnitDto;

public class ChapterListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	private List<ChapterDto> chapterList;
	/**
	 * Running total moved by the plus and minus buttons. It starts at 0 and callers read it
	 * directly.
	 */
	public int selectedCount = 0;

	public List<QuesConditionDto> getQuesConditionDtoList() {
		return quesConditionDtoList;
	}

	/**
	 * A list set here replaces the counts the views read. It needs one entry per chapter, in
	 * chapterList order, with units indexed like that chapter's units.
	 */
	public void setQuesConditionDtoList(List<QuesConditionDto> quesConditionDtoList) {
		this.quesConditionDtoList = quesConditionDtoList;
	}

	private List<QuesConditionDto> quesConditionDtoList;

	public List<ChapterDto> getChapterList() {
		return chapterList;
	}

	/**
	 * Requires a non-null list, because size() is called on it right away. Any counts built before
	 * are replaced.
	 */
	public void setChapterList(List<ChapterDto> chapterList) {
		this.chapterList = chapterList;

		int chapterCount = this.chapterList.size();
		quesConditionDtoList = new ArrayList<QuesConditionDto>();
		for (int i = 0; i < chapterCount; i++) {

			ChapterDto dto = this.chapterList.get(i);
			QuesConditionDto quesConditionDto = new QuesConditionDto();
			quesConditionDto.setNum(0);
			quesConditionDto.setChapterId(dto.getId());
			// The condition is given the chapter's own unit list, so a child's count is read from
			// the unit at the same index as its row.
			quesConditionDto.setUnits(dto.getUnits());

			quesConditionDtoList.add(quesConditionDto);

		}

	}

	public ChapterListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getGroupCount() {
		if (chapterList == null) {
			return 0;
		}
		return chapterList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A chapter with null units has no children.
		if (getGroup(groupPosition).getUnits() == null) {
			return 0;
		}
		return getGroup(groupPosition).getUnits().size();
	}

	@Override
	public ChapterDto getGroup(int groupPosition) {
		return chapterList.get(groupPosition);
	}

	@Override
	public UnitDto getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getUnits().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so child ids repeat across chapters and are unique only within
		// one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// a fresh view is inflated on every call
		convertView = inflater.inflate(R.layout.item_chapter_child,null);
		UnitDto childInfo = getChild(groupPosition, childPosition);

		TextView name = (TextView) convertView.findViewById(R.id.tv_chapter_child);
		TextView btn_reduce = (TextView) convertView.findViewById(R.id.btn_reduce);
		TextView btn_number_child = (TextView) convertView.findViewById(R.id.btn_number_child);
		TextView btn_add = (TextView) convertView.findViewById(R.id.btn_add);

		// The count shown comes from quesConditionDtoList, not from childInfo.
		int unitNum = quesConditionDtoList.get(groupPosition).getUnits().get(childPosition).getNum();

		btn_number_child.setText(unitNum + "");
		name.setText(childInfo.getUnitName() + "");

		btn_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts are read again at tap time instead of using the drawn number, so several
				// taps before a redraw still add up. Example: unit 2, chapter 5 and selectedCount
				// 5 become 1, 4 and 4 after one minus tap. At unit 0 the tap changes nothing.
				int unitNum = quesConditionDtoList.get(groupPosition).getUnits().get(childPosition).getNum();
				int chapterNum = quesConditionDtoList.get(groupPosition).getNum();

				if (unitNum > 0) {
					unitNum = unitNum - 1;
					selectedCount -= 1;
					quesConditionDtoList.get(groupPosition).getUnits().get(childPosition).setNum(unitNum);

					chapterNum -= 1;
					quesConditionDtoList.get(groupPosition).setNum(chapterNum);

					notifyDataSetChanged();
				}

			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int unitNum = quesConditionDtoList.get(groupPosition).getUnits().get(childPosition).getNum();
				int chapterNum = quesConditionDtoList.get(groupPosition).getNum();

				// There is no upper limit. Each tap raises the unit count, chapter total and
				// selectedCount by 1.
				selectedCount += 1;
				unitNum = unitNum + 1;
				quesConditionDtoList.get(groupPosition).getUnits().get(childPosition).setNum(unitNum);

				chapterNum += 1;
				quesConditionDtoList.get(groupPosition).setNum(chapterNum);

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 通过LayoutInflater.from(Context context)，得到inflater对象，再调用其inflate()
		convertView = inflater.inflate(R.layout.item_chapter_group,null);

		ChapterDto groupName = getGroup(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.tv_chapter_group);
		TextView tv_number_group = (TextView) convertView.findViewById(R.id.tv_number_group);

		// The badge shows the chapter total that the child buttons raise and lower along with the
		// unit counts.
		tv_number_group.setText(quesConditionDtoList.get(groupPosition).getNum() + "");

		name.setText(groupName.getChapterName() + "");

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
