/*
 * Draws an on/off switch from styled attributes: a track drawable for each state and a bitmap
 * thumb that can be dragged. init reads the attributes, onDraw paints the track for the current
 * state and places the thumb, and onTouchEvent moves the thumb while dragging and decides the new
 * state on release. isOn and dragging are shared between drawing and touch handling; while
 * dragging, onDraw leaves the thumb where the finger put it.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralretec.banbantong.StyleRes;

public class CustomSwitchButton extends View {

    private OnSwitchChangeListener switchListener;

    private boolean isOn;

    private Drawable onDrawable;

    private Drawable offDrawable;

    private SwitchButtonInner switchButton;

    private Rect bounds;

    /**
     * While true, onDraw does not snap the thumb to either end.
     */
    private boolean dragging = false;

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Changes the state and redraws without calling the change listener.
     */
    public void setSwitchOn(boolean isOn) {
        this.isOn = isOn;
        invalidate();
    }

    public boolean getIsOn() {
        return isOn;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // The track bounds are computed from the size and padding at the first draw and reused
        // afterward.
        if (bounds == null) {
            bounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }

        // With a 60 pixel view and a 40 pixel thumb, the thumb is centred at y 10; the check runs
        // while y is still 0.
        if (switchButton.getY() == 0) {
            switchButton.setY((getHeight() - switchButton.getHeight()) / 2);
        }

        if (!dragging) {
            if (isOn) {
                // For a 200 pixel view with right padding 10 and a 40 pixel thumb, the on position
                // puts the thumb's left edge at 150.
                switchButton.setX(getWidth() - getPaddingRight() - switchButton.getWidth());
            } else {
                switchButton.setX(getPaddingLeft());
            }
        }

        if (isOn) {
            onDrawable.setBounds(bounds);
            onDrawable.draw(canvas);
        } else {
            offDrawable.setBounds(bounds);
            offDrawable.draw(canvas);
        }
        // The thumb is drawn after restore, on top of the track.
        canvas.restore();

        switchButton.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the thumb starts a drag; other presses still end in the
                // release branch below.
                if (switchButton.hitTest(x, y)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int actionBtnMinLeft = getPaddingLeft();
                    int minRight = getWidth() - getPaddingRight() - switchButton.getWidth();
                    // Positions on or outside the limits are ignored, so the thumb's left edge
                    // stays strictly between left padding and the rightmost position.
                    if (x > actionBtnMinLeft && x < minRight) {
                        switchButton.setX(x);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With width 200 and padding 10 on each side, a release at x 90 or more turns the
                // switch on.
                if (x >= (getWidth() - getPaddingLeft() - getPaddingRight()) / 2) {
                    isOn = true;
                } else {
                    isOn = false;
                }
                // The listener hears about every release or cancel, even if the state did not
                // change.
                notifyChanged(isOn);
                dragging = false;
                break;
        }
        invalidate();
        // Returning true consumes the press so the view also receives the move and release events.
        return true;
    }

    private void init(Context context, AttributeSet attrs) {
        // Indices used: 0 the thumb image, which must be a BitmapDrawable, 1 the on track, 2 the
        // off track, 3 the starting state (default off).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleRes.StyleableAttrs.CustomSwitchButton);
        onDrawable = typedArray.getDrawable(1);
        offDrawable = typedArray.getDrawable(2);
        Bitmap switchBtnBitmap = ((BitmapDrawable) typedArray.getDrawable(0)).getBitmap();
        isOn = typedArray.getBoolean(3, false);

        switchButton = new SwitchButtonInner();
        switchButton.setSwitchBitmap(switchBtnBitmap);
        typedArray.recycle();
    }

    private void notifyChanged(boolean isOn) {
        if (switchListener != null) {
            switchListener.onSwitchChanged(this, isOn);
        }
    }

    private class SwitchButtonInner {

        private int x = 0;

        private int y = 0;

        private int width;

        private int height;

        private Bitmap bitmap;

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getHeight() {
            return bitmap.getHeight();
        }

        public int getWidth() {
            return bitmap.getWidth();
        }

        public void setSwitchBitmap(Bitmap bitmap) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.bitmap = bitmap;
        }

        /**
         * Edges are excluded: a point exactly on the thumb's border does not count as a hit.
         */
        public boolean hitTest(float x, float y) {
            return x > this.x && x < this.x + width &&
                    y > this.y && y < this.y + height;
        }

        private void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(View view, boolean isOn);
    }
}
