/*
 * Runs one android.hardware.Camera for the app. It opens the camera with sizes and settings taken
 * from preferences, the capture mode and the sensor, runs the preview into a SurfaceTexture, and
 * takes single, rendered or exposure-bracketed pictures. openCamera must run before beginPreview,
 * and stopPreview before releaseCamera; restartCamera follows that order. onPreviewFrame copies
 * each preview frame into one of two FrameBuffer slots and hands it to glRender, while the
 * FrameLoop thread flips the slot index, with both sharing this object's monitor and the
 * frameReady and stopped flags. Capture results leave through frameCallback or burstCallback.
 */
package com.syvinor.studio.icamera.main.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.glessential.GLRender;
import com.syvinor.studio.icamera.main.glessential.GLRootView;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.ui.SettingsFragment;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.iCameraMainActivity;
import com.syvinor.studio.icamera.main.util.PreviewUtil;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements OnFrameAvailableListener so each new texture image asks glRenderer for a render, and
 * PreviewCallback so the camera delivers frames into the buffer registered with
 * setPreviewCallbackWithBuffer.
 */
public final class FaceResult implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    /**
     * Device tilt rounded by the orientation listener to 0, 90, 180 or 270; getCaptureRotation
     * maps it for callers.
     */
    private int deviceOrientation;
    /**
     * Zoom as a fraction of the maximum, clamped to 0..1 by zoomBy; zoomStep holds the matching
     * zoom index last sent to the camera, and both reset to 0 on release and restart.
     */
    public double zoomLevel = 0.0;
    public int zoomStep = 0;
    public Boolean previewStarted = Boolean.FALSE;
    /**
     * Defaults used only until openCamera copies the real values from the chosen preview size.
     */
    private int previewHeight = 480;
    private int previewWidth = 640;
    public boolean previewing = false;
    /**
     * Index among Camera.getNumberOfCameras(), found by findCameraId.
     */
    private int cameraId = 0;
    /**
     * Sensor info of the open camera, also read by the orientation listener; if getCameraInfo
     * fails it keeps the values of the camera opened before.
     */
    private final CameraInfo cameraInfo = new CameraInfo();
    /**
     * Rotation written into the picture parameters by setRotation before each capture; the
     * orientation listener keeps it equal to sensor orientation combined with the rounded device
     * angle.
     */
    private int rotation = 90;
    public Camera camera;
    private Parameters parameters;
    public SurfaceTexture surfaceTexture;
    private Size previewSize;
    /**
     * The single buffer handed to the camera for preview callbacks; onPreviewFrame gives it back
     * after copying each frame, so at most one frame is in flight at a time.
     */
    private byte[] previewBuffer;
    private Thread frameThread;
    /**
     * stopped and frameReady are read and written while holding this object's monitor, the same
     * monitor FrameLoop waits on.
     */
    private boolean stopped;
    private boolean frameReady;
    /**
     * Two slots: onPreviewFrame fills frameBuffers[bufferIndex], then FrameLoop flips bufferIndex
     * between 0 and 1 so the next frame lands in the other slot.
     */
    private FrameBuffer[] frameBuffers;
    private int bufferIndex;
    public int lastZoom;
    /**
     * JPEG data collected during a bracketed burst in capture order, which follows exposureSteps:
     * base exposure first, then darker, then brighter.
     */
    private final List<byte[]> pending_burst_images = new ArrayList<>();
    /**
     * Shots per bracketed burst; half of it by integer division is taken below and above the base
     * exposure, so 3 gives one darker and one brighter shot.
     */
    private int n_burst = 3;
    /**
     * Exposure offset in EV spread over one half of the burst; with 3 shots the outer frames sit
     * about this many EV from the base.
     */
    private double max_expo_bracketing_n_images = 2.0;
    /**
     * Exposure-compensation indexes for the burst, index 0 being the base; burstTotal holds its
     * size, the number of pictures to collect.
     */
    private List<Integer> exposureSteps;
    private int burstTotal;
    private Size pictureSize;
    public boolean burst;
    public GLRootView glRootView;
    public iCameraMainActivity activity;
    public GLRender.PhotoCallback frameCallback;
    public GLRender.BurstCallback burstCallback;
    public CameraController.RenderListener glRenderer;
    public GLRender glRender;
    public CameraController.SizeChangeListener previewSurface;
    public int displayOrientation;
    /**
     * Parameter key found by applyIso to take an ISO value, or null when none was found.
     */
    private String isoKey;
    /**
     * Orientation listener enabled by the latest openCamera.
     */
    private OrientationEventListener orientationListener;

    /**
     * activity.glRootView must already be set, since it is copied here; openCamera sizes the two
     * FrameBuffers once the preview size is known.
     */
    public FaceResult(iCameraMainActivity activity) {
        this.activity = activity;
        bufferIndex = 0;
        frameBuffers = (new FrameBuffer[]{new FrameBuffer(), new FrameBuffer()});
        this.glRootView = activity.glRootView;
    }

    /**
     * Latches the newest camera image into the texture, writes its transform into matrix and
     * returns the frame timestamp in nanoseconds. SurfaceTexture requires this on the thread whose
     * GL context owns the texture. Any failure returns 1.
     */
    public final long updateFrame(float[] matrix) {
        try {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(matrix);
            return this.surfaceTexture.getTimestamp();
        } catch (Exception e) {
            return 1;
        }
    }

    public final void openCamera(boolean frontCamera) {
        // The same monitor guards onPreviewFrame, stopPreview and the focus and zoom methods, so
        // none of them runs during setup. Nothing opens while the controller reports openBlocked.
        synchronized (this) {
            if (activity != null && activity.cameraController.openBlocked) {
                return;
            }
            // 1 and 0 are the CameraInfo facing values for front and back; findCameraId falls back
            // to index 0 when no camera faces that way.
            cameraId = findCameraId(frontCamera ? 1 : 0);
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // On failure an analytics event with SDK level, device and message is sent and
                // camera keeps its earlier value, so the setup below runs only if that value is
                // non-null.
                MobclickAgent.onEvent(iCameraApplication.getContext(), "camera_startup_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
            }
            try {
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (RuntimeException e) {
            }
            if (camera != null) {
                try {
                    // A rear sensor mounted at 270 or a front sensor at 90 gets display
                    // orientation 0, and the matching reversed flag is set in iCameraApplication
                    // for other code to read.
                    if (cameraId == 0 && cameraInfo.orientation == 270) {
                        camera.setDisplayOrientation(0);
                        iCameraApplication.rearCameraReversed = true;
                    } else if (cameraId == 1 && cameraInfo.orientation == 90) {
                        camera.setDisplayOrientation(0);
                        iCameraApplication.frontCameraReversed = true;
                    }
                } catch (Exception ignored) {
                }
                try {
                    // From here frames arrive only into buffers given with addCallbackBuffer,
                    // which happens once the buffer size is known further down.
                    camera.setPreviewCallbackWithBuffer(this);

                    CameraInfo info = new CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    WindowManager wm = (WindowManager) iCameraApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                    int degrees;
                    switch (wm.getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                        default:
                            degrees = 0;
                            break;
                    }
                    // Sensor orientation minus display rotation, kept in 0..359 by adding 360
                    // first: sensor 90 on a display at 270 gives (90 - 270 + 360) % 360 = 180.
                    displayOrientation = (info.orientation - degrees + 360) % 360;
                    // A new listener is created and enabled on every open; it only updates
                    // rotation and deviceOrientation from sensor events.
                    OrientationEventListener myOrientationEventListener = new OrientationEventListener(activity) {

                        @Override
                        public void onOrientationChanged(int angle) {
                            if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                                return;
                            }
                            // Rounds to the nearest multiple of 90 by integer division: 100 gives
                            // 145 / 90 * 90 = 90, and 350 gives 360.
                            angle = (angle + 45) / 90 * 90;
                            // Front cameras subtract the angle and rear ones add it: sensor 90 at
                            // angle 90 gives 180 for rear, sensor 270 at angle 90 gives (270 - 90
                            // + 360) % 360 = 180 for front. Without glRender the rear formula is
                            // used.
                            int orientation = cameraInfo.orientation;
                            if (glRender != null) {
                                if (glRender.frontCamera) {
                                    orientation = (orientation - angle + 360) % 360;
                                } else {
                                    orientation = (orientation + angle) % 360;
                                }

                            } else {
                                orientation = (orientation + angle) % 360;
                            }
                            if (orientation != rotation) {
                                rotation = orientation;
                            }

                            // Folds 360 back to 0, so deviceOrientation is always one of 0, 90,
                            // 180 or 270.
                            angle = angle % 360;
                            if (angle != deviceOrientation) {
                                deviceOrientation = angle;
                            }
                            return;

                        }

                    };
                    if (orientationListener != null) {
                        orientationListener.disable();
                    }
                    orientationListener = myOrientationEventListener;
                    myOrientationEventListener.enable();
                    parameters = camera.getParameters();
                    List<Size> sizes = parameters.getSupportedPictureSizes();
                    List<Size> supported_video_sizes = parameters.getSupportedVideoSizes();
                    List<Size> supported_preview_sizes = parameters.getSupportedPreviewSizes();

                    // Published through static fields so other screens can read what this camera
                    // supports.
                    SettingsFragment.faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
                    iCameraApplication.supportedVideoSizes = supported_video_sizes;

                    // Probe 4K and square video support once
                    if (PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getBoolean("first_get_picture_size", true)) {
                        for (int i = 0; i < sizes.size(); i++) {
                            if (sizes.get(i).width == 3840 && sizes.get(i).height == 2160) {
                                PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).edit().putBoolean("is_support_4k_record", true).apply();
                                break;
                            }
                        }

                        for (int j = 0; j < supported_video_sizes.size(); j++) {
                            if (supported_video_sizes.get(j).width == 1440 && supported_video_sizes.get(j).height == 1440) {
                                PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).edit().putBoolean("is_support_preview_square_1440", true).apply();
                                break;
                            }
                        }
                        PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).edit().putBoolean("first_get_picture_size", false).apply();
                    }

                    // Stabilisation is only set on the parameter object here; it reaches the
                    // driver with the setParameters call further down.
                    if (parameters.isVideoStabilizationSupported())
                        parameters.setVideoStabilization(true);
                    List<String> supported_flash_modes = parameters.getSupportedFlashModes();
                    // A null or empty flash list is announced with a local broadcast.
                    if (supported_flash_modes == null || supported_flash_modes.size() == 0) {
                        LocalBroadcastManager.getInstance(iCameraApplication.getContext()).sendBroadcast(new Intent("is_not_support_flash"));
                    }

                    {
                        String resolution_value;
                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        // glRender must be set before openCamera; a null here throws, and the
                        // outer catch then skips the rest of the setup.
                        final boolean front_camera = glRender.frontCamera;
                        if (!front_camera) {
                            resolution_value = sharedPreferences.getString("rear_camera_resolution", "rear_camera_quality_medium");
                        } else {
                            resolution_value = sharedPreferences.getString("front_camera_resolution", "front_camera_quality_medium");
                        }

                        // Picture sizes are bucketed by width/height with a 0.05 tolerance: near
                        // 1.0 is square, near 4:3 standard, near the screen's height/width or 16:9
                        // wide. 4000x3000 is 1.333 and goes to standard, 1920x1080 is 1.778 and
                        // goes to wide; sizes matching none are dropped.
                        final int screen_width = ScreenUtils.getScreenWidth();
                        final int screen_height = ScreenUtils.getScreenHeight();
                        List<Size> sizes_square = new ArrayList<>();
                        List<Size> sizes_standard = new ArrayList<>();
                        List<Size> sizes_wide = new ArrayList<>();
                        for (Size size : sizes) {
                            final double ratio = (double) size.width / (double) size.height;
                            if (Math.abs(ratio - 1.0) < 0.05) {
                                sizes_square.add(size);
                            } else if (Math.abs(ratio - 4.0 / 3.0) < 0.05) {
                                sizes_standard.add(size);
                            } else if ((Math.abs(ratio - (double) screen_height / (double) screen_width) < 0.05) || (Math.abs(ratio - 16.0 / 9.0) < 0.05)) {
                                sizes_wide.add(size);
                            }
                        }
                        // The picture size comes from the bucket matching the capture mode and
                        // aspect setting, picked at high, medium or low quality from the
                        // preference, and the preview size is chosen for the same ratio. An
                        // unknown quality value or an unlisted mode leaves pictureSize and
                        // previewSize at their earlier values.
                        if (front_camera) {
                            if (CameraModeIndicator.getMode() == 2) {
                                // In mode 2 the wideScreen flag selects 16:9 over 4:3.
                                if (iCameraMainActivity.wideScreen) {
                                    if (resolution_value.equals("front_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_wide);
                                    } else if (resolution_value.equals("front_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_wide);
                                    } else if (resolution_value.equals("front_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_wide);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 16.0F / 9.0F);
                                } else {
                                    if (resolution_value.equals("front_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                    } else if (resolution_value.equals("front_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                    } else if (resolution_value.equals("front_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                                }
                            } else if (CameraModeIndicator.getMode() == 3) {
                                // On these device models mode 3 always uses 4:3, whatever the
                                // aspect setting.
                                if ((Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8")) || (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MIX 2S")) || (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8 SE"))) {
                                    if (resolution_value.equals("front_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                    } else if (resolution_value.equals("front_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                    } else if (resolution_value.equals("front_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                                } else {
                                    // Otherwise mode 3 uses square sizes when the controller's
                                    // aspect ratio is 1x1, else 4:3; modes 4 and 5 below always
                                    // use 4:3.
                                    if (activity.cameraController.hasSizeForRatio("1x1")) {
                                        if (resolution_value.equals("front_camera_quality_high")) {
                                            pictureSize = SettingsFragment.pickHighQuality(sizes_square);
                                        } else if (resolution_value.equals("front_camera_quality_medium")) {
                                            pictureSize = SettingsFragment.pickMediumQuality(sizes_square);
                                        } else if (resolution_value.equals("front_camera_quality_low")) {
                                            pictureSize = SettingsFragment.pickLowQuality(sizes_square);
                                        }
                                        previewSize = chooseSize(supported_preview_sizes, 1.0);
                                    } else {
                                        if (resolution_value.equals("front_camera_quality_high")) {
                                            pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                        } else if (resolution_value.equals("front_camera_quality_medium")) {
                                            pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                        } else if (resolution_value.equals("front_camera_quality_low")) {
                                            pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                        }
                                        previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                                    }

                                }
                            } else if (CameraModeIndicator.getMode() == 5) {
                                if (resolution_value.equals("front_camera_quality_high")) {
                                    pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                } else if (resolution_value.equals("front_camera_quality_medium")) {
                                    pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                } else if (resolution_value.equals("front_camera_quality_low")) {
                                    pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                }
                                previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                            } else if (CameraModeIndicator.getMode() == 4) {
                                if (resolution_value.equals("front_camera_quality_high")) {
                                    pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                } else if (resolution_value.equals("front_camera_quality_medium")) {
                                    pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                } else if (resolution_value.equals("front_camera_quality_low")) {
                                    pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                }
                                previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                            }
                        } else {
                            // The rear camera follows the front-camera rules with the rear
                            // preference values and no per-model exception in mode 3.
                            if (CameraModeIndicator.getMode() == 2) {
                                if (iCameraMainActivity.wideScreen) {
                                    if (resolution_value.equals("rear_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_wide);
                                    } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_wide);
                                    } else if (resolution_value.equals("rear_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_wide);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 16.0F / 9.0F);
                                } else {
                                    if (resolution_value.equals("rear_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                    } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                    } else if (resolution_value.equals("rear_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                                }
                            } else if (CameraModeIndicator.getMode() == 3) {
                                if (activity.cameraController.hasSizeForRatio("1x1")) {
                                    if (resolution_value.equals("rear_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_square);
                                    } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_square);
                                    } else if (resolution_value.equals("rear_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_square);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 1.0);
                                } else {
                                    if (resolution_value.equals("rear_camera_quality_high")) {
                                        pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                    } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                        pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                    } else if (resolution_value.equals("rear_camera_quality_low")) {
                                        pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                    }
                                    previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                                }
                            } else if (CameraModeIndicator.getMode() == 5) {
                                if (resolution_value.equals("rear_camera_quality_high")) {
                                    pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                    pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                } else if (resolution_value.equals("rear_camera_quality_low")) {
                                    pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                }
                                previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                            } else if (CameraModeIndicator.getMode() == 4) {
                                if (resolution_value.equals("rear_camera_quality_high")) {
                                    pictureSize = SettingsFragment.pickHighQuality(sizes_standard);
                                } else if (resolution_value.equals("rear_camera_quality_medium")) {
                                    pictureSize = SettingsFragment.pickMediumQuality(sizes_standard);
                                } else if (resolution_value.equals("rear_camera_quality_low")) {
                                    pictureSize = SettingsFragment.pickLowQuality(sizes_standard);
                                }
                                previewSize = chooseSize(supported_preview_sizes, 4.0F / 3.0F);
                            }
                        }
                    }
                    // In video mode the preview follows the chosen video size, default 640x480
                    if (this.activity.videoMode) {
                        // The default preference value depends on getSystemMemorySize(): up to 1024
                        // gives VGA, and for the rear camera up to 2048 gives HD and above that
                        // FHD. VGA or any unmatched value keeps 640x480, and only the rear camera
                        // maps UHD.
                        int lWidth = 640;
                        int lHeight = 480;
                        String video_size;
                        if (glRender.frontCamera) {
                            if (iCameraApplication.getSystemMemorySize() <= 1024) {
                                video_size = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getString("front_camera_video_size", "video_size_vga");
                            } else {
                                video_size = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getString("front_camera_video_size", "video_size_hd");
                            }
                            if (video_size != null) {
                                if (video_size.equals("video_size_fhd")) {
                                    lWidth = 1920;
                                    lHeight = 1080;
                                } else if (video_size.equals("video_size_1_1")) {
                                    lWidth = 1440;
                                    lHeight = 1440;
                                } else if (video_size.equals("video_size_hd")) {
                                    lWidth = 1280;
                                    lHeight = 720;
                                }
                            }
                        } else {
                            if (iCameraApplication.getSystemMemorySize() <= 1024) {
                                video_size = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getString("rear_camera_video_size", "video_size_vga");
                            } else if (iCameraApplication.getSystemMemorySize() > 1024 && iCameraApplication.getSystemMemorySize() <= 2048) {
                                video_size = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getString("rear_camera_video_size", "video_size_hd");
                            } else {
                                video_size = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext()).getString("rear_camera_video_size", "video_size_fhd");
                            }
                            if (video_size != null) {
                                if (video_size.equals("video_size_uhd")) {
                                    lWidth = 3840;
                                    lHeight = 2160;
                                } else if (video_size.equals("video_size_fhd")) {
                                    lWidth = 1920;
                                    lHeight = 1080;
                                } else if (video_size.equals("video_size_1_1")) {
                                    lWidth = 1440;
                                    lHeight = 1440;
                                } else if (video_size.equals("video_size_hd")) {
                                    lWidth = 1280;
                                    lHeight = 720;
                                }
                            }
                        }
                        // Only the ratio of the video size is used: 1920x1080 gives 1.778, so the
                        // preview closest to the display among 16:9 sizes replaces the photo
                        // preview size.
                        float ratio = (float) (lWidth) / lHeight;
                        this.previewSize = chooseSize(supported_preview_sizes, 1.0 * ratio);
                    }
                    // From here previewSize and pictureSize must be non-null; a null throws and
                    // the outer catch skips the rest of the setup.
                    previewWidth = this.previewSize.width;
                    previewHeight = this.previewSize.height;
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // Bytes per preview frame are width times height times bits per pixel of the
                    // preview format, divided by 8: 1280x720 in a 12-bit format such as NV21 needs
                    // 1280 * 720 * 12 / 8 = 1382400 bytes.
                    int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
                    // The buffer is reused across opens when the size matches; both FrameBuffer
                    // slots get the same size so a full frame fits in either.
                    if (previewBuffer == null || previewBuffer.length != bufferSize)
                        previewBuffer = new byte[bufferSize];
                    frameBuffers[0].allocate(bufferSize);
                    frameBuffers[1].allocate(bufferSize);
                    // Hands the single buffer to the camera; frames flow once the preview starts.
                    camera.addCallbackBuffer(previewBuffer);

                    try {
                        // Sizes, stabilisation and earlier settings reach the driver in this one
                        // call; a rejected set is ignored and the camera keeps its previous
                        // parameters.
                        camera.setParameters(parameters);
                    } catch (RuntimeException e) {
                    }

                    previewing = true;
                    // The rest copies this camera's options into activity.cameraController and
                    // applies the user's scene, colour, white balance, ISO and focus choices, each
                    // with its own getParameters and setParameters round trip.
                    if (activity != null) {
                        CameraController camera_controller = activity.cameraController;
                        camera_controller.zoomSupported = false;
                        String user_scene_mode = "auto";
                        String user_white_balance = "auto";
                        String user_color_effect = "none";
                        String user_iso = "auto";

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(camera_controller.activity);
                        // Manual mode reads all four choices from preferences; otherwise only the
                        // night-scene ISO preference can replace auto.
                        if (camera_controller.activity.isManualMode()) {
                            user_scene_mode = sharedPreferences.getString("preference_scene", "auto");
                            user_white_balance = sharedPreferences.getString("preference_white_balance", "auto");
                            user_color_effect = sharedPreferences.getString("preference_color", "none");
                            user_iso = sharedPreferences.getString("preference_iso", "auto");
                        } else {
                            if (PreferenceManager.getDefaultSharedPreferences(camera_controller.activity).getBoolean("preference_photo_night_scene", false)) {
                                user_iso = PreferenceManager.getDefaultSharedPreferences(camera_controller.activity).getString("preference_photo_night_scene_iso_value", "auto");
                            }
                        }
                        ValueChoice sceneModeChoice;
                        {
                            FaceResult camera_manager = camera_controller.cameraManager;
                            Parameters params = camera_manager.camera.getParameters();
                            List<String> values = params.getSupportedSceneModes();

                            // chooseOption returns null when the camera offers one scene mode or
                            // none, so nothing is set then; otherwise the mode is applied only
                            // when the current one is known and differs.
                            ValueChoice valueChoice = chooseOption(values, user_scene_mode, "auto");
                            sceneModeChoice = valueChoice;
                            if (valueChoice != null) {
                                String default_value_to_use = params.getSceneMode();
                                if (default_value_to_use != null && !default_value_to_use.equals(sceneModeChoice.value)) {
                                    params.setSceneMode(sceneModeChoice.value);
                                    camera_manager.camera.setParameters(params);
                                }
                            }
                        }

                        if (sceneModeChoice != null)
                            camera_controller.sceneModes = sceneModeChoice.options;
                        // isVideoMode receives faceDetectionSupported. maxZoom and zoomValues are
                        // set only when zoomSupported is true.
                        CameraCapabilities capabilities = camera_controller.cameraManager.getCameraCapabilities();
                        if (capabilities != null) {
                            camera_controller.zoomSupported = capabilities.zoomSupported;
                            if (camera_controller.zoomSupported) {
                                camera_controller.maxZoom = capabilities.maxZoom;
                                camera_controller.zoomValues = capabilities.zoomRatios;
                            }

                            camera_controller.flashModes = capabilities.flashModes;
                            camera_controller.focusModes = (capabilities.focusModes);
                            camera_controller.pictureSizes = (capabilities.pictureSizes);
                            camera_controller.previewSizes = (capabilities.previewSizes);
                            camera_controller.hasExposureRange = (capabilities.hasExposureRange);
                            camera_controller.isVideoMode = (capabilities.faceDetectionSupported);
                            camera_controller.minExposure = (capabilities.minExposure);
                            camera_controller.maxExposure = (capabilities.maxExposure);
                            camera_controller.exposureStep = (capabilities.exposureStep);
                            camera_controller.videoStabilizationSupported = (capabilities.videoStabilizationSupported);
                            camera_controller.maxMeteringAreas = (capabilities.maxMeteringAreas);
                            camera_controller.maxFocusAreas = (capabilities.maxFocusAreaCount);
                            camera_controller.isAeLockSupported = (capabilities.aeLockSupported);
                        }

                        ValueChoice colorEffectChoice;
                        {
                            FaceResult camera_manager = camera_controller.cameraManager;
                            Parameters params = camera_manager.camera.getParameters();

                            List<String> values = params.getSupportedColorEffects();
                            ValueChoice valueChoice = chooseOption(values, user_color_effect, "none");
                            colorEffectChoice = valueChoice;
                            if (valueChoice != null) {
                                String default_value_to_use = params.getColorEffect();
                                // Unlike the scene mode, the colour effect is also applied when
                                // the current value is null.
                                if (default_value_to_use == null || !default_value_to_use.equals(colorEffectChoice.value)) {
                                    params.setColorEffect(colorEffectChoice.value);
                                    camera_manager.camera.setParameters(params);
                                }
                            }

                        }

                        if (colorEffectChoice != null)
                            camera_controller.colorEffectModes = colorEffectChoice.options;
                        // applyWhiteBalance and applyIso each read and write parameters
                        // themselves; their option lists are kept only when a choice was made.
                        ValueChoice whiteBalanceChoice = camera_controller.cameraManager.applyWhiteBalance(user_white_balance);
                        if (whiteBalanceChoice != null)
                            camera_controller.whiteBalanceModes = (whiteBalanceChoice.options);
                        ValueChoice isoChoice = camera_controller.cameraManager.applyIso(user_iso);
                        if (isoChoice != null) {
                            camera_controller.isoModes = (isoChoice.options);
                        }
                        // Focus state is reset before a mode is chosen, and with one focus mode or
                        // none the list is dropped. Manual mode on the rear camera restores the
                        // saved focus preference, falling back to focus index 0 when
                        // selectFocusMode returns false; every other case asks for continuous
                        // video or continuous picture focus.
                        camera_controller.focusModeIndex = -1;
                        camera_controller.focusIndicator.clearFocus();
                        if (camera_controller.focusModes == null || camera_controller.focusModes.size() <= 1) {
                            camera_controller.focusModes = null;
                        } else {
                            if (camera_controller.activity.isManualMode() && !camera_controller.glRender.frontCamera) {
                                SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(camera_controller.activity);
                                boolean manual = !camera_controller.selectFocusMode(shared_pref.getString("preference_focus_mode", "focus_mode_auto"), true, false);
                                if (manual) {
                                    camera_controller.selectFocusIndex(0, true, false);
                                }
                            } else {
                                camera_controller.selectFocusMode(camera_controller.activity.videoMode ? "focus_mode_continuous_video" : "focus_mode_continuous_picture", true, false);
                            }

                        }

                        // Face detection is hooked up only when isVideoMode is true and the
                        // preference is on; the listener wraps a new EffectsHolder, which by the
                        // constructor's type is a FaceCallback.
                        CameraController.detectedFaces = null;
                        if (camera_controller.isVideoMode)
                            camera_controller.faceDetectionOn = sharedPreferences.getBoolean("preference_face_detection", false);
                        else
                            camera_controller.faceDetectionOn = false;
                        if (camera_controller.faceDetectionOn) {
                            FaceResult camera_manager = camera_controller.cameraManager;
                            CameraController.EffectsHolder effectsHolder = new CameraController.EffectsHolder();
                            camera_manager.camera.setFaceDetectionListener(camera_manager.new FaceDetectionAdapter(effectsHolder));
                        }
                        camera_controller.applyFocusCallback();
                        // Broadcasts that HDR state should be refreshed now that the camera is
                        // configured.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_hdr_state"));
                    }
                } catch (Exception | OutOfMemoryError ignored) {
                }

            }
        }
    }

    /**
     * Needs camera from openCamera and surfaceTexture set by the owner. Attaches the texture,
     * starts the preview, resets stopped and frameReady and starts a new FrameLoop thread, which
     * then waits for the first frame instead of exiting at once.
     */
    public final void beginPreview() {
        // When PreviewUtil says to skip, nothing is attached or started.
        if (PreviewUtil.shouldSkipPreview(ActivityUtils.getTopActivity())) {
            return;
        }
        if (this.camera != null) {
            try {
                this.camera.setPreviewTexture(this.surfaceTexture);
            } catch (IOException | RuntimeException ignored) {
            }

            // The size listener hears about the preview size only while previewStarted is false.
            if (!this.previewStarted) {
                this.updateSurfaceSize();
            }

            this.startCameraPreview();
            this.frameReady = false;
            this.stopped = false;
            try {
                frameThread = new Thread(new FrameLoop());
                frameThread.start();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes the preview height first and the width second.
     */
    public final void updateSurfaceSize() {
        if (this.previewSurface != null) {
            this.previewSurface.onSizeChanged(this.previewHeight, this.previewWidth);
        }
    }

    /**
     * Also called after every capture, since the camera stops its preview when a picture is taken.
     * A failed start sends an analytics event and skips onPreviewStarted.
     */
    public final void startCameraPreview() {
        try {
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } catch (Exception e) {
            MobclickAgent.onEvent(iCameraApplication.getContext(), "camera_startpreview_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
            return;
        }
        try {
            if (activity != null) {
                CameraController cameraController = activity.cameraController;
                if (cameraController != null) {
                    cameraController.onPreviewStarted();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets stopped and wakes FrameLoop so it leaves its wait and exits, drops the thread reference
     * without joining, then stops the camera preview. The inner synchronized block re-enters the
     * monitor already held.
     */
    public final void stopPreview() {
        synchronized (this) {
            if (this.camera != null) {
                try {
                    this.stopped = true;
                    synchronized (this) {
                        this.notify();
                    }
                    this.frameThread = null;
                    this.camera.stopPreview();
                } catch (RuntimeException ignored) {
                }
            }
        }

    }

    /**
     * Stops any recording, unhooks the preview callback before release so no frame arrives for a
     * released camera, and nulls camera so later calls see it gone. Zoom and the controller's
     * focus are reset and all errors swallowed; stopPreview should come first, as in
     * restartCamera.
     */
    public final void releaseCamera() {
        try {
            synchronized (this) {
                zoomStep = 0;
                zoomLevel = 0.0f;
                if (this.activity.isRecording()) {
                    this.activity.stopRecording();
                }
                if (this.camera != null) {
                    this.camera.setPreviewCallbackWithBuffer(null);
                    this.camera.release();
                    this.camera = null;
                }
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                CameraController camera_controller = activity.cameraController;
                if (camera_controller != null) {
                    camera_controller.resetFocus();
                }
                this.previewing = false;
            }
        } catch (Exception ignored) {
        }
    }

    public final void restartCamera() {
        zoomStep = 0;
        zoomLevel = 0.0f;
        // Reads the facing before teardown, then runs the stop, release, open, preview order the
        // other methods expect.
        final boolean front = this.glRender.frontCamera;
        this.stopPreview();
        this.releaseCamera();
        this.openCamera(front);
        this.beginPreview();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (this.glRenderer != null) {
            this.glRenderer.onRenderRequested();
        }
    }

    /**
     * Returns the first camera index whose facing matches, or 0 when none matches or the query
     * throws.
     */
    private static int findCameraId(int facing) {
        try {
            int n = 0;
            final CameraInfo cameraInfo = new CameraInfo();
            for (int cameraCount = Camera.getNumberOfCameras(), i = 0; i < cameraCount; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    n = i;
                    break;
                }
            }
            return n;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        try {
            synchronized (this) {
                try {
                    if (this.frameBuffers[bufferIndex] != null) {
                        FrameBuffer buffer = this.frameBuffers[bufferIndex];
                        if (buffer.data != null) {
                            System.arraycopy(data, 0, buffer.data, 0, data.length);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    return;
                }
                this.frameReady = true;
                if (glRender != null) {
                    if (frameBuffers[bufferIndex] != null)
                        glRender.enqueueCommand(0, frameBuffers[bufferIndex].data, camera);
                }
                if (previewBuffer != null)
                    camera.addCallbackBuffer(previewBuffer);
                this.notify();
            }
        } catch (Exception ignored) {
        }
    }

    public final void cancelAutoFocus() {
        synchronized (this) {
            // Both focus calls need a live camera; driver RuntimeExceptions are swallowed.
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    public final void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    // Zoom in or out by a fraction of the maximum zoom
    public final void zoomBy(double scaleDiff) {
        // zoomLevel moves by scaleDiff, is clamped to 0..1 and scaled to a zoom index: 0.3 plus
        // 0.2 on maxZoom 99 gives (int)(99 * 0.5) = 49. The index is set only when it differs from
        // zoomStep, though setParameters runs either way.
        synchronized (this) {
            if (camera == null) {
                return;
            }
            try {
                Parameters params = camera.getParameters();
                if (!params.isZoomSupported()) {
                    return;
                }
                zoomLevel += scaleDiff;
                zoomLevel = Math.max(0, Math.min(zoomLevel, 1.0));
                int maxZoom = params.getMaxZoom();
                int zoomScaled = (int) ((double) maxZoom * zoomLevel);
                if (Math.abs(zoomScaled - zoomStep) > 0) {
                    zoomStep = zoomScaled;
                    lastZoom = zoomScaled;
                    params.setZoom(zoomStep);
                }
                camera.setParameters(params);
            } catch (RuntimeException ignored) {
            }
        }
    }

    // Sets an absolute zoom index
    public final void setZoom(int zoom) {
        // Sends zoom to the camera unchanged; zoomLevel and zoomStep are not updated, so a later
        // zoomBy starts from its own stored fraction.
        synchronized (this) {
            try {
                if (camera == null) {
                    return;
                }
                Parameters params = camera.getParameters();
                if (!params.isZoomSupported()) {
                    return;
                }
                params.setZoom(zoom);
                camera.setParameters(params);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Begins a capture: writes the current rotation into the picture parameters, clears earlier
     * burst state and, when the activity asks for exposure bracketing, flashes the overlay and
     * builds exposureSteps. It then captures at once or after autofocus, through triggerCapture
     * and takePicture. An exception while preparing the burst cancels the capture.
     */
    public final void prepareBurst() {
        try {
            if (camera == null) {
                return;
            }
            setRotation(rotation);
            this.pending_burst_images.clear();
            this.exposureSteps = null;
            this.burstTotal = 0;
            try {
                burst = activity.isExposureBracketing();

                if (burst) {
                    if (activity != null) {
                        // UI work is posted to the main thread: the overlay is sized like
                        // previewContainer, fades in and out over 100 ms, then hides.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    iCameraMainActivity mainActivity = activity;
                                    if (mainActivity.flashOverlay != null) {
                                        mainActivity.flashOverlay.setVisibility(View.VISIBLE);
                                        mainActivity.flashOverlay.setBackgroundColor(0x80FFFFFF);
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainActivity.previewContainer.getLayoutParams();
                                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mainActivity.flashOverlay.getLayoutParams();
                                        layoutParams1.topMargin = layoutParams.topMargin;
                                        layoutParams1.bottomMargin = layoutParams.bottomMargin;
                                        layoutParams1.width = layoutParams.width;
                                        layoutParams1.height = layoutParams.height;
                                        mainActivity.flashOverlay.setLayoutParams(layoutParams1);
                                    }
                                    if (mainActivity.burstFlashAnimator != null) {
                                        mainActivity.burstFlashAnimator.cancel();
                                        mainActivity.burstFlashAnimator = null;
                                    }
                                    mainActivity.burstFlashAnimator = new AnimatorSet();
                                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mainActivity.flashOverlay, "alpha", 0f, 0.5f, 1f, 0.5f, 0f);
                                    mainActivity.burstFlashAnimator.setDuration(100);
                                    mainActivity.burstFlashAnimator.play(scaleAnimator);
                                    mainActivity.burstFlashAnimator.start();
                                    mainActivity.burstFlashAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator p1) {
                                            mainActivity.flashOverlay.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

                    Parameters params = camera.getParameters();
                    // Steps are evenly spaced compensation indexes around the current one. With
                    // n_burst 3, n_half_images is 1, and at 1/3 EV per index step = (2.0 / 1 +
                    // 1e-5) / (1/3) = 6, so a base of 0 gives [0, -6, 6]. Each value is clamped to
                    // the camera's range, so a minimum of -4 makes the darker one -4.
                    int n_half_images = n_burst / 2;
                    int min_exposure = params.getMinExposureCompensation();
                    int max_exposure = params.getMaxExposureCompensation();
                    float scaleLevel = this.getExposureStep();
                    // A reported step of 0 is replaced by 1/3 EV so the division below stays
                    // finite.
                    if (scaleLevel == 0) {
                        scaleLevel = 1.0f / 3.0f;
                    }
                    int exposure = getExposureCompensation2();

                    double max_frac_exposure_compensation = this.max_expo_bracketing_n_images;
                    int step = (int) ((double) (max_frac_exposure_compensation / n_half_images + 1e-5) / scaleLevel);
                    // Bracketed shots stay at least one index apart even with a coarse step.
                    step = Math.max(step, 1);
                    List<Integer> values = new ArrayList<>();
                    values.add(exposure);
                    for (int i = 0; i < n_half_images; i++) {
                        int exposure_step = exposure - (n_half_images - i) * step;
                        exposure_step = Math.max(exposure_step, min_exposure);
                        values.add(exposure_step);
                    }
                    for (int i = 0; i < n_half_images; i++) {
                        int exposure_step = exposure + (i + 1) * step;
                        exposure_step = Math.min(exposure_step, max_exposure);
                        values.add(exposure_step);
                    }
                    this.exposureSteps = values;
                    this.burstTotal = this.exposureSteps.size();
                }
            } catch (Exception e) {
                return;
            }

            // In auto focus mode the picture is taken directly; in any other mode, or if reading
            // parameters fails, an autofocus pass runs first and its callback captures and then
            // cancels autofocus, whether or not focus succeeded.
            if (activity.isManualMode() && getFocusModeName().equals("focus_mode_auto")) {
                triggerCapture();
            } else {
                try {
                    if (camera != null) {
                        Parameters params = camera.getParameters();
                        if (params.getFocusMode().equals(Parameters.FOCUS_MODE_AUTO)) {
                            triggerCapture();
                        } else {
                            autoFocus(new AutoFocusCallback() {
                                @Override
                                public final void onAutoFocus(boolean success, Camera camera) {
                                    triggerCapture();
                                    cancelAutoFocus();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    autoFocus(new AutoFocusCallback() {
                        @Override
                        public final void onAutoFocus(boolean success, Camera camera) {
                            triggerCapture();
                            cancelAutoFocus();
                        }
                    });
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * For single shots, unless iCameraApplication.skipShutterFlash is set, flashes the overlay as
     * prepareBurst does for bursts. The picture is taken 120 ms later through the window's decor
     * view, which runs it on the main thread, or at once when there is no activity.
     */
    private void triggerCapture() {
        try {
            if (!this.burst) {
                if (!iCameraApplication.skipShutterFlash) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    iCameraMainActivity mainActivity = activity;
                                    if (mainActivity.flashOverlay != null) {
                                        mainActivity.flashOverlay.setVisibility(View.VISIBLE);
                                        mainActivity.flashOverlay.setBackgroundColor(0x80FFFFFF);
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainActivity.previewContainer.getLayoutParams();
                                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mainActivity.flashOverlay.getLayoutParams();
                                        layoutParams1.topMargin = layoutParams.topMargin;
                                        layoutParams1.bottomMargin = layoutParams.bottomMargin;
                                        layoutParams1.width = layoutParams.width;
                                        layoutParams1.height = layoutParams.height;
                                        mainActivity.flashOverlay.setLayoutParams(layoutParams1);
                                    }


                                    if (mainActivity.shutterFlashAnimator != null) {
                                        mainActivity.shutterFlashAnimator.cancel();
                                        mainActivity.shutterFlashAnimator = null;
                                    }
                                    mainActivity.shutterFlashAnimator = new AnimatorSet();
                                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mainActivity.flashOverlay, "alpha", 0f, 0.5f, 1f, 0.5f, 0f);
                                    mainActivity.shutterFlashAnimator.setDuration(100);
                                    mainActivity.shutterFlashAnimator.play(scaleAnimator);
                                    mainActivity.shutterFlashAnimator.start();
                                    mainActivity.shutterFlashAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator p1) {
                                            mainActivity.flashOverlay.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception ignored) {

                                }
                            }
                        });
                    }
                }
            }
            if (activity != null) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePicture();
                    }
                }, 120);
            } else {
                this.takePicture();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Sets the shutter sound from the preference on API 17 and up, then takes the picture. When
     * the activity renders its own capture (captureRendered, filter, effect, beauty or overlay),
     * the JPEG is ignored and a new thread calls frameCallback.onTakePhoto, requests a GL render
     * and restarts preview. Otherwise pictureCallback gives the JPEG to the burst loop or to
     * frameCallback.onPhotoData.
     */
    private void takePicture() {
        Camera.ShutterCallback shutterCallback = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext());
        // The empty shutter callback is passed only when sound is wanted; with sound off, null is
        // passed.
        boolean enable_sound = preferences.getBoolean("preference_shutter_sound", false);
        if (enable_sound) {
            shutterCallback = new ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (this.camera != null) {
                    this.camera.enableShutterSound(enable_sound);
                }
            } catch (Exception e) {
            }
        }

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {

                // Preview is restarted before the data is handled, since the camera stops it for
                // the capture.
                startCameraPreview();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each burst picture is stored, and while fewer than burstTotal are stored
                        // the next value of exposureSteps is set and another capture triggered.
                        // With steps [0, -6, 6] the first JPEG is stored, -6 is set and shot, then
                        // 6, and the third JPEG ends the loop.
                        if (burst) {
                            pending_burst_images.add(data);
                            if (pending_burst_images.size() < burstTotal) { // not finished
                                setExposureCompensation(exposureSteps.get(pending_burst_images.size()));
                                triggerCapture();
                                return;
                            } else {
                                // restore the base exposure for the next shot
                                if (exposureSteps != null && exposureSteps.size() > 0)
                                    setExposureCompensation(exposureSteps.get(0));

                                // darker frames first, then the base exposure, then the brighter frames
                                List<byte[]> ordered_pending_burst_images = new ArrayList<>();

                                // With three images [base, darker, brighter], n_half_images is 1
                                // and burstCallback receives [darker, base, brighter].
                                int n_half_images = pending_burst_images.size() / 2;
                                for (int i = 0; i < n_half_images; i++) {
                                    ordered_pending_burst_images.add(pending_burst_images.get(i + 1));
                                }
                                if (pending_burst_images.size() > 0) {
                                    ordered_pending_burst_images.add(pending_burst_images.get(0));
                                }
                                for (int i = 0; i < n_half_images; i++) {
                                    ordered_pending_burst_images.add(pending_burst_images.get(n_half_images + 1));
                                }
                                // The stored JPEGs are cleared after delivery so the next burst
                                // starts empty.
                                if (burstCallback != null)
                                    burstCallback.onBurstCaptured(ordered_pending_burst_images);
                                pending_burst_images.clear();
                            }
                            return;
                        } else if (frameCallback != null) {
                            if (data != null) frameCallback.onPhotoData(data);
                        }
                    }
                });
                // handle the image off the camera callback thread
                thread.start();
            }
        };

        try {
            if (this.camera == null) {
                return;
            }
            // Any of these flags sends the capture down the rendered path, where the camera's JPEG
            // is not used.
            if (activity.captureRendered || activity.hasFilter() || activity.hasEffect() || activity.beautyEnabled || iCameraMainActivity.hasOverlay()) {
                this.camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] bytes, final Camera camera) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (frameCallback != null) {
                                    frameCallback.onTakePhoto();
                                    glRootView.requestRender();
                                    startCameraPreview();
                                }
                            }
                        });
                        // handle the rendered frame off the camera callback thread
                        thread.start();
                    }
                });
            } else {
                this.camera.takePicture(shutterCallback, null, pictureCallback);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Called by ShutterTask. Uses the same shutter sound handling as takePicture but no flash,
     * focus or bracketing; its callback only restarts the preview.
     */
    public final void takePhoto() {
        Camera.ShutterCallback shutterCallback = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext());
        boolean enable_sound = preferences.getBoolean("preference_shutter_sound", false);
        if (enable_sound) {
            shutterCallback = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.camera != null) {
                this.camera.enableShutterSound(enable_sound);
            }
        }

        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {
                startCameraPreview();
            }
        };

        try {
            if (this.camera != null) {
                this.camera.takePicture(shutterCallback, null, pictureCallback);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Among sizes within 0.05 of targetRatio, returns the one whose height is closest to the
     * display's shorter side: on a 1080x2340 display at 16:9, 1920x1080 (distance 0) beats
     * 1280x720 (distance 360). With no size close enough in ratio, chooseSizeByRatio picks the
     * nearest ratio. A null list gives null.
     */
    private Size chooseSize(List<Size> sizes, double targetRatio) {
        if (sizes == null) return null;
        Size chosenSize = null;
        double minDiff = Double.MAX_VALUE;
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int displaySize = Math.min(screenSize.y, screenSize.x);
        // Falls back to the height when the shorter side is not positive.
        if (displaySize <= 0) displaySize = screenSize.y;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.05) continue;
            if (Math.abs(size.height - displaySize) < minDiff) {
                chosenSize = size;
                minDiff = Math.abs(size.height - displaySize);
            }
        }
        if (chosenSize == null) {
            chosenSize = chooseSizeByRatio(sizes, targetRatio);
        }
        return chosenSize;
    }

    /**
     * Returns the size whose width/height is nearest targetRatio, keeping the first on ties; an
     * empty list gives null.
     */
    private static Size chooseSizeByRatio(List<Size> sizes, double targetRatio) {
        Size chosenSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            double diff = ratio - targetRatio;
            if (Math.abs(diff) < minDiff) {
                chosenSize = size;
                minDiff = Math.abs(diff);
            }
        }
        return chosenSize;
    }

    /**
     * Picks a size between the tallest and the one nearest the screen width. Heights 3000, 2448,
     * 1080, 720 with screen width 1080: tallest 3000, nearest 1080, midpoint (3000 + 1080) / 2 =
     * 2040. Of the sizes at least 2040 and 1080 tall, 2448 is nearer 2040, so 3264x2448 wins. With
     * fewer than two there, the nearest size at or below the midpoint is used, else the nearest
     * size; empty gives null.
     */
    public static Size pickPictureSize(List<Size> camera_imagesizes) {
        if (camera_imagesizes.size() == 0) return null;
        final int min_height = ScreenUtil.getScreenWidth();
        // tallest size
        Size largest_imagesize = camera_imagesizes.get(0);
        for (int i = 1; i < camera_imagesizes.size(); i++) {
            Size size = camera_imagesizes.get(i);
            if (size.height > largest_imagesize.height) {
                largest_imagesize = size;
            }
        }
        // size whose height is closest to the screen width, not below it
        final int screen_width = ScreenUtil.getScreenWidth();
        // Starts from the first size and moves only to sizes at least screen_width tall that are
        // nearer, or that replace a first size below it, so the first size stays when none qualifies.
        Size closest_imagesize = camera_imagesizes.get(0);
        for (int i = 1; i < camera_imagesizes.size(); i++) {
            Size size = camera_imagesizes.get(i);
            if (size.height >= screen_width && (closest_imagesize.height < screen_width
                    || Math.abs(size.height - screen_width) < Math.abs(closest_imagesize.height - screen_width))) {
                closest_imagesize = size;
            }
        }
        int closest_half_h = (largest_imagesize.height + closest_imagesize.height) / 2;
        {
            List<Size> selected_imagesizes = new ArrayList<>();
            for (int i = 0; i < camera_imagesizes.size(); i++) {
                Size size = camera_imagesizes.get(i);
                if (size.height >= closest_half_h && size.height >= min_height) {
                    selected_imagesizes.add(size);
                }
            }
            if (selected_imagesizes.size() > 1) {
                Size best_imagesize = selected_imagesizes.get(0);
                for (int i = 1; i < selected_imagesizes.size(); i++) {
                    Size new_imagesize = selected_imagesizes.get(i);
                    if (Math.abs(new_imagesize.height - closest_half_h) < Math.abs(best_imagesize.height - closest_half_h)) {
                        best_imagesize = new_imagesize;
                    }
                }

                // On this device model a best result of 3840x2160 is swapped for the first
                // selected size that matches neither of its dimensions, if one exists.
                if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi")) {
                    if (best_imagesize.height == 2160 && best_imagesize.width == 3840) {
                        for (int i = 0; i < selected_imagesizes.size(); i++) {
                            Size new_imagesize = selected_imagesizes.get(i);
                            if (new_imagesize.height != 2160 && new_imagesize.width != 3840) {
                                return new_imagesize;
                            }
                        }
                    }
                }

                return best_imagesize;
            }
        }
        {
            List<Size> selected_imagesizes = new ArrayList<>();
            for (int i = 0; i < camera_imagesizes.size(); i++) {
                Size size = camera_imagesizes.get(i);
                if (size.height <= closest_half_h && size.height >= min_height) {
                    selected_imagesizes.add(size);
                }
            }
            if (selected_imagesizes.size() > 0) {
                Size best_imagesize = selected_imagesizes.get(0);
                for (int i = 1; i < selected_imagesizes.size(); i++) {
                    Size new_imagesize = selected_imagesizes.get(i);
                    if (Math.abs(closest_half_h - new_imagesize.height) < Math.abs(closest_half_h - best_imagesize.height)) {
                        best_imagesize = new_imagesize;
                    }
                }

                return best_imagesize;
            }
        }

        return closest_imagesize;
    }

    /**
     * Maps the app's flash names to camera flash modes; flash_frontscreen_on and unknown names
     * turn the hardware flash off. A driver rejection shows an error toast and sends an analytics
     * event.
     */
    public final void setFlashMode(String flashMode) {
        synchronized (this) {
            try {
                if (camera != null) {
                    final Parameters params = camera.getParameters();
                    String flashModeValue;
                    switch (flashMode) {
                        case "flash_off":
                            flashModeValue = Parameters.FLASH_MODE_OFF;
                            break;
                        case "flash_auto":
                            flashModeValue = Parameters.FLASH_MODE_AUTO;
                            break;
                        case "flash_on":
                            flashModeValue = Parameters.FLASH_MODE_ON;
                            break;
                        case "flash_torch":
                            flashModeValue = Parameters.FLASH_MODE_TORCH;
                            break;
                        case "flash_red_eye":
                            flashModeValue = Parameters.FLASH_MODE_RED_EYE;
                            break;
                        case "flash_frontscreen_on":
                            flashModeValue = Parameters.FLASH_MODE_OFF;
                            break;
                        default:
                            flashModeValue = Parameters.FLASH_MODE_OFF;
                            break;
                    }
                    params.setFlashMode(flashModeValue);
                    camera.setParameters(params);
                }
            } catch (RuntimeException e) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.error)).show();
                    } catch (Exception e2) {
                    }
                }
                MobclickAgent.onEvent(iCameraApplication.getContext(), "only_need_flash", e.getMessage());
            }
        }
    }

    /**
     * Returns true only when a new index was accepted; an unchanged index, no camera or a rejected
     * set returns false. The index counts compensation steps, not EV.
     */
    public final boolean setExposureCompensation(int index) {
        final boolean ret = false;
        try {
            if (camera == null) {
                return ret;
            }
            final Parameters params = camera.getParameters();
            if (index == params.getExposureCompensation()) {
                return ret;
            }
            params.setExposureCompensation(index);
            try {
                camera.setParameters(params);
                return true;
            } catch (RuntimeException ex) {
                return ret;
            }
        } catch (RuntimeException ex) {
            return ret;
        }
    }

    /**
     * Current compensation index, or 0 when there is no camera or reading fails.
     */
    public final int getExposureCompensation2() {
        try {
            if (camera == null) {
                return 0;
            }
            Parameters params = camera.getParameters();
            return params.getExposureCompensation();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records what the open camera supports, in the app's option names; null without a camera or
     * on a driver error. Zoom is marked unsupported when the ratio list fails to parse.
     * hasExposureRange needs both limits non-zero and different, so -12..12 is true and 0..0
     * false.
     */
    public final CameraCapabilities getCameraCapabilities() {
        try {
            if (camera != null) {
                Parameters params = camera.getParameters();
                CameraCapabilities capabilities = new CameraCapabilities();

                capabilities.zoomSupported = params.isZoomSupported();
                if (capabilities.zoomSupported) {
                    capabilities.maxZoom = params.getMaxZoom();
                    try {
                        capabilities.zoomRatios = params.getZoomRatios();
                    } catch (NumberFormatException ex) {
                        capabilities.zoomSupported = false;
                        capabilities.maxZoom = 0;
                        capabilities.zoomRatios = null;
                    }
                }
                capabilities.faceDetectionSupported = params.getMaxNumDetectedFaces() > 0;
                capabilities.minExposure = params.getMinExposureCompensation();
                capabilities.maxExposure = params.getMaxExposureCompensation();
                capabilities.exposureStep = getExposureStep();
                capabilities.hasExposureRange = capabilities.minExposure != 0 && capabilities.maxExposure != 0 && capabilities.minExposure != capabilities.maxExposure;
                List<String> sFocusModes = params.getSupportedFocusModes();
                List<String> sFlashOptions = params.getSupportedFlashModes();
                List<String> flashOptions = new ArrayList<>();
                if (sFlashOptions != null) {
                    if (sFlashOptions.contains(Parameters.FLASH_MODE_OFF))
                        flashOptions.add("flash_off");
                    if (sFlashOptions.contains(Parameters.FLASH_MODE_AUTO))
                        flashOptions.add("flash_auto");
                    if (sFlashOptions.contains(Parameters.FLASH_MODE_ON))
                        flashOptions.add("flash_on");
                    if (sFlashOptions.contains(Parameters.FLASH_MODE_TORCH))
                        flashOptions.add("flash_torch");
                    if (sFlashOptions.contains(Parameters.FLASH_MODE_RED_EYE))
                        flashOptions.add("flash_red_eye");
                }
                // One flash mode or none counts as no flash: the front camera then offers
                // flash_off and flash_frontscreen_on, the rear camera nothing.
                if (flashOptions.size() <= 1) {
                    if (glRender.frontCamera) {
                        flashOptions.clear();
                        flashOptions.add("flash_off");
                        flashOptions.add("flash_frontscreen_on");
                    } else {
                        flashOptions.clear();
                    }
                }
                capabilities.flashModes = flashOptions;
                List<String> focusOptions = new ArrayList<>();
                if (sFocusModes != null) {
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_AUTO))
                        focusOptions.add("focus_mode_auto");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_INFINITY))
                        focusOptions.add("focus_mode_infinity");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_MACRO))
                        focusOptions.add("focus_mode_macro");
                    // focus_mode_locked is offered whenever auto focus is, since setFocusMode maps
                    // it onto FOCUS_MODE_AUTO.
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_AUTO))
                        focusOptions.add("focus_mode_locked");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_FIXED))
                        focusOptions.add("focus_mode_fixed");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_EDOF))
                        focusOptions.add("focus_mode_edof");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                        focusOptions.add("focus_mode_continuous_picture");
                    if (sFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                        focusOptions.add("focus_mode_continuous_video");
                }
                capabilities.focusModes = focusOptions;
                capabilities.maxFocusAreas = params.getMaxNumFocusAreas();
                capabilities.maxFocusAreaCount = params.getMaxNumFocusAreas();
                capabilities.maxMeteringAreas = params.getMaxNumMeteringAreas();
                capabilities.videoStabilizationSupported = params.isVideoStabilizationSupported();
                capabilities.aeLockSupported = params.isAutoExposureLockSupported();
                capabilities.pictureSizes = params.getSupportedPictureSizes();
                capabilities.previewSizes = params.getSupportedPreviewSizes();
                return capabilities;
            } else {
                return null;
            }
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Exposure step in EV, or 1/3 when the driver call throws; camera must be non-null.
     */
    private float getExposureStep() {
        Parameters params = camera.getParameters();
        float value = 1.0f / 3.0f;
        try {
            value = params.getExposureCompensationStep();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Copies each area into a new Camera.Area. In auto, macro or continuous focus modes with focus
     * areas supported, the focus areas are set, plus metering areas when supported, and true is
     * returned if the set succeeds. Otherwise metering areas alone may be set and false is
     * returned. camera and areas must be non-null.
     */
    public final boolean setFocusAreas(List<Area> areas) {
        List<Area> converted_areas = new ArrayList<>();
        for (Area area : areas) {
            converted_areas.add(new Area(area.rect, area.weight));
        }
        Parameters parameters = camera.getParameters();
        String focus_mode = parameters.getFocusMode();
        if (parameters.getMaxNumFocusAreas() != 0 && focus_mode != null && (focus_mode.equals(Parameters.FOCUS_MODE_AUTO) || focus_mode.equals(Parameters.FOCUS_MODE_MACRO) || focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
            parameters.setFocusAreas(converted_areas);
            if (parameters.getMaxNumMeteringAreas() != 0)
                parameters.setMeteringAreas(converted_areas);
            try {
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (parameters.getMaxNumMeteringAreas() != 0) {
            parameters.setMeteringAreas(converted_areas);
            try {
                camera.setParameters(parameters);
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Passing null restores the driver's default areas; parameters are written only when at least
     * one kind of area is supported.
     */
    public final void resetFocusAreas() {
        try {
            if (camera == null) {
                return;
            }
            Parameters parameters = camera.getParameters();
            boolean updated = false;
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
                updated = true;
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(null);
                updated = true;
            }
            if (updated) {
                camera.setParameters(parameters);
            }
        } catch (Exception e) {

        }
    }

    /**
     * focus_mode_locked becomes FOCUS_MODE_AUTO; an unknown name leaves the mode as is but still
     * writes the parameters. Errors are swallowed.
     */
    public final void setFocusMode(final String focusMode) {
        try {
            synchronized (this) {
                if (camera != null) {
                    final Parameters params = camera.getParameters();
                    switch (focusMode) {
                        case "focus_mode_auto":
                            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                            break;
                        case "focus_mode_infinity":
                            params.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
                            break;
                        case "focus_mode_macro":
                            params.setFocusMode(Parameters.FOCUS_MODE_MACRO);
                            break;
                        case "focus_mode_locked":
                            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                            break;
                        case "focus_mode_fixed":
                            params.setFocusMode(Parameters.FOCUS_MODE_FIXED);
                            break;
                        case "focus_mode_edof":
                            params.setFocusMode(Parameters.FOCUS_MODE_EDOF);
                            break;
                        case "focus_mode_continuous_picture":
                            params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            break;
                        case "focus_mode_continuous_video":
                            params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            break;
                        default:
                    }
                    camera.setParameters(params);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs API 16; a null listener removes the camera's callback, otherwise each start or stop of
     * focus movement is forwarded to onAutoFocusMoving2.
     */
    public final void setAutoFocusMoveListener(final AutoFocusMoveCallback listener) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (listener != null) {
                    if (camera != null) {
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public final void onAutoFocusMoving(boolean start, Camera camera1) {
                                listener.onAutoFocusMoving2(start);
                            }
                        });
                    }
                } else if (camera != null) {
                    camera.setAutoFocusMoveCallback(null);
                }
            } catch (RuntimeException ignored) {

            }
        }
    }

    /**
     * True for the modes where autoFocus runs a single scan: auto and macro.
     */
    public final boolean isAutoFocusMode() {
        try {
            if (camera != null) {
                String current_focus_mode = camera.getParameters().getFocusMode();
                if (current_focus_mode != null) {
                    return current_focus_mode.equals(Parameters.FOCUS_MODE_AUTO) || current_focus_mode.equals(Parameters.FOCUS_MODE_MACRO);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for continuous picture or continuous video focus.
     */
    public final boolean isContinuousFocus() {
        try {
            if (camera != null) {
                String current_focus_mode = camera.getParameters().getFocusMode();
                if (current_focus_mode != null) {
                    return current_focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || current_focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the driver's focus mode back to the app's names. An unlisted mode gives the empty
     * string; no camera or a driver error gives a single space. prepareBurst compares the result
     * with focus_mode_auto.
     */
    public final String getFocusModeName() {
        try {
            if (camera != null) {
                String focus_mode = camera.getParameters().getFocusMode();
                return focus_mode != null ? (focus_mode.equals(Parameters.FOCUS_MODE_AUTO) ? "focus_mode_auto" : (focus_mode.equals(Parameters.FOCUS_MODE_INFINITY) ? "focus_mode_infinity" : (focus_mode.equals(Parameters.FOCUS_MODE_MACRO) ? "focus_mode_macro" : (focus_mode.equals(Parameters.FOCUS_MODE_FIXED) ? "focus_mode_fixed" : (focus_mode.equals(Parameters.FOCUS_MODE_EDOF) ? "focus_mode_edof" : (focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ? "focus_mode_continuous_picture" : (focus_mode.equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ? "focus_mode_continuous_video" : ""))))))) : "";
            }
            return " ";
        } catch (RuntimeException e) {
            return " ";
        }
    }

    /**
     * Sets the rotation stored with captured pictures; prepareBurst passes the rotation field,
     * always a multiple of 90 below 360.
     */
    private void setRotation(int rotation) {
        synchronized (this) {
            if (camera == null) {
                return;
            }
            final Parameters params = camera.getParameters();
            params.setRotation(rotation);
            camera.setParameters(params);
        }
    }

    /**
     * Reverses the direction of the device angle: 90 gives 270 and 270 gives 90, while 0 and 180
     * stay; any other value gives 0.
     */
    public final int getCaptureRotation() {
        switch (deviceOrientation) {
            case 0:
                return 0;
            case 90:
                return 270;
            case 180:
                return 180;
            case 270:
                return 90;
        }
        return 0;
    }

    /**
     * Null when fewer than two options exist. Otherwise the requested option if offered, else the
     * backup, else the first: options [auto, sunset] with request night and backup auto give auto.
     */
    private static ValueChoice chooseOption(List<String> options, String requestedOption, String backupOption) {
        if (options == null || options.size() <= 1) {
            return null;
        }
        String option_to_use = options.get(0);
        if (options.contains(requestedOption)) {
            option_to_use = requestedOption;
        } else if (options.contains(backupOption)) {
            option_to_use = backupOption;
        }
        return new ValueChoice(options, option_to_use);
    }

    /**
     * manual is removed before choosing, so it is never selected; white balance is written only
     * when it differs from the current one. camera must be non-null.
     */
    private ValueChoice applyWhiteBalance(String requestedValue) {
        Parameters params = camera.getParameters();
        List<String> values = params.getSupportedWhiteBalance();
        if (values != null) {
            while (values.contains("manual")) {
                values.remove("manual");
            }
        }
        ValueChoice whiteBalancechoice = chooseOption(values, requestedValue, Parameters.WHITE_BALANCE_AUTO);
        if (whiteBalancechoice != null && !params.getWhiteBalance().equals(whiteBalancechoice.value)) {
            params.setWhiteBalance(whiteBalancechoice.value);
            camera.setParameters(params);
        }
        return whiteBalancechoice;
    }

    /**
     * Looks up the ISO value list and the ISO parameter key under several names tried in order.
     * The list is split on commas with duplicates removed in order, so auto,100,100,200 gives
     * [auto, 100, 200]. No usable key returns null; a key without a list gets a standard list from
     * auto to 1600. Any error returns null.
     */
    private ValueChoice applyIso(String requestedValue) {
        try {
            if (camera == null) {
                return null;
            }
            Parameters params = camera.getParameters();
            String iso_values = params.get("iso-values");
            if (iso_values == null) {
                iso_values = params.get("iso-mode-values");
                if (iso_values == null) {
                    iso_values = params.get("iso-speed-values");
                    if (iso_values == null) {
                        iso_values = params.get("nv-picture-iso-values");
                    }
                }
            }
            List<String> supported_isos = null;
            if (iso_values != null && iso_values.length() > 0) {
                String[] isos_array = iso_values.split(",");
                if (isos_array != null && isos_array.length > 0) {
                    Set<String> hashSet = new HashSet<>();
                    supported_isos = new ArrayList<>();
                    for (String iso : isos_array) {
                        if (!hashSet.contains(iso)) {
                            supported_isos.add(iso);
                            hashSet.add(iso);
                        }
                    }
                }
            }

            this.isoKey = "iso";
            if (params.get(this.isoKey) == null) {
                this.isoKey = "iso-speed";
                if (params.get(this.isoKey) == null) {
                    this.isoKey = "nv-picture-iso";
                    if (params.get(this.isoKey) == null) {
                        // On models whose name contains Z00 the iso key is used even though the
                        // camera does not report it.
                        if (Build.MODEL.contains("Z00")) {
                            this.isoKey = "iso";
                        } else {
                            this.isoKey = null;
                        }
                    }
                }
            }
            if (this.isoKey == null) {
                return null;
            }
            if (supported_isos == null) {
                supported_isos = new ArrayList<>();
                supported_isos.add("auto");
                supported_isos.add("50");
                supported_isos.add("100");
                supported_isos.add("200");
                supported_isos.add("400");
                supported_isos.add("800");
                supported_isos.add("1600");
            }

            ValueChoice isochoice = chooseOption(supported_isos, requestedValue, "auto");
            if (isochoice != null) {
                params.set(this.isoKey, isochoice.value);
                camera.setParameters(params);
            }
            return isochoice;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Device tilt: 0, 90, 180 or 270.
     */
    public final int getDeviceOrientation() {
        return deviceOrientation;
    }

    /**
     * Gives the preview buffer back to the camera, so preview frames flow again after a capture.
     */
    public final void resume() {
        synchronized (this) {
            if (camera != null && previewBuffer != null) {
                camera.setPreviewCallbackWithBuffer(this);
                camera.addCallbackBuffer(previewBuffer);
            }
        }
    }

    /**
     * Stops face detection and its listener.
     */
    public final void release() {
        try {
            if (camera != null) {
                camera.setFaceDetectionListener(null);
                camera.stopFaceDetection();
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * A null camera also ends in false, since NullPointerException is a RuntimeException.
     */
    public final boolean startFaceDetection() {
        try {
            camera.startFaceDetection();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Receives detected faces as FaceInfo copies from FaceDetectionAdapter.
     */
    public interface FaceCallback {
        void onFacesDetected(FaceInfo[] faces);
    }

    /**
     * Score and rectangle copied from Camera.Face; the rect uses the camera's face coordinates,
     * -1000 to 1000 on each axis.
     */
    public static final class FaceInfo {
        public final int score;
        public final Rect rect;

        FaceInfo(int score, Rect rect) {
            this.score = score;
            this.rect = rect;
        }
    }

    // Swaps the double buffer each time a new preview frame has arrived
    final class FrameLoop implements Runnable {
        /**
         * The loop ends only once stopped is set, which stopPreview does before notifying. wait
         * releases the monitor so onPreviewFrame can fill a slot and notify; the loop then flips
         * bufferIndex and clears frameReady. An interrupt just rechecks the flags and waits again.
         */
        @Override
        public final void run() {
            do {
                synchronized (FaceResult.this) {
                    try {
                        while (!frameReady && !stopped) {
                            FaceResult.this.wait();
                        }
                    } catch (InterruptedException ignored) {
                    }
                    if (frameReady) {
                        bufferIndex = 1 - bufferIndex;
                        frameReady = false;
                    }
                }
                if (stopped)
                    break;
            } while (true);
        }
    }

    /**
     * Value pair equal when both ints match; hashCode is first * 31 + second, so (3, 4) hashes to
     * 97.
     */
    public static final class IntPair {
        public final int first;
        public final int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof IntPair) {
                IntPair intPair = (IntPair) object;
                return this.first == intPair.first && this.second == intPair.second;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return this.first * 31 + this.second;
        }
    }

    /**
     * Receives true when focus starts moving and false when it stops.
     */
    public interface AutoFocusMoveCallback {
        void onAutoFocusMoving2(boolean moving);
    }

    /**
     * Option list offered by the camera, with the value chooseOption picked from it.
     */
    public static final class ValueChoice {
        public final List<String> options;
        public final String value;

        ValueChoice(List<String> options, String value) {
            this.options = options;
            this.value = value;
        }
    }

    /**
     * Filled by getCameraCapabilities and copied field by field into the controller by openCamera.
     */
    public static final class CameraCapabilities {
        public boolean zoomSupported;
        public int maxZoom;
        public List<Integer> zoomRatios;
        public boolean faceDetectionSupported;
        public int minExposure;
        public int maxExposure;
        public float exposureStep;
        public boolean hasExposureRange;
        public List<String> flashModes;
        public List<String> focusModes;
        public int maxFocusAreas;
        public boolean videoStabilizationSupported;
        public int maxFocusAreaCount;
        public boolean aeLockSupported;
        public List<Size> pictureSizes;
        public List<Size> previewSizes;
        public int maxMeteringAreas;
    }

    /**
     * Bridges the camera's face listener to FaceCallback: faces become FaceInfo copies, a null
     * callback receives nothing, and exceptions are swallowed.
     */
    final class FaceDetectionAdapter implements Camera.FaceDetectionListener {
        final FaceCallback callback;

        FaceDetectionAdapter(FaceCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
            try {
                FaceInfo[] infoArr = new FaceInfo[faces.length];
                for (int i = 0; i < faces.length; i++) {
                    infoArr[i] = new FaceInfo(faces[i].score, faces[i].rect);
                }
                if (callback != null) {
                    callback.onFacesDetected(infoArr);
                }
            } catch (Exception e) {
            }
        }
    }

}
