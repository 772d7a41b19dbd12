/*
 * Adds nothing to its parent class; its two-argument constructor lets layouts inflate it under
 * this name.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.torsalio.jiaxiao.ui.adapter.MyListViewForScrollView;

/**
 * List placed inside a ScrollView: it shows all its rows at full height.
 */
public class ListViewForScrollView extends MyListViewForScrollView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
