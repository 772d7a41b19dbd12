/*
 * Dialog subclass whose only constructor is protected and adds no content.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Dialog;

public class PractiseSendDialog extends Dialog {

	protected PractiseSendDialog() {
		super(null);
	}
}
