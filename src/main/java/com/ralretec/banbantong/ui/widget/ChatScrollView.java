/*
 * A ScrollView that hides the soft keyboard whenever a finger goes down on it, then lets normal
 * scrolling proceed. It also holds a scroll-stop listener, a ScrollStopChecker runnable bound to
 * this view, and the fields lastScrollY, checkInterval and stableCount.
 */
package com.ralretec.banbantong.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class ChatScrollView extends ScrollView {

    private static final String TAG = ChatScrollView.class.getSimpleName();

    OnScrollStopListener scrollStopListner;

    int lastScrollY;
    int checkInterval = 100;
    private InputMethodManager inputMethodManager;
    private Activity activity;

    /**
     * Only this constructor sets activity and inputMethodManager, so the context must be an
     * Activity; the three-argument constructor alone leaves both null.
     */
    public ChatScrollView(Context context, AttributeSet attrs){
        this(context,attrs,0);
        activity = (Activity)context;
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ChatScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Fires only on ACTION_DOWN with a focused view that has a window token; the event is then
        // passed to ScrollView in every case.
        if(event.getAction()==MotionEvent.ACTION_DOWN
                && activity.getCurrentFocus()!=null
                && activity.getCurrentFocus().getWindowToken()!=null){
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollStopListner(OnScrollStopListener onScrollStopListner){

        this.scrollStopListner = onScrollStopListner;
    }

    private int stableCount = 0;

    Runnable scrollChecker = new ScrollStopChecker(this);
}
