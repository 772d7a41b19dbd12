/*
 * A TextView subclass that adds no behaviour of its own; it only hands the layout's attributes to
 * TextView.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the questionnaire rows.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
