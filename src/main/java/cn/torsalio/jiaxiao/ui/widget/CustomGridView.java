/*
 * Grid meant for a scrolling parent: it measures to the full height of all its rows instead of a
 * single scrollable viewport, while the width is measured as given.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView
{
	/**
	 * All three constructors only pass through; the class differs from GridView only in how it
	 * measures.
	 */
	public CustomGridView(Context context)
	{
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 将高度测量参数设为最大值，使所有子项全部显示
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// The top two bits of a MeasureSpec hold the mode. Integer.MAX_VALUE >> 2 is therefore the
		// largest size that fits, letting the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}

}
