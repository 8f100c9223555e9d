package com.briravo.image.singleselector.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that lays its image out by a display type and keeps a user zoom and pan on top of
 * that base layout.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image keeps its own size, centred. */
        NONE,
        /** The image is scaled to fit the view, up or down. */
        FIT_TO_SCREEN,
        /** Only images larger than the view are scaled down. */
        FIT_IF_BIGGER
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    protected DisplayType displayType = DisplayType.FIT_IF_BIGGER;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        resetMatrix();
    }

    /** The view always draws through its own matrix, whatever scale type a caller sets. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) resetMatrix();
    }

    /** The scale of the user zoom over the base layout. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The image's bounds on the view, after layout and zoom; null without an image. */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    protected void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewW = getWidth(), viewH = getHeight();
        if (drawable != null && viewW > 0 && viewH > 0) {
            float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
            float scale = Math.min(viewW / w, viewH / h);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
                scale = 1f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewW - w * scale) / 2f, (viewH - h * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** Zooms by the factor about the point, keeping the zoom between 1x and 4x. */
    protected void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(4f, getScale() * factor));
        factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        if (target == 1f) suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
