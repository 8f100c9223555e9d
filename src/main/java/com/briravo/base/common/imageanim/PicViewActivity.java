/*
 * Shows a single picture full screen in a zoomable view, animating it out of and back into the
 * thumbnail's rectangle on the calling screen. onCreate builds the views by hand, decodes the file
 * and waits for the first pre-draw, when the screen size is known, to start the zoom-in. A tap or
 * back calls close, which runs the same animation in reverse and finishes without a window
 * transition. animateBetween resizes the image view through its layout margins and size, and fades
 * the black background at the same pace.
 */
package com.briravo.base.common.imageanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briravo.image.singleselector.view.imagezoom.ImageViewTouch;
import com.briravo.image.singleselector.view.imagezoom.ImageViewTouchBase;

/**
 * Full-screen zoomable view of one picture ("image_file"). It grows out of the thumbnail's
 * place on the calling screen ("rect", drawn there with "scaleType") and shrinks back into it
 * on a tap or back.
 */
public class PicViewActivity extends Activity {
    private FrameLayout container;
    private ImageViewTouch imageView;
    private Rect thumbRect;
    private ImageView.ScaleType thumbScaleType;
    /**
     * Set on the first close so that a second tap or back during the shrink does not start another
     * animation or a second finish.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        imageView = new ImageViewTouch(this);
        container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        thumbRect = getIntent().getParcelableExtra("rect");
        thumbScaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
        String path = getIntent().getStringExtra("image_file");
        // A missing path or a failed decode leaves the view empty, but the animation still runs.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setSingleTapListener(new ImageViewTouch.SingleTapListener() {
            @Override
            public void onSingleTap() {
                close();
            }
        });
        // Runs once, at the first pre-draw, so getGlobalVisibleRect sees the laid-out container;
        // returning true lets that frame draw.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                animateBetween(true, null);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closing) return;
        closing = true;
        animateBetween(false, new Runnable() {
            @Override
            public void run() {
                finish();
                // No window transition, since the shrink animation has already played.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Moves the picture between the thumbnail's rect (drawn with the thumbnail's scale type) and
     * the whole screen (fitted, zoomable) over 300 ms; without a rect it only runs the end step.
     */
    private void animateBetween(final boolean zoomIn, final Runnable end) {
        // After zoom-in the view is switched to MATRIX and FIT_TO_SCREEN so pinch and zoom work on
        // the fitted picture; after zoom-out only the end action runs.
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (zoomIn) {
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                }
                if (end != null) end.run();
            }
        };
        Rect screen = new Rect();
        container.getGlobalVisibleRect(screen);
        // Without a thumbnail rect, or before the container has a size, the move is skipped and
        // the final state is applied at once.
        if (thumbRect == null || screen.isEmpty()) {
            done.run();
            return;
        }
        final Rect from = new Rect(thumbRect);
        // The rect is taken as screen coordinates and shifted into the container's own
        // coordinates.
        from.offset(-screen.left, -screen.top);
        final int w = screen.width(), h = screen.height();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // During the move the view draws the way the thumbnail did, so the first frame matches
        // what was on screen.
        if (thumbScaleType != null) imageView.setScaleType(thumbScaleType);
        // f runs from 0 at the thumbnail to 1 at full screen; zoom-out plays the same range
        // backwards.
        ValueAnimator animator = ValueAnimator.ofFloat(zoomIn ? 0f : 1f, zoomIn ? 1f : 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Margins shrink to 0 while the size grows to the screen: a rect at (100,200) of
                // 300x300 on a 1080x1920 screen gives, at f=0.5, margins 50 and 100 and a size of
                // 690x1110.
                params.leftMargin = Math.round(from.left * (1 - f));
                params.topMargin = Math.round(from.top * (1 - f));
                params.width = Math.round(from.width() + (w - from.width()) * f);
                params.height = Math.round(from.height() + (h - from.height()) * f);
                imageView.setLayoutParams(params);
                // The black background goes from transparent to opaque as f goes from 0 to 1.
                container.getBackground().setAlpha(Math.round(255 * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                done.run();
            }
        });
        animator.start();
    }
}
