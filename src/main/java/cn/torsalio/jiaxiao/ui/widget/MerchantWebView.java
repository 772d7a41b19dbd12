/*
 * Adds nothing to WebView; its two-argument constructor lets layouts inflate it under this name,
 * and all setup is left to callers.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view that shows the HTML of a question or an option inside a question list row.
 */
public class MerchantWebView extends WebView {

	public MerchantWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
