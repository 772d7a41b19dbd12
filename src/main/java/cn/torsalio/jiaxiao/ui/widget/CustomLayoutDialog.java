/*
 * Keeps one static AlertDialog: each show call first dismisses the previous one, then creates,
 * shows and fills a new one and places its window. dismissDialog clears the reference so the next
 * call starts fresh.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * Shows one dialog at a time with a caller's layout; the caller finds its views in the returned
 * window and closes it with {@link #dismissDialog()}.
 */
public class CustomLayoutDialog {

	/**
	 * Holds the last shown dialog, and with it its context, until dismissDialog or the next show
	 * runs.
	 */
	private static AlertDialog dialog;

	/**
	 * Shows the layout in a dialog placed at the bottom of the screen.
	 */
	public static Window showDialog(Context context, int layoutId) {
		Window window = show(context, layoutId);
		window.setGravity(Gravity.BOTTOM);
		return window;
	}

	/**
	 * Shows the layout in a dialog in the middle of the screen.
	 */
	public static Window showCenteredDialog(Context context, int layoutId) {
		Window window = show(context, layoutId);
		window.setGravity(Gravity.CENTER);
		return window;
	}

	private static Window show(Context context, int layoutId) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).create();
		// The layout goes in after show(), because an AlertDialog sets up its own content when
		// first shown and would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layoutId);
		return window;
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already closed by the user.
		dialog = null;
	}
}
