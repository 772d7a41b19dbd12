/*
 * Finds web addresses in a TextView's current text and attaches ClickableSpans that open
 * InnerLinkWebActivity with the address. The view's text and movement method are replaced only
 * when at least one link was found.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.InnerLinkWebActivity;

import java.util.regex.Matcher;

/**
 * Web addresses inside a notice's text become links that open in the app's own web screen
 * (InnerLinkWebActivity) instead of the browser. Call after the text is set.
 */
public class InnerLinkWebUtils {

    public static void linkify(final Context context, TextView textView) {
        if (context == null || textView == null || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        // WEB_URL also matches addresses without a scheme, which the checks below filter.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.matches("(?i)^https?://.*")) {
                if (!url.matches("(?i)^www\\..*")) {
                    continue;
                }
                url = "http://" + url;
            }
            final String link = url;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, InnerLinkWebActivity.class);
                    intent.putExtra("url", link);
                    intent.putExtra("nName", "");
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            textView.setText(spannable);
            // ClickableSpans receive taps only when the view has LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void bindInnerLinks(Context context, TextView textView) {
        linkify(context, textView);
    }

    public static void setInnerLink(Context context, TextView textView) {
        linkify(context, textView);
    }
}
