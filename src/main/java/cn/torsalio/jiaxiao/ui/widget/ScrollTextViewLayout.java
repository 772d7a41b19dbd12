/*
 * Cycles through an array of strings in its first child TextView, sliding each one up into place,
 * holding it, then hiding it as the next slide begins. Two runnables drive the loop.
 * slideInRunnable advances displayIndex and shows the text, and when its animation ends it queues
 * slideOutRunnable after 2000 ms. slideOutRunnable hides the text and queues slideInRunnable after
 * duration ms. The animations run on the whole layout, using itemHeight, read from the TextView at
 * layout time, as the slide distance.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.StyleRes;

public class ScrollTextViewLayout extends LinearLayout {
    private TextView textView;

    private int itemHeight;

    private int duration = 500;
    private int textCount;

    private boolean firstRun = true;


    private String[] textArray;

    private int displayIndex = 0;

    /**
     * Dispatches on msg.arg1: 1 starts a slide-in, 2 starts a slide-out, and any other value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            switch (action) {
                case 1:
                    // slide text view in
                    startSlideIn();
                    break;
                case 2:
                    // slide text view out
                    startSlideOut();
                    break;
                default:
                    break;
            }
        }
    };

    public ScrollTextViewLayout(Context paramContext,
                                AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleRes.StyleableAttrs.scrollText);
        // duration is in milliseconds, taken from attribute 0 with a default of 500. It sets both
        // the slide-in length and the wait before each slide-in.
        duration = typedArray.getInteger(0, duration);
    }


    public String[] getTextArray() {
        return textArray;
    }

    /**
     * Needs the TextView from onFinishInflate and at least one entry. A single entry is shown at
     * index 0 with no scrolling, while two or more start the loop after duration ms.
     */
    public void setTextArray(String[] textArray) {
        this.textArray = textArray;
        textCount = this.textArray.length;
        //只有一条记录的情况就不在滚动
        if(textCount<2){
            textView.setText(this.textArray[0]);
        } else {
            handler.postDelayed(slideInRunnable, duration);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the first child is the text view
        textView = (TextView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on every layout so that the slide distance follows the TextView's current
        // height.
        itemHeight = textView.getHeight();
    }

    protected void startSlideIn() {
        post(slideInRunnable);
    }

    protected void startSlideOut() {
        post(slideOutRunnable);
    }

    /**
     * For example, with duration 500 and itemHeight 40, the layout slides up from 40 px below over
     * 500 ms and the text stays for 2000 ms. Then the slide-out starts, and 500 ms later the next
     * slide-in replaces it on this view.
     */
    Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            int fromYDelta = itemHeight;
            TranslateAnimation translateAnimation = new TranslateAnimation(0,
                    0, fromYDelta, 0);
            translateAnimation.setDuration(duration);
            translateAnimation.setBackgroundColor(Color.WHITE);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(slideOutRunnable, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // The first slide-in shows index 0 unchanged, and later ones advance and wrap,
                    // so three texts show 0, 1, 2, 0.
                    if (firstRun) {
                        firstRun = false;
                    } else {
                        displayIndex++;
                        if (displayIndex == textCount) {
                            displayIndex = 0;
                        }
                    }
                    textView.setText(textArray[displayIndex]);
                    textView.setVisibility(VISIBLE);
                }
            });

            startAnimation(translateAnimation);
        }
    };

    Runnable slideOutRunnable = new Runnable() {
        @Override
        public void run() {
            int fromYDelta = itemHeight * -1;
            int toYDelta = itemHeight;
            // Moves from one item height below to one item height above over 3000 ms. Its start
            // hides the text and queues the next slide-in.
            TranslateAnimation translateAnimation = new TranslateAnimation(0,
                    0, toYDelta, fromYDelta);
            translateAnimation.setDuration(3000);
            translateAnimation.setBackgroundColor(Color.WHITE);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    handler.postDelayed(slideInRunnable, duration);
                    textView.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            startAnimation(translateAnimation);
        }
    };

}
