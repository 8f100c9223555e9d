/*
 * Runs the camera screen: it builds the GL preview and its CameraController, binds the layout's
 * controls, attaches listener objects and keeps the capture, recording, mode and panel state that
 * those listeners and the camera engine read and write. onCreate measures the display, binds
 * views, creates the storage and orientation helpers, starts the controller, a background mode
 * thread and two main-thread handlers, then loads preferences, hooks listeners, builds panels,
 * registers local broadcasts and starts the start-up load. When the engine calls
 * onCameraPreviewStarted the ready flags open and the exposure bar and stored settings are
 * applied. takePhoto sends the shutter to recording, a timer countdown or capturePhoto, and
 * quick-settings state lives in settingStates by fixed index.
 */
package com.syvinor.studio.icamera.main.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.umeng.analytics.MobclickAgent;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.db.FilterDbHelper;
import com.syvinor.studio.icamera.main.effect.EffectAdapter;
import com.syvinor.studio.icamera.main.effect.EffectAdapter2;
import com.syvinor.studio.icamera.main.effect.EffectAdapter3;
import com.syvinor.studio.icamera.main.effect.SceneAdapter;
import com.syvinor.studio.icamera.main.effect.StickerAdapter;
import com.syvinor.studio.icamera.main.effect.data.EffectData;
import com.syvinor.studio.icamera.main.filter.helper.FilterHelper;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.util.AppConfig;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.glessential.GLRender;
import com.syvinor.studio.icamera.main.glessential.GLRootView;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.indicator.IndicatorScroller;
import com.syvinor.studio.icamera.main.indicator.IndicatorView;
import com.syvinor.studio.icamera.main.sticker.StickerView;
import com.syvinor.studio.icamera.main.ui.module.ColorTemperatureSeekBar;
import com.syvinor.studio.icamera.main.ui.module.TakePhotoButton;
import com.syvinor.studio.icamera.main.ui.picker.ColorPicker;
import com.syvinor.studio.icamera.main.ui.picker.FocusPicker;
import com.syvinor.studio.icamera.main.ui.picker.IsoPicker;
import com.syvinor.studio.icamera.main.ui.picker.MenuPicker;
import com.syvinor.studio.icamera.main.ui.picker.PickerView;
import com.syvinor.studio.icamera.main.ui.picker.ScenePicker;
import com.syvinor.studio.icamera.main.ui.picker.WhiteBalancePicker;
import com.syvinor.studio.icamera.main.ui.seekbar.BubbleSeekBar;
import com.syvinor.studio.icamera.main.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera screen. It owns the preview (GLRootView → CameraController → GLRender and the camera
 * engine FaceResult), the top and bottom bars, the mode indicator, the pro panel, the filter,
 * beauty, effect and sticker panels, and the state the iCameraMainActivity$N listeners and the ui
 * helpers read and write.
 */
public class iCameraMainActivity extends AppCompatActivity {

    // ---- statics ----
    public static boolean cameraReady;
    /**
     * Set true by onCameraPreviewStarted and false by onPause and switchMode; takePhoto returns at
     * once while it is false, so shutter presses before the preview runs, or during a camera
     * switch, are dropped.
     */
    public static boolean isCameraReady;
    /**
     * Raised together with both ready flags when the preview starts; nothing in this class lowers
     * it again.
     */
    public static boolean toggleEnabled;
    /**
     * Starts false in loadPreferences; applyFullScreenRatio copies it into wideScreen and picks
     * "fs" or "4x3" from it, and RatioSelector.reset reads it the same way.
     */
    public static boolean isFullScreenRatio;
    /**
     * Static so other classes can read it; startVideoRecording and startLongPressRecording raise
     * it before asking the controller to record, and startRecordingUnlessRefused lowers it again
     * when no recording began. switchMode refuses to change camera while it is true.
     */
    public static boolean isRecording;
    /**
     * Cleared when recording starts, by refreshState and by clearRecordingPaused.
     */
    public static boolean isRecordingPaused;
    public static float focusRectLeft;
    public static float focusRectTop;
    public static float focusRectRight;
    public static float focusRectBottom;
    /**
     * Free space in MiB, measured on every onResume; before the first measurement it holds
     * Long.MAX_VALUE.
     */
    public static long freeStorage = Long.MAX_VALUE;
    /**
     * These three are set together in onCreate to the display's long side over its short side, so
     * the value is the same whatever the orientation: 2340×1080 gives about 2.17 and 1920×1080
     * about 1.78. refreshShutter and startLongPressRecording compare screenAspectRatio with 1.8 to
     * pick the tall-screen shutter icons.
     */
    public static double scaleFactor;
    public static double screenRatio;
    public static double screenAspectRatio;
    public static boolean wideScreen;
    /** A sticker, frame or scene overlay is on the preview. */
    public static boolean hasOverlay;

    // ---- camera core ----
    public CameraController cameraController;
    /**
     * Taken from cameraController in onCreate, so it is the same renderer the controller drives;
     * filters, beauty, vignette and tilt-shift calls all go to it.
     */
    public GLRender glRender;
    /**
     * glRootView and glSurfaceView hold the same view; switchMode queues GL work through the
     * second name.
     */
    public GLRootView glRootView;
    public GLRootView glSurfaceView;
    CollageController collageController;
    /**
     * storage and storageInfo hold one SaveStorage, and orientationInfo and orientationListener
     * one DeviceOrientation, made in onCreate.
     */
    public SaveStorage storage;
    public SaveStorage storageInfo;
    public DeviceOrientation orientationInfo;
    public DeviceOrientation orientationListener;
    MediaRecorder audioRecorder;
    UiLayoutController uiLayoutController;

    // ---- handlers ----
    Handler handler;
    /**
     * handler, mainHandler and messageHandler are one handler bound to modeThread's looper, so its
     * messages run off the main thread; beginModeChange sends message 2 to it.
     */
    Handler mainHandler;
    Handler messageHandler;
    Handler uiHandler;
    Handler burstHandler;
    final Handler delayHandler = new Handler(Looper.getMainLooper());
    final Handler modeHandler = new Handler(Looper.getMainLooper());
    final Handler transitionHandler = new Handler(Looper.getMainLooper());
    /**
     * Its looper backs the mode handler; started in onCreate before getLooper is called, and quit
     * in onDestroy.
     */
    private HandlerThread modeThread;
    /**
     * A single worker, so pro-parameter tasks handed to submitTask run one at a time in the order
     * they were submitted, off the UI thread.
     */
    private final ExecutorService parameterExecutor = Executors.newSingleThreadExecutor();

    // ---- capture / record state ----
    String flashMode = "flash_off";
    String frontFlashMode = "front_flash_off";
    public boolean videoMode;
    boolean isHolding;
    boolean isLocked;
    long pressStartTime;
    long recordingStartTime;
    long captureStartTime;
    long countdownEndTime;
    boolean captureInProgress;
    boolean pendingCapture;
    boolean pendingShutterClick;
    public boolean isCapturing;
    boolean isTakingPhoto;
    public boolean captureRendered;
    /**
     * Starts true; setSaving stores its inverse, so it is false only while a save is in progress.
     */
    boolean isProcessing = true;
    public boolean isBusy;
    boolean isCollageMode;
    int collageMode;
    boolean isFoodMode;
    boolean exposureEnabled;
    int exposureStep;
    public boolean beautyEnabled;
    public boolean livePhotoEnabled;
    public boolean faceDetectionEnabled;
    boolean faceDetectionActive;
    boolean fastMode;
    boolean isMuted;
    boolean isOrientationLocked;
    boolean isStandardLayout;
    boolean showsCollage;
    /**
     * When false, toggleNightMode still lets night mode be turned off but never on.
     */
    boolean nightModeAvailable = true;
    boolean refreshPending;
    boolean isInitialized;
    boolean isResumed;
    boolean isReady;
    int currentIndex;
    String currentValue;
    boolean videoReady;
    boolean slowMotionReady;
    boolean photoReady;
    boolean squareReady;
    boolean portraitReady;
    boolean proReady;
    /**
     * Starts as a 4×4 bitmap so it is never null; beginModeChange replaces it with the last
     * preview frame when one can be read.
     */
    Bitmap blurSourceBitmap;
    /**
     * Non-null exactly while a timer shot is pending; isCountingDown reads it and the task clears
     * it before it captures.
     */
    private Runnable countdownTask;
    /**
     * Count of burst shots shown in hintText; each burst tick adds one and resetCapture sets it
     * back to 0.
     */
    private int burstCount;
    /**
     * Set once the filter panel is prepared; with the favourites list it decides whether
     * saveFilterFavorites may rewrite the table.
     */
    private boolean filterFavoritesLoaded;

    // ---- bars and overlays ----
    View topBar;
    View topBarShadow;
    boolean topBarVisible;
    public View bottomBar;
    View bottomPanel;
    View bottomOverlay;
    View bottomContainer;
    View previewOverlay;
    View overlayView;
    boolean overlayActive;
    View overlayButton;
    boolean hasPendingShot;
    View blurOverlay;
    View blurTarget;
    View captureMask;
    View apertureView;
    View gridView;
    View collageView;
    View animatedOverlay;
    View leftShortcut;
    View rightShortcut;
    View topControls;
    View sideControls;
    View bottomControls;
    View galleryThumb;
    boolean controlsHidden;
    View photoModeButton;
    View extraButton;
    boolean effectsShown;
    View offsetLayout;
    View recordIndicator;
    TextView hintText;
    View shutterLabel;
    TextView zoomLabel;
    View zoomPopup;
    View previewHintView;
    View focusIndicator;
    View aeLockView;
    public View flashOverlay;
    public View previewContainer;
    public AnimatorSet burstFlashAnimator;
    public AnimatorSet shutterFlashAnimator;
    ObjectAnimator timeAnimator;
    TextView messageView;

    // ---- buttons ----
    ImageView flashButton;
    ImageView frontFlashButton;
    ImageView ledButton;
    ImageView zoomButton;
    ImageView zoomToggleButton;
    /**
     * Lens state of the rear zoom button; resetZoom puts it back to 1x with the other two false.
     */
    boolean zoom1x = true;
    boolean zoom2x;
    boolean zoom3x;
    boolean zoomNormal = true;
    boolean zoomTele;
    public ImageView cameraSwitchButton;
    ImageView ratioButton;
    boolean ratioChanged;
    View menuButton;
    View lockButton;
    View settingsPanel;
    boolean hasSettings;
    public TakePhotoButton takePhotoButton;
    ImageView videoButton;
    public ImageView galleryButton;
    public ImageView thumbnailView;
    public View optionsPanel;
    ImageView compareButton;
    ImageView filterButton;
    ImageView collageButton;
    ImageView exposureLockButton;

    // ---- filter / sticker / beauty panels ----
    RecyclerView filterPanel;
    View filterContainer;
    View modeBar;
    View shutterBar;
    View zoomBar;
    View stickerPanel;
    View sealPanel;
    View effectBar;
    View favoriteTab;
    View sealTab;
    boolean isFilterShown;
    boolean isFavoriteMode;
    boolean isSealMode;
    boolean isSelectingFilter;
    StickerTabAdapter stickerTabs;
    FilterAdapter filterAdapter;
    FilterAdapter filterPreviewAdapter;
    boolean filterApplied;
    boolean effectApplied;
    View filterTipView;
    View filterMarkView;
    boolean randomFilterUsed;
    /**
     * currentFilterType and currentFilterPath are the last filter chosen; reapplyFilter restores
     * them after the compare button showed the original preview.
     */
    FilterType currentFilterType = FilterType.NONE;
    String currentFilterPath;
    EffectData.EffectItem currentEffect;
    /**
     * Id of the effect picture placed on the sticker view, or -1 when none; removeEffect removes
     * only this sticker.
     */
    private int effectStickerId = -1;
    /**
     * Indexed by effect tab position 0–6; positions 0, 1 and 2 share one adapter, and positions 7
     * and up use the seal panel instead.
     */
    RecyclerView.Adapter[] effectAdapters;
    SealAdapter sealAdapter;
    Object customFilter;
    Object customFilterParams;
    boolean isEffectPanelOpen;
    View stickerOverlay;
    ViewPager beautyPager;
    /**
     * Selection of the four beauty tabs in the order of beautyTabs (skin, tone, facelift,
     * enlarge); skin starts selected.
     */
    boolean skinTabSelected = true;
    boolean toneTabSelected;
    boolean faceliftTabSelected;
    boolean enlargeTabSelected;
    View[] beautyTabs;
    /**
     * effectFileNames, filterTypeNames and filterFavoriteNames are filled elsewhere;
     * prepareFilterPanel copies the last two into the filter adapter's favourites the first time
     * it finds them empty.
     */
    final List<String> effectFileNames = new ArrayList<>();
    final List<String> filterTypeNames = new ArrayList<>();
    final List<String> filterFavoriteNames = new ArrayList<>();
    /**
     * Icons turned with the device by the layout controller; bindViews fills it with thirteen
     * views.
     */
    final ArrayList<View> rotatingIcons = new ArrayList<>();

    // ---- pro panel ----
    View sceneButton;
    View colorButton;
    ImageView whiteBalanceButton;
    ImageView sceneIcon;
    ImageView whiteBalanceIcon;
    ImageView colorIcon;
    TextView sceneLabel;
    TextView whiteBalanceLabel;
    TextView colorLabel;
    TextView valueLabel;
    View proPanel;
    HorizontalScrollView horizontalScroll;
    boolean noScroll;
    ScenePicker scenePickerView;
    WhiteBalancePicker whiteBalancePickerView;
    ColorPicker colorPickerView;
    List<String> sceneValues;
    List<String> whiteBalanceValues;
    List<String> colorValues;
    /**
     * The ISO choices shown in the ISO picker, "auto" first, then 100 to 1600 by doubling.
     */
    final List<String> isoValues = new ArrayList<>(Arrays.asList("auto", "100", "200", "400", "800", "1600"));
    List<String> focusModeValues;
    View isoButton;
    View exposureButton;
    View focusButton;
    ImageView isoIcon;
    ImageView exposureIcon;
    ImageView focusIcon;
    TextView isoLabel;
    TextView exposureLabel;
    TextView focusLabel;
    TextView focusModeLabel;
    IsoPicker isoPanel;
    FocusPicker focusPanel;
    BubbleSeekBar exposureSeekBar;
    View exposureInfo;
    View exposureCover;
    View exposureIconLow;
    View exposureIconHigh;
    View exposureBar;
    View focusRing;
    TextView exposureValueLabel;
    TextView zoomValueLabel;
    View proLeftPanel;
    View proRightPanel;
    View proBottomPanel;
    View proControlPanel;
    View proSliderPanel;
    View proPanelShade;
    View proTitle;
    View proHint;
    boolean isProFadeIn;
    /**
     * The Runnable of the pro parameter last opened; setProController stores it and runs it once.
     */
    Runnable proController;
    /**
     * The single pending auto-hide task of the pro panel; restartAutoHide removes it before
     * posting a new one.
     */
    private Runnable autoHideTask;

    // ---- settings bar / option lists ----
    final List<String> settingStates = new ArrayList<>(Arrays.asList("settings", "hdr_off", "live_off", "touch_off",
            "grid_off", "level_off", "blur_off", "mirror_off", "collage_off", "vignette_off", "timer_off", "night_off"));
    /**
     * Wraps settingStates, the quick-settings list declared just above, whose entries sit at fixed
     * indexes: 0 settings, 1 hdr, 2 live, 3 touch, 4 grid, 5 level, 6 blur, 7 mirror, 8 collage, 9
     * vignette, 10 timer, 11 night. Every toggle reads and writes these indexes, so the order of
     * that list must not change.
     */
    OptionList settingsBar;
    TextView sceneValueLabel;
    TextView whiteBalanceValueLabel;
    TextView colorValueLabel;
    TextView isoValueLabel;
    TextView focusModeValueLabel;
    final List<String> colorOptions = new ArrayList<>();
    final List<String> whiteBalanceOptions = new ArrayList<>();
    final List<String> sceneOptions = new ArrayList<>();
    final List<String> antibandingOptions = new ArrayList<>();
    final List<String> focusOptions = new ArrayList<>();
    OptionList colorAdapter;
    OptionList whiteBalanceHolder;
    OptionList sceneHolder;
    OptionList antibandingHolder;
    OptionList focusHolder;
    View colorLayout;
    View whiteBalanceLayout;
    View sceneLayout;
    View antibandingLayout;
    View flashLayout;
    /**
     * Final and shared, so setPreviewRatio and applyAspectRatio only change its current ratio
     * string.
     */
    final RatioSelector ratioSelector = new RatioSelector();
    IndicatorView modeSlider;
    boolean isSwipeHold;
    boolean isPanelAnimating;
    MenuPicker menuPicker;

    // ---- video size menu ----
    View videoSizeMenu;
    ImageView videoSizeButton;
    ImageView uhdItem;
    ImageView fhdItem;
    ImageView squareItem;
    ImageView hdItem;
    ImageView vgaItem;
    TextView uhdLabel;
    TextView fhdLabel;
    TextView squareLabel;
    TextView hdLabel;
    TextView vgaLabel;
    boolean videoSizeMenuOpen;

    // ---- misc ----
    Context gateContext;
    Object screenLock;
    /**
     * A reusable rectangle for the tapped focus area.
     */
    final RectF focusRect = new RectF();
    double rollAngle;
    double tiltAngle;
    /**
     * Every receiver made through receive() is kept here so onDestroy can unregister each one from
     * LocalBroadcastManager.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Clears the keep-screen-on flag that onCreate and stop_sleep_timer add; start_sleep_timer
     * posts it after 60 s when sleep mode is on.
     */
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    // =====================================================================================
    // Lifecycle
    // =====================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first in onCreate, before any window or view work.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display ratio is fixed once here; example: widthPixels 1080 and heightPixels 2340
        // give 2340 / 1080 ≈ 2.17 for all three fields.
        screenRatio = screenAspectRatio = scaleFactor
                = (double) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An image-capture intent from another app is recorded in preferences as a flag.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            prefs.edit().putBoolean("deal_with_third_party_camera_photo", true).apply();
        }
        // The screen stays on while the camera shows; sleepTask is the only code here that removes
        // this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before bindViews, since findViewById searches the content view.
        setContentView(R.layout.activity_camera_main);
        gateContext = this;
        bindViews();
        storage = storageInfo = new SaveStorage(prefs);
        orientationInfo = orientationListener = new DeviceOrientation(this);
        // A 4×4 placeholder gives the blur cover a bitmap before any frame has been saved.
        blurSourceBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The preview view must be found before CameraController is built, since the controller
        // takes it as an argument.
        glRootView = glSurfaceView = findViewById(R.id.gl_root_view);
        cameraController = new CameraController(this, glRootView);
        // The renderer comes from the controller, so the controller has to exist first.
        glRender = cameraController.glRender;
        // Tap and swipe listeners are attached to the controller, and the offset listener to the
        // preview view, each with this activity.
        cameraController.tapListener = new iCameraMainActivity$106(this);
        cameraController.swipeListener = new iCameraMainActivity$107(this);
        glRootView.offsetListener = new iCameraMainActivity$122(this);
        // The renderer reports a saved video here; a null path means nothing was saved, and the
        // follow-up work runs on the UI thread.
        glRender.videoCallback = new FileUtil.VideoCallback() {
            @Override
            public void onVideoSaved(String path) {
                if (path != null) {
                    runOnUiThread(new iCameraMainActivity$61(iCameraMainActivity.this, path));
                }
            }
        };
        collageController = new CollageController(this);
        uiLayoutController = new UiLayoutController(this);
        // The mode thread must be started before getLooper, which waits until the thread's looper
        // exists.
        modeThread = new HandlerThread("camera_mode");
        modeThread.start();
        handler = mainHandler = messageHandler = new iCameraMainActivity$84(this, modeThread.getLooper());
        // Main-thread handler that also carries the delayed hints, countdowns, auto-hides, focus
        // resets and the sleep task; message 275 starts recording after a long shutter press, and
        // other message codes are ignored.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 275) {
                    startLongPressRecording();
                }
            }
        };
        // Burst loop: message 0 repeats every 300 ms while the shutter is held and burst shooting
        // is on. A tick takes a picture only when none is in progress and the engine exists, but
        // it reposts itself either way, so a slow save skips ticks instead of stopping the burst.
        // Example: a hold of 1.1 s gives ticks at 0, 300, 600 and 900 ms, so at most four shots.
        // Releasing the shutter or finishBurst ends the loop.
        burstHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && isHolding && iCameraApplication.burstShooting) {
                    if (!isCapturing && cameraController.cameraManager != null) {
                        burstCount++;
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(String.valueOf(burstCount));
                        capturePhoto();
                    }
                    sendEmptyMessageDelayed(0, 300);
                }
            }
        };
        // Preferences load before the listeners are hooked, and the panels are built before the
        // receivers register, since some receivers update settingsBar.
        loadPreferences(prefs);
        hookListeners(prefs);
        setupPanels();
        registerReceivers();
        // The start-up load runs on its own thread so onCreate can return; its result reaches the
        // panels through runBackgroundTask.
        new Thread(new iCameraMainActivity$9(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview view gets the lifecycle call, and the orientation listener is enabled here
        // and disabled in onPause.
        isResumed = true;
        if (glRootView != null) glRootView.onResume();
        orientationListener.enable();
        uiLayoutController.updateFloatingCameraButton();
        // The posted task runs after onResume returns, once the views are attached.
        uiHandler.post(new iCameraMainActivity$10(this));
        // A video-size change made elsewhere is taken once: the flag is cleared before the layout
        // is reapplied and the camera restarted.
        if (iCameraApplication.videoSizeChanged) {
            iCameraApplication.videoSizeChanged = false;
            applyVideoSize();
        }
        // Bytes free on the partition of the app's files directory, in MiB; example: 5,368,709,120
        // bytes / 1,048,576 = 5120.
        freeStorage = new StatFs(getFilesDir().getAbsolutePath()).getAvailableBytes() / (1024 * 1024);
    }

    @Override
    protected void onPause() {
        // Favourites are saved before anything else so a pause always stores them.
        saveFilterFavorites();
        isResumed = false;
        // Shutter presses are ignored until the preview reports ready again.
        isCameraReady = false;
        new iCameraMainActivity$57(this).run();
        // A pending timer shot is dropped so no picture is taken after the screen leaves.
        cancelCountdown();
        // Recording stops before the preview view pauses.
        if (isRecording) stopRecording();
        orientationListener.disable();
        if (glRootView != null) glRootView.onPause();
        // The superclass call comes last, after the camera work has been stopped.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in registerReceivers is removed so none can fire on a destroyed
        // activity.
        for (BroadcastReceiver r : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(r);
        }
        receivers.clear();
        // A null token removes every pending callback and message on the two main-thread handlers,
        // including the burst ticks and the sleep task.
        uiHandler.removeCallbacksAndMessages(null);
        burstHandler.removeCallbacksAndMessages(null);
        // The mode thread's looper stops; messages still queued on it are not processed.
        modeThread.quit();
        // Tasks already queued still run; new submissions are rejected after this.
        parameterExecutor.shutdown();
        super.onDestroy();
    }

    /** Volume keys follow preference_volume: take a picture, record, zoom or change the volume. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the two volume keys are handled here; the setting defaults to taking pictures.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            String action = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (action.equals("volume_take_pictures") || action.equals("volume_record_video")) {
                // Only the first key-down of a press acts, so holding the key does not take
                // repeated pictures.
                if (event.getRepeatCount() == 0) {
                    // In record-video mode the indicator and capture mode switch to video first,
                    // so the following takePhoto starts or stops a recording.
                    if (action.equals("volume_record_video") && !videoMode) {
                        CameraModeIndicator.setMode(0);
                        switchCaptureMode();
                    }
                    takePhoto();
                }
                // The key is consumed even when it is a repeat, so the system volume never changes
                // in these two modes.
                return true;
            }
            if (action.equals("volume_zoom")) {
                FaceResult manager = cameraController.cameraManager;
                if (manager != null) {
                    // Each key event, repeats included, zooms by 0.1 up or down, and the label
                    // shows the new ratio.
                    manager.zoomBy(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 0.1 : -0.1);
                    showZoomLabel("x " + com.syvinor.studio.icamera.main.util.ShareGate.formatZoom(cameraController.getZoomRatio()));
                }
                return true;
            }
        }
        // Other keys and the remaining volume settings get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Short form of findViewById, used throughout.
     */
    private View v(int id) {
        return findViewById(id);
    }

    private void bindViews() {
        previewContainer = v(R.id.preview);
        topBar = v(R.id.top_bar);
        topBarShadow = v(R.id.top_bar_shadow);
        bottomBar = v(R.id.bottom_bar);
        // Several fields alias one view: the bottom bar is also the container, controls and
        // shutter bar, and the top bar is the top controls.
        bottomContainer = bottomBar;
        topControls = topBar;
        bottomControls = bottomBar;
        flashButton = (ImageView) v(R.id.ib_flash);
        frontFlashButton = (ImageView) v(R.id.ib_front_flash);
        ledButton = (ImageView) v(R.id.ib_led);
        ratioButton = (ImageView) v(R.id.ib_ratio);
        menuButton = v(R.id.ib_more);
        lockButton = v(R.id.ib_lock);
        exposureLockButton = (ImageView) v(R.id.ib_exposure_lock);
        aeLockView = v(R.id.ae_lock_view);
        settingsPanel = v(R.id.settings_panel);
        menuPicker = (MenuPicker) v(R.id.menu_picker);
        messageView = (TextView) v(R.id.show_message);
        zoomButton = (ImageView) v(R.id.rear_zoom);
        zoomToggleButton = (ImageView) v(R.id.front_zoom);
        zoomBar = v(R.id.zoom_lens_layout);
        takePhotoButton = (TakePhotoButton) v(R.id.tpb);
        cameraSwitchButton = (ImageView) v(R.id.switch_camera);
        // Gallery button, thumbnail and gallery thumb are the same view.
        galleryButton = thumbnailView = (ImageView) v(R.id.iv_thumbnail);
        galleryThumb = galleryButton;
        videoButton = (ImageView) v(R.id.ib_video_pause);
        modeSlider = (IndicatorView) v(R.id.mode_indicator);
        modeBar = v(R.id.indicator_layout);
        shutterBar = bottomBar;
        hintText = (TextView) v(R.id.take_photo_count);
        recordIndicator = v(R.id.long_press_tip);
        // The blur mask is both the blur overlay and its target.
        blurOverlay = blurTarget = v(R.id.rl_blur_mask);
        captureMask = v(R.id.capture_mask);
        previewOverlay = overlayView = v(R.id.preview_overlay);
        gridView = v(R.id.grid_view);
        collageView = v(R.id.rl_collage_indicator);
        offsetLayout = v(R.id.offset_layout);
        flashOverlay = v(R.id.flash_overlay);
        zoomLabel = (TextView) v(R.id.percent);
        // The shutter label and the zoom label are the same text view.
        shutterLabel = zoomLabel;
        previewHintView = v(R.id.preview_hint);
        focusIndicator = v(R.id.focus_indicator);
        compareButton = (ImageView) v(R.id.ib_compare);
        filterButton = (ImageView) v(R.id.ib_filter);
        collageButton = (ImageView) v(R.id.ib_auto_collage);
        filterPanel = (RecyclerView) v(R.id.filter_list);
        filterContainer = v(R.id.filter_auxiliary_layout);
        stickerPanel = v(R.id.sticker_list);
        sealPanel = v(R.id.online_effect_list);
        effectBar = v(R.id.sticker_tab_list);
        favoriteTab = v(R.id.favorite_tab);
        sealTab = v(R.id.seal_tab);
        filterTipView = v(R.id.filter_tip);
        filterMarkView = v(R.id.filter_mark);
        stickerOverlay = v(R.id.sticker_view);
        beautyPager = (ViewPager) v(R.id.beauty_pager);
        // The tab order must match BeautyPages and the four selected flags.
        beautyTabs = new View[]{v(R.id.tab_skin), v(R.id.tab_tone), v(R.id.tab_facelift), v(R.id.tab_enlarge)};
        // pro panel
        proPanel = v(R.id.pro_preview_panel);
        proPanelShade = proPanel;
        proControlPanel = v(R.id.pro_control_panel);
        proSliderPanel = proControlPanel;
        proLeftPanel = v(R.id.pro_left_panel);
        proRightPanel = v(R.id.pro_right_panel);
        proBottomPanel = v(R.id.pro_bottom_panel);
        proTitle = v(R.id.pro_title);
        proHint = v(R.id.pro_hint);
        horizontalScroll = (HorizontalScrollView) v(R.id.pro_scroll);
        bottomPanel = v(R.id.pro_picker_container);
        valueLabel = (TextView) v(R.id.pro_value);
        sceneButton = v(R.id.pro_scene);
        sceneIcon = (ImageView) v(R.id.pro_scene_icon);
        sceneLabel = (TextView) v(R.id.pro_scene_label);
        whiteBalanceButton = (ImageView) v(R.id.ib_white_balance);
        whiteBalanceIcon = (ImageView) v(R.id.pro_wb_icon);
        whiteBalanceLabel = (TextView) v(R.id.pro_wb_label);
        colorButton = v(R.id.pro_color);
        colorIcon = (ImageView) v(R.id.pro_color_icon);
        colorLabel = (TextView) v(R.id.pro_color_label);
        isoButton = v(R.id.pro_iso);
        isoIcon = (ImageView) v(R.id.pro_iso_icon);
        isoLabel = (TextView) v(R.id.pro_iso_label);
        exposureButton = v(R.id.pro_exposure);
        exposureIcon = (ImageView) v(R.id.pro_exposure_icon);
        exposureLabel = (TextView) v(R.id.pro_exposure_label);
        focusButton = v(R.id.pro_focus);
        focusIcon = (ImageView) v(R.id.pro_focus_icon);
        focusLabel = focusModeLabel = (TextView) v(R.id.pro_focus_label);
        scenePickerView = (ScenePicker) v(R.id.scene_picker);
        whiteBalancePickerView = (WhiteBalancePicker) v(R.id.white_balance_picker);
        colorPickerView = (ColorPicker) v(R.id.color_picker);
        isoPanel = (IsoPicker) v(R.id.iso_picker);
        focusPanel = (FocusPicker) v(R.id.focus_picker);
        exposureSeekBar = (BubbleSeekBar) v(R.id.exposure_seek_bar);
        // exposureInfo and exposureBar are the same layout; exposureValueLabel and zoomValueLabel
        // share a text view, and focusRing is the focus indicator.
        exposureInfo = exposureBar = v(R.id.rl_exposure);
        exposureCover = v(R.id.exposure_cover);
        exposureIconLow = v(R.id.exposure_low);
        exposureIconHigh = v(R.id.exposure_high);
        focusRing = focusIndicator;
        exposureValueLabel = zoomValueLabel = (TextView) v(R.id.exposure_value);
        sceneValueLabel = sceneLabel;
        whiteBalanceValueLabel = whiteBalanceLabel;
        colorValueLabel = colorLabel;
        isoValueLabel = isoLabel;
        focusModeValueLabel = focusModeLabel;
        colorLayout = colorButton;
        whiteBalanceLayout = v(R.id.pro_wb);
        sceneLayout = sceneButton;
        antibandingLayout = v(R.id.pro_antibanding);
        flashLayout = flashButton;
        // video size menu
        videoSizeMenu = v(R.id.video_size_menu);
        videoSizeButton = (ImageView) v(R.id.ib_video_size);
        uhdItem = (ImageView) v(R.id.video_uhd);
        fhdItem = (ImageView) v(R.id.video_fhd);
        squareItem = (ImageView) v(R.id.video_square);
        hdItem = (ImageView) v(R.id.video_hd);
        vgaItem = (ImageView) v(R.id.video_vga);
        uhdLabel = (TextView) v(R.id.video_uhd_label);
        fhdLabel = (TextView) v(R.id.video_fhd_label);
        squareLabel = (TextView) v(R.id.video_square_label);
        hdLabel = (TextView) v(R.id.video_hd_label);
        vgaLabel = (TextView) v(R.id.video_vga_label);
        // These icons are the ones turned with the device orientation.
        for (int id : new int[]{R.id.ib_flash, R.id.ib_ratio, R.id.ib_more, R.id.ib_beauty, R.id.ib_filter, R.id.ib_compare,
                R.id.ib_random_filter, R.id.ib_led, R.id.ib_timer, R.id.ib_sticker, R.id.rear_zoom, R.id.front_zoom, R.id.switch_camera}) {
            rotatingIcons.add(v(id));
        }
    }

    private void loadPreferences(SharedPreferences prefs) {
        // Both flash modes default to off when no preference is stored.
        flashMode = prefs.getString("preference_flash", "flash_off");
        frontFlashMode = prefs.getString("preference_front_flash", "front_flash_off");
        // The application flag mirrors the front flash preference so other classes can read it.
        iCameraApplication.frontFlashEnabled = frontFlashMode.equals("front_flash_on");
        // A flash value with no icon in the map keeps the button's layout icon.
        Integer icon = getFlashIcons().get(flashMode);
        if (icon != null) flashButton.setImageResource(icon);
        ((ColorTemperatureSeekBar) v(R.id.sb_color_temperature)).setProgress(prefs.getInt("preference_color_temperature_value", 50));
        // Photos start at 4:3, preview box and picture size alike; the ratio button changes both.
        isFullScreenRatio = wideScreen = false;
        // Long-press recording is switched on, and face detection off, on every start.
        iCameraApplication.longPressRecordEnabled = true;
        faceDetectionEnabled = false;
    }

    private void hookListeners(SharedPreferences prefs) {
        // One editor is shared by every pro picker listener that stores a choice.
        SharedPreferences.Editor editor = prefs.edit();
        // Listener objects receive this activity; the pro pickers also get the editor and the pro
        // buttons the preferences.
        zoomButton.setOnClickListener(new iCameraMainActivity$13(this));
        zoomToggleButton.setOnClickListener(new FrontCameraToggleClick(this));
        ((ColorTemperatureSeekBar) v(R.id.sb_color_temperature)).setColorTemperatureListener(new iCameraMainActivity$34(this));
        menuPicker.setListener(new iCameraMainActivity$35(this));
        scenePickerView.setListener(new iCameraMainActivity$63(this, editor));
        scenePickerView.setOnTouchListener(new iCameraMainActivity$64(this));
        whiteBalancePickerView.setListener(new iCameraMainActivity$65(this, editor));
        whiteBalancePickerView.setOnTouchListener(new iCameraMainActivity$66(this));
        colorPickerView.setListener(new iCameraMainActivity$68(this, editor));
        colorPickerView.setOnTouchListener(new iCameraMainActivity$69(this));
        isoPanel.setListener(new iCameraMainActivity$70(this, editor));
        isoPanel.setOnTouchListener(new iCameraMainActivity$71(this));
        focusPanel.setListener(new iCameraMainActivity$72(this, editor));
        focusPanel.setOnTouchListener(new iCameraMainActivity$73(this));
        sceneButton.setOnClickListener(new iCameraMainActivity$74(this, prefs));
        v(R.id.pro_wb).setOnClickListener(new iCameraMainActivity$75(this, prefs));
        colorButton.setOnClickListener(new iCameraMainActivity$76(this, prefs));
        isoButton.setOnClickListener(new iCameraMainActivity$77(this, prefs));
        exposureButton.setOnClickListener(new iCameraMainActivity$79(this));
        focusButton.setOnClickListener(new iCameraMainActivity$80(this, prefs));
        v(R.id.pro_title).setOnClickListener(new iCameraMainActivity$81(this));
        v(R.id.pro_collapse).setOnClickListener(new iCameraMainActivity$82(this));
        ((SeekBar) v(R.id.sb_vignette)).setOnSeekBarChangeListener(new iCameraMainActivity$83(this));
        modeSlider.setOnModeChangeListener(new iCameraMainActivity$85(this));
        ((IndicatorScroller) v(R.id.indicator_layout)).setOnScrollSettledListener(new iCameraMainActivity$86(this));
        blurOverlay.setOnTouchListener(new iCameraMainActivity$87(this));
        v(R.id.menu_background).setOnTouchListener(new iCameraMainActivity$88(this));
        captureMask.setOnTouchListener(new iCameraMainActivity$90(this));
        v(R.id.beauty_layout).setOnTouchListener(new iCameraMainActivity$140(this));
        uhdItem.setOnClickListener(new iCameraMainActivity$91(this));
        fhdItem.setOnClickListener(new iCameraMainActivity$92(this));
        hdItem.setOnClickListener(new iCameraMainActivity$93(this));
        // Square and VGA are picked here; the other three sizes use their own listener objects.
        squareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideoSize("video_size_1_1", squareItem, squareLabel);
            }
        });
        vgaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideoSize("video_size_vga", vgaItem, vgaLabel);
            }
        });
        videoSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu's open flag and its visibility change together so dismissPopups can
                // close it.
                videoSizeMenuOpen = !videoSizeMenuOpen;
                videoSizeMenu.setVisibility(videoSizeMenuOpen ? View.VISIBLE : View.GONE);
            }
        });
        filterButton.setOnClickListener(new iCameraMainActivity$101(this));
        whiteBalanceButton.setOnClickListener(new iCameraMainActivity$102(this));
        collageButton.setOnClickListener(new iCameraMainActivity$103(this));
        v(R.id.ib_sticker).setOnClickListener(new iCameraMainActivity$104(this));
        cameraSwitchButton.setOnClickListener(new iCameraMainActivity$105(this));
        flashButton.setOnClickListener(new iCameraMainActivity$108(this));
        frontFlashButton.setOnClickListener(new iCameraMainActivity$109(this));
        v(R.id.ib_tap_shield).setOnClickListener(new iCameraMainActivity$110(this));
        ratioButton.setOnClickListener(new iCameraMainActivity$112(this));
        v(R.id.ib_settings_panel).setOnClickListener(new iCameraMainActivity$113(this));
        menuButton.setOnClickListener(new iCameraMainActivity$114(this));
        v(R.id.ib_prime).setOnClickListener(new iCameraMainActivity$115(this));
        takePhotoButton.setShutterListener(new iCameraMainActivity$116(this));
        takePhotoButton.setZoomListener(new iCameraMainActivity$117(this));
        takePhotoButton.setPressListener(new iCameraMainActivity$118(this));
        takePhotoButton.setButtonListener(new iCameraMainActivity$119(this));
        videoButton.setOnClickListener(new iCameraMainActivity$120(this));
        v(R.id.close_panels).setOnClickListener(new iCameraMainActivity$121(this));
        filterTipView.setOnClickListener(new iCameraMainActivity$123(this));
        compareButton.setOnTouchListener(new iCameraMainActivity$124(this));
        v(R.id.ib_random_filter).setOnClickListener(new iCameraMainActivity$125(this));
        ((CoolFloatingCameraButton) v(R.id.floating_camera_button)).setOnFloatingCBClickListener(new iCameraMainActivity$126(this));
        exposureLockButton.setOnClickListener(new iCameraMainActivity$127(this));
        ((StickerView) v(R.id.sticker_view)).setOnStickerRemovedListener(new iCameraMainActivity$133(this));
        ledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected LED button hides the exposure bar and deselects; otherwise the
                // current exposure step is applied and the bar shows.
                if (ledButton.isSelected()) {
                    ledButton.setSelected(false);
                    v(R.id.rl_exposure).setVisibility(View.INVISIBLE);
                } else {
                    new iCameraMainActivity$4(iCameraMainActivity.this, exposureStep).run();
                    v(R.id.rl_exposure).setVisibility(View.VISIBLE);
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
        v(R.id.ib_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is read before closePanel, because closePanel hides the beauty
                // layout and a later read would always find it hidden.
                boolean show = v(R.id.beauty_layout).getVisibility() != View.VISIBLE;
                closePanel();
                v(R.id.beauty_layout).setVisibility(show ? View.VISIBLE : View.GONE);
                isEffectPanelOpen = show;
            }
        });
        v(R.id.ib_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(iCameraMainActivity.this);
                List<String> timers = Arrays.asList(getResources().getStringArray(R.array.timer_values));
                // Each tap moves to the next timer value and wraps. Example: with values 0, 3, 10
                // stored at "10", index 2 + 1 = 3, and 3 % 3 = 0 gives "0", timer off. A stored
                // value not in the array has index -1, so the first entry is chosen.
                String next = timers.get((timers.indexOf(p.getString("preference_timer", "0")) + 1) % timers.size());
                p.edit().putString("preference_timer", next).apply();
                showHint(next.equals("0") ? "timer off" : next + "s");
            }
        });
        // Page changes and tab taps keep the pager and the four tabs in step.
        beautyPager.addOnPageChangeListener(new BeautyPageChangeListener(this));
        beautyTabs[0].setOnClickListener(new SkinTabClick(this));
        beautyTabs[1].setOnClickListener(new ToneTabClick(this));
        beautyTabs[2].setOnClickListener(new FaceliftTabClick(this));
        beautyTabs[3].setOnClickListener(new EnlargeTabClick(this));
    }

    private void setupPanels() {
        // The value lists alias the option lists, so both names see the same entries.
        whiteBalanceValues = whiteBalanceOptions;
        sceneValues = sceneOptions;
        colorValues = colorOptions;
        focusModeValues = focusOptions;
        // The ISO picker is filled at once; the other pickers start from empty option lists.
        isoPanel.setItems(isoValues);
        // The settings bar has no picker of its own; the menu picker gets the list directly below.
        settingsBar = new OptionList(null, settingStates);
        colorAdapter = new OptionList(colorPickerView, colorOptions);
        // The known values fill each option map, each value mapped to itself; the lists the
        // pickers show start empty.
        whiteBalanceHolder = new OptionList(whiteBalancePickerView, whiteBalanceOptions,
                "auto", "incandescent", "fluorescent", "warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade");
        sceneHolder = new OptionList(scenePickerView, sceneOptions, "auto", "action", "portrait", "landscape", "night",
                "night-portrait", "theatre", "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party", "candlelight", "barcode", "hdr");
        antibandingHolder = new OptionList(null, antibandingOptions, "auto", "50hz", "60hz", "off");
        focusHolder = new OptionList(focusPanel, focusOptions, "focus_mode_auto", "focus_mode_infinity", "focus_mode_macro",
                "focus_mode_locked", "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture", "focus_mode_continuous_video");
        menuPicker.setItems(settingStates);
        filterPanel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // One adapter serves both names and is set on the filter strip.
        filterAdapter = filterPreviewAdapter = createFilterAdapter();
        filterPanel.setAdapter(filterAdapter);
        beautyPager.setAdapter(new BeautyPages());
        setupEffectPanels();
    }

    private void registerReceivers() {
        // Each receiver is registered through receive, so onDestroy can remove it.
        receive("show_review_picture", new Receiver() {
            void on(Intent i) {
                setSaving(false);
            }
        });
        receive("close_gallery_animation", new Receiver() {
            void on(Intent i) {
                if (animatedOverlay != null) animatedOverlay.setVisibility(View.INVISIBLE);
                setSaving(false);
            }
        });
        receive("is_not_support_flash", new Receiver() {
            void on(Intent i) {
                flashButton.setClickable(false);
                flashButton.setImageResource(R.drawable.ic_flash_useless);
            }
        });
        receive("update_hdr_state", new Receiver() {
            void on(Intent i) {
                // HDR brackets the exposure: a camera without an exposure range can't take it.
                Camera camera = cameraController.cameraManager.camera;
                // The camera is read from the engine without a null check on the engine. Entry 1
                // becomes hdr_useless when exposure cannot be compensated, and returns to hdr_off
                // only from that state, so an hdr_on choice survives.
                if (camera == null || camera.getParameters().getMaxExposureCompensation() <= 0) {
                    settingStates.set(1, "hdr_useless");
                } else if (settingStates.get(1).equals("hdr_useless")) {
                    settingStates.set(1, "hdr_off");
                }
                settingsBar.adapter.notifyChanged();
            }
        });
        receive("enable_pause_record_video", new Receiver() {
            void on(Intent i) {
                videoButton.setImageResource(R.drawable.ic_video_play);
                videoButton.setVisibility(View.VISIBLE);
            }
        });
        receive("end_record_video", new Receiver() {
            void on(Intent i) {
                stopRecordingTimer();
                resetRecordingViews();
            }
        });
        receive("start_sleep_timer", new Receiver() {
            void on(Intent i) {
                // Any pending sleep task is removed first, so at most one is ever queued.
                uiHandler.removeCallbacks(sleepTask);
                if (PreferenceManager.getDefaultSharedPreferences(iCameraMainActivity.this).getBoolean("preference_sleep_mode", false)) {
                    uiHandler.postDelayed(sleepTask, 60000);
                }
            }
        });
        receive("stop_sleep_timer", new Receiver() {
            void on(Intent i) {
                uiHandler.removeCallbacks(sleepTask);
                // Cancelling the sleep timer also restores keep-screen-on in case the task already
                // ran.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        receive("cancel_collage_mode", new Receiver() {
            void on(Intent i) {
                leaveCollage();
            }
        });
        receive("remove_scenes_effect_when_not_full_mode", new Receiver() {
            void on(Intent i) {
                iCameraApplication.scenesEffectActive = false;
                removeEffect();
            }
        });
        receive("show_goto_filter_first_item_layout", new Receiver() {
            void on(Intent i) {
                filterPanel.scrollToPosition(0);
            }
        });
        receive("show_online_sticker", new Receiver() {
            void on(Intent i) {
                showOnlineSticker(i.getStringExtra("path"));
            }
        });
        receive("restart_main_activity", new Receiver() {
            void on(Intent i) {
                // The activity is rebuilt, running onCreate again with fresh state.
                recreate();
            }
        });
    }

    /**
     * Lets each registration give a one-method body instead of a full BroadcastReceiver.
     */
    private abstract class Receiver extends BroadcastReceiver {
        abstract void on(Intent intent);

        @Override
        public void onReceive(Context context, Intent intent) {
            on(intent);
        }
    }

    private void receive(String action, Receiver receiver) {
        // Kept in the list before registering, so onDestroy finds every receiver registered here.
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    // =====================================================================================
    // Camera start and refresh
    // =====================================================================================

    /** Heavy start-up work on the background thread of $9: the data load of $111. */
    void runBackgroundTask() {
        // The load runs on the calling background thread; the panel update is posted to the UI
        // thread because it touches adapters.
        new iCameraMainActivity$111(this).run();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyEffectUrls();
            }
        });
    }

    /** The camera preview is running: the controls may act, and the lists follow the camera. */
    public void onCameraPreviewStarted() {
        // The flags open on the calling thread; the UI work is then posted to the main thread.
        isCameraReady = cameraReady = toggleEnabled = true;
        // This task runs on the calling thread, before the posted tasks.
        new PreviewStartTask(this).run();
        runOnUiThread(new ApplyPreferencesTask(this));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exposure bar is set up first: it may set exposureStep, and $5 receives
                // exposureStep when it is built, on the next line.
                setupExposureBar();
                new iCameraMainActivity$6(iCameraMainActivity.this).run();
                new iCameraMainActivity$5(iCameraMainActivity.this, exposureStep).run();
                // The camera message label fades once the preview runs.
                new FadeOutLabelTask(iCameraMainActivity.this, messageView).run();
            }
        });
    }

    private void setupExposureBar() {
        // Without an engine, capabilities or an exposure range, the bar keeps its old setup.
        FaceResult manager = cameraController.cameraManager;
        FaceResult.CameraCapabilities caps = manager == null ? null : manager.getCameraCapabilities();
        if (caps == null || !caps.hasExposureRange) return;
        // Sections are the count of steps between the ends; example: min -12, max 12 and step 1/6
        // give the range -2 to 2 in 24 sections.
        int sections = caps.maxExposure - caps.minExposure;
        exposureSeekBar.setRange(caps.minExposure * caps.exposureStep, caps.maxExposure * caps.exposureStep, sections);
        exposureSeekBar.setCustomSectionTextArray(new SceneLabelProvider(this, sections, caps.minExposure));
        exposureSeekBar.setOnProgressChangedListener(new ZoomProgressListener(this, sections, caps.minExposure));
        // A step of 0 counts as unset and becomes -minExposure, e.g. 12 when minExposure is -12; a
        // non-zero stored step is kept.
        if (exposureStep == 0) exposureStep = -caps.minExposure;
        exposureSeekBar.setProgress(exposureStep);
    }

    void refreshUi() {
        // The layout is reapplied first, then the shutter icon and button visibility follow the
        // current mode.
        uiLayoutController.applyLayout();
        refreshShutter();
        // Flash hides in modes 4 and 5, and the ratio button shows only in mode 2.
        flashButton.setVisibility(CameraModeIndicator.getMode() == 4 || CameraModeIndicator.getMode() == 5 ? View.GONE : View.VISIBLE);
        ratioButton.setVisibility(CameraModeIndicator.getMode() == 2 ? View.VISIBLE : View.GONE);
        videoSizeButton.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        // The front check is null-safe, since the refresh can run before the renderer exists.
        boolean front = glRender != null && glRender.frontCamera;
        frontFlashButton.setVisibility(front ? View.VISIBLE : View.GONE);
        // The lens buttons show while the "Zoom lens" setting is on.
        boolean lens = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true);
        // With the lens setting on, the rear camera shows one zoom button and the front camera the
        // other.
        zoomButton.setVisibility(lens && !front ? View.VISIBLE : View.GONE);
        zoomToggleButton.setVisibility(lens && front ? View.VISIBLE : View.GONE);
    }

    /** The deferred refresh posted with $46. */
    void f() {
        // Runs the same refresh as refreshUi.
        refreshUi();
    }

    public void updateRotation() {
        // DeviceOrientation calls this only when the rounded angle changes; the degrees are copied
        // before the icons turn.
        uiLayoutController.rotation = orientationListener.degrees;
        uiLayoutController.rotateIcons();
    }

    void updateStatus() {
        refreshUi();
    }

    void resetUiState() {
        clearHints();
        dismissPopups();
    }

    void updateSettingOptions() {
        settingsBar.adapter.notifyChanged();
    }

    /** Selects the first page of the settings/effect tabs. */
    void setCurrentTab(int tab) {
        // The tab adapter exists only after setupPanels, so earlier calls do nothing.
        if (stickerTabs != null) stickerTabs.selectTab(tab);
    }

    void onDialogConfirm() {
        // The first-open flag is cleared once the dialog is confirmed.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_first_open_filter", false).apply();
    }

    // =====================================================================================
    // Panels, menus, popups
    // =====================================================================================

    void dismissPopups() {
        if (zoomPopup != null) zoomPopup.setVisibility(View.GONE);
        // The flag is cleared with the menu so the size button's next tap opens it again.
        if (videoSizeMenuOpen) {
            videoSizeMenuOpen = false;
            videoSizeMenu.setVisibility(View.GONE);
        }
    }

    void cancelTimers() {
        // Only the pro auto-hide is removed; other posted tasks remain.
        if (autoHideTask != null) uiHandler.removeCallbacks(autoHideTask);
    }

    void dismissSheets() {
        // The filter or effect panel closes only if open, and the settings panel only if visible.
        if (isPanelOpen()) closePanel();
        if (settingsPanel.getVisibility() == View.VISIBLE) settingsPanel.setVisibility(View.GONE);
    }

    void clearHints() {
        hintText.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    void dismissPanel() {
        closePanel();
    }

    void dismissPanels() {
        dismissSheets();
        closeMenu();
    }

    boolean isPanelOpen() {
        // Open means the filter strip or an effect panel is showing.
        return isFilterShown || isEffectPanelOpen;
    }

    void closePanel() {
        // The flags clear first, then each panel hides; INVISIBLE keeps their layout space, while
        // the beauty layout is GONE.
        isFilterShown = false;
        isEffectPanelOpen = false;
        filterPanel.setVisibility(View.INVISIBLE);
        filterContainer.setVisibility(View.INVISIBLE);
        stickerPanel.setVisibility(View.INVISIBLE);
        sealPanel.setVisibility(View.INVISIBLE);
        effectBar.setVisibility(View.INVISIBLE);
        v(R.id.beauty_layout).setVisibility(View.GONE);
        // The mode bar, shutter bar and zoom bar come back with the panels gone.
        modeBar.setVisibility(View.VISIBLE);
        shutterBar.setVisibility(View.VISIBLE);
        zoomBar.setVisibility(View.VISIBLE);
        filterButton.setSelected(false);
        // The posted task runs on a later turn of the main loop, after these visibility changes.
        uiHandler.post(new iCameraMainActivity$128(this));
    }

    void resetPanels() {
        // Favourite and seal modes clear, and their tabs hide without giving up layout space.
        isFavoriteMode = false;
        isSealMode = false;
        favoriteTab.setVisibility(View.INVISIBLE);
        sealTab.setVisibility(View.INVISIBLE);
    }

    boolean isMenuOpen() {
        // The menu's open state is the flash button's selected flag, which openMenu and closeMenu
        // set along with the menu button's.
        return flashButton.isSelected();
    }

    void openMenu() {
        flashButton.setSelected(true);
        menuButton.setSelected(true);
        v(R.id.menu_background).setVisibility(View.VISIBLE);
        settingsPanel.setVisibility(View.VISIBLE);
    }

    void closeMenu() {
        flashButton.setSelected(false);
        menuButton.setSelected(false);
        v(R.id.menu_background).setVisibility(View.GONE);
        settingsPanel.setVisibility(View.GONE);
    }

    void closeFlashMenu() {
        closeMenu();
    }

    void hideLeftMenu() {
        proLeftPanel.setVisibility(View.INVISIBLE);
    }

    void hideRightMenu() {
        proRightPanel.setVisibility(View.INVISIBLE);
    }

    void hideTopMenu() {
        closeMenu();
    }

    void hideBottomMenu() {
        videoSizeMenu.setVisibility(View.GONE);
    }

    void hideExtraMenu() {
        if (extraButton != null) extraButton.setVisibility(View.INVISIBLE);
    }

    void hideAllMenus() {
        settingsPanel.setVisibility(View.GONE);
    }

    /** Hides the busy overlay: clicks made while it shows only do this. */
    void hideOverlay() {
        // Busy and overlay flags clear with the overlay, so the next click acts normally.
        isBusy = false;
        overlayActive = false;
        overlayView.setVisibility(View.GONE);
    }

    boolean isOverlayShown() {
        return overlayActive;
    }

    void resetOverlay() {
        overlayActive = false;
    }

    void showFilterPanel() {
        // A click is simulated so the panel opens through the same listener as a tap.
        filterButton.performClick();
    }

    void prepareFilterPanel() {
        isFilterShown = true;
        filterButton.setSelected(true);
        // Favourites are seeded from the loaded lists only when the adapter's static list is empty
        // and loaded names exist, so a second opening adds nothing twice.
        if (FilterAdapter.collectedKeys.isEmpty() && !filterTypeNames.isEmpty()) {
            FilterAdapter.collectedKeys.addAll(filterTypeNames);
            FilterAdapter.collectedNames.addAll(filterFavoriteNames);
            FilterAdapter.collectedCount = filterTypeNames.size();
            filterAdapter.reloadFilters();
        }
        // After this, onPause may rewrite the favourites table.
        filterFavoritesLoaded = true;
        // The layout task runs after the panel state is set.
        uiHandler.post(new FilterLayoutTask(this));
    }

    void refreshFilterState() {
        // The mark shows while a filter is applied.
        filterMarkView.setVisibility(filterApplied ? View.VISIBLE : View.INVISIBLE);
    }

    void onFilterChanged() {
        // The filter state is stored before the deferred refresh runs.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("filter_applied", filterApplied).apply();
        new iCameraMainActivity$46(this).run();
    }

    /** The sticker panel opens on its seal tab, with the tab bar that leads to the other tabs. */
    void showSealTabs() {
        // Seal mode and the open flag are set before the views, so isPanelOpen is already true.
        isSealMode = true;
        isEffectPanelOpen = true;
        sealTab.setVisibility(View.VISIBLE);
        effectBar.setVisibility(View.VISIBLE);
    }

    void hideSealTabs() {
        favoriteTab.setVisibility(View.INVISIBLE);
    }

    void hideEffects() {
        effectsShown = false;
        stickerPanel.setVisibility(View.INVISIBLE);
        sealPanel.setVisibility(View.INVISIBLE);
    }

    boolean hasOtherPanel() {
        return isPanelOpen() || settingsPanel.getVisibility() == View.VISIBLE;
    }

    void closeOtherPanels() {
        closePanel();
        closeMenu();
    }

    /** Second tap on the colour-temperature button: bar hidden, temperature back to neutral. */
    void clearWhiteBalance() {
        whiteBalanceButton.setSelected(false);
        whiteBalanceButton.setImageResource(R.drawable.selector_color_temperature);
        v(R.id.sb_color_temperature).setVisibility(View.GONE);
        // Strength 0 leaves the preview at neutral colour temperature.
        glRender.setWhiteBalanceStrength(0f);
    }

    void clearSettings() {
        hasSettings = false;
    }

    void showBusyHint() {
        // The busy text comes from resources through showHint.
        showHint(getString(R.string.camera_busy));
    }

    boolean isBusy() {
        return isBusy;
    }

    void updateBeautyTabs() {
        // The flags are read in the tab order of beautyTabs, and each tab's selection is set from
        // them.
        boolean[] selected = {skinTabSelected, toneTabSelected, faceliftTabSelected, enlargeTabSelected};
        for (int i = 0; i < 4; i++) beautyTabs[i].setSelected(selected[i]);
    }

    public void showHint(final String text) {
        // The text and hide are posted to the UI thread, so any thread may call this; each call
        // hides the label 1.5 s after showing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.setText(text);
                messageView.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        });
    }

    void showZoomLabel(String text) {
        // Unlike showHint, the label stays until something hides it.
        zoomLabel.setText(text);
        zoomLabel.setVisibility(View.VISIBLE);
    }

    boolean isTopBarHidden() {
        return !topBarVisible;
    }

    public void hideControls() {
        // The mode bar hides and any open panel or menu closes.
        modeBar.setVisibility(View.INVISIBLE);
        if (isPanelOpen()) closePanel();
        closeMenu();
    }

    // =====================================================================================
    // Pro panel
    // =====================================================================================

    void restartAutoHide(Runnable task) {
        // Only one auto-hide is ever pending: the old one is removed before the new one is posted.
        // Example: opening ISO at 0 s and focus at 2 s cancels the ISO hide, and the focus panel
        // closes at 5 s.
        if (autoHideTask != null) uiHandler.removeCallbacks(autoHideTask);
        autoHideTask = task;
        uiHandler.postDelayed(task, 3000);
    }

    private void closeProPanel(View button, ImageView icon, int iconRes, TextView label, View picker) {
        // Every pro button closes the same way: deselected, default icon, white label and its
        // picker gone.
        button.setSelected(false);
        icon.setImageResource(iconRes);
        label.setTextColor(Color.WHITE);
        picker.setVisibility(View.GONE);
    }

    void closeScenePanel() {
        closeProPanel(sceneButton, sceneIcon, R.drawable.ic_scene, sceneLabel, scenePickerView);
    }

    void closeWhiteBalancePanel() {
        closeProPanel(whiteBalanceButton, whiteBalanceIcon, R.drawable.ic_white_balance, whiteBalanceLabel, whiteBalancePickerView);
    }

    void closeColorPanel() {
        closeProPanel(colorButton, colorIcon, R.drawable.ic_color, colorLabel, colorPickerView);
    }

    void closeIsoPanel() {
        closeProPanel(isoButton, isoIcon, R.drawable.ic_iso, isoLabel, isoPanel);
    }

    void closeFocusPanel() {
        closeProPanel(focusButton, focusIcon, R.drawable.ic_focus, focusLabel, focusPanel);
    }

    void closeExposurePanel() {
        closeProPanel(exposureButton, exposureIcon, R.drawable.ic_exposure_btn, exposureLabel, exposureSeekBar);
        // The exposure panel also hides its value information.
        exposureInfo.setVisibility(View.INVISIBLE);
    }

    /** Installs the controller of the pro parameter just opened and lets it show its control. */
    void setProController(Runnable controller) {
        // The controller is stored before it runs, so proController names it while it runs.
        proController = controller;
        controller.run();
    }

    void setRecognition() {
        // The value label shows only while the exposure button is selected.
        valueLabel.setVisibility(exposureButton.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    void submitTask(Runnable task) {
        // Runs the task on the single parameter thread.
        parameterExecutor.execute(task);
    }

    void prepareProMode() {
        // Selects mode 5, pro, on the mode slider.
        modeSlider.select(5);
    }

    void showProControls() {
        // The pro panel follows the top bar's visibility; the flash button always shows.
        proPanel.setVisibility(topBarVisible ? View.VISIBLE : View.GONE);
        flashButton.setVisibility(View.VISIBLE);
    }

    boolean isExposurePanelShown() {
        return exposureButton.isSelected();
    }

    void hideExposurePanel() {
        closeExposurePanel();
        bottomPanel.setVisibility(View.INVISIBLE);
    }

    void unlockExposure() {
        // The controller toggles the lock, so this releases it only when called while locked; the
        // views are then put in the unlocked state.
        cameraController.toggleAutoExposureLock();
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);
        focusRing.setVisibility(View.VISIBLE);
        exposureBar.setVisibility(View.VISIBLE);
        exposureIcon.setVisibility(View.VISIBLE);
    }

    boolean isPreferenceSavingDisabled() {
        // Preference saving is off in food mode.
        return isFoodMode;
    }

    // =====================================================================================
    // Capture
    // =====================================================================================

    /** The shutter: start or stop recording in the video modes, else a photo (after the timer). */
    void takePhoto() {
        // Presses before the preview is ready do nothing.
        if (!isCameraReady) return;
        // In the video modes the shutter toggles recording; no timer applies.
        if (videoMode) {
            if (isRecording) {
                stopVideoRecording();
            } else {
                startVideoRecording();
            }
            return;
        }
        // A press during a countdown cancels it and takes no picture.
        if (isCountingDown()) {
            cancelCountdown();
            return;
        }
        // The timer preference holds seconds; example: "3" sets the end time to now + 3000 ms and
        // posts the capture with the same delay.
        int seconds = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("preference_timer", "0"));
        if (seconds > 0) {
            countdownEndTime = System.currentTimeMillis() + seconds * 1000L;
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    // The task clears itself before capturing, so isCountingDown is false once the
                    // shot starts.
                    countdownTask = null;
                    capturePhoto();
                }
            };
            uiHandler.postDelayed(countdownTask, seconds * 1000L);
            return;
        }
        capturePhoto();
    }

    private void capturePhoto() {
        FaceResult manager = cameraController.cameraManager;
        // Without an engine, or with a capture already running, the request is dropped; the burst
        // loop and timer rely on this to avoid overlapping shots.
        if (manager == null || isCapturing) return;
        // The three capture flags rise together, and resetCaptureState lowers them together.
        isCapturing = isTakingPhoto = captureInProgress = true;
        // Mode changes are blocked until resetCaptureState re-enables the indicator.
        CameraModeIndicator.enabled = false;
        captureStartTime = System.currentTimeMillis();
        // A collage shot counts as rendered from the start.
        captureRendered = collageMode != 0 || isCollageMode;
        // The engine begins the capture; the result comes back through showReviewPicture or
        // resetCaptureState.
        manager.prepareBurst();
    }

    void onCaptureClicked() {
        takePhoto();
    }

    boolean isCapturing() {
        return isCapturing;
    }

    public boolean isCountingDown() {
        // True only while a timer task is posted.
        return countdownTask != null;
    }

    void cancelCountdown() {
        // The task is removed from the handler before the reference clears.
        if (countdownTask != null) {
            uiHandler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    void resetCapture() {
        // The burst count and its label reset together.
        burstCount = 0;
        hintText.setText("");
    }

    void startFocusReset() {
        // Focus returns to its default 3 s after this call.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraController.resetFocus();
            }
        }, 3000);
    }

    /** Touch-to-shoot: a tap on the preview takes the picture. */
    void toggleTouchFocus() {
        // A tap on the preview goes through the full shutter path, timer included.
        takePhoto();
    }

    boolean isTapFocusActive() {
        return cameraController.isFocusPending;
    }

    boolean isFaceFocusActive() {
        return faceDetectionActive;
    }

    void captureAstroPhoto() {
        // The pending flag clears before the capture starts.
        pendingCapture = false;
        capturePhoto();
    }

    public void setSaving(final boolean saving) {
        // Posted to the UI thread; the shutter is disabled while saving.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isProcessing = !saving;
                takePhotoButton.setEnabled(!saving);
            }
        });
    }

    public void resetCaptureState() {
        // The flags clear at once on the calling thread; only the button update is posted.
        isCapturing = isTakingPhoto = captureInProgress = false;
        CameraModeIndicator.enabled = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                takePhotoButton.setEnabled(true);
            }
        });
    }

    void resetCaptureViews() {
        captureMask.setVisibility(View.GONE);
        takePhotoButton.resetState();
    }

    void refreshShutter() {
        // Screens longer than 1.8:1 get the _s8 icons; example: 2.17 picks them and 1.78 the
        // standard ones. The video modes pick start or stop from isRecording.
        boolean tall = screenAspectRatio > 1.8;
        if (videoMode) {
            takePhotoButton.setImageResource(isRecording ? (tall ? R.drawable.ic_record_end_s8 : R.drawable.ic_record_end)
                    : (tall ? R.drawable.ic_record_s8 : R.drawable.ic_record));
        } else {
            takePhotoButton.setImageResource(tall ? R.drawable.ic_take_photo_s8 : R.drawable.ic_take_photo);
        }
    }

    /** The photo is saved: show it on the review screen when preference_review_pictures is on. */
    public void showReviewPicture(final String path) {
        // Capture state resets first, so the next shot is possible even when the collage takes
        // this one.
        resetCaptureState();
        // When the collage controller takes the shot, no review screen opens.
        if (collageController.onShot(path)) return;
        // The review screen opens only when the preference is on; it is off by default.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(iCameraMainActivity.this, iCameraShowPictureActivity.class);
                intent.putExtra("saved_image_file", path);
                // The rotation at save time goes with the path, so the review screen can turn the
                // image.
                intent.putExtra("saved_image_rotation", orientationListener.degrees);
                startActivity(intent);
            }
        });
    }

    public void updateThumbnail(Bitmap bmp) {
        thumbnailView.setImageBitmap(bmp);
        thumbnailView.setVisibility(View.VISIBLE);
    }

    /** Opens the gallery on the last capture. */
    void openGallery() {
        // The gallery is started by class name inside this app's package, with no intent action.
        Intent intent = new Intent();
        intent.setClassName(this, "com.briravo.image.singleselector.iCameraImageProductActivity");
        startActivity(intent);
    }

    void onCaptureRestored() {
        // Mode changes become possible again.
        CameraModeIndicator.enabled = true;
    }

    void refreshControls() {
        modeBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    void updatePhotoControls() {
        refreshShutter();
    }

    void updateVideoControls() {
        refreshShutter();
        videoButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    void updateModeViews() {
        modeSlider.prepare();
    }

    void updateSettingViews() {
        settingsBar.adapter.notifyChanged();
    }

    boolean isPhotoMode() {
        return !videoMode;
    }

    public boolean isRoundMode() {
        // Entry 6 holds the blur state: round, line or off.
        return settingStates.get(6).equals("blur_round");
    }

    public boolean isLineMode() {
        return settingStates.get(6).equals("blur_line");
    }

    public boolean hasFilter() {
        return filterApplied;
    }

    public boolean hasEffect() {
        return effectApplied;
    }

    public static boolean hasOverlay() {
        return hasOverlay;
    }

    public boolean hasStickers() {
        StickerView stickerView = findViewById(R.id.sticker_view);
        // Null-safe: a missing view or an empty sticker bank both count as no stickers.
        return stickerView != null && !stickerView.getBank().isEmpty();
    }

    public boolean isVignetteEnabled() {
        // Entry 9 is the vignette, entry 1 HDR, and mode 5 the pro mode.
        return settingStates.get(9).equals("vignette_on");
    }

    public boolean isExposureBracketing() {
        return settingStates.get(1).equals("hdr_on");
    }

    public boolean isManualMode() {
        return CameraModeIndicator.getMode() == 5;
    }

    // =====================================================================================
    // Recording
    // =====================================================================================

    private void startVideoRecording() {
        // The timestamp is taken before the controller starts, so startRecordingUnlessRefused can
        // compare against it.
        recordingStartTime = System.currentTimeMillis();
        isRecording = true;
        isRecordingPaused = false;
        // The shutter shows the stop icon right away; a refused start puts it back.
        refreshShutter();
        startRecordingUnlessRefused();
    }

    /** CameraController.startRecording refuses when storage is short; the screen stays ready. */
    private void startRecordingUnlessRefused() {
        // The controller stamps recordStartTime when recording begins. A stamp older than
        // recordingStartTime means no recording started, and the state rolls back. Example:
        // recordingStartTime 5000 and a recordStartTime left at 1200 from the last clip means
        // refused.
        cameraController.startRecording();
        if (cameraController.recordStartTime < recordingStartTime) {
            isRecording = iCameraApplication.longPressRecording = false;
            refreshShutter();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void stopRecording() {
        // Only a running recording is stopped.
        if (isRecording) cameraController.stopRecording();
    }

    public void onRecordingStopped() {
        // The views reset on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshState();
            }
        });
    }

    void stopVideoRecording() {
        new iCameraMainActivity$62(this).run();
    }

    void stopRecordingTimer() {
        // A cancelled animator leaves the time label at the alpha it reached, so it is set back to
        // fully opaque.
        if (timeAnimator != null) timeAnimator.cancel();
        v(R.id.ll_video_time).setAlpha(1f);
    }

    void resetRecordingViews() {
        // All controls locked for recording come back.
        videoButton.setVisibility(View.GONE);
        takePhotoButton.setEnabled(true);
        cameraSwitchButton.setEnabled(true);
        galleryButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        modeBar.setVisibility(View.VISIBLE);
    }

    void refreshCaptureState() {
        refreshShutter();
    }

    void stopRecordingUi() {
        recordIndicator.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    void resetRecordUi() {
        recordIndicator.setVisibility(View.GONE);
        refreshShutter();
    }

    void refreshState() {
        // Pause state clears before the recording views reset.
        isRecordingPaused = false;
        resetRecordingViews();
        refreshShutter();
    }

    boolean isAudioRecording() {
        return false;
    }

    void requestAudioPermission() {
        // Request code 201 identifies the reply to this permission request.
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 201);
    }

    void stopVideoTimer() {
        // Stops only a running recording.
        if (isRecording) stopVideoRecording();
    }

    boolean isVideoMode() {
        return videoMode;
    }

    /** uiHandler message 275: the long press on the shutter has lasted; record until release. */
    private void startLongPressRecording() {
        // Both application flags are set so other classes see a long-press recording.
        iCameraApplication.longPressRecording = true;
        iCameraApplication.longClickShutter = true;
        pressStartTime = System.currentTimeMillis();
        // The stop icon is chosen directly, with the same 1.8 ratio test as refreshShutter.
        takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_record_end_s8 : R.drawable.ic_record_end);
        // The same refusal check as the tap path applies after the start.
        recordingStartTime = pressStartTime;
        isRecording = true;
        startRecordingUnlessRefused();
    }

    // =====================================================================================
    // Flash / zoom
    // =====================================================================================

    static Map<String, Integer> getFlashIcons() {
        // A new map is built on each call; keys are the flash preference values, and an unknown
        // key gives null.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    /** front_flash_on → front_led_on: the screen flash gives way to the torch. */
    void turnOffFrontLed() {
        FaceResult manager = cameraController.cameraManager;
        // Needs an engine; without one the call does nothing.
        if (manager != null) manager.setFlashMode("flash_torch");
    }

    void clearFrontLed() {
        FaceResult manager = cameraController.cameraManager;
        if (manager != null) manager.setFlashMode("flash_off");
    }

    void hideFlash() {
        // The rear flash button hides while the front camera is in use.
        if (glRender.frontCamera) flashButton.setVisibility(View.GONE);
    }

    void resetZoom() {
        FaceResult manager = cameraController.cameraManager;
        // Zoom index 0 is applied only when a camera is open; the flags and icon reset either way.
        if (manager != null && manager.camera != null) manager.setZoom(0);
        zoom1x = true;
        zoom2x = zoom3x = false;
        zoomButton.setImageResource(R.drawable.ic_rear_camera_faous_1x);
    }

    // =====================================================================================
    // Mode switching (0 video, 1 slow motion, 2 photo, 3 square, 4 portrait, 5 pro)
    // =====================================================================================

    /** Keeps the last preview look for the blur cover and starts the two-stage switch. */
    void beginModeChange() {
        // The drawing cache is read only once the view has been measured; a null frame keeps the
        // previous bitmap, so the blur cover always has one.
        Bitmap frame = glRootView.getWidth() > 0 ? glRootView.getDrawingCache() : null;
        if (frame != null) blurSourceBitmap = frame;
        // Message 2 goes to the mode-thread handler, which carries out the switch.
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    void switchCaptureMode() {
        // The controller's video flag mirrors the activity's, so both agree on the capture path.
        videoMode = !videoMode;
        cameraController.isVideoMode = videoMode;
        refreshShutter();
    }

    /** 0: the camera button; 1 and 2: a vertical swipe. Each switches to the other camera. */
    void switchMode(int dir) {
        // The camera cannot change during a recording.
        if (isRecording) return;
        final boolean front = !glRender.frontCamera;
        glRender.frontCamera = front;
        // The chosen camera is stored, so the next start opens the same one.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("preference_default_camera", front ? "default_front_camera" : "default_rear_camera").apply();
        // Shutter presses are ignored until the new preview reports ready.
        isCameraReady = false;
        frontFlashButton.setVisibility(front ? View.VISIBLE : View.GONE);
        // The surface is rebuilt on the GL thread, where the renderer's GL context is current.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRender.onSurfaceCreated(null, null);
            }
        });
    }

    void setPreviewRatio(String ratio) {
        // The ratio is stored and the layout reapplied.
        ratioSelector.current = ratio;
        uiLayoutController.applyLayout();
    }

    String getVideoRatio() {
        // The video size preference of the camera in use decides the ratio.
        boolean front = glRender != null && glRender.frontCamera;
        return getAspectRatio(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(front ? "front_camera_video_size" : "rear_camera_video_size", "video_size_fhd"));
    }

    static String getAspectRatio(String videoSizeKey) {
        // Square size gives "1x1", VGA "4x3", and any other key or null "fs".
        if (videoSizeKey == null) return "fs";
        switch (videoSizeKey) {
            case "video_size_1_1":
                return "1x1";
            case "video_size_vga":
                return "4x3";
            default:
                return "fs";
        }
    }

    void onVideoModeSelected() {
        // Each mode choice sends one analytics event with the mode name.
        MobclickAgent.onEvent(this, "main_click_mode", "video");
    }

    void onSlowMotionModeSelected() {
        MobclickAgent.onEvent(this, "main_click_mode", "slowmotion");
    }

    void onPhotoModeSelected() {
        MobclickAgent.onEvent(this, "main_click_mode", "photo");
    }

    void onSquareModeSelected() {
        MobclickAgent.onEvent(this, "main_click_mode", "square");
    }

    void onPortraitModeSelected() {
        MobclickAgent.onEvent(this, "main_click_mode", "portrait");
    }

    void onProModeSelected() {
        MobclickAgent.onEvent(this, "main_click_mode", "pro");
    }

    void prepareVideo() {
        // Video and slow motion become ready together.
        videoReady = slowMotionReady = true;
    }

    void setupVideoMode() {
        videoSizeButton.setVisibility(View.VISIBLE);
    }

    void setupSlowMotionMode() {
        videoSizeButton.setVisibility(View.GONE);
    }

    void setupPhotoMode() {
        photoReady = true;
        videoSizeButton.setVisibility(View.GONE);
    }

    void setupSquareMode() {
        squareReady = true;
        videoSizeButton.setVisibility(View.GONE);
    }

    void setupPortraitMode() {
        portraitReady = true;
        videoSizeButton.setVisibility(View.GONE);
    }

    void setupProMode() {
        proReady = true;
        videoSizeButton.setVisibility(View.GONE);
        // Only pro mode shows the pro layout; the other modes hide the video-size button.
        v(R.id.pro_mode).setVisibility(View.VISIBLE);
    }

    void applyAspectRatio(String ratio) {
        ratioSelector.current = ratio;
    }

    /** Portrait mode (4) blurs around the subject with the round tilt-shift. */
    void enterPortraitMode() {
        glRender.setTiltShiftEnabled(true);
    }

    void exitPortraitMode() {
        // Tilt-shift stays on while portrait mode or round blur still needs it; the pro layout
        // stays only in mode 5.
        if (CameraModeIndicator.getMode() != 4 && !isRoundMode()) glRender.setTiltShiftEnabled(false);
        if (CameraModeIndicator.getMode() != 5) v(R.id.pro_mode).setVisibility(View.GONE);
    }

    void refreshLayout() {
        uiLayoutController.applyLayout();
    }

    /** End of a video-mode switch ($84 message 1, $86$2): the blur cover goes, taps reach the preview again. */
    void resetPreview() {
        refreshUi();
        blurOverlay.setVisibility(View.GONE);
    }

    /** Bars take the colour of the mode: dark for video and pro, translucent otherwise. */
    void changeColor() {
        int mode = CameraModeIndicator.getMode();
        // Modes 0, 1 and 5 use the opaque bar colour; the others the translucent one.
        bottomBar.setBackgroundColor(getResources().getColor(mode == 0 || mode == 1 || mode == 5
                ? R.color.primary_background : R.color.translucent_bar_background));
    }

    void hideBottomBar() {
        bottomBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
    }

    void removeCollageFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
        // The fragment is hidden, not removed; commitAllowingStateLoss avoids the exception a
        // commit after saved state would raise.
        if (fragment != null) getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        showsCollage = false;
    }

    void resetPreviewState() {
        // Clears the orientation lock.
        isOrientationLocked = false;
    }

    void resetOrientationLock() {
        isOrientationLocked = false;
    }

    void setDefaultParams() {
        resetZoom();
    }

    void zoomOutPreview() {
        resetZoom();
    }

    /** End of a photo-mode switch ($84 message 2): the blur cover goes, taps reach the preview again. */
    void updatePreview() {
        uiLayoutController.applyLayout();
        // The layout applies before the cover hides, so the preview is already in place when it
        // shows.
        blurOverlay.setVisibility(View.GONE);
    }

    /** Night mode (quick-settings item 11) on ⇄ off; unavailable in pro mode. */
    void toggleNightMode() {
        // When night is unavailable, only on → off is allowed. Example: unavailable with night_off
        // returns; unavailable with night_on turns it off.
        if (!nightModeAvailable && !settingStates.get(11).equals("night_on")) return;
        boolean on = !settingStates.get(11).equals("night_on");
        settingStates.set(11, on ? "night_on" : "night_off");
        // The preference is stored, the list refreshed, and the camera restarted so the new
        // setting takes effect.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_night_scene", on).apply();
        settingsBar.adapter.notifyChanged();
        FaceResult manager = cameraController.cameraManager;
        if (manager != null && manager.camera != null) manager.restartCamera();
    }

    static boolean isProModeSupported() {
        // Pro mode is reported as supported.
        return true;
    }

    /** Collage fragment 16:9 / 4:3: leave collage mode. */
    void onRatioSelected() {
        leaveCollage();
    }

    void startCollage(String grid) {
        // Both collage flags are set before the controller starts the grid.
        isCollageMode = showsCollage = true;
        collageController.start(grid);
        collageView.setVisibility(View.VISIBLE);
    }

    private void leaveCollage() {
        // The controller resets before its flag goes to the camera controller, so the camera gets
        // the reset value.
        isCollageMode = false;
        collageController.reset();
        collageController.cameraController.setCollageFlag(collageController.collageFlag);
        collageView.setVisibility(View.GONE);
    }

    void applyVideoSize() {
        // The layout follows the new size, and the camera restarts only when one is open.
        uiLayoutController.applyLayout();
        FaceResult manager = cameraController.cameraManager;
        if (manager != null && manager.camera != null) manager.restartCamera();
    }

    private void pickVideoSize(String value, ImageView item, TextView label) {
        // Every label turns white, then the chosen one yellow, so exactly one is highlighted.
        for (TextView l : new TextView[]{uhdLabel, fhdLabel, squareLabel, hdLabel, vgaLabel}) l.setTextColor(Color.WHITE);
        label.setTextColor(Color.YELLOW);
        videoSizeMenu.setVisibility(View.GONE);
        boolean front = glRender.frontCamera;
        // Size and change flag are stored per camera, front or rear.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(front ? "change_front_video_size" : "change_rear_video_size", true)
                .putString(front ? "front_camera_video_size" : "rear_camera_video_size", value).apply();
        videoSizeMenuOpen = false;
        applyVideoSize();
    }

    static float roundValue(float v) {
        // Rounds to one decimal: 1.26 → 12.6 → 13 → 1.3; -0.25 → -2.5 → -2 → -0.2, since
        // Math.round rounds halves up.
        return Math.round(v * 10f) / 10f;
    }

    // =====================================================================================
    // Filters, effects and stickers
    // =====================================================================================

    /** The filter strip: position 0 the store, then the original and the presets (favourites at 2). */
    FilterAdapter createFilterAdapter() {
        // The first 95 FilterType constants are copied into a new list, because subList only gives
        // a view of the original array-backed list.
        final FilterAdapter adapter = new FilterAdapter(this, new ArrayList<>(Arrays.asList(FilterType.values()).subList(0, 95)));
        adapter.setOnFilterChangeListener(new FilterAdapter.OnFilterChangeListener() {
            @Override
            public void onFilterSelected(int position, FilterType type) {
                // The store entry opens the store and leaves the current filter as it was.
                if (type == FilterType.STORE) {
                    openFilterStore();
                    return;
                }
                // Custom filters load from the adapter's path; the built-in ones go by type.
                applyFilter(type, FilterHelper.isCustomFilter(type) ? adapter.getFilterPath(position) : null);
                // Any type except NONE counts as applied, and the compare button shows when a
                // filter or effect is on.
                filterApplied = type != FilterType.NONE;
                randomFilterUsed = false;
                filterMarkView.setVisibility(filterApplied ? View.VISIBLE : View.INVISIBLE);
                compareButton.setVisibility(filterApplied || effectApplied ? View.VISIBLE : View.INVISIBLE);
                filterButton.setImageResource(filterApplied ? R.drawable.selector_filter_slt : R.drawable.ic_filter);
                onFilterChanged();
            }

            @Override
            public void onFilterClick(int position) {
                // Position 0 is the store, so it shows no name.
                if (position != 0) showHint(FilterHelper.getFilterName(adapter.getFilterType(position)));
            }
        });
        return adapter;
    }

    void applyFilter(FilterType type, String shaderPath) {
        // Type and path are kept so reapplyFilter can restore them after compare.
        currentFilterType = type;
        currentFilterPath = shaderPath;
        if (shaderPath != null) glRender.setFilter(shaderPath, type);
        else glRender.setFilterType(type);
    }

    private void openFilterStore() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity");
        startActivity(intent);
    }

    /** The favourites of the filter strip, kept in filter_table. */
    private void saveFilterFavorites() {
        // With nothing loaded and no favourites, the table is left alone, so a pause before the
        // panel ever opened cannot wipe it.
        if (!filterFavoritesLoaded && FilterAdapter.collectedKeys.isEmpty()) return;
        SQLiteDatabase db = FilterDbHelper.getInstance(this).getWritableDatabase();
        // The whole table is rewritten: rows are deleted, then inserted in list order;
        // collectedNames must be at least as long as collectedKeys.
        db.delete("filter_table", null, null);
        for (int i = 0; i < FilterAdapter.collectedKeys.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("filter_type_name", FilterAdapter.collectedKeys.get(i));
            values.put("filter_favorite_name", FilterAdapter.collectedNames.get(i));
            db.insert("filter_table", null, values);
        }
    }

    /** Tab bar of the effect panel: 2 new, 3 summer, 4 scenes, 5 frames, 6 glasses, 7 seals, 8/9 packs. */
    void showEffectTab(int position, String path) {
        RecyclerView list = (RecyclerView) stickerPanel;
        // The panel and its tab bar show before the tab's content is chosen.
        isEffectPanelOpen = true;
        effectBar.setVisibility(View.VISIBLE);
        // Positions 7 and up show a sticker pack folder in the seal panel, using the root folder
        // when no path comes with the tap.
        if (position >= 7) {
            list.setVisibility(View.INVISIBLE);
            showOnlineSticker(path != null ? path : com.syvinor.studio.icamera.main.effect.data.EffectStorage.getRootPath());
            return;
        }
        sealPanel.setVisibility(View.INVISIBLE);
        // Positions 0–6 show their adapter in the sticker list.
        list.setAdapter(effectAdapters[position]);
        list.setVisibility(View.VISIBLE);
    }

    /** Shows the images of an unpacked sticker pack; a tap places one on the preview. */
    void showOnlineSticker(String path) {
        // The folder loads before the panel shows.
        sealAdapter.setFolder(path);
        sealPanel.setVisibility(View.VISIBLE);
        isSealMode = true;
    }

    /** An effect from a panel: its picture goes over the preview and into the photo. */
    void applyEffect(EffectData.EffectItem item) {
        // The previous effect is removed first, so at most one effect picture is on the preview; a
        // null item only clears.
        removeEffect();
        if (item == null) return;
        File[] files = new File(item.path).listFiles();
        Bitmap picture = null;
        if (files != null) {
            // Files are sorted by name, and the first .png found is used.
            Arrays.sort(files);
            for (int i = 0; i < files.length && picture == null; i++) {
                if (files[i].getName().endsWith(".png")) picture = BitmapFactory.decodeFile(files[i].getAbsolutePath());
            }
        }
        // Without a readable .png nothing is applied; the earlier effect is already removed.
        if (picture == null) return;
        currentEffect = item;
        // The id kept here lets removeEffect take off exactly this sticker.
        effectStickerId = ((StickerView) v(R.id.sticker_view)).addSticker(picture);
        effectApplied = hasOverlay = true;
        compareButton.setVisibility(View.VISIBLE);
    }

    void removeEffect() {
        // Only the effect picture goes; hasOverlay is then recomputed, so stickers placed from the
        // seal panel keep it true.
        if (effectStickerId >= 0) ((StickerView) v(R.id.sticker_view)).removeSticker(effectStickerId);
        effectStickerId = -1;
        currentEffect = null;
        effectApplied = false;
        hasOverlay = hasStickers();
    }

    private void setupEffectPanels() {
        // The tab bar is a horizontal list, and a tap opens the chosen tab.
        stickerTabs = new StickerTabAdapter(this);
        RecyclerView tabs = (RecyclerView) effectBar;
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(stickerTabs);
        stickerTabs.setOnItemClickListener(new StickerTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path) {
                showEffectTab(position, path);
            }
        });
        // Every effect adapter sends its choice to applyEffect; the scene adapter also sets the
        // scenes flag, false when the choice is null.
        EffectAdapter frames = new EffectAdapter(this);
        EffectAdapter2 news = new EffectAdapter2(this);
        EffectAdapter3 glasses = new EffectAdapter3(this);
        SceneAdapter scenes = new SceneAdapter(this);
        StickerAdapter summer = new StickerAdapter(this);
        frames.setOnEffectChangeListener(new EffectAdapter.OnEffectChangeListener() {
            public void onEffectChanged(EffectData.EffectItem item) {
                applyEffect(item);
            }
        });
        news.setOnEffectChangeListener(new EffectAdapter2.OnEffectChangeListener() {
            public void onEffectChanged(EffectData.EffectItem item) {
                applyEffect(item);
            }
        });
        glasses.setOnEffectChangeListener(new EffectAdapter3.OnEffectChangeListener() {
            public void onEffectChanged(EffectData.EffectItem item) {
                applyEffect(item);
            }
        });
        scenes.setOnEffectChangeListener(new SceneAdapter.EffectChangeListener() {
            public void onEffectChanged(EffectData.EffectItem item) {
                iCameraApplication.scenesEffectActive = item != null;
                applyEffect(item);
            }
        });
        summer.setOnEffectChangeListener(new StickerAdapter.EffectChangeListener() {
            public void onEffectChanged(EffectData.EffectItem item) {
                applyEffect(item);
            }
        });
        // Positions 0–2 share the news adapter; 3 summer, 4 scenes, 5 frames, 6 glasses.
        effectAdapters = new RecyclerView.Adapter[]{news, news, news, summer, scenes, frames, glasses};
        ((RecyclerView) stickerPanel).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The seal adapter starts empty until a folder is set.
        sealAdapter = new SealAdapter();
        ((RecyclerView) sealPanel).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) sealPanel).setAdapter(sealAdapter);
    }

    /** The download lists of AppConfig (filled by the start-up load) go to their panels. */
    void applyEffectUrls() {
        ((EffectAdapter) effectAdapters[5]).setUrls(AppConfig.cnFrameUrls, AppConfig.usFrameUrls);
        ((EffectAdapter2) effectAdapters[2]).updateEffects(AppConfig.fallbackUrlsCn, AppConfig.fallbackUrlsUs,
                AppConfig.fallbackUrlsCn, AppConfig.fallbackUrlsUs);
        ((EffectAdapter3) effectAdapters[6]).updateUrls(AppConfig.cnBackupUrls, AppConfig.usBackupUrls);
        ((SceneAdapter) effectAdapters[4]).setSceneUrls(AppConfig.cnSceneUrls, AppConfig.usSceneUrls);
    }

    /**
     * Beauty pages, each a level slider 0–5: skin smoothing (beauty filters), tone, facelift and
     * big eyes (the face filters read their preferences).
     */
    final class BeautyPages extends android.support.v4.view.PagerAdapter {
        /**
         * The page order is skin, tone, facelift and big eyes, matching the tabs; each key is the
         * page's preference.
         */
        private final String[] keys = {"preference_beauty_level", "preference_beauty_tone_level",
                "preference_beauty_facelift_level", "preference_beauty_bigeyes_level"};

        @Override
        public int getCount() {
            // Four pages, one per key.
            return keys.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own objects, as instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, final int position) {
            // Each slider runs 0–5 and starts at the stored level, 0 when none is stored.
            SeekBar level = new SeekBar(iCameraMainActivity.this);
            level.setMax(5);
            level.setTag(keys[position]);
            // The progress is set before the listener is attached, so loading the stored level
            // writes nothing back.
            level.setProgress(PreferenceManager.getDefaultSharedPreferences(iCameraMainActivity.this).getInt(keys[position], 0));
            level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change is stored at once; page 0 also drives the beauty filter and
                    // beautyEnabled, page 1 the tone, and pages 2 and 3 are only stored.
                    PreferenceManager.getDefaultSharedPreferences(iCameraMainActivity.this).edit().putInt(keys[position], progress).apply();
                    if (position == 0) {
                        glRender.setBeautyLevel(iCameraMainActivity.this, progress);
                        beautyEnabled = progress > 0;
                    } else if (position == 1) {
                        glRender.setToneLevel(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The view added is the one returned, so isViewFromObject's identity test matches it.
            container.addView(level);
            return level;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            // The page view leaves the container when the pager drops it.
            container.removeView((View) object);
        }
    }

    /** The images of a sticker folder; a tap places the image on the preview. */
    final class SealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The images now listed, sorted by name.
         */
        final List<File> files = new ArrayList<>();

        void setFolder(String path) {
            // The list is cleared first; a null path or unreadable folder leaves it empty. Only
            // names ending in .png or .jpg are kept, with case-sensitive matching.
            files.clear();
            File[] list = path == null ? null : new File(path).listFiles();
            if (list != null) {
                Arrays.sort(list);
                for (File f : list) {
                    if (f.getName().endsWith(".png") || f.getName().endsWith(".jpg")) files.add(f);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            // Each item is an ImageView of 160 × 160 pixels.
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(160, 160));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageView image = (ImageView) holder.itemView;
            // The image is decoded on bind, on the UI thread.
            image.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap decodes a new bitmap for the sticker; an unreadable file places
                    // nothing.
                    Bitmap sticker = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
                    if (sticker == null) return;
                    ((StickerView) v(R.id.sticker_view)).addSticker(sticker);
                    stickerOverlay.setVisibility(View.VISIBLE);
                    hasOverlay = true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    // =====================================================================================
    // Helpers that the listener files call
    // =====================================================================================

    /** Record start/stop: the time label starts from zero. */
    static void clearRecordingPaused() {
        // Clears the shared pause flag.
        isRecordingPaused = false;
    }

    /** Before the settings load: mode flags back to photo. */
    static void resetModeFlags() {
        // Clears both application mode flags.
        iCameraApplication.videoMode = iCameraApplication.slowMotionMode = false;
    }

    static void loadStandardLayoutPref(iCameraMainActivity a) {
        // Reads the layout preference into the activity, false by default.
        a.isStandardLayout = PreferenceManager.getDefaultSharedPreferences(a).getBoolean("preference_standard_layout", false);
    }

    /** End of a burst. */
    static void finishBurst(iCameraMainActivity a) {
        // The pending tick is removed, so the loop stops even if the shutter is still held.
        a.burstHandler.removeMessages(0);
        a.resetCaptureState();
    }

    /** fs ⇄ 4:3 in photo mode. */
    static void applyFullScreenRatio(iCameraMainActivity a) {
        // wideScreen follows the ratio choice; "fs" or "4x3" is applied and the camera restarts.
        wideScreen = isFullScreenRatio;
        a.applyAspectRatio(isFullScreenRatio ? "fs" : "4x3");
        a.applyVideoSize();
    }

    /** Quick-settings items 1–11 of the main menu. */
    static void toggleHdr(iCameraMainActivity a) {
        // An unusable HDR entry is left alone; toggleSetting would otherwise turn it on.
        if (!a.settingStates.get(1).equals("hdr_useless")) a.toggleSetting(1, "hdr");
    }

    static void toggleLivePhoto(iCameraMainActivity a) {
        // The live-photo flag follows entry 2.
        a.livePhotoEnabled = a.toggleSetting(2, "live");
    }

    static void toggleTouchSetting(iCameraMainActivity a) {
        a.toggleSetting(3, "touch");
    }

    static void toggleGrid(iCameraMainActivity a) {
        // The grid preference holds the 3×3 or none value.
        boolean on = a.toggleSetting(4, "grid");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("preference_grid", on ? "preference_grid_3x3" : "preference_grid_none").apply();
    }

    static void toggleLevel(iCameraMainActivity a) {
        // The level entry drives the straighten preference.
        boolean on = a.toggleSetting(5, "level");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("preference_straighten", on).apply();
    }

    static void cycleBlurSetting(iCameraMainActivity a) {
        a.cycleBlur();
    }

    static void toggleFrontMirror(iCameraMainActivity a) {
        // The mirror entry drives the front-camera mirror preference.
        boolean on = a.toggleSetting(7, "mirror");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("preference_f_camera_mirror", on).apply();
    }

    static void toggleCollage(iCameraMainActivity a) {
        // An unusable collage entry does nothing; otherwise the fragment, when it exists, is shown
        // or hidden with the new state.
        if (!a.settingStates.get(8).equals("collage_useless")) {
            boolean on = a.toggleSetting(8, "collage");
            Fragment fragment = a.getFragmentManager().findFragmentById(R.id.fragment_collage);
            if (fragment != null) {
                if (on) a.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                else a.removeCollageFragment();
            }
            a.showsCollage = on;
            a.collageView.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    static void toggleVignette(iCameraMainActivity a) {
        // The vignette turns on or off, and its slider shows only while the entry is on.
        a.glRender.setVignetteEnabled(a.toggleSetting(9, "vignette"));
        a.v(R.id.sb_vignette).setVisibility(a.isVignetteEnabled() ? View.VISIBLE : View.GONE);
    }

    static void clickTimerButton(iCameraMainActivity a) {
        // A simulated click keeps the timer cycle in one place.
        a.v(R.id.ib_timer).performClick();
    }

    static void toggleNightModeSetting(iCameraMainActivity a) {
        // The night item goes through toggleNightMode, which checks availability.
        a.toggleNightMode();
    }

    static void refreshUiFromListener(iCameraMainActivity a) {
        a.refreshUi();
    }

    static void showProPanel(iCameraMainActivity a) {
        a.topBarVisible = true;
        // The top bar counts as visible, and the pro panel shows.
        a.proPanel.setVisibility(View.VISIBLE);
    }

    static void notifySettingsBarChanged(iCameraMainActivity a) {
        a.settingsBar.adapter.notifyChanged();
    }

    static void refreshMenuPicker(iCameraMainActivity a) {
        // The picker gets the current settings list again.
        a.menuPicker.setItems(a.settingStates);
    }

    /** The video button while idle opens the last capture. */
    static void openGalleryFromListener(iCameraMainActivity a) {
        // The same gallery screen as the gallery button.
        a.openGallery();
    }

    /** Compare pressed: the original preview; released: the filter again. */
    static void showOriginalPreview(iCameraMainActivity a) {
        // Only the renderer changes; the stored type and path stay, so reapplyFilter can restore
        // them.
        a.glRender.setFilterType(FilterType.NONE);
    }

    static void reapplyFilter(iCameraMainActivity a) {
        // Custom filters come back from their stored path.
        a.applyFilter(a.currentFilterType, a.currentFilterPath);
    }

    static void updateThumbnailFrom(iCameraMainActivity a, Bitmap flipped) {
        // Shows the given bitmap as the thumbnail.
        a.updateThumbnail(flipped);
    }

    static void showCaptureMask(iCameraMainActivity a) {
        // The capture mask shows; resetCaptureViews hides it.
        a.captureMask.setVisibility(View.VISIBLE);
    }

    static void refreshShutterFromListener(iCameraMainActivity a) {
        a.refreshShutter();
    }

    static void hideVideoButton(iCameraMainActivity a) {
        a.videoButton.setVisibility(View.GONE);
    }

    static void resetCaptureFromListener(iCameraMainActivity a) {
        a.resetCaptureState();
    }

    static void clearBusy(iCameraMainActivity a) {
        // Only the busy flag clears; the overlay view is untouched.
        a.isBusy = false;
    }

    /** White-balance toggle of the pro strip: the colour-temperature bar goes with it. */
    static void hideColourTemperatureBarIfOff(iCameraMainActivity a) {
        // The bar hides only when the white-balance button is off.
        if (!a.whiteBalanceButton.isSelected()) a.v(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    /** Flips quick-settings entry i between name_on and name_off; returns the new state. */
    private boolean toggleSetting(int i, String name) {
        // Any value other than name_on becomes name_on. Example: "grid_off" → "grid_on", returns
        // true; "grid_on" → "grid_off", returns false. A value such as "hdr_useless" would also
        // become on, which is why the callers check it first.
        boolean on = !settingStates.get(i).equals(name + "_on");
        settingStates.set(i, name + (on ? "_on" : "_off"));
        settingsBar.adapter.notifyChanged();
        return on;
    }

    /** Blur item: off → round → line → off, driving the tilt-shift filters. */
    private void cycleBlur() {
        // off → round → line → off; any other value goes to off.
        String state = settingStates.get(6);
        String next = state.equals("blur_off") ? "blur_round" : state.equals("blur_round") ? "blur_line" : "blur_off";
        settingStates.set(6, next);
        // Both blurs hold the same place in the filter chain: the one going off goes first.
        if (next.equals("blur_round")) {
            cameraController.setLineModeActive(false);
            cameraController.setRoundModeActive(true);
        } else {
            cameraController.setRoundModeActive(false);
            cameraController.setLineModeActive(next.equals("blur_line"));
        }
        settingsBar.adapter.notifyChanged();
    }

    // =====================================================================================
    // Inner classes the listener files create
    // =====================================================================================

    class SceneAutoHide implements Runnable {
        /**
         * The byte argument is ignored, and each auto-hide closes its panel and restores the pro
         * strip.
         */
        SceneAutoHide(byte unused) {
        }

        @Override
        public void run() {
            closeScenePanel();
            hideProValue();
        }
    }

    /**
     * Closes the white-balance panel, then restores the strip.
     */
    class WhiteBalanceAutoHide implements Runnable {
        WhiteBalanceAutoHide(byte unused) {
        }

        @Override
        public void run() {
            closeWhiteBalancePanel();
            hideProValue();
        }
    }

    /**
     * Closes the colour panel, then restores the strip.
     */
    class ColorAutoHide implements Runnable {
        ColorAutoHide(byte unused) {
        }

        @Override
        public void run() {
            closeColorPanel();
            hideProValue();
        }
    }

    /**
     * Closes the ISO panel, then restores the strip.
     */
    class IsoAutoHide implements Runnable {
        IsoAutoHide(byte unused) {
        }

        @Override
        public void run() {
            closeIsoPanel();
            hideProValue();
        }
    }

    /**
     * Closes the focus panel, then restores the strip.
     */
    class FocusAutoHide implements Runnable {
        FocusAutoHide(byte unused) {
        }

        @Override
        public void run() {
            closeFocusPanel();
            hideProValue();
        }
    }

    private void hideProValue() {
        // The value label and picker area hide, and the pro panel shows again.
        valueLabel.setVisibility(View.INVISIBLE);
        bottomPanel.setVisibility(View.INVISIBLE);
        proPanel.setVisibility(View.VISIBLE);
    }

    /** ISO: its picker shows and the panel hides itself after a while. */
    class IsoController implements Runnable {
        @Override
        public void run() {
            // Each run replaces any pending auto-hide with the ISO one.
            restartAutoHide(new IsoAutoHide((byte) 0));
        }
    }

    /** Exposure: the slider shows the value; it stays until closed. */
    class ExposureController implements Runnable {
        @Override
        public void run() {
            // The value label shows the slider's current float value.
            valueLabel.setText(String.valueOf(exposureSeekBar.getProgressFloat()));
        }
    }

    /** Focus: its picker shows and the panel hides itself after a while. */
    class FocusController implements Runnable {
        @Override
        public void run() {
            // Each run replaces any pending auto-hide with the focus one.
            restartAutoHide(new FocusAutoHide((byte) 0));
        }
    }

    /** Remembers the exposure step the slider set, for the next camera start ($5). */
    class ParameterUpdateTask implements Runnable {
        @Override
        public void run() {
            // Exposure counts as set, and the slider's step is kept for the next camera start.
            exposureEnabled = true;
            exposureStep = exposureSeekBar.getProgress();
        }
    }

    /** An option list of the settings (values the camera supports, picked from optionMap). */
    static final class OptionList {
        /**
         * Each known value maps to itself; an empty known list leaves the map empty.
         */
        final Map<String, String> optionMap = new HashMap<>();
        final OptionAdapter adapter;

        /**
         * The list given is shared, not copied, so later changes to it reach the adapter.
         */
        OptionList(PickerView picker, List<String> options, String... known) {
            for (String k : known) optionMap.put(k, k);
            adapter = new OptionAdapter(picker, options);
        }
    }

    /** Shows the option list in its picker after the list changed. */
    static final class OptionAdapter {
        /**
         * The picker may be null; the list is the same object the option list holds.
         */
        private final PickerView picker;
        private final List<String> options;

        OptionAdapter(PickerView picker, List<String> options) {
            this.picker = picker;
            this.options = options;
        }

        void notifyChanged() {
            // With no picker there is nothing to refresh.
            if (picker == null) return;
            List<String> labels = new ArrayList<>();
            for (String o : options) {
                // The prefix "focus_mode_" is 11 characters, so "focus_mode_macro" shows as
                // "macro"; other options show unchanged.
                labels.add(o.startsWith("focus_mode_") ? o.substring(11) : o);
            }
            picker.setItems(labels);
        }
    }

    /** The preview ratio chosen for the mode ("4x3", "1x1", "16x9", "fs"). */
    static final class RatioSelector {
        /**
         * Index 0 is 4:3, 1 square and 2 16:9.
         */
        private static final String[] RATIOS = {"4x3", "1x1", "16x9"};
        String current = "4x3";

        void reset() {
            // Goes back to "fs" or "4x3" according to isFullScreenRatio.
            current = isFullScreenRatio ? "fs" : "4x3";
        }

        void select(int index) {
            // Only indexes 0–2 are valid; any other throws ArrayIndexOutOfBoundsException.
            current = RATIOS[index];
        }

        boolean isRatio(String ratio) {
            // Compares by string value.
            return ratio.equals(current);
        }
    }

    /** Where photos and videos go: preference_save_location, DCIM/Camera or DCIM/OS14 camera. */
    public static final class SaveStorage {
        /**
         * The preferences given at construction are read on every call, so a changed save location
         * applies to the next file.
         */
        private final SharedPreferences prefs;

        SaveStorage(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getRoot() {
            // A stored location wins; otherwise a folder under the public DCIM directory is
            // chosen.
            String location = prefs.getString("preference_save_location", null);
            if (location != null) return location;
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            return new File(dcim, com.briravo.base.common.util.AppState.useSystemCameraFolder() ? "Camera" : "OS14 camera").getAbsolutePath();
        }

        public File createImageFile(String name) throws IOException {
            // Creates the folder when missing and throws if that fails; the file itself is not
            // created, only its path returned.
            File dir = new File(getRoot());
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            return new File(dir, name);
        }
    }

    /** Device rotation (0/90/180/270) and the orientation hint for recorded video. */
    public static final class DeviceOrientation extends OrientationEventListener {
        /**
         * The activity is read for the camera in use and told when the rotation changes.
         */
        private final iCameraMainActivity activity;
        /**
         * The rounded device rotation: 0, 90, 180 or 270.
         */
        public int degrees;
        /**
         * The rotation for recorded video, 90 until first computed.
         */
        public int sensorOrientation = 90;

        DeviceOrientation(iCameraMainActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown orientation (device flat) changes nothing.
            if (orientation == ORIENTATION_UNKNOWN) return;
            // Rounds to the nearest quarter turn: 44 → 89 / 90 = 0 → 0; 46 → 91 → 90; 350 → 395 /
            // 90 = 4 → 360 → 0.
            int rounded = ((orientation + 45) / 90 * 90) % 360;
            // Work is done only when the rounded angle changes.
            if (rounded != degrees) {
                degrees = rounded;
                Camera.CameraInfo info = new Camera.CameraInfo();
                try {
                    // Camera id 1 is read as front and 0 as rear.
                    Camera.getCameraInfo(activity.glRender.frontCamera ? 1 : 0, info);
                    // Front: (sensor − degrees + 360) % 360; rear: (sensor + degrees) % 360.
                    // Example: front sensor 270 at degrees 90 gives 180; rear sensor 90 at 90
                    // gives 180.
                    sensorOrientation = activity.glRender.frontCamera ? (info.orientation - degrees + 360) % 360
                            : (info.orientation + degrees) % 360;
                } catch (RuntimeException ignored) {
                }
                // Icons turn after the new angle is stored; a failed camera-info read keeps the
                // old sensor orientation.
                activity.updateRotation();
            }
        }
    }

}
