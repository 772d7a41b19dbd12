package cn.torsalio.jiaxiao.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Holds a bitmap with a rotation in degrees and reports the size and transform it has once
 * rotated.
 */
public class RotateBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    /**
     * The matrix moves the bitmap's centre to the origin, rotates it, and then moves it to the
     * centre of the rotated size. For example, a 100x50 bitmap at 90 degrees is shifted by
     * (-50,-25), rotated, then shifted by (25,50). A rotation of 0 gives the identity matrix.
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // Translate the bitmap to center and then rotate it around center.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    /**
     * the width and height are changed when 90/270 degree rotation
     */
    public boolean isOrientationChanged() {
        // Integer division gives 90→1 and 270→3 (changed), but 180→2 and 45→0 (unchanged). A value
        // of -90 gives -1, which also counts as changed.
        return (rotation / 90) % 2 != 0;
    }

    public int getHeight() {
        if (isOrientationChanged()) {
            return bitmap.getWidth();
        } else {
            return bitmap.getHeight();
        }
    }

    /**
     * The width and height are swapped for quarter turns, so getWidth and getHeight describe the
     * rotated image rather than the raw bitmap.
     */
    public int getWidth() {
        if (isOrientationChanged()) {
            return bitmap.getHeight();
        } else {
            return bitmap.getWidth();
        }
    }
}
