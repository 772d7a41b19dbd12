package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the Android-PullToRefresh library's PullToRefreshBase (the library is not served by
 * Maven Central). It holds one refreshable view filling it; pulling that view down from its start
 * or up from its end, as the mode allows, calls the refresh listener, and the caller ends the
 * refresh with {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Older name of {@link #PULL_FROM_START}. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        /** Older name of {@link #PULL_FROM_END}. */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;

    private boolean refreshing;

    private OnRefreshListener<T> onRefreshListener;

    private OnRefreshListener2<T> onRefreshListener2;

    private float downY;

    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Starts a refresh as if the list had been pulled from its start (or its end, if only that is allowed). */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(mode.permitsPullFromStart() || !mode.permitsPullFromEnd() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
        }
    }

    public final void onRefreshComplete() {
        // Only clears the flag, as there is no loading header here; the library also scrolls its
        // shown header away.
        refreshing = false;
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null && !refreshing) {
                    float dy = event.getY() - downY;
                    if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        pulling = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        pulling = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            Mode from = pulling;
            pulling = null;
            // Releasing a pull farther than twice the touch slop starts the refresh. The library
            // instead needs the frame pulled past its loading header's height, and moves the
            // content along with the finger, which nothing here does.
            if (Math.abs(event.getY() - downY) > touchSlop * 2 && !refreshing) {
                startRefresh(from);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = null;
        }
        return true;
    }
}
