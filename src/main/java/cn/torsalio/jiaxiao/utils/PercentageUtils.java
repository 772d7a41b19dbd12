package cn.torsalio.jiaxiao.utils;

import android.widget.ImageView;

import com.ralretec.banbantong.R;

/**
 * Shows a correct-answer rate as one of twelve pictures, from the lowest (0%) to the highest
 * (100%).
 */
public class PercentageUtils {

    private static final int[] PERCENT_DRAWABLES = {
            R.drawable.percent_display_number01, R.drawable.percent_display_number02,
            R.drawable.percent_display_number03, R.drawable.percent_display_number04,
            R.drawable.percent_display_number05, R.drawable.percent_display_number06,
            R.drawable.percent_display_number07, R.drawable.percent_display_number08,
            R.drawable.percent_display_number09, R.drawable.percent_display_number10,
            R.drawable.percent_display_number11, R.drawable.percent_display_number12
    };

    public static void setPercentageImage(ImageView imageView, int percent) {
        if (imageView == null) {
            return;
        }
        int clamped = Math.max(0, Math.min(100, percent));
        imageView.setImageResource(PERCENT_DRAWABLES[clamped * (PERCENT_DRAWABLES.length - 1) / 100]);
    }

    /** The rate as text, e.g. "85" or "85.5"; text that is no number counts as 0. */
    public static void setPercentageImage(ImageView imageView, String percent) {
        int value = 0;
        if (percent != null) {
            try {
                value = (int) Math.round(Double.parseDouble(percent.trim().replace("%", "")));
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        setPercentageImage(imageView, value);
    }

    public static void setPercentImage(ImageView imageView, int percent) {
        setPercentageImage(imageView, percent);
    }

    public static void setPercentImage(ImageView imageView, String percent) {
        setPercentageImage(imageView, percent);
    }
}
