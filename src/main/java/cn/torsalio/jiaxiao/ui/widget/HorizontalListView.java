/*
 * Wraps a horizontal LinearLayout in a HorizontalScrollView. On setAdapter and on every change the
 * adapter reports, all children are removed and the adapter is asked for a fresh view at each
 * position.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One row of adapter views that scrolls sideways. The row is rebuilt whenever the adapter's data
 * changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout itemContainer;

	private ListAdapter adapter;

	/**
	 * One observer moves between adapters in setAdapter, so changes in an adapter that was
	 * replaced no longer rebuild this row.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single child, so all items go into this container.
		addView(itemContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		fillItems();
	}

	private void fillItems() {
		itemContainer.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so no view is reused: every rebuild creates all items at
			// once, which only suits short rows.
			itemContainer.addView(adapter.getView(i, null, itemContainer));
		}
	}
}
