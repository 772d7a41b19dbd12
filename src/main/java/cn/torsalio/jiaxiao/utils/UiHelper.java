/*
 * Static helpers that activities call for screen chores: one shared loading dialog kept in a
 * static field, intents that open the in-app web screens, height fixes for lists and grids placed
 * inside scroll views, hiding the soft keyboard, dp and sp to pixel conversion, vibration, a
 * launcher shortcut broadcast and clean-up before a restart. Every web-opening method ends in
 * start, which drops a null context and adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity. Only init assigns appContext, so getDateTextSize can be given a null context only
 * after init has run.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.ui.InnerLinkWebActivity;
import cn.torsalio.jiaxiao.ui.MyWebViewActivity;
import cn.torsalio.jiaxiao.ui.SplashActivity;
import cn.torsalio.jiaxiao.ui.WebActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;

import com.ralretec.banbantong.R;

/**
 * Screen helpers shared by the activities: the one loading dialog, opening web pages, sizing
 * lists inside scroll views, the soft keyboard, unit conversion, the launcher shortcut and the
 * steps before a restart.
 */
public class UiHelper {

    private static final String TAG = "UiHelper";

    /**
     * Application context stored by init. Using getApplicationContext means the static field never
     * holds the caller's activity. Only getDateTextSize reads it, as the fallback when it is given
     * a null context.
     */
    private static Context appContext;

    /** The loading dialog; only one is shown at a time. */
    private static CustomLoadDataDialog loadingDialog;

    /**
     * A null context leaves any earlier value in place rather than clearing it.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    // ---------------------------------------------------------------- loading dialog

    public static void setDialogShow(String message, Activity activity) {
        setDialogShow(message, activity, true);
    }

    /**
     * A missing or finishing activity gets no dialog. Touching outside never closes the dialog,
     * and the back key closes it only when cancelable is true. Errors while building or showing it
     * are logged and swallowed, so the caller cannot tell whether it appeared.
     */
    public static void setDialogShow(String message, Activity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The previous dialog is dismissed and forgotten before the new one is stored, so an
            // older one cannot stay on screen with nothing left to dismiss it.
            setDialogDissMiss();
            loadingDialog = new CustomLoadDataDialog.Builder(activity).setMessage(message).create();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            LogUtils.e(TAG, "setDialogShow: " + e);
        }
    }

    /**
     * Nothing visible happens when no dialog is showing. An exception from dismiss is logged
     * rather than passed to the caller.
     */
    public static void setDialogDissMiss() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setDialogDissMiss: " + e);
        }
        // Cleared outside the try, so even a failed dismiss leaves the field empty for the next
        // setDialogShow.
        loadingDialog = null;
    }

    // ---------------------------------------------------------------- message dialogs

    /** A plain message with one confirm button. */
    public static void showMessage(Activity activity, String message) {
        // A finishing or missing activity gets no dialog. The confirm button only dismisses it,
        // and nothing is reported back to the caller.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.string_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /** The help page behind a "message" link (its address comes from the address list). */
    public static void showMessageDialog(Activity activity, String title, String url) {
        // Opens the page in InnerLinkWebActivity with the title in its bar rather than showing a
        // dialog.
        showWebPage(activity, title, url);
    }

    // ---------------------------------------------------------------- web pages

    /** WebActivity with the right-hand button (e.g. feedback) shown or hidden. */
    public static void openWebActivity(Context context, String title, String url,
                                       boolean showRightButton, WebActivity.RightButtonValue rightButtonValue) {
        // Builds the shared WebActivity intent with no share image or text, then adds the
        // right-button flag.
        Intent intent = webIntent(context, title, url, null, null);
        intent.putExtra("isShowRightBt", showRightButton);
        // A null choice leaves the extra out entirely. The choice travels as the enum's ordinal,
        // so the value a reader gets depends on the order of the enum's constants.
        if (rightButtonValue != null) {
            intent.putExtra("RightButtonValue", rightButtonValue.ordinal());
        }
        start(context, intent);
    }

    /** An outside link (e.g. an advertisement) that can be shared with its image and text. */
    public static void openWebLink(Context context, String title, String url, String imageUrl, String content) {
        start(context, webIntent(context, title, url, imageUrl, content));
    }

    /**
     * Builds the same intent as openWebLink, including the share image and text.
     */
    public static void openUrl(Context context, String title, String url, String imageUrl, String content) {
        start(context, webIntent(context, title, url, imageUrl, content));
    }

    /**
     * openWebPage, openWebView and openLink all build the same intent, with no image or content.
     */
    public static void openWebPage(Context context, String title, String url) {
        start(context, webIntent(context, title, url, null, null));
    }

    public static void openWebView(Context context, String title, String url) {
        start(context, webIntent(context, title, url, null, null));
    }

    public static void openLink(Context context, String title, String url) {
        start(context, webIntent(context, title, url, null, null));
    }

    /** A static page of the app (agreement, introduction) with the title in the bar. */
    public static void showWebPage(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        // Uses the keys url and nName, not the title and detail_url keys that webIntent writes.
        Intent intent = new Intent(context, InnerLinkWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("nName", title);
        start(context, intent);
    }

    public static void showIntroduction(Context context, String title, String url) {
        showWebPage(context, title, url);
    }

    /** The detail page of a class-circle activity. */
    public static void openActivityDetail(Context context, String activityName, String activityDetailUrl) {
        if (context == null) {
            return;
        }
        // title and activityName carry the same value.
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("title", activityName);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityDetailUrl", activityDetailUrl);
        start(context, intent);
    }

    /**
     * Tells whether a web page is on the same scheme and host as the page a screen was opened with.
     */
    public static boolean isStartPageHost(String pageUrl, String startUrl) {
        // An empty or null URL on either side never matches. Otherwise hosts and schemes are
        // compared without regard to case, and ports and paths are ignored. An HTTPS page on host
        // A matches any HTTPS page on host a, but an HTTP page on that host does not. A page
        // without a host, or a start URL without one, gives false.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(startUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(startUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme());
    }

    /**
     * Null image and content are still written, so WebActivity finds those keys present with null
     * values.
     */
    private static Intent webIntent(Context context, String title, String url, String imageUrl, String content) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("detail_url", url);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("content", content);
        return intent;
    }

    /**
     * Starting an activity from a non-Activity context such as the application needs
     * FLAG_ACTIVITY_NEW_TASK. With an Activity context, the new screen joins that activity's task.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The login has been refused: the user is told and sent back to the login screen. */
    public static void handleUnauthorized(Context context) {
        if (context == null) {
            return;
        }
        // Adds NEW_TASK without checking the context type, unlike start, so the login notice can
        // be raised from any context.
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("tipText", context.getString(R.string.login_token_overdue));
        intent.putExtra("btnText", context.getString(R.string.string_sure));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApnSettings(Context context) {
        // If starting the APN settings screen throws, for example because no activity handles that
        // action, the general wireless settings open instead. A failure there is not caught.
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- lists in scroll views

    /** Makes the list as high as all its rows, so it can sit inside a ScrollView. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildrenNew(listView, 0);
    }

    /** As {@link #setListViewHeightBasedOnChildren(ListView)}, with extra pixels added. */
    public static void setListViewHeightBasedOnChildrenNew(ListView listView, int extraHeight) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Once the list has a width, each row is measured at most that wide. Before its first
        // layout the width is 0, so rows are measured with no width limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no convert view, only to be measured, and the view is
            // then dropped.
            View item = adapter.getView(i, null, listView);
            // Rows whose adapter attached no layout params get MATCH_PARENT by WRAP_CONTENT, so
            // measure has params to read.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params, for example before the list has a parent, no height is set and
        // the measuring goes unused.
        if (params == null) {
            return;
        }
        // Worked example: three rows of 40 px, 1 px dividers, 8 px padding at top and bottom and
        // extraHeight 0 give 120 + 2 + 16 = 138 px. An empty adapter gives padding plus
        // extraHeight only, because the divider count is held at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom() + extraHeight;
        listView.setLayoutParams(params);
    }

    /** Makes the grid as high as all its rows of numColumns items. */
    public static void setGridViewHeightBasedOnChildrenNew(GridView gridView, int numColumns) {
        // A column count of zero or less returns at once, which also keeps the loop below from
        // stepping by zero.
        if (gridView == null || numColumns <= 0) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Steps by numColumns, so only the first item of each row is measured and every row is
        // taken to be that item's height. For 7 items in 3 columns, items 0, 3 and 6 are measured.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Vertical spacing is added once per measured row.
            totalHeight += item.getMeasuredHeight() + gridView.getVerticalSpacing();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    /** Starts a scroll view at its top once its lists have been laid out. */
    public static void initScrollView(final ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        // Focus moves to the scroll view itself so that no child keeps it.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        // The scroll to the top is posted, so it runs after the work already queued on the view's
        // thread, such as the pending layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    public static void setupScrollView(ScrollView scrollView) {
        initScrollView(scrollView);
    }

    /** Shows text, or the fallback when the text is empty. */
    public static void setTextView(TextView textView, String text, String defaultText) {
        if (textView == null) {
            return;
        }
        // Null, empty and whitespace-only text all show defaultText. Any other text is shown
        // untrimmed.
        textView.setText(text == null || text.trim().length() == 0 ? defaultText : text);
    }

    /** The position written with as many digits as the count, e.g. 3 of 12 gives "03". */
    public static String getOrderString(int order, int count) {
        // The width is the digit count of count, held at 1 or more. So 3 of 12 gives "03", 7 of 5
        // gives "7", 0 with a count of 0 gives "0", and an order longer than the width is left as
        // it is, e.g. 100 of 12 gives "100".
        int width = String.valueOf(Math.max(count, 1)).length();
        StringBuilder builder = new StringBuilder(String.valueOf(order));
        while (builder.length() < width) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view, the decor view is used; its window token still belongs to the
        // activity's window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was opened. A view that is not attached has no
            // window token to hide from.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInputFromView(Context context, View view) {
        hideSoftInput(context, view);
    }

    /** Before a screen closes itself: the keyboard goes away with it. */
    public static void prepareFinish(Activity activity) {
        hideSoftInput(activity);
    }

    // ---------------------------------------------------------------- units

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 11 dp at density
        // 1.5 is 16.5, plus 0.5 is 17.0, so the result is 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so the result grows with the system text
        // size setting.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /** Text size of the date and time wheels, in pixels. */
    public static int getDateTextSize(Context context) {
        // Without a context it falls back to the application context from init. For example, 18 sp
        // at a scaledDensity of 2 gives 36 px.
        Context ctx = context != null ? context : appContext;
        return sp2px(ctx, 18);
    }

    // ---------------------------------------------------------------- device

    public static void vibrate(Context context, long[] pattern, int repeat) {
        // repeat is the index in pattern to loop from, or -1 to play once. Devices without a
        // vibrator are skipped silently.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    /** Puts a launcher shortcut that starts the app from its first screen. */
    public static void createShortcut(Activity activity, int nameResId, int iconResId) {
        // ACTION_MAIN with the launcher category makes the shortcut open SplashActivity the way a
        // launcher icon would.
        Intent launch = new Intent(activity, SplashActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameResId));
        // duplicate false asks the launcher not to add a second icon with the same name. Only
        // launchers that handle this broadcast act on it, and nothing comes back to say whether
        // one was added.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, iconResId));
        activity.sendBroadcast(shortcut);
    }

    /** Before the process is killed and started again: the chat service and the loading dialog end. */
    public static void prepareRestart(Context context) {
        setDialogDissMiss();
        // The full class name is written out here. The context goes to getInstance unchecked.
        cn.torsalio.jiaxiao.xmpp.ServiceManager.getInstance(context).stopService();
    }
}
