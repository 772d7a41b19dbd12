/*
 * Adds nothing to its parent class; it has only the two-argument constructor, so it is meant to be
 * inflated from XML.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.torsalio.jiaxiao.ui.adapter.MyListViewForScrollView;

/**
 * List nested in a row of another list: it shows all its rows at full height.
 */
public class CustomListView extends MyListViewForScrollView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
