/*
 * Three values passed to a highlight through setMode; draw adds corner marks only in Grow.
 */
package cn.torsalio.jiaxiao.ui.widget;

/**
 * What a drag on a crop highlight does: nothing, move it, or resize it.
 */
public enum HighlightMode {
	None, Move, Grow
}
