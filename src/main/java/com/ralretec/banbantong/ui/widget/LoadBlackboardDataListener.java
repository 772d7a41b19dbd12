/*
 * Callback with no arguments; implementers fetch further items when it fires.
 */
package com.ralretec.banbantong.ui.widget;

/**
 * Told when a right fling on CustomBlackboardGallery asks for more blackboard items.
 */
public interface LoadBlackboardDataListener {
	void onLoadRequested();
}
