/*
 * The adapter's count is read at each touch that could start a drag, so the two-row rule follows
 * the list as rows are added or removed without rebuilding the controller.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag controller of a SectionAdapter list: a long press anywhere on a row lifts it, and dropping
 * it hands the move to the adapter's drop. A list of fewer than two rows has nothing to sort.
 */
public class SectionController extends DragSortController {

	private final SectionAdapter adapter;

	public SectionController(Activity activity, DragSortListView listView, SectionAdapter adapter) {
		super(listView, 0, DragSortController.ON_LONG_PRESS, 0);
		this.adapter = adapter;
		setRemoveEnabled(false);
	}

	@Override
	public int startDragPosition(MotionEvent ev) {
		if (adapter.getCount() < 2) {
			// MISS tells the controller that no drag starts, so a single row or an empty list
			// can't be lifted.
			return MISS;
		}
		return super.startDragPosition(ev);
	}
}
