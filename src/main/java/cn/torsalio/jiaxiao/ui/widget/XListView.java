/*
 * A ListView with a TextView header that starts at zero height and a TextView footer that is added
 * on request. onTouchEvent grows the header by half of each downward drag while the first row is
 * at the top and shows pull or release text. On lift it calls onRefresh if the header has passed
 * the threshold, then collapses the header. Tapping the footer, or the scroll coming to rest with
 * the last row in view, asks for the next page. loadMoreCount blocks repeated page requests until
 * the item count changes, and enabling the footer or refreshing resets it.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh and, once enabled, a "load more" footer. Pulling the top of the list
 * down past a threshold and releasing asks the listener to refresh; reaching or tapping the footer
 * asks it for the next page.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Told when the user asks for fresh data or for the next page.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;

	private TextView headerView;

	private TextView footerView;

	/**
	 * 60 dp in pixels. It is both the header height that triggers a refresh and the footer's
	 * height.
	 */
	private int refreshThreshold;

	/**
	 * -1 means no finger position is known since the last lift or cancel.
	 */
	private float lastY = -1;

	/** item count at the last load-more request; a new request waits until the list has grown */
	private int loadMoreCount = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// false makes the header row not selectable.
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("查看更多");
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshThreshold));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoadMore();
			}
		});

		// The list is its own scroll listener. A caller's setOnScrollListener would replace it and
		// stop load-more on scroll.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows or removes the "load more" footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			// The count check keeps the footer from being added twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(footerView);
			}
			// Re-enabling clears the guard, so the next request goes through even if the count is
			// unchanged.
			loadMoreCount = -1;
		} else if (getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen first starts from its own position, giving a delta of 0.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Follows the finger while the list is at its top, if the header is already open or
			// the drag goes down. An upward drag therefore shrinks an open header before the list
			// scrolls.
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				// Half the finger's travel, for resistance: a 100 px drag adds 50 px.
				// setHeaderHeight clamps the result at 0.
				setHeaderHeight(headerHeight() + (int) (deltaY / 2));
				headerView.setText(headerHeight() > refreshThreshold ? "松开刷新" : "下拉刷新");
				setSelection(0);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerHeight() > refreshThreshold && listener != null) {
				// A refresh will reload the list, so the load-more guard is cleared as well.
				loadMoreCount = -1;
				listener.onRefresh();
			}
			setHeaderHeight(0);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = Math.max(height, 0);
		headerView.setLayoutParams(params);
	}

	private void requestLoadMore() {
		// getCount includes the header and footer rows. The guard holds until the adapter grows
		// the count past the value stored below.
		if (listener == null || getFooterViewsCount() == 0 || getCount() == loadMoreCount) {
			return;
		}
		loadMoreCount = getCount();
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getLastVisiblePosition counts the header and footer, so with the footer shown this fires
		// when the footer itself is in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			requestLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
