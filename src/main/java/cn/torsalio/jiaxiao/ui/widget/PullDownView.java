/*
 * A FrameLayout that stacks its children vertically, with a loading header added at index 0 on the
 * first layout and scrolled out of view by the header's height. The owner scrolls the view during
 * a pull and then calls scrollBack, which animates with a Scroller. When refresh is allowed,
 * computeScroll fires the listener once the animation ends, either on a ThreadManager thread or
 * inline. A handler message then clears loadingData and hides the header again. Touches are
 * dropped while loadingData is set.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cn.torsalio.jiaxiao.ThreadManager;

import com.ralretec.banbantong.R;

public class PullDownView extends FrameLayout {

	private Context context;
	private View topView;

	private int topHeight;

	/**
	 * Set to false after the header has been added once, so later layout passes do not add it
	 * again.
	 */
	private boolean needAddTopView = true;
	private boolean refreshPending = false;

	/**
	 * 默认为false；为true时，回弹后使用onRefreshAdapterDataListener来更新adapter数据
	 */
	private boolean allowRefresh = false;
	private boolean loadingData = false;
	private int pullDownTopPadding = 0;


	private Scroller scroller;
	private FrameLayout.LayoutParams topLayoutParams;

	private boolean needStartThread = true;

	private OnRefreshAdapterDataListener refreshListener;

	public PullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		this.context = context;
	}

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A header created earlier by setPullDownTopPadding is reused here, which keeps its
		// padding.
		if (needAddTopView) {
			if (topView == null) {
				topView = inflate(context, R.layout.chat_pulldown_loading,
						null);
				topLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				topView.setPadding(0, 0, 0, 0);
			}
			addView(topView, 0, topLayoutParams);
			needAddTopView = false;
		}
		int y = 0;
		final int count = getChildCount();
		// Visible children are placed top to bottom, and GONE children take no space. For example,
		// a 60 px header and an 800 px list occupy 0–60 and 60–860.
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			final int height = child.getMeasuredHeight();
			if (child.getVisibility() != View.GONE) {
				final int width = child.getMeasuredWidth();
				child.layout(0, y, width, y + height);
				y += height;
			}
		}
		topHeight = topView.getHeight();
		// Every layout pass scrolls down by the header's height, so the header stays hidden above
		// the visible area (60 px in the example above).
		scrollTo(0, topHeight);
	}

	@Override
	public void computeScroll() {
		// While the scroller is running, each frame moves to its current offset and asks for
		// another redraw. The refresh only starts on the first call after the animation has
		// finished.
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			scrollTo(x, y);
			postInvalidate();
		} else if (refreshPending) {
			// The flag is cleared before the refresh starts, so the listener runs once for each
			// scrollBack.
			refreshPending = false;
			loadingData = true;
			if(needStartThread){
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						if(refreshListener != null)
							refreshListener.onRefresh();
						// The message reaches the handler on the thread that created this view, so
						// the scroll back happens there even when onRefresh ran on a worker
						// thread.
						handler.obtainMessage(0xff00).sendToTarget();
					}
				});
			}else{
				refreshListener.onRefresh();
				handler.obtainMessage(0xff00).sendToTarget();
			}
		}
		super.computeScroll();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0xff00) {
				loadingData = false;
				scrollTo(0, topHeight);
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false while loading swallows each touch, so the user cannot start another pull
		// during a refresh.
		if (loadingData)
			return false;
		return super.dispatchTouchEvent(ev);
	}

	public void setIsNeedStartThread(boolean needStartThread) {
		this.needStartThread = needStartThread;
	}

	public void scrollBack() {
		if (allowRefresh) {
			if (topView.getVisibility() == View.INVISIBLE) {
				// For example, with scrollY = -40 and a 60 px header, an INVISIBLE header ends at
				// 60 (hidden), while a VISIBLE one ends at 0, which shows it during the refresh.
				scroller.startScroll(0, getScrollY(), 0, (-getScrollY() + topHeight), 200);
			} else if (topView.getVisibility() == View.VISIBLE) {
				scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
			}
			refreshPending = true;
		} else {
			// Without refresh, the view always returns to the header's height and no listener
			// runs.
			scroller.startScroll(0, getScrollY(), 0, -getScrollY() + topHeight, 200);
		}
		postInvalidate();
	}

	public boolean isLoadingData() {
		return loadingData;
	}

	public final void setTopViewInitialize(boolean value) {
		// false makes the header INVISIBLE rather than GONE, so it still takes space in onLayout,
		// and scrollBack then hides it instead of showing it.
		int visibility = !value ? View.INVISIBLE : View.VISIBLE;
		if (topView != null) {
			topView.setVisibility(visibility);
		}
	}

	public final void setAllowRefersh(boolean value) {
		allowRefresh = value;
	}

	public final void setOnRefreshAdapterDataListener(
			OnRefreshAdapterDataListener adapterDataListener) {
		this.refreshListener = adapterDataListener;
	}

	public int getTopViewHeight() {
		return topHeight;
	}

	/**
	 * Creating the header here lets its top padding be set before the first layout. onLayout then
	 * adds this same view.
	 */
	public void setPullDownTopPadding(int padding) {
		this.pullDownTopPadding = padding;
		if (topView == null) {
			topView = inflate(context, R.layout.chat_pulldown_loading, null);
		}
		topLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		topView.setPadding(0, padding, 0, 0);
	}

	public static interface OnListViewTopListener {
		public boolean getIsListViewToTop();
	}

	public static interface OnRefreshAdapterDataListener {
		public void onRefresh();
	}

}
