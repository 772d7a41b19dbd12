/*
 * Plain mutable holder with no logic of its own; its fields start false, false and null, and
 * callers set them directly.
 */
package cn.torsalio.jiaxiao.ui.widget;

/**
 * State of a crop that CropImageView reads on each touch: while busy, touches are refused; while
 * waitingToPick, a touch picks one of several highlights, which is kept in selectedHighlight.
 */
public class CropState {
	public boolean busy;
	public boolean waitingToPick;
	public Highlight selectedHighlight;
}
