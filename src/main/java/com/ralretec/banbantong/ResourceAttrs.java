/*
 * Exposes the LineChar attribute array from the app's R through a separate holder class.
 */
package com.ralretec.banbantong;

/**
 * 折线图控件读取的属性数组，取自应用的 R
 */
public final class ResourceAttrs {

    public static final class Styleables {
        public static final int[] LineChar = R.styleable.LineChar;
    }
}
