package com.syvinor.studio.icamera.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker placed on the preview: its bitmap, the matrix from bitmap to view pixels and the
 * view-space bounds that matrix gives.
 */
public class StickerEffect {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public RectF rect = new RectF();

    public StickerEffect(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateRect();
    }

    /** Turns the sticker about its centre by the given degrees. */
    public void rotate(float degrees) {
        matrix.postRotate(degrees, rect.centerX(), rect.centerY());
        updateRect();
    }

    private void updateRect() {
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
    }
}
