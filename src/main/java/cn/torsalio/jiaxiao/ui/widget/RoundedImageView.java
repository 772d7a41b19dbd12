/*
 * Draws its image, and optionally its background, with rounded corners or an oval shape plus a
 * coloured border, by wrapping each drawable passed to its image and background setters in a
 * RoundedDrawable and pushing the current settings onto it. The settings are kept in fields. Each
 * setter stores its value and then re-runs updateForeground and updateBackground, which send the
 * wrapped image and background through applyRounding. Scaling is done by the RoundedDrawable, so
 * the ImageView itself is given FIT_XY for every type except MATRIX.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.ralretec.banbantong.StyleRes;

/**
 * 可以选择是否是圆形，或者圆角；选择边框的颜色
 */
public class RoundedImageView extends ImageView {

    /**
     * The constructor reads the scale type attribute as a position in this array, so a value of 0
     * gives MATRIX and 6 gives CENTER_CROP.
     */
    private static final ScaleType[] scaleTypes = new ScaleType[]{
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * The corner radius of the image
     */
    private int cornerRadius = 0;

    /**
     * The border width in pixels
     */
    private int borderWidth = 0;
    /**
     * Holds the scale type that callers asked for. This is the value handed to the
     * RoundedDrawable, and it can differ from the one the superclass holds.
     */
    private ScaleType scaleType;
    private Drawable backgroundDrawable;
    private Drawable imageDrawable;
    /**
     * Holds the id last set by setImageResource. It becomes 0 after any other image setter or
     * after a failed load, so that setImageResource can skip reloading only a truly unchanged id.
     */
    private int resourceId;

    /**
     * The colors for the border
     */
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

    /**
     * Flag indicating whether or not the image should be oval shaped
     */
    private boolean oval = false;

    /**
     * Flag indicating whether this ImageView's background should be rounded
     */
    private boolean roundBackground = false;

    public RoundedImageView(Context context) {
        super(context);
        // default scaletype to FIT_CENTER
        setScaleType(ScaleType.FIT_CENTER);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position: 0 scale type, 1 corner radius, 2 border width, 3 border
        // colours, 4 round background, 5 oval.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleRes.StyleableAttrs.RoundedImageView, defStyle, 0);

        int index = a.getInt(0, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // The default of -1 marks an absent attribute. Like any negative size, it is clamped to 0
        // below.
        cornerRadius = a.getDimensionPixelSize(1, -1);
        borderWidth = a.getDimensionPixelSize(2, -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColors = a.getColorStateList(3);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        roundBackground = a.getBoolean(4, false);
        oval = a.getBoolean(5, false);

        updateForeground();
        updateBackground();

        a.recycle();
    }

    /**
     * Redraws on every drawable-state change, such as pressed or focused, so that a
     * state-dependent border colour can be drawn for the new state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        // The field starts out null, so the first call always gets through this check. An
        // unchanged type skips the re-rounding and the redraw.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateForeground();
            updateBackground();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the id means that a later setImageResource with the previous id is not skipped
        // as unchanged.
        resourceId = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);

        // Rounding is applied before the superclass receives the drawable, so its first draw
        // already uses the current settings.
        updateForeground();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        resourceId = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bitmap);

        updateForeground();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        if (resourceId != resId) {
            resourceId = resId;
            imageDrawable = loadResourceDrawable();

            updateForeground();
            super.setImageDrawable(imageDrawable);
        }
    }

    /**
     * Returns null without wrapping when there are no Resources. Otherwise it wraps whatever was
     * loaded, which stays null for a zero id or for a lookup that threw.
     */
    private Drawable loadResourceDrawable() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }
        Drawable d = null;

        if (resourceId != 0) {
            // We don't try to figure out if the resource is a
            // Drawable or Bitmap.
            try {
                d = rsrc.getDrawable(resourceId);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + resourceId, e);
                // Don't try again.
                resourceId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    private void updateForeground() {
        applyRounding(imageDrawable, false);
    }

    private void updateBackground() {
        applyRounding(backgroundDrawable, true);
    }

    /**
     * Pushes the settings onto a RoundedDrawable, or recursively onto each layer of a
     * LayerDrawable. Null and other drawable types are left as they are. For the background, the
     * radius and border width are forced to 0 unless roundBackground is set. For example, with
     * radius 12, border 2 and roundBackground false, the image gets radius 12 and border 2, while
     * the background gets 0 and 0.
     */
    private void applyRounding(Drawable drawable, boolean isBackground) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType).setCornerRadius(isBackground && !roundBackground ? 0f : cornerRadius).setBorderWidth(isBackground && !roundBackground ? 0 : borderWidth).setBorderColor(borderColors).setOval(oval);
        } else if (drawable instanceof LayerDrawable) {
            // loop through layers to and set drawable to RoundedDrawable
            LayerDrawable ld = ((LayerDrawable) drawable);
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                applyRounding(ld.getDrawable(i), isBackground);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        // The background is wrapped and rounded before the superclass receives it, in the same way
        // as the image.
        this.backgroundDrawable = RoundedDrawable.fromDrawable(background);

        updateBackground();
        super.setBackgroundDrawable(this.backgroundDrawable);
    }

    /**
     * @return the cornerRadius
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * @param cornerRadius the cornerRadius to set
     */
    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius == cornerRadius) {
            return;
        }

        // The new radius reaches the image, and it reaches the background only when
        // roundBackground is set.
        this.cornerRadius = cornerRadius;
        updateForeground();
        updateBackground();
    }

    /**
     * @return the borderWidth
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * @param borderWidth the borderWidth to set
     */
    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateForeground();
        updateBackground();
        invalidate();
    }

    /**
     * @return the borderColor
     */
    public int getBorderColor() {
        // Only the list's default colour is returned, so colours for specific states are not
        // reflected here.
        return borderColors.getDefaultColor();
    }

    /**
     * @param borderColor the borderColor to set
     */
    public void setBorderColor(int borderColor) {
        setBorderColors(ColorStateList.valueOf(borderColor));
    }

    /**
     * @return the ColorStateList used for the border
     */
    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * @param borderColors the ColorStateList to use for the border
     */
    public void setBorderColors(ColorStateList borderColors) {
        // The field is always non-null at this point, so a null argument reaches the fallback to
        // black below.
        if (this.borderColors.equals(borderColors)) {
            return;
        }

        this.borderColors = (borderColors == null
                ? ColorStateList.valueOf(Color.BLACK)
                : borderColors);
        updateForeground();
        updateBackground();

        // With no border drawn, a colour change has nothing to show, so the redraw happens only
        // when borderWidth is above 0.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    /**
     * Return the flag indicating whether or not the image should be oval shaped
     */
    public boolean isOval() {
        return oval;
    }

    /**
     * @param oval specify whether the image should be oval shaped
     */
    public void setOval(boolean oval) {
        // There is no equality check here, so every call re-rounds both drawables and redraws.
        this.oval = oval;
        updateForeground();
        updateBackground();
        invalidate();
    }

    /**
     * @return true if the ImageView's background is rounded
     */
    public boolean isRoundBackground() {
        return roundBackground;
    }

    /**
     * @param roundBackground flag specifying whether this ImageView's background should be rounded
     */
    public void setRoundBackground(boolean roundBackground) {
        if (this.roundBackground == roundBackground) {
            return;
        }

        // Only the background depends on this flag, so only the background is updated.
        this.roundBackground = roundBackground;
        updateBackground();
        invalidate();
    }
}
