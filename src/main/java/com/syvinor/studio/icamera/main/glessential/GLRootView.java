package com.syvinor.studio.icamera.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The camera preview surface. It takes the parent's width and a height from the preview's
 * width/height ratio (aspectRatio, e.g. 480x640 gives 0.75); when hasOffset is set it is offset
 * pixels wider on each side, so a 16:9 preview fills a taller screen and is shifted left by offset.
 */
public class GLRootView extends GLSurfaceView {
    /** Told the horizontal offset of the preview, 0 when there is none. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int offset);
    }

    public int width;
    public int height;
    public double aspectRatio;
    public int offset;
    public boolean hasOffset;
    public OnOffsetChangedListener offsetListener;

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0 || Double.isInfinite(aspectRatio)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (hasOffset) {
            measuredWidth += 2 * offset;
        }
        setMeasuredDimension(measuredWidth, (int) Math.round(measuredWidth / aspectRatio));
    }
}
