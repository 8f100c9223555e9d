/*
 * Runs the camera preview screen. It sets up the OpenGL preview surface and its overlays, then
 * sorts each touch into pinch zoom, the round or line tilt-shift overlays, or taps and swipes. It
 * also tracks autofocus, returns to the chosen focus mode after a tap-to-focus, and starts and
 * stops video recording through the renderer and its muxer. The camera manager, renderer and focus
 * helpers are all built in the constructor and shared by the other methods. focusState holds the
 * last focus outcome, and the static isScaling and detectedFaces values are shared across
 * instances.
 */
package com.syvinor.studio.icamera.main.glessential;

import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.recorder.AudioHelper;
import com.syvinor.studio.icamera.main.recorder.RecordHelper;
import com.syvinor.studio.icamera.main.ui.CoolCanvasView;
import com.syvinor.studio.icamera.main.ui.FocusOverlay;
import com.syvinor.studio.icamera.main.ui.OverlayManager;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.iCameraMainActivity;
import com.syvinor.studio.icamera.main.ui.module.CollageMaskView;
import com.syvinor.studio.icamera.main.ui.module.LineView;
import com.syvinor.studio.icamera.main.ui.module.RoundView;
import com.syvinor.studio.icamera.main.util.DirUtil;
import com.syvinor.studio.icamera.main.util.LineFocusHelper;
import com.syvinor.studio.icamera.main.util.RateGate;
import com.syvinor.studio.icamera.main.util.ScreenSizeListener;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.syvinor.studio.icamera.main.util.StorageUtil;
import com.briravo.base.common.util.AppState;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraController {
  public iCameraMainActivity activity;
  public CoolCanvasView canvasView;
  public FrameLayout previewContainer;
  public CollageMaskView collageMask;
  public FocusOverlay focusIndicator;
  public GLRender glRender;
  public FaceResult cameraManager;
  public ScaleGestureDetector scaleDetector;
  /**
   * Zoom ratios in percent, indexed by the camera manager's zoom step; getZoomRatio divides an
   * entry by 100, so 150 becomes 1.5.
   */
  public List<Integer> zoomValues;
  public List<String> colorEffectModes;
  public List<String> isoModes;
  /**
   * Supported focus mode names; focusModeIndex points into this list and supportsFocusMode
   * searches it, answering false while it is null.
   */
  public List<String> focusModes;
  public List<String> flashModes;
  public List<String> whiteBalanceModes;
  public List<String> sceneModes;
  public List<Camera.Size> previewSizes;
  public List<Camera.Size> pictureSizes;
  /**
   * Static and shared by every instance: set by the scale listener and cleared on each first
   * touch-down, it suppresses taps and swipes for the rest of a pinch gesture.
   */
  public static boolean isScaling;
  public int maxZoom;
  public int maxMeteringAreas;
  public boolean isVideoMode;
  public boolean zoomSupported;
  public boolean isFocusPending;
  public float exposureStep;
  public int maxExposure;
  public int minExposure;
  public int maxFocusAreas;
  public long recordStartTime;
  public long recordDuration;
  public TapListener tapListener;
  public SwipeListener swipeListener;
  public int previewWidth;
  public int previewHeight;
  /**
   * Written by EffectsHolder with a copy of each face result and cleared by releaseResources; it
   * is static, so all instances see the same array.
   */
  public static FaceResult.FaceInfo[] detectedFaces;
  public boolean faceDetectionOn;
  public volatile int orientation;
  public boolean isAeLockSupported;
  public boolean isAeLocked;
  public boolean videoStabilizationSupported;
  public boolean isEnabled;
  public boolean hasExposureRange;
  /** In mode 2 a focus mode picked in the pro panel is saved but not applied. */
  public int cameraMode;
  /** While set, the camera is not opened. */
  public boolean openBlocked;
  /** When the current recording pause began, then its length; totalPausedTime sums the pauses. */
  public long pauseTime;
  public long totalPausedTime;
  public Matrix previewMatrix;
  public Matrix transformMatrix;
  public ScreenCallback screenCallback;
  public ScreenSizeListener roundFocusHelper;
  public LineFocusHelper lineFocusHelper;
  /**
   * Set only when triggerAutoFocus has switched a continuous mode to auto; the delayed reset task
   * needs it before it restores the chosen mode, and setFocusModeInternal clears it.
   */
  boolean focusLocked;
  /**
   * Focus outcome codes as the code uses them: 0 while an autofocus run is under way, 1 after
   * success (or a pending focus), 2 after failure, 3 for no result.
   */
  public int focusState;
  /**
   * Time the last focus result was recorded, or -1 when focus was reset or a new run started.
   */
  public long focusStartTime;
  /**
   * Index into focusModes of the selected mode, or -1 before any selection; selectFocusIndex
   * ignores a repeat of the same index.
   */
  public int focusModeIndex;
  /**
   * Time of the last single-finger touch-down; the horizontal swipe check compares it with the
   * indicator's last swipe time.
   */
  long lastTouchTime;
  public GLRootView glView;
  /**
   * Position of the last single-finger touch-down, used to measure tap and swipe movement on
   * release or move.
   */
  private float downX;
  private float downY;
  private final OverlayManager overlayManager;
  /**
   * Created in the constructor, so it posts to the looper of the thread that built the controller;
   * the delayed focus reset runs there.
   */
  private final Handler handler;
  /**
   * Mirrors whether the focus indicator is shown as active, so the move callback only touches the
   * indicator when the state really changes.
   */
  private boolean isFocusAdjusting;
  /**
   * The pending delayed focus-mode restore, or null; cancelFocusReset removes it from the handler
   * before any new focus action.
   */
  private Runnable focusResetTask;
  private boolean isZoomGesture;
  /**
   * Start time of the last autofocus run, -1 until one has begun; getAutoFocusElapsed measures
   * from it.
   */
  private long autoFocusStartTime;

  /**
   * Builds the whole preview stack in order: canvas and collage mask, then the GL surface with its
   * listeners, then the round and line overlays on top, since a FrameLayout draws children in the
   * order they are added. If neither screen-size source works, or view creation fails, it returns
   * early and leaves roundFocusHelper and lineFocusHelper null.
   */
  public CameraController(iCameraMainActivity mainActivity, GLRootView glRootView) {
    this.previewMatrix = new Matrix();
    this.transformMatrix = new Matrix();
    // Start with no focus result (3), no result time, no selected focus mode and no autofocus run.
    this.focusState = 3;
    this.focusStartTime = -1L;
    this.focusModeIndex = -1;
    this.handler = new Handler();
    this.isEnabled = true;
    this.orientation = 0;
    this.autoFocusStartTime = -1;
    this.lastTouchTime = System.currentTimeMillis();
    this.glView = glRootView;
    this.activity = mainActivity;
    this.canvasView = new CoolCanvasView(this.activity.getApplicationContext(), this);
    this.overlayManager = new OverlayManager();
    // Hidden until the first preview size arrives through the size listener, which makes it
    // visible.
    this.canvasView.setVisibility(View.INVISIBLE);
    this.previewContainer =
        mainActivity.findViewById(R.id.preview);
    this.focusIndicator = new FocusOverlay(this.activity);

    this.previewContainer.addView(this.canvasView);
    this.collageMask = new CollageMaskView(mainActivity);
    this.previewContainer.addView(this.collageMask);
    if (this.glView != null) {
      // An OpenGL ES 2 context with 8 bits per colour channel and alpha, a 16-bit depth buffer and
      // no stencil.
      this.glView.setEGLContextClientVersion(2);
      this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
    this.cameraManager = new FaceResult(this.activity);
    // The camera manager calls this to ask for a frame; with no GL view the request is dropped.
    this.cameraManager.glRenderer = new RenderListener() {
      @Override
      public final void onRenderRequested() {
        if (CameraController.this.glView != null) {
          CameraController.this.glView.requestRender();
        }
      }
    };
    // Alias used by the inner listeners, which reach the same instance as CameraController.this.
    final CameraController controller = this;
    // Receives the preview size and moves all layout work onto the UI thread, because Android
    // views may only be changed there.
    this.cameraManager.previewSurface = new SizeChangeListener() {
      @Override
      public final void onSizeChanged(final int width, final int height) {
        CameraController.this.activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            if (controller.glView != null) {
              // Negative sizes throw inside the UI runnable; a zero height gives an infinite ratio
              // through double division.
              if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
              }
              controller.glView.width = width;
              controller.glView.height = height;
              // aspectRatio is width over height, so a 1080x1920 preview gives 0.5625, and its
              // reciprocal of about 1.778 is the 16:9 value tested below.
              controller.glView.aspectRatio = (double) controller.glView.width / controller.glView.height;
              FrameLayout.LayoutParams ratioParams =
                  new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
              controller.glView.setLayoutParams(ratioParams);
              boolean hasOffset = false;

              // 16:9 预览在更长的屏幕上需要上下偏移
              if (Math.abs((1 / controller.glView.aspectRatio) - (float) 16 / 9) < 0.05) {
                // Example: a 1080x2340 screen gives 2340/1080 = 2.167, which is more than 0.05
                // above 16/9, so the offset is (int)(2340 x 0.5625 - 1080) / 2 = (int)236.25 / 2 =
                // 118 pixels.
                int screenHeight = ScreenUtils.getScreenHeight();
                int screenWidth = ScreenUtils.getScreenWidth();
                if (screenHeight / (double) screenWidth - (float) 16 / 9 > 0.05) {
                  controller.glView.offset = (int) ((screenHeight * controller.glView.aspectRatio) - screenWidth) / 2;
                  hasOffset = true;
                }
              }

              // The offset listener always hears the current value, and 0 when no offset applies,
              // so it cannot keep a stale shift.
              if (hasOffset) {
                controller.glView.hasOffset = true;
                if (controller.glView.offsetListener != null) {
                  controller.glView.offsetListener.onOffsetChanged(controller.glView.offset);
                }
              } else {
                controller.glView.hasOffset = false;
                if (controller.glView.offsetListener != null) {
                  controller.glView.offsetListener.onOffsetChanged(0);
                }
              }
              controller.glView.requestLayout();
            }
            // The overlay canvas takes the same preview ratio so its drawings line up with the GL
            // preview.
            if (controller.canvasView != null) {
              CoolCanvasView canvas = controller.canvasView;
              if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
              }
              canvas.ratioWidth = width;
              canvas.ratioHeight = height;
              canvas.aspectRatio = (double) canvas.ratioWidth / canvas.ratioHeight;
              canvas.setLayoutParams(
                  new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
              canvas.requestLayout();
              controller.canvasView.setVisibility(View.VISIBLE);
            }
            // A screen callback is only considered when a GL view exists; the surface size is read
            // here.
            if (controller.screenCallback != null && controller.glView != null) {
              int surfaceWidth = controller.glView.getWidth();
              int surfaceHeight = controller.glView.getHeight();
            }
          }
        });
      }
    };
    this.scaleDetector =
        new ScaleGestureDetector(
            this.activity,
            new ScaleGestureDetector.OnScaleGestureListener() {
              @Override
              public final boolean onScale(ScaleGestureDetector detector) {
                // The step passed on is the scale factor minus 1, so a frame that grows the pinch
                // by 10% asks for +0.1 and one that shrinks it by 10% asks for -0.1.
                float scaleFactor = detector.getScaleFactor();
                CameraController.this.isZoomGesture = true;
                CameraController.this.cameraManager.zoomBy(scaleFactor - 1.0F);
                CameraController.this.activity.showHint(
                    "x " + ShareGate.formatZoom(CameraController.this.getZoomRatio()));
                // Stays true until the next gesture's first touch; the tap and swipe handling
                // below is skipped while it is true.
                CameraController.isScaling = true;
                return true;
              }

              @Override
              public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // Set at the start too, so a pinch that ends before any scale step still blocks
                // the tap on release.
                CameraController.isScaling = true;
                return true;
              }

              @Override
              public final void onScaleEnd(ScaleGestureDetector detector) {
              }
            });
    // The renderer shares the camera manager, which the size and render listeners above also use.
    this.glRender = new GLRender(this.activity, this.cameraManager);
    if (this.glView != null) {
      this.glView.setRenderer(glRender);
      // This mode renders only on request, so frames are drawn when the render listener calls
      // requestRender.
      this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      this.glView.setClickable(false);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // Keeps the GL context across pause on API 11 and up, so textures need not be rebuilt on
        // resume.
        this.glView.setPreserveEGLContextOnPause(true);
      }

      // Every event goes first to the scale detector, then to the round or line overlay in those
      // modes. If an overlay did not consume it, the event goes on to tap and swipe handling; if
      // it did, the renderer's blur is moved to match the overlay.
      this.glView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
          // A fresh gesture clears the pinch flag set during the previous one.
          if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CameraController.isScaling = false;
          }
          if (controller.scaleDetector != null) {
            controller.scaleDetector.onTouchEvent(motionEvent);
          }
          // 为 false 时事件已由聚焦框处理，需要把聚焦框位置同步到渲染器
          boolean isHandled = true;
          if (controller.activity != null) {
            if (controller.activity.isRoundMode()) {
              // Overlay editing is ignored while the activity is busy or counting down.
              if (!controller.activity.isBusy && !controller.activity.isCountingDown()) {
                ScreenSizeListener focusHelper = controller.roundFocusHelper;
                switch (motionEvent.getActionMasked()) {
                  case MotionEvent.ACTION_DOWN:
                    focusHelper.downPoint.x = motionEvent.getX();
                    focusHelper.downPoint.y = motionEvent.getY();
                    if (motionEvent.getPointerCount() == 1) {
                      focusHelper.moved = false;
                      focusHelper.downTime = System.currentTimeMillis();
                      // A touch-down on a region of the circle other than 0 starts a resize from
                      // that region; otherwise the later move drags the circle.
                      if (focusHelper.getRegion(motionEvent) != 0) {
                        focusHelper.pinching = true;
                        focusHelper.touchRegion = focusHelper.getRegion(motionEvent);
                        focusHelper.lastX = motionEvent.getX();
                        focusHelper.lastY = motionEvent.getY();
                      }
                    }
                    break;

                  case MotionEvent.ACTION_UP:
                    // The overlay handling runs only with one pointer, so lifting the last finger
                    // of a resize ends it here.
                    if (focusHelper.pinching) {
                      focusHelper.pinching = false;
                    }
                    if (motionEvent.getPointerCount() == 1) {
                      // After a drag or resize, the overlay plays its fade and the renderer is
                      // synced. A plain tap instead moves the circle's centre to the tap point.
                      if (focusHelper.moved) {
                        if (focusHelper.roundView.getVisibility() == View.VISIBLE) {
                          focusHelper.animateView(
                              focusHelper.roundView,
                              focusHelper.photoAlphaInAnim,
                              1);
                          focusHelper.refresh();
                          isHandled = false;
                        }
                      } else {
                        focusHelper.startPoint.x = motionEvent.getX();
                        focusHelper.startPoint.y = motionEvent.getY();
                        focusHelper.animateView(
                            focusHelper.roundView, focusHelper.alphaInAnim, 4);
                      }
                    }
                    break;

                  case MotionEvent.ACTION_MOVE:
                    // A -1,-1 down point is the marker left by a lifted second finger; the first
                    // move after it only re-anchors, so the circle does not jump by the whole
                    // distance the fingers travelled.
                    if (focusHelper.downPoint.x == -1 && focusHelper.downPoint.y == -1) {
                      focusHelper.downPoint.x = motionEvent.getX();
                      focusHelper.downPoint.y = motionEvent.getY();
                    } else if (motionEvent.getPointerCount() == 1) {
                      focusHelper.currentPoint.x = motionEvent.getX();
                      focusHelper.currentPoint.y = motionEvent.getY();
                      if (focusHelper.pinching) {
                        if (!focusHelper.moved) {
                          focusHelper.moved = true;
                          focusHelper.animateView(
                              focusHelper.roundView,
                              focusHelper.photoAlphaInAnim,
                              2);
                        }
                        // The edge point is the corner of the circle's bounding square in the
                        // touched region. Region 1 is up-left, 2 up-right, 3 down-left and 4
                        // down-right, each one radius away on both axes.
                        float centerX = focusHelper.startPoint.x;
                        float centerY = focusHelper.startPoint.y;
                        float edgeX = focusHelper.startPoint.x;
                        float edgeY = focusHelper.startPoint.y;
                        if (focusHelper.touchRegion == 1) {
                          edgeX = focusHelper.startPoint.x - focusHelper.radius;
                          edgeY = focusHelper.startPoint.y - focusHelper.radius;
                        } else if (focusHelper.touchRegion == 2) {
                          edgeX = focusHelper.startPoint.x + focusHelper.radius;
                          edgeY = focusHelper.startPoint.y - focusHelper.radius;
                        } else if (focusHelper.touchRegion == 3) {
                          edgeX = focusHelper.startPoint.x - focusHelper.radius;
                          edgeY = focusHelper.startPoint.y + focusHelper.radius;
                        } else if (focusHelper.touchRegion == 4) {
                          edgeX = focusHelper.startPoint.x + focusHelper.radius;
                          edgeY = focusHelper.startPoint.y + focusHelper.radius;
                        }
                        float moveX = focusHelper.currentPoint.x - focusHelper.lastX;
                        float moveY = focusHelper.currentPoint.y - focusHelper.lastY;
                        float oldDx = edgeX - centerX;
                        float oldDy = edgeY - centerY;
                        float newDx = moveX + edgeX - centerX;
                        float newDy = moveY + edgeY - centerY;
                        // Radius scales by the ratio of the edge point's new distance from the
                        // centre to its old one. Example: radius 100, region 4, move (+10,+10):
                        // 155.56 / 141.42 = 1.1, so radius 110. The result never drops below 40
                        // pixels.
                        float oldDistance = (float) Math.sqrt(oldDx * oldDx + oldDy * oldDy);
                        float scale = (float) Math.sqrt(newDx * newDx + newDy * newDy) / oldDistance;
                        focusHelper.radius *= scale;
                        focusHelper.radius = Math.max(focusHelper.radius, 40.0F);
                        focusHelper.refresh();
                        // The last position moves forward each step, so each move scales by its
                        // own small change instead of the total since touch-down.
                        focusHelper.lastX = focusHelper.currentPoint.x;
                        focusHelper.lastY = focusHelper.currentPoint.y;
                        isHandled = false;
                      } else if (Math.abs(focusHelper.currentPoint.x - focusHelper.downPoint.x) > 0.00000001
                          && Math.abs(focusHelper.currentPoint.y - focusHelper.downPoint.y) > 0.00000001
                          && System.currentTimeMillis() - focusHelper.downTime > 100) {
                        if (!focusHelper.moved) {
                          focusHelper.moved = true;
                          if (focusHelper.roundView.getVisibility() == View.VISIBLE) {
                            focusHelper.animateView(
                                focusHelper.roundView,
                                focusHelper.photoAlphaInAnim,
                                2);
                          }
                        }
                        if (focusHelper.roundView.getVisibility() == View.VISIBLE) {
                          // The centre moves by the change since the last anchor, then the anchor
                          // moves to the current point; repeated moves add up without drift.
                          focusHelper.startPoint.x +=
                              focusHelper.currentPoint.x - focusHelper.downPoint.x;
                          focusHelper.startPoint.y +=
                              focusHelper.currentPoint.y - focusHelper.downPoint.y;
                          focusHelper.downPoint.x = focusHelper.currentPoint.x;
                          focusHelper.downPoint.y = focusHelper.currentPoint.y;
                          focusHelper.refresh();
                          isHandled = false;
                        }
                      }
                    }
                    break;

                  case MotionEvent.ACTION_POINTER_UP:
                    // Marks the down point as unset so the next move re-anchors.
                    focusHelper.downPoint.x = -1;
                    focusHelper.downPoint.y = -1;
                    break;

                  default:
                    break;
                }
              }
            } else if (controller.activity.isLineMode()) {
              if (!controller.activity.isBusy && !controller.activity.isCountingDown()) {
                LineFocusHelper focusHelper = controller.lineFocusHelper;
                switch (motionEvent.getActionMasked()) {
                  case MotionEvent.ACTION_DOWN:
                    focusHelper.downPoint.x = motionEvent.getX();
                    focusHelper.downPoint.y = motionEvent.getY();
                    if (motionEvent.getPointerCount() == 1) {
                      // A separate touch-down position is kept for the tap test on release,
                      // because downPoint moves forward during a drag.
                      focusHelper.downX = motionEvent.getX();
                      focusHelper.downY = motionEvent.getY();
                      focusHelper.moved = false;
                      focusHelper.downTime = System.currentTimeMillis();
                      if (focusHelper.getRegion(motionEvent) != 0) {
                        focusHelper.pinching = true;
                        focusHelper.touchRegion = focusHelper.getRegion(motionEvent);
                        focusHelper.lastX = motionEvent.getX();
                        focusHelper.lastY = motionEvent.getY();
                      }
                    }
                    break;

                  case MotionEvent.ACTION_UP:
                    if (focusHelper.pinching) {
                      focusHelper.pinching = false;
                    }
                    if (motionEvent.getPointerCount() == 1) {
                      float diffX = Math.abs(motionEvent.getX() - focusHelper.downX);
                      float diffY = Math.abs(motionEvent.getY() - focusHelper.downY);
                      // A release within 20 pixels on both axes counts as a tap and replays the
                      // line's fade-in. A larger drag leaves the event marked as consumed, so the
                      // renderer takes the new line position.
                      if (!focusHelper.moved) {
                        focusHelper.animateView(
                            focusHelper.lineView, focusHelper.alphaInLineAnim, 1);
                      } else if (diffX < 20 && diffY < 20) {
                        focusHelper.animateView(
                            focusHelper.lineView, focusHelper.alphaInLineAnim, 1);
                      } else {
                        isHandled = false;
                      }
                    }
                    break;

                  case MotionEvent.ACTION_MOVE:
                    if (focusHelper.downPoint.x == -1 && focusHelper.downPoint.y == -1) {
                      focusHelper.downPoint.x = motionEvent.getX();
                      focusHelper.downPoint.y = motionEvent.getY();
                    } else if (motionEvent.getPointerCount() == 1) {
                      focusHelper.currentPoint.x = motionEvent.getX();
                      focusHelper.currentPoint.y = motionEvent.getY();
                      if (focusHelper.pinching) {
                        if (!focusHelper.moved) {
                          focusHelper.moved = true;
                          focusHelper.animateView(
                              focusHelper.lineView, focusHelper.lineAlphaInAnim, 2);
                        }

                        float centerY = focusHelper.startPoint.y;
                        float edgeY = focusHelper.startPoint.y;
                        // Region 1 is the band's upper edge and region 2 its lower edge, each half
                        // the line size away from the centre; other regions leave the edge at the
                        // centre.
                        if (focusHelper.touchRegion == 1) {
                          edgeY = focusHelper.startPoint.y - focusHelper.lineSize / 2.0F;
                        } else if (focusHelper.touchRegion == 2) {
                          float startY = focusHelper.startPoint.y;
                          edgeY = focusHelper.lineSize / 2.0F + startY;
                        }

                        // The band grows by the full vertical move when the dragged edge moves
                        // away from the centre and shrinks by it when the edge moves closer.
                        // Example: size 400, region 2, move down 30: the edge distance goes from
                        // 200 to 230, so size 430.
                        float newEdgeY = focusHelper.currentPoint.y - focusHelper.lastY + edgeY;
                        float oldDiffY = edgeY - centerY;
                        float newDiffY = newEdgeY - centerY;
                        float halfChange = (newDiffY - oldDiffY) / 2.0F;
                        float absDiffY = (float) Math.sqrt(halfChange * halfChange);
                        double newSquare = newDiffY * newDiffY;
                        double oldSquare = oldDiffY * oldDiffY;
                        if (Math.sqrt(newSquare) > Math.sqrt(oldSquare)) {
                          focusHelper.lineSize += absDiffY * 2.0F;
                        } else if (Math.sqrt(newSquare) < Math.sqrt(oldSquare)) {
                          focusHelper.lineSize -= absDiffY * 2.0F;
                        }
                        // The band's size is held between 20% and 60% of maxLineSize.
                        focusHelper.lineSize =
                            Math.max(focusHelper.lineSize, focusHelper.maxLineSize * 0.2f);
                        focusHelper.lineSize =
                            Math.min(focusHelper.lineSize, focusHelper.maxLineSize * 0.6f);
                        focusHelper.refresh();
                        focusHelper.lastX = focusHelper.currentPoint.x;
                        focusHelper.lastY = focusHelper.currentPoint.y;
                        isHandled = false;
                      } else {
                        // The line moves only once the finger is more than 5 pixels above or below
                        // the band's centre, not measured from the touch-down point.
                        if (Math.abs(focusHelper.currentPoint.y - focusHelper.startPoint.y) > 5) {
                          if (!focusHelper.moved) {
                            focusHelper.moved = true;
                            focusHelper.animateView(
                                focusHelper.lineView, focusHelper.alphaInLineAnim, 2);
                          }
                          focusHelper.currentPoint.x = motionEvent.getX();
                          focusHelper.currentPoint.y = motionEvent.getY();
                          focusHelper.startPoint.x +=
                              focusHelper.currentPoint.x - focusHelper.downPoint.x;
                          focusHelper.startPoint.y +=
                              focusHelper.currentPoint.y - focusHelper.downPoint.y;
                          focusHelper.downPoint.x = focusHelper.currentPoint.x;
                          focusHelper.downPoint.y = focusHelper.currentPoint.y;
                          focusHelper.refresh();
                          isHandled = false;
                        }
                      }
                    }
                    break;

                  case MotionEvent.ACTION_POINTER_UP:
                    focusHelper.downPoint.x = -1;
                    focusHelper.downPoint.y = -1;
                    break;

                  default:
                    break;
                }
              }
            }
          }

          // Tap and swipe handling runs only for single-pointer events; with one pointer getAction
          // equals the masked action.
          if (isHandled) {
            if (motionEvent.getPointerCount() == 1) {
              switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                  CameraController.this.downX = motionEvent.getX();
                  CameraController.this.downY = motionEvent.getY();
                  CameraController.this.lastTouchTime = System.currentTimeMillis();
                  break;

                case MotionEvent.ACTION_UP:
                  if (!CameraController.isScaling) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    float moveDistanceX = x - controller.downX;
                    float moveDistanceY = y - controller.downY;
                    // The swipe threshold is 124 dp rounded: density 3 gives 3 x 31 x 4 + 0.5 =
                    // 372.5 pixels.
                    float swipeDistance =
                        iCameraApplication.getInstance().getResources().getDisplayMetrics().density
                            * 31.0F * 4.0F + 0.5F;
                    // Vertical swipe and tap are tested one after the other on the same release; a
                    // tap needs under 20 pixels of movement on both axes.
                    if (moveDistanceY > 0) {
                      if (moveDistanceY > swipeDistance
                          && CameraController.this.swipeListener != null) {
                        CameraController.this.swipeListener.onSwipeDown();
                      }
                    } else if (-moveDistanceY > swipeDistance
                        && CameraController.this.swipeListener != null) {
                      CameraController.this.swipeListener.onSwipeUp();
                    }
                    if ((Math.abs(moveDistanceX) < 20)
                        && (Math.abs(moveDistanceY) < 20)
                        && CameraController.this.tapListener != null) {
                      CameraController.this.tapListener.onTouchEnd(motionEvent);
                    }
                  }
                  break;

                case MotionEvent.ACTION_MOVE:
                  // Horizontal swipes are off in round and line mode, where horizontal drags edit
                  // the overlay.
                  if (!CameraController.isScaling
                      && !CameraController.this.activity.isRoundMode()
                      && !CameraController.this.activity.isLineMode()) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    float xDiff = x - controller.downX;
                    // Angle from the horizontal in degrees; moving 50 right and 30 down gives
                    // atan(0.6), about 31 degrees, which is within 40, so this is a right swipe.
                    double angle =
                        Math.atan(Math.abs(y - controller.downY) / Math.abs(x - controller.downX))
                            * 180.0 / Math.PI;
                    if (xDiff >= 40 && angle <= 40) {
                      if (CameraController.this.swipeListener != null) {
                        // A touch-down 200 to 1000 ms after the last swipe gives a swipe, more
                        // than 1000 ms a hold, under 200 nothing. Since the swipe time is then set
                        // to now and lastTouchTime stays at touch-down, later moves of the same
                        // gesture fall under 200 and fire nothing more.
                        if (CameraController.this.lastTouchTime
                                - CameraModeIndicator.lastSwipeTime
                            >= 200
                            && CameraController.this.lastTouchTime
                                    - CameraModeIndicator.lastSwipeTime
                                <= 1000) {
                          CameraController.this.swipeListener.onRightSwipe();
                          CameraModeIndicator.lastSwipeTime = System.currentTimeMillis();
                        } else if (CameraController.this.lastTouchTime
                                - CameraModeIndicator.lastSwipeTime
                            > 1000) {
                          CameraController.this.swipeListener.onRightHold();
                          CameraModeIndicator.lastSwipeTime = System.currentTimeMillis();
                        }
                      }
                    } else if (xDiff <= -40 && angle <= 40) {
                      if (CameraController.this.swipeListener != null) {
                        if (CameraController.this.lastTouchTime
                                - CameraModeIndicator.lastSwipeTime
                            >= 200
                            && CameraController.this.lastTouchTime
                                    - CameraModeIndicator.lastSwipeTime
                                <= 1000) {
                          CameraController.this.swipeListener.onLeftSwipe();
                          CameraModeIndicator.lastSwipeTime = System.currentTimeMillis();
                        } else if (CameraController.this.lastTouchTime
                                - CameraModeIndicator.lastSwipeTime
                            > 1000) {
                          CameraController.this.swipeListener.onLeftHold();
                          CameraModeIndicator.lastSwipeTime = System.currentTimeMillis();
                        }
                      }
                    }
                  }
                  break;

                default:
                  break;
              }
            }
          } else if (CameraController.this.activity != null) {
            if (CameraController.this.activity.isRoundMode()) {
              float x = CameraController.this.roundFocusHelper.startPoint.x;
              float y = CameraController.this.roundFocusHelper.startPoint.y;
              float radius = CameraController.this.roundFocusHelper.radius;
              GLRender render = CameraController.this.glRender;
              // Overlay pixels become fractions of the GL surface, and y is flipped because screen
              // y grows downward: y 300 on a 1200-high surface gives 0.25, so centre y is 0.75.
              // The circle's size is radius over surface width.
              float sizePercent = radius / render.surfaceWidth;
              float xPercent = x / render.surfaceWidth;
              float yPercent = y / render.surfaceHeight;
              render.centerX = xPercent;
              render.centerY = 1.0f - yPercent;
              render.size = sizePercent;
              render.blurFilter.setCenter(render.centerX, render.centerY);
              render.blurFilter.blurSize = render.size;
            } else if (CameraController.this.activity.isLineMode()) {
              float x = CameraController.this.lineFocusHelper.startPoint.x;
              float y = CameraController.this.lineFocusHelper.startPoint.y;
              float lineSize = CameraController.this.lineFocusHelper.lineSize;
              GLRender render = CameraController.this.glRender;
              // The line's size is a fraction of surface height, unlike the circle, which uses
              // width.
              float sizePercent = lineSize / render.surfaceHeight;
              float xPercent = x / render.surfaceWidth;
              float yPercent = y / render.surfaceHeight;
              render.centerX = xPercent;
              render.centerY = 1.0f - yPercent;
              render.lineTiltShiftSize = sizePercent;
              render.lineBlurFilter.setCenter(render.centerX, render.centerY);
              render.lineBlurFilter.blurSize = render.lineTiltShiftSize;
            }
          }
          // Every event is reported as consumed, whether or not any branch acted on it.
          return true;
        }
      });
      this.glView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              // A tap is ignored while a pinch is in progress.
              if (!controller.scaleDetector.isInProgress()) {
                if (controller.tapListener != null) {
                  controller.tapListener.onTap();
                }
              }
            }
          });
      this.glView.setOnLongClickListener(
          new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
              // A long press is always reported as consumed, so it never falls through to other
              // handlers.
              if (!controller.scaleDetector.isInProgress()) {
                if (controller.tapListener != null) {
                  TapListener listener = controller.tapListener;
                }
                return true;
              }
              return true;
            }
          });
    }
    try {
      // Gives the camera manager the same renderer the GL view draws with.
      this.cameraManager.glRender = this.glRender;
    } catch (Exception localException) {
    }
    try {
      int sWidth;
      int sHeight;
      // Screen size comes from the utility library first, with the app's own helper as a fallback.
      // If both fail, the constructor ends without creating the tilt-shift overlays.
      try {
        sWidth = ScreenUtils.getScreenWidth();
        sHeight = ScreenUtils.getScreenHeight();
      } catch (Exception localUtilException) {
        try {
          sWidth = ScreenUtil.getWidth();
          sHeight = ScreenUtil.getHeight();
        } catch (Exception screenException) {
          return;
        }
      }
      try {
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(sWidth, sHeight);
        // The full-screen overlay is centred in the preview container.
        params.gravity = Gravity.CENTER;
        // Created hidden at full screen size; setRoundModeActive places and shows it.
        RoundView roundView = new RoundView(this.activity, sWidth, sHeight);
        roundView.setVisibility(View.GONE);
        roundView.setLayoutParams(params);
        this.previewContainer.addView(roundView);
        this.roundFocusHelper = new ScreenSizeListener(this.activity);
        ScreenSizeListener roundHelper = this.roundFocusHelper;
        roundHelper.roundView = roundView;
        roundHelper.alphaInAnim =
            AnimationUtils.loadAnimation(roundHelper.context, R.anim.anim_alpha_in);
        roundHelper.photoAlphaOutAnim =
            AnimationUtils.loadAnimation(roundHelper.context, R.anim.anim_photo_alpha_out);
        roundHelper.photoAlphaInAnim =
            AnimationUtils.loadAnimation(roundHelper.context, R.anim.anim_photo_alpha_in);
        // Each loaded animation goes through the helper's setupAnimation before the helper first
        // plays it.
        roundHelper.setupAnimation(roundHelper.alphaInAnim);
        roundHelper.setupAnimation(roundHelper.photoAlphaOutAnim);
        roundHelper.setupAnimation(roundHelper.photoAlphaInAnim);
        FrameLayout.LayoutParams lineParams =
            new FrameLayout.LayoutParams(sWidth, sHeight);
        lineParams.gravity = Gravity.CENTER;
        LineView lineView = new LineView(this.activity, sWidth, sHeight);
        lineView.setVisibility(View.GONE);
        lineView.setLayoutParams(lineParams);
        this.previewContainer.addView(lineView);
        this.lineFocusHelper = new LineFocusHelper(this.activity);
        LineFocusHelper lineHelper = this.lineFocusHelper;
        lineHelper.lineView = lineView;
        lineHelper.lineAlphaInAnim =
            AnimationUtils.loadAnimation(lineHelper.context, R.anim.line_alpha_in);
        lineHelper.alphaInLineAnim =
            AnimationUtils.loadAnimation(lineHelper.context, R.anim.alpha_in_line);
        lineHelper.lineAlphaOutAnim =
            AnimationUtils.loadAnimation(lineHelper.context, R.anim.line_alpha_out);
        lineHelper.setupAnimation(lineHelper.lineAlphaInAnim);
        lineHelper.setupAnimation(lineHelper.alphaInLineAnim);
        lineHelper.setupAnimation(lineHelper.lineAlphaOutAnim);
        return;
      } catch (Exception e) {
        return;
      }
    } catch (OutOfMemoryError ignored) {
      return;
    }
  }

  /**
   * Starts a recording when the storage check returns false and the app's free-storage value is at
   * least 10; otherwise it shows a toast and returns. It builds the output path and muxer,
   * prepares both encoders, then starts both, and sends a broadcast to stop the sleep timer. Any
   * exception while starting is logged to analytics under its class, and the partial recording is
   * abandoned.
   */
  public final void startRecording() {
    if (!StorageUtil.isStorageLow(ActivityUtils.getTopActivity())) {
      if (iCameraMainActivity.freeStorage < 10L) {
        try {
          if (this.activity != null) {
            // The toast uses the activity when there is one, and the application otherwise; a
            // failure to show it is ignored.
            ToastUtil.makeText(this.activity, "not enough storage space").show();
            return;
          }
          ToastUtil.makeText(iCameraApplication.getInstance(), "not enough storage space").show();
          return;
        } catch (Exception e2) {
          return;
        }
      }
      // The start time is set before the muxer exists, so it is set even when starting later
      // fails.
      this.recordStartTime = System.currentTimeMillis();
      if (this.glRender != null) {
        GLRender glRender = this.glRender;
        try {
          if (glRender.activity != null) {
            // Output path: the activity's storage root directory when the renderer has an
            // activity, otherwise a DCIM folder chosen by the app setting. Each path ends in a
            // timestamp suffix, so names differ from one recording to the next.
            glRender.videoPath =
                DirUtil.getDirectory(glRender.activity.storageInfo.getRoot())
                        .getAbsolutePath()
                    + StorageUtil.timestampSuffix();
          } else if (AppState.useSystemCameraFolder()) {
            glRender.videoPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator
                    + "Camera"
                    + StorageUtil.timestampSuffix();
          } else {
            glRender.videoPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator
                    + "OS14 camera"
                    + StorageUtil.timestampSuffix();
          }
          if (glRender.activity != null) {
            iCameraMainActivity mainActivity = glRender.activity;
            // In mode 1 the shutter shows the capture-while-recording icon; in other modes the
            // shutter and camera switch are disabled for the whole recording.
            if (CameraModeIndicator.getMode() == 1) {
              if (mainActivity.takePhotoButton != null) {
                mainActivity.takePhotoButton.setImageResource(
                    R.drawable.ic_takephoto_when_recording);
              }
            } else {
              if (mainActivity.takePhotoButton != null) {
                mainActivity.takePhotoButton.setEnabled(false);
              }
              if (mainActivity.cameraSwitchButton != null) {
                mainActivity.cameraSwitchButton.setEnabled(false);
              }
            }
            if (mainActivity.galleryButton != null) {
              mainActivity.galleryButton.setVisibility(View.GONE);
            }
            if (mainActivity.optionsPanel != null) {
              mainActivity.optionsPanel.setVisibility(View.GONE);
            }
            if (mainActivity.bottomBar != null) {
              mainActivity.bottomBar.setVisibility(View.GONE);
            }
            if (mainActivity.thumbnailView != null) {
              mainActivity.thumbnailView.setVisibility(View.GONE);
            }
            mainActivity.hideControls();
            // The sensor orientation becomes the muxer's orientation hint so players rotate the
            // video upright.
            int mediaOrientation = glRender.activity.orientationInfo.sensorOrientation;
            glRender.videoRecorder = new MediaMuxerWrapper(glRender.videoPath);
            MediaMuxerWrapper videoRecorder = glRender.videoRecorder;
            videoRecorder.orientationHint = mediaOrientation;
            videoRecorder.mediaRecorder.setOrientationHint(videoRecorder.orientationHint);
            // The helpers are built around the muxer and not kept here; afterwards only the
            // encoders present on the muxer are prepared and started.
            new AudioHelper(
                glRender.videoRecorder, glRender.cameraListener, glRender.frontCamera);
            new RecordHelper(glRender.videoRecorder, glRender.cameraListener);
            videoRecorder = glRender.videoRecorder;
            // Both encoders are prepared before either starts, so neither starts writing while the
            // other is unready.
            if (videoRecorder.videoEncoder != null) {
              videoRecorder.videoEncoder.prepare();
            }
            if (videoRecorder.audioEncoder != null) {
              videoRecorder.audioEncoder.prepare();
            }
            videoRecorder = glRender.videoRecorder;
            if (videoRecorder.videoEncoder != null) {
              videoRecorder.videoEncoder.startRecording();
            }
            if (videoRecorder.audioEncoder != null) {
              videoRecorder.audioEncoder.startRecording();
            }
            // Only mode 1 offers pausing, so the pause control is enabled only there.
            if (CameraModeIndicator.getMode() == 1) {
              LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
                  .sendBroadcast(new Intent("enable_pause_record_video"));
            }
          }
        } catch (IOException e3) {
          MobclickAgent.onEvent(glRender.activity, "mediaRecorder_start_para", "IOException");
          abandonRecording(glRender);
          return;
        } catch (RuntimeException e4) {
          MobclickAgent.onEvent(
              glRender.activity, "mediaRecorder_start_para", "RuntimeException");
          abandonRecording(glRender);
          return;
        } catch (Exception e5) {
          MobclickAgent.onEvent(glRender.activity, "mediaRecorder_start_para", "Exception");
          abandonRecording(glRender);
          return;
        }
      }
      // Sent whenever the storage checks pass, even when there is no renderer or its activity is
      // missing and no muxer was made.
      LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
          .sendBroadcast(new Intent("stop_sleep_timer"));
      // Analytics tells a tap on the video shutter apart from a long press on the shutter.
      if (!iCameraApplication.longClickShutter) {
        MobclickAgent.onEvent(iCameraApplication.getInstance(), "main_click_videoshutter");
        return;
      }
      MobclickAgent.onEvent(iCameraApplication.getInstance(), "main_longclick_shutter");
    }
  }

  /**
   * A recording that could not start: its muxer is released and it is ended as one without a
   * muxer, so the screen goes back to idle, the file is deleted and the failure is shown.
   */
  private void abandonRecording(GLRender glRender) {
    if (glRender.videoRecorder != null) {
      glRender.videoRecorder.mediaRecorder.release();
      glRender.videoRecorder = null;
    }
    stopRecording();
  }

  /**
   * Runs only when the rate check returns false. It clears the recording flag and duration and
   * broadcasts the end of recording before the renderer stops, then restarts the sleep timer.
   */
  public final void stopRecording() {
    if (!RateGate.isRateDisabled(ActivityUtils.getTopActivity())) {
      iCameraMainActivity.isRecording = false;
      this.recordDuration = 0;
      LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
          .sendBroadcast(new Intent("end_record_video"));
      if (this.glRender != null) {
        this.glRender.stopRecording();
      }
      LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
          .sendBroadcast(new Intent("start_sleep_timer"));
    }
  }

  /**
   * Records a focus outcome: a reset sets state 3 without a time, while a result sets 1 or 2 and
   * stamps the time. When a focus mode is selected and the camera sits in auto, it also schedules
   * the restore task. With face detection on, a real result cancels autofocus so detection can go
   * on.
   */
  public final void updateFocus(final boolean success, boolean resetFocus) {
    if (resetFocus) {
      this.focusState = 3;
    } else {
      this.focusState = success ? 1 : 2;
      this.focusStartTime = System.currentTimeMillis();
    }

    String focusMode = getCurrentFocusMode();
    if ((focusMode != null) && this.cameraManager.getFocusModeName().equals("focus_mode_auto")) {
      // 3 秒后恢复到原来的对焦模式
      this.focusResetTask =
          new Runnable() {
            @Override
            public final void run() {
              CameraController.this.focusResetTask = null;

              String focusMode = CameraController.this.getCurrentFocusMode();
              // The restore runs only if the camera is not already in the selected mode,
              // continuous picture focus is supported, and triggerAutoFocus had switched away from
              // continuous. Failures to set the mode go to analytics, not to the user.
              if ((CameraController.this.cameraManager != null)
                  && (focusMode != null)
                  && !CameraController.this.cameraManager.getFocusModeName().equals(focusMode)
                  && CameraController.this.supportsFocusMode("focus_mode_continuous_picture")
                  && CameraController.this.focusLocked) {
                CameraController.this.focusLocked = false;
                CameraController.this.cameraManager.cancelAutoFocus();
                CameraController.this.focusState = 3;
                try {
                  CameraController.this.cameraManager.setFocusMode(focusMode);
                } catch (RuntimeException e) {
                  MobclickAgent.onEvent(
                      iCameraApplication.getInstance(),
                      "continuous_focus_value",
                      e.getMessage());
                }
              }
            }
          };
      this.handler.postDelayed(this.focusResetTask, 3000);
    }
    if (this.faceDetectionOn && !resetFocus && this.cameraManager != null) {
      this.cameraManager.cancelAutoFocus();
    }
  }

  /**
   * Must run whenever a new focus action begins, or the older restore would undo it three seconds
   * later.
   */
  private void cancelFocusReset() {
    if (this.focusResetTask != null) {
      this.handler.removeCallbacks(this.focusResetTask);
      this.focusResetTask = null;
    }
  }

  /**
   * Clears all focus state and the on-screen indicator, and cancels any pending restore.
   */
  public final void resetFocus() {
    cancelFocusReset();
    this.focusStartTime = -1L;
    this.focusState = 3;
    if (this.isFocusAdjusting) {
      this.isFocusAdjusting = false;
      this.focusIndicator.setFocusActive(false);
    }
    this.focusIndicator.clearFocus();
  }

  /**
   * Mirrors for the front camera, rotates by the display orientation, then scales and shifts the
   * camera's -1000..1000 coordinate range into view pixels. Example: back camera, no rotation,
   * width 1080: x 1000 becomes 1000 x 0.54 + 540 = 1080, the right edge.
   */
  public final void updateMatrix() {
    this.transformMatrix.reset();
    boolean frontCamera = this.glRender.frontCamera;
    this.transformMatrix.setScale(frontCamera ? -1.0f : 1.0f, 1.0f);
    int sensorRotation = this.cameraManager.displayOrientation;
    this.transformMatrix.postRotate(sensorRotation);
    if (this.glView != null) {
      this.transformMatrix.postScale(
          this.glView.getWidth() / 2000.0f, this.glView.getHeight() / 2000.0f);
      this.transformMatrix.postTranslate(
          this.glView.getWidth() / 2.0f, this.glView.getHeight() / 2.0f);
    }
  }

  /**
   * Starts a one-shot autofocus. A continuous mode is first switched to auto and marked as locked,
   * so the delayed task in updateFocus can restore it. If the camera is not in an autofocus mode,
   * a pending focus is reported at once as a success instead.
   */
  public final void triggerAutoFocus() {
    if (this.cameraManager != null) {
      cancelFocusReset();
      if (this.cameraManager.isContinuousFocus() && this.supportsFocusMode("focus_mode_auto")) {
        this.cameraManager.setFocusMode("focus_mode_auto");
        this.focusLocked = true;
      }

      boolean canFocus = this.cameraManager.isAutoFocusMode();
      if (canFocus) {
        this.focusState = 0;
        this.focusStartTime = -1L;
        this.autoFocusStartTime = System.currentTimeMillis();
        // Any earlier run is cancelled first so its callback cannot report over this one.
        this.cameraManager.cancelAutoFocus();

        Camera.AutoFocusCallback focusCallback =
            new Camera.AutoFocusCallback() {
              @Override
              public final void onAutoFocus(boolean success, Camera camera) {
                CameraController.this.updateFocus(success, false);
              }
            };

        this.cameraManager.autoFocus(focusCallback);
        return;
      }
      if (this.isFocusPending) {
        this.focusState = 1;
        this.focusStartTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * True only after a successful focus or a pending focus reported as done.
   */
  public final boolean isFocusing() {
    return this.focusState == 1;
  }

  /**
   * True only after a failed focus.
   */
  public final boolean isFocusSearching() {
    return this.focusState == 2;
  }

  /**
   * True while an autofocus run is under way (state 0).
   */
  public final boolean isFocusIdle() {
    return this.focusState == 0;
  }

  /**
   * Resets the indicator, then listens to autofocus movement only when the selected mode is
   * continuous picture and no capture is under way. In every other case the listener is removed.
   */
  public final void applyFocusCallback() {
    if (this.isFocusAdjusting) {
      this.isFocusAdjusting = false;
      this.focusIndicator.setFocusActive(false);
    }

    String focusMode = null;
    if (this.focusModeIndex != -1) {
      focusMode = this.focusModes.get(this.focusModeIndex);
    }
    if ((this.cameraManager != null)
        && (focusMode != null)
        && focusMode.equals("focus_mode_continuous_picture")
        && !this.activity.isCapturing) {
      this.cameraManager.setAutoFocusMoveListener(new FaceResult.AutoFocusMoveCallback() {
        @Override
        public final void onAutoFocusMoving2(boolean isFocusing) {
          if (isFocusing != CameraController.this.isFocusAdjusting) {
            CameraController.this.isFocusAdjusting = isFocusing;
            if (CameraController.this.focusIndicator != null) {
              CameraController.this.focusIndicator.setFocusActive(isFocusing);
            }
          }
        }
      });
      return;
    }
    if (this.cameraManager != null) {
      this.cameraManager.setAutoFocusMoveListener(null);
    }
  }

  /**
   * A mode is supported only when it appears in the camera's list.
   */
  final boolean supportsFocusMode(String focusMode) {
    if (this.focusModes != null) {
      return this.focusModes.indexOf(focusMode) != -1;
    }
    return false;
  }

  /**
   * Called each time the camera preview has started: the screen's controls may act. Face
   * detection only runs while a preview does, so it is started again when enabled.
   */
  public final void onPreviewStarted() {
    if (this.faceDetectionOn && this.cameraManager != null) {
      this.cameraManager.startFaceDetection();
    }
    if (this.activity != null) {
      this.activity.onCameraPreviewStarted();
    }
  }

  /**
   * Cancels a capture that waits for autofocus: the focus callback that would take the picture
   * is dropped, and a bracketed burst is not continued.
   */
  public final void cancelCapture() {
    if (this.cameraManager != null) {
      this.cameraManager.burst = false;
      this.cameraManager.cancelAutoFocus();
    }
  }

  /** Starts the camera preview again, e.g. after a capture stopped it. */
  public final void restartPreview() {
    if (this.cameraManager != null) {
      this.cameraManager.startCameraPreview();
    }
  }

  /** Locks auto exposure where the camera supports it. */
  public final void lockExposure() {
    if (this.isAeLockSupported && !this.isAeLocked) {
      toggleAutoExposureLock();
    }
  }

  /**
   * Only acts when face detection is on; the stored faces are cleared as well.
   */
  public final void releaseResources() {
    if (this.faceDetectionOn) {
      this.cameraManager.release();
      detectedFaces = null;
    }
  }

  public interface ScreenCallback {
  }

  /**
   * Receives face results and stores a copy in the static field shared by all controllers.
   */
  public static final class EffectsHolder implements FaceResult.FaceCallback {
    @Override
    public final void onFacesDetected(FaceResult.FaceInfo[] faces) {
      // The array is copied, so later changes to the caller's array do not affect the stored
      // faces.
      CameraController.detectedFaces = new FaceResult.FaceInfo[faces.length];
      System.arraycopy(faces, 0, CameraController.detectedFaces, 0, faces.length);
    }
  }

  /**
   * Same test as supportsFocusMode, against the flash modes; false while the list is null.
   */
  public final boolean supportsFlashMode(String flashMode) {
    if (this.flashModes != null) {
      return this.flashModes.indexOf(flashMode) != -1;
    }
    return false;
  }

  /**
   * Order matters here: updateFocus may schedule a restore when the camera is in auto, so
   * cancelFocusReset runs after it and removes that task. Only then is the new mode set and the
   * listener refreshed. The locked mode never triggers autofocus, even when asked.
   */
  private void setFocusModeInternal(String focusMode, boolean resetFocus) {
    if (this.cameraManager == null) {
      return;
    }
    this.cameraManager.cancelAutoFocus();
    updateFocus(false, true);
    cancelFocusReset();
    this.focusLocked = false;
    this.cameraManager.setFocusMode(focusMode);
    applyFocusCallback();
    cancelPendingFocus();
    if (resetFocus && !focusMode.equals("focus_mode_locked")) {
      triggerAutoFocus();
    }
  }

  /**
   * Returns false when the list is missing or lacks the mode. It returns true if the mode is
   * found, even when it is already selected and nothing changes.
   */
  public final boolean selectFocusMode(String mode, boolean showToast, boolean autoFocus) {
    if (this.focusModes != null) {
      int index = this.focusModes.indexOf(mode);
      if (index != -1) {
        selectFocusIndex(index, showToast, autoFocus);
        return true;
      }
    }
    return false;
  }

  /**
   * Selecting the current index does nothing, so the focus mode is not reset again.
   */
  public final void selectFocusIndex(int index, boolean showToast, boolean autoFocus) {
    if ((this.focusModes != null) && (index != this.focusModeIndex)) {
      this.focusModeIndex = index;
      String focusMode = this.focusModes.get(this.focusModeIndex);
      if (!showToast) {
        String label = getFocusModeLabel(focusMode);
        if (label != null) {
          ToastUtil.makeText(this.activity, label).show();
        }
      }
      setFocusModeInternal(focusMode, autoFocus);
    }
  }

  /**
   * The two resource arrays are parallel: the entry at the same index as the matching value is the
   * label. An unknown mode gives null and no toast.
   */
  private String getFocusModeLabel(String mode) {
    String[] entries =
        this.activity.getResources().getStringArray(R.array.focus_mode_entries);
    String[] values =
        this.activity.getResources()
            .getStringArray(R.array.focus_mode_values);
    for (int i = 0; i < values.length; i++) {
      if (mode.equals(values[i])) {
        return entries[i];
      }
    }
    return null;
  }

  /**
   * Null when there is no camera manager, no list, no selection, or the index is past the list's
   * end.
   */
  public final String getCurrentFocusMode() {
    if (this.cameraManager == null) {
      return null;
    }
    if ((this.focusModes != null)
        && (this.focusModeIndex != -1)
        && (this.focusModes.size() > this.focusModeIndex)) {
      return this.focusModes.get(this.focusModeIndex);
    }
    return null;
  }

  /**
   * Clears focus areas and the pending flag, and sets state 3.
   */
  public final void cancelPendingFocus() {
    if (this.cameraManager == null) {
      return;
    }
    this.cameraManager.resetFocusAreas();
    this.isFocusPending = false;
    this.focusState = 3;
  }

  public final Pair<Integer, Integer> getPreviewSize() {
    return new Pair<>(Integer.valueOf(this.previewWidth), Integer.valueOf(this.previewHeight));
  }

  /**
   * Milliseconds since the last autofocus run began, or -1 if none has; a run begun at 1000 read
   * at 1350 gives 350.
   */
  public final long getAutoFocusElapsed() {
    if (this.autoFocusStartTime != -1L) {
      return System.currentTimeMillis() - this.autoFocusStartTime;
    }
    return -1L;
  }

  /**
   * Does nothing without AE lock support. When supported, it cancels autofocus and resets focus
   * state before flipping the lock. If the camera object is null, no parameters are written but
   * the flag still flips.
   */
  public final void toggleAutoExposureLock() {
    if (this.cameraManager == null) {
      return;
    }
    try {
      if (this.isAeLockSupported) {
        // The flag is flipped only after the parameters are written, so if setParameters throws
        // the flag still matches the camera.
        boolean aeLocked = !this.isAeLocked;
        this.cameraManager.cancelAutoFocus();
        updateFocus(false, true);
        FaceResult cameraManager = this.cameraManager;
        if (cameraManager.camera != null) {
          Camera.Parameters params = cameraManager.camera.getParameters();
          params.setAutoExposureLock(aeLocked);
          cameraManager.camera.setParameters(params);
        }
        this.isAeLocked = aeLocked;
      }
      return;
    } catch (Exception localException) {
    }
  }

  /**
   * Falls back to 1.0 without a ratio list or camera manager. A zoom step past the list's end uses
   * the last ratio, so ratios [100, 150, 200] with step 5 give 2.0.
   */
  public final float getZoomRatio() {
    if (this.zoomValues == null) {
      return 1.0F;
    }
    if (this.cameraManager != null) {
      int zoomIndex = this.cameraManager.zoomStep;
      if (this.zoomValues.size() > zoomIndex) {
        return (float) ((Integer) this.zoomValues.get(zoomIndex)).intValue() / 100.0F;
      }
      return (float) ((Integer) this.zoomValues.get(this.zoomValues.size() - 1)).intValue()
          / 100.0F;
    }

    return 1.0f;
  }

  /** 启动/停止圆形聚焦模式 */
  public final void setRoundModeActive(boolean visible) {
    try {
      if (visible) {
        this.glRender.setTiltShiftEnabled(true);
        if (this.glView != null) {
          // The circle starts at the screen centre with a radius of 40% of screen width; 1080x2340
          // gives centre (540, 1170) and radius 432. Halving uses integer division, so width 1081
          // also gives 540. Errors in either direction are swallowed.
          float cx = (float) (ScreenUtil.getWidth() / 2);
          float cy = (float) (ScreenUtil.getHeight() / 2);
          float radius = ScreenUtil.getWidth() * 0.4f;
          this.roundFocusHelper.startPoint.x = cx;
          this.roundFocusHelper.startPoint.y = cy;
          this.roundFocusHelper.radius = radius;
          this.roundFocusHelper.roundView.setCircle(cx, cy, radius);
          this.roundFocusHelper.roundView.invalidate();
          this.roundFocusHelper.animateView(
              this.roundFocusHelper.roundView, this.roundFocusHelper.photoAlphaInAnim, 1);
        }
      } else {
        this.glRender.setTiltShiftEnabled(false);
        this.roundFocusHelper.roundView.clearAnimation();
        this.roundFocusHelper.roundView.setVisibility(View.GONE);
      }
      return;
    } catch (Exception localException) {
    }
  }

  /** 启动/停止线性聚焦模式 */
  public final void setLineModeActive(boolean visible) {
    try {
      if (visible) {
        this.glRender.setLineTiltShiftEnabled(true);
        if (this.glView != null) {
          // Unlike the circle, the band is centred on the GL view, not the screen, and starts at
          // 40% of the view's width.
          float cx = (float) (this.glView.getWidth() / 2);
          float cy = (float) (this.glView.getHeight() / 2);
          float lineSize = this.glView.getWidth() * 0.4f;
          this.lineFocusHelper.startPoint.x = cx;
          this.lineFocusHelper.startPoint.y = cy;
          this.lineFocusHelper.lineSize = lineSize;
          this.lineFocusHelper.lineView.setLine(cy, lineSize);
          this.lineFocusHelper.lineView.invalidate();
          this.lineFocusHelper.animateView(
              this.lineFocusHelper.lineView, this.lineFocusHelper.lineAlphaInAnim, 1);
        }
      } else {
        this.glRender.setLineTiltShiftEnabled(false);
        this.lineFocusHelper.lineView.clearAnimation();
        this.lineFocusHelper.lineView.setVisibility(View.GONE);
      }
      return;
    } catch (Exception localException) {
    }
  }

  /** 设置拼图遮罩的标识 */
  public final void setCollageFlag(int i) {
    if (this.collageMask != null) {
      this.collageMask.setCollageFlag(i);
    }
  }

  /** 检查是否有符合指定比例的尺寸 */
  public final boolean hasSizeForRatio(String ratio) {
    // Preview sizes are compared as width over height within 0.05. A 1440x1080 size matches "4x3"
    // (1.333). "fs" matches either the screen's height-to-width ratio or 16:9, and any other key
    // matches nothing.
    int screenWidth = ScreenUtil.getWidth();
    int screenHeight = ScreenUtil.getHeight();
    if (this.previewSizes != null) {
      List<Camera.Size> matchedSizes = new ArrayList<>();
      Iterator<Camera.Size> iterator = this.previewSizes.iterator();
      while (iterator.hasNext()) {
        Camera.Size size = iterator.next();
        double sizeRatio = size.width / (double) size.height;
        switch (ratio) {
          case "4x3":
            if (Math.abs(sizeRatio - 1.3333333333333333) < 0.05) {
              matchedSizes.add(size);
            }
            break;
          case "1x1":
            if (Math.abs(sizeRatio - 1.0) < 0.05) {
              matchedSizes.add(size);
            }
            break;
          case "fs":
            if (Math.abs(sizeRatio - (screenHeight / (double) screenWidth)) < 0.05
                || Math.abs(sizeRatio - 1.7777777777777777) < 0.05) {
              matchedSizes.add(size);
            }
            break;
          default:
            break;
        }
      }
      // True when at least one size matched; false also when no size list has been set.
      return matchedSizes.size() != 0;
    }
    return false;
  }

  /**
   * Implemented in the constructor; it may be called off the UI thread, since its implementation
   * posts to the UI thread.
   */
  public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
  }

  /**
   * Called to ask the GL view for one frame, since the view renders only on request.
   */
  public interface RenderListener {
    void onRenderRequested();
  }

  /**
   * Vertical swipes are reported on release; left and right swipes and holds are reported during a
   * move.
   */
  public interface SwipeListener {
    void onSwipeUp();

    void onSwipeDown();

    void onLeftHold();

    void onRightHold();

    void onLeftSwipe();

    void onRightSwipe();
  }

  /**
   * onTap comes from the view's click listener, and onTouchEnd from a short release that moved
   * under 20 pixels.
   */
  public interface TapListener {
    void onTap();

    void onTouchEnd(MotionEvent motionEvent);
  }
}
