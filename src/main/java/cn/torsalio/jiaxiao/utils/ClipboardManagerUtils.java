/*
 * Static helpers that read and write plain text through the system clipboard service, looking the
 * service up again on each call.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Uses the text-only android.text.ClipboardManager; getText returns null when the clipboard holds
 * no text.
 */
public class ClipboardManagerUtils {
    public static CharSequence getClipboardText(Context context) {
        // The cast works because the newer android.content.ClipboardManager returned by the system
        // extends this text-only class.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText();
    }

    public static void setClipboardText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with the given text.
        clipboard.setText(text);
    }
}
