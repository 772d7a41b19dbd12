/*
 * Callback that receives the vertical scroll offset at which scrolling settled.
 */
package com.ralretec.banbantong.ui.widget;

/**
 * Told when a ChatScrollView has stopped scrolling.
 */
public interface OnScrollStopListener {
	void onScrollStopped(int scrollY);
}
