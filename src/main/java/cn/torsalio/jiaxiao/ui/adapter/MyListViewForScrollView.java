/*
 * A ListView that measures tall enough to show every row, for placement inside a scrolling parent.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 与 ScrollView 配合使用 的ListView
 * 
 * 
 */
public class MyListViewForScrollView extends ListView {

	protected MyListViewForScrollView() {
		super(null);
	}

	public MyListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold,
		// so with AT_MOST the list measures all of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
