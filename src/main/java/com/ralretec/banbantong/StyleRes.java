/*
 * Re-exports three styleable attribute arrays from the app's R so that custom views can pass them
 * to obtainStyledAttributes.
 */
package com.ralretec.banbantong;

/**
 * 自定义控件读取的属性数组，取自应用的 R
 */
public final class StyleRes {

    public static final class StyleableAttrs {
        public static final int[] CustomSwitchButton = R.styleable.CustomSwitchButton;
        public static final int[] RoundedImageView = R.styleable.RoundedImageView;
        public static final int[] scrollText = R.styleable.scrollText;
    }
}
