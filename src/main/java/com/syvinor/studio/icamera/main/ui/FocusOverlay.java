/*
 * Draws the camera preview overlays onto a canvas: an autofocus ring driven by CameraController's
 * focus state, frames around detected faces, and a timed tap-to-focus ring. All three share one
 * Paint, and each leaves it in FILL style when done. setFocusActive starts the tap animation
 * clock, drawTapFocus reads it on each draw and ends it after 700 ms, and clearFocus stops it
 * early. When the focus-shoot preference is on, drawFocusRing publishes the ring bounds in
 * iCameraMainActivity's static focusRect fields, and a delayed task on this object's handler
 * zeroes them again.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.glessential.CameraController;

public final class FocusOverlay {

    public iCameraMainActivity activity;
    private final RectF faceRect = new RectF();
    private Bitmap focusBitmap;
    public Paint paint;
    public SharedPreferences prefs;
    public Bitmap smileBitmap;
    private Bitmap rectBitmap;
    private Rect srcRect = new Rect();
    public long faceTimeout = 10000;
    public long focusDelay = 0;
    private boolean focusActive;
    private long focusStartTime;
    public FocusOverlay(iCameraMainActivity activity) {
        this.activity = activity;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smileBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);
        rectBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.face_detection_rect);
        srcRect = new Rect(0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        focusBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_focus_take_pic);
    }

    /**
     * Only the change from inactive starts the clock, so repeated calls while the animation runs
     * do not restart it.
     */
    public final void setFocusActive(boolean active) {
        if (active && !focusActive) {
            focusActive = true;
            focusStartTime = System.currentTimeMillis();
        }
    }

    public final void clearFocus() {
        focusActive = false;
        focusStartTime = 0;
    }

    private Handler handler = new Handler();

    /**
     * Zeroes the published focus bounds; posted with a delay from drawFocusRing.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public final void run() {
            iCameraMainActivity.focusRectLeft = 0;
            iCameraMainActivity.focusRectTop = 0;
            iCameraMainActivity.focusRectRight = 0;
            iCameraMainActivity.focusRectBottom = 0;
        }
    };

    public final void drawFocusRing(Canvas canvas) {
        Resources res = activity.getResources();
        float scale = res.getDisplayMetrics().density;
        CameraController controller = this.activity.cameraController;
        long focusElapsed = controller.getAutoFocusElapsed();
        if (controller.glRender.released) {
            return;
        }
        // Nothing is drawn unless the controller reports idle, focusing or searching and focus has
        // been running for a positive time.
        boolean focusing = controller.isFocusIdle() || controller.isFocusing() || controller.isFocusSearching();
        if (!focusing || focusElapsed <= 0) {
            return;
        }

        // scaleProgress runs from 0 to 2 over the first 500 ms, so the radius starts at endRadius
        // and shrinks past startRadius. Example at density 2: start 80.5, end 90.5; radius 90.5 at
        // 0 ms, 80.5 at 250 ms, and 2*80.5 - 90.5 = 70.5 from 500 ms on.
        float startRadius = 40 * scale + 0.5f; // dp
        float endRadius = 45 * scale + 0.5f;
        float scaleProgress = focusElapsed <= 0 ? 0.0f : Math.min(focusElapsed / 500.0f, 1.0f) * 2;
        float radius = (startRadius  * scaleProgress) + endRadius * (1 - scaleProgress);

        // Success colour once focused, a Material library colour while searching, white otherwise.
        if (controller.isFocusing()) {
            paint.setColor(res.getColor(R.color.color_focus_success));
        } else if (controller.isFocusSearching()) {
            paint.setColor(res.getColor(com.google.android.material.R.color.mtrl_textinput_filled_box_default_background_color));
        } else {
            paint.setColor(Color.WHITE);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        int centerX;
        int centerY;
        // While a focus is pending the centre is the pair returned by getPreviewSize; otherwise
        // the ring sits at the canvas centre.
        if (controller.isFocusPending) {
            Pair<Integer, Integer> previewSize = controller.getPreviewSize();
            centerX = previewSize.first;
            centerY = previewSize.second;
        } else {
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
        }

        canvas.save();
        // The clip reaches 10 px beyond the ring; save and restore undo it so later draws are not
        // clipped.
        canvas.clipRect(centerX - radius - 10, centerY - radius - 10, centerX + radius + 10, centerY + radius + 10);
        canvas.drawCircle(centerX, centerY,  radius, paint);
        canvas.restore();

        // The shutter icon is drawn 20 dp inside the ring, and the published bounds match the clip
        // rectangle above.
        if (controller.isFocusing()
                && !activity.isTakingPhoto
                && PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getBoolean("preference_photo_focus_shoot", true)) {
            int padding = com.blankj.utilcode.util.ConvertUtils.dp2px(20f);
            int left = centerX;
            int right = centerX;
            int top = centerY;
            int bottom = centerY;
            canvas.drawBitmap(focusBitmap, null, new RectF(left - radius + padding, top - radius + padding, right + radius - padding, bottom + radius - padding), paint);
            iCameraMainActivity.focusRectLeft = left - radius - 10;
            iCameraMainActivity.focusRectTop = top - radius - 10;
            iCameraMainActivity.focusRectRight = right + radius + 10;
            iCameraMainActivity.focusRectBottom = bottom + radius + 10;
        }
        paint.setStyle(Paint.Style.FILL);
        if (controller.isFocusing()) {
            // Every frame drawn while focusing posts another reset, 3100 ms later when focus-shoot
            // is on and no photo is being taken, otherwise 1100 ms later.
            long delay = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getBoolean("preference_photo_focus_shoot", true) && !activity.isTakingPhoto
                    ?  3100
                    :  1100;
            handler.postDelayed(resetTask, delay);
        }
    }

    public final void drawFaces(Canvas canvas) {
        CameraController controller = activity.cameraController;
        // draw faces
        FaceResult.FaceInfo[] detectedFaces = CameraController.detectedFaces;
        // Faces are skipped during capture and while the detector has published none.
        if (detectedFaces != null && !activity.isCapturing) {
            paint.setColor(activity.getResources().getColor(R.color.primary_color));
            paint.setStyle(Paint.Style.STROKE);
            for (FaceResult.FaceInfo face : detectedFaces) {
                try {
                    // Faces scoring below 50 are ignored; a face whose mapping or drawing throws
                    // is skipped without stopping the loop.
                    if (face.score < 50) {
                        continue;
                    }
                    faceRect.set(face.rect);
                    // The matrix is refreshed before each mapping so rectangles follow the current
                    // preview transform into canvas coordinates.
                    controller.updateMatrix();
                    controller.transformMatrix.mapRect(faceRect);
                    canvas.save();
                    canvas.clipRect(faceRect);
                    canvas.drawBitmap(rectBitmap, srcRect, faceRect, paint);
                    canvas.restore();
                } catch (Exception ignore) {
                }
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public final void drawTapFocus(Canvas canvas) {
        if (activity.isVideoMode()) {
            return;
        }
        if (activity.isPanelOpen()) {
            return;
        }

        FaceResult module = activity.cameraController.cameraManager;
        float scale = activity.getResources().getDisplayMetrics().density;

        // Needs both a camera manager and an active tap; once 700 ms have passed, the next draw
        // clears focusActive instead of drawing.
        if (module != null && focusActive) {
            long now = System.currentTimeMillis();
            long elapsed = now - focusStartTime;
            if (elapsed <= 700) {
                float cx = canvas.getWidth() / 2.0f;
                float cy = canvas.getHeight() / 2.0f;

                // animate
                float progress = Math.min(elapsed / 500.0f, 1.0f) * 2;
                float startSize = 40 * scale + 0.5f; // dp
                float endSize = 45 * scale + 0.5f;
                float r = (startSize * progress) + endSize * (1 - progress);

                // White for the first 500 ms, then the success colour for the last 200 ms.
                if (elapsed <= 500) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
                }
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                canvas.save();
                canvas.clipRect(cx - r - 10, cy - r - 10, cx + r + 10, cy + r + 10);
                canvas.drawCircle(cx, cy, r, paint);
                canvas.restore();
                paint.setStyle(Paint.Style.FILL);
            } else {
                focusActive = false;
            }
        }
    }

}
