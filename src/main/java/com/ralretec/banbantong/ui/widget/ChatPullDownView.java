/*
 * A FrameLayout that adds pull-to-refresh to its content. On first layout it inflates a header at
 * index 0, stacks visible children vertically and scrolls down by the header height, so the header
 * starts hidden above. Touches go through a GestureDetector driven by PullDownGestureListener, and
 * onPullRelease animates a Scroller either back to hidden or to offset 0 while flagging a pending
 * refresh. computeScroll steps the animation. When the animation stops with a refresh pending, it
 * sets refreshing and submits RefreshRunnable to ProfileSync; while refreshing, dispatchTouchEvent
 * refuses every event. The static setters let code holding only a view reference change this
 * state.
 */
package com.ralretec.banbantong.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.core.sync.ProfileSync;

public class ChatPullDownView extends FrameLayout {

	final String TAG = ChatPullDownView.class.getSimpleName();
	private Context context;
	private boolean needLayout = true;
	View topView;
	Scroller scroller;
	private GestureDetector gestureDetector;
	int pullOffset;
	boolean listViewAtTop = false;
	boolean refreshPending = false;
	/**
	 * Mirrors scroller.isFinished after each computeScroll; touches are processed only while it is
	 * true.
	 */
	boolean scrollFinished = true;
	private int topViewVisibility = View.INVISIBLE;
	boolean allowRefresh = false;
	int topViewHeight;
	boolean refreshing = false;
	OnRefreshAdapterDataListener refreshListener;
	private OnListViewTopListener listViewTopListener;

	Handler handler = new PullDownHandler(this);

	public ChatPullDownView(Context context) {
		this(context, null);
	}

	public ChatPullDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatPullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new PullDownGestureListener(this,
				(byte) 0));
		this.context = context;
	}

	/**
	 * Clearing refreshing is what lets dispatchTouchEvent accept touches again after a refresh.
	 */
	static void finishRefreshing(ChatPullDownView view) {
		view.refreshing = false;
	}

	static void resetPullOffset(ChatPullDownView view) {
		view.pullOffset = 0;
	}

	static void markRefreshPending(ChatPullDownView view) {
		view.refreshPending = true;
	}

	static void markScrolling(ChatPullDownView view) {
		view.scrollFinished = false;
	}

	/**
	 * startScroll takes a delta, target minus current: with header height 120 and scrollY 40,
	 * hiding moves by 80 to 120 and showing moves by -40 to 0, over 200 ms.
	 */
	public final void onPullRelease() {
		if (allowRefresh) {
			if (topView.getVisibility() == View.INVISIBLE) {
				scroller.startScroll(0, getScrollY(), 0, topViewHeight
						+ -getScrollY(), 200);
			} else if (topView.getVisibility() == View.VISIBLE) {
				// 松开后要刷新，滚动到topView完全显示
				scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
			}
			// When refresh is allowed, both branches set refreshPending, so the refresh starts
			// once the scroll stops.
			pullOffset = 0;
			refreshPending = true;
			scrollFinished = false;
		} else {
			// 清除topView的设置
			scroller.startScroll(0, getScrollY(), 0, topViewHeight + -getScrollY(), 200);
		}
		// The invalidate makes the framework call computeScroll, which steps the animation.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// 先判断scroller滚动是否完成
		if (!scroller.computeScrollOffset()) {
			// The pending flag is consumed once, so a finished scroller starts at most one refresh
			// per release.
			if (refreshPending) {
				refreshPending = false;
				refreshing = true;
				// 滚动停止，开始刷新
				ProfileSync.getInstance().execute(new RefreshRunnable(this));
			}
		} else {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());// 移动View
			postInvalidate();
		}
		// Updated on every pass, including the idle one, so dispatchTouchEvent sees the current
		// animation state.
		scrollFinished = scroller.isFinished();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		// While a refresh runs, the event is refused and no child sees it.
		if (refreshing) {
			flag = false;
		} else if (scrollFinished) {
			if (listViewTopListener != null) {
				// Rechecked at the start of every event while idle; with no listener the list is
				// treated as not at the top.
				listViewAtTop = listViewTopListener.getIsListViewToTop();
			} else {
				listViewAtTop = false;
			}
			// Only an initial header state of VISIBLE makes the header follow allowRefresh on each
			// touch.
			if (topViewVisibility == View.VISIBLE) {
				if (allowRefresh) {
					topView.setVisibility(View.VISIBLE);
				} else {
					topView.setVisibility(View.INVISIBLE);
				}
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				flag = super.dispatchTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				flag = true;
			} else if (!gestureDetector.onTouchEvent(ev)) {
				flag = super.dispatchTouchEvent(ev);
			} else {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				flag = super.dispatchTouchEvent(ev);
			}
		}
		return flag;
	}

	public int getTopViewHeight() {
		return topViewHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// needLayout makes the header inflate exactly once despite repeated layout passes.
		if (needLayout) {
			topView = inflate(context,
					R.layout.chat_pull_down_view, null);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; index 0 puts the header above the
			// content.
			addView(topView, 0, new LayoutParams(-1, -2));
			needLayout = false;
		}

		int offset = 0;
		int count = getChildCount();
		// Children are stacked top to bottom at full measured width; GONE children take no space.
		for (int i = 0; i < count; i++) {
			View localView = getChildAt(i);
			int height = localView.getMeasuredHeight();
			if (localView.getVisibility() != View.GONE) {
				localView.layout(0, offset, localView.getMeasuredWidth(),
						offset + height);
				offset += height;
			}
		}

		// Every layout pass reads the header height and scrolls back to it, hiding the header
		// again.
		topViewHeight = topView.getHeight();
		scrollTo(0, topViewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Always returns true, so every event reaching this view is consumed.
			if (getScrollY() < topViewHeight) {
				listViewAtTop = true;
			}
			break;
		default:
			break;
		}
		return true;
	}

	public final void setAllowRefersh(boolean allowPullRefersh) {
		allowRefresh = allowPullRefersh;
	}

	public final void setOnListViewTopListener(OnListViewTopListener listViewTopListener) {
		this.listViewTopListener = listViewTopListener;
	}

	public final void setOnRefreshAdapterDataListener(
			OnRefreshAdapterDataListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	public final void setTopViewInitialize(boolean initial) {
		// true gives VISIBLE; it applies at once only if the header exists, and is otherwise kept
		// for dispatchTouchEvent.
		topViewVisibility = !initial ? View.INVISIBLE : View.VISIBLE;
		if (topView != null) {
			topView.setVisibility(topViewVisibility);
		}
	}
}
