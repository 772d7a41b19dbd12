/*
 * Polls a ChatScrollView by reading and writing its lastScrollY, checkInterval and
 * scrollStopListner fields directly, so those fields must stay visible to this package.
 */
package com.ralretec.banbantong.ui.widget;

/**
 * Compares the scroll position with the one seen checkInterval ms earlier: unchanged means the
 * scroll stopped and the listener is told; otherwise it looks again after checkInterval ms.
 */
class ScrollStopChecker implements Runnable {
	private final ChatScrollView view;

	ScrollStopChecker(ChatScrollView view) {
		this.view = view;
	}

	@Override
	public void run() {
		int scrollY = view.getScrollY();
		if (scrollY == view.lastScrollY) {
			if (view.scrollStopListner != null) {
				view.scrollStopListner.onScrollStopped(scrollY);
			}
		} else {
			// The new offset becomes the next run's baseline: 300, then 300 again after
			// checkInterval ms, reports 300 and stops polling.
			view.lastScrollY = scrollY;
			view.postDelayed(this, view.checkInterval);
		}
	}
}
