/*
 * Shows a just-taken photo read from the path in the launching intent, and lets the user keep it,
 * discard it, edit it or share it before the screen closes. onCreate decodes the file, applies its
 * EXIF rotation, and sizes the preview and bar colours by aspect ratio. It also starts a
 * background scan of share targets and wires the share buttons; onClick and onKeyDown then route
 * the back, save, edit and share-bar actions. Keeping the photo goes through a delayed handler
 * message that opens the share screen, while leaving without keeping it runs deleteAndFinish,
 * which removes the file and its media-store row first. The saved flag decides between those two
 * exits, and an orientation listener, enabled only between onResume and onPause, keeps turning the
 * preview bitmap as the device rotates.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.briravo.base.common.loading.RotateLoading;
import com.syvinor.studio.icamera.main.util.AnimationUtils;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.briravo.base.common.ShareActivity;
import com.briravo.base.common.ShareTarget;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.AppState;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener for the root view and the back, save and edit layouts; the share
 * buttons get their own anonymous listeners in onCreate.
 */
public class iCameraShowPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout rootView;
    private FrameLayout bottomLayout;
    ImageView imageView;
    private LinearLayout topLayout;
    private LinearLayout backLayout;
    private FrameLayout saveLayout;
    private LinearLayout editLayout;
    private ImageView cancelIcon;
    private ImageView saveIcon;
    private ImageView editIcon;
    /**
     * Rotated copy of the decoded photo that the preview shows; the orientation listener replaces
     * it with each new rotation, and onDestroy recycles it.
     */
    Bitmap bitmap;
    LinearLayout snackbarLayout;
    /**
     * Last device angle the listener snapped to, always 0, 90, 180 or 270; it starts at 0, so the
     * first step needs a tilt of more than 60 degrees from upright.
     */
    int displayOrientation;
    /**
     * Rotation extra exactly as received; unlike imageRotation it is never reset, and the listener
     * reads it to choose the scale type.
     */
    float savedRotation;
    /**
     * Angle already applied to the preview bitmap by the listener, so each new turn only rotates
     * by the difference.
     */
    float imageRotation;
    private LinearLayout shareInstagram;
    private LinearLayout shareTwitter;
    private LinearLayout shareWhatsapp;
    private LinearLayout shareFacebook;
    private LinearLayout shareMore;
    private LinearLayout shareLinkedin;
    private LinearLayout transitionLayout;
    /**
     * Flags set by checkInstalledApps on a worker thread; they stay false until that scan finds a
     * matching share target, so an early tap shows the not-installed toast.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;
    private ProgressDialog progressDialog;
    private RotateLoading loadingView;
    String imagePath;
    private TextView backText;
    private TextView saveText;
    private TextView editText;
    private boolean useLightText = false;
    /**
     * Set once the user taps save; while it is false, leaving the screen deletes the picture.
     */
    private boolean saved;
    private OrientationEventListener orientationListener;
    /**
     * Timestamp pattern for the edited copy's file name: year, month and day, an underscore, then
     * hours, minutes and seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Message 0 is posted 500 ms after a save tap; it stops the spinner, restores the save icon
     * and hands the picture path to ShareActivity before closing this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (loadingView != null) {
                    loadingView.stop();
                }
                if (saveIcon != null) {
                    saveIcon.setVisibility(View.VISIBLE);
                    saveIcon.setImageResource(R.drawable.abc_spinner_mtrl_am_alpha);
                }
                // The boolean extra tells ShareActivity it was reached from the camera, and
                // extra_output carries the path of the kept picture.
                Intent intent = new Intent(iCameraShowPictureActivity.this, ShareActivity.class);
                intent.putExtra("enter_from_camera", true);
                intent.putExtra("extra_output", imagePath);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.design_snackbar_in, 0);
            }
        }
    };
    /**
     * Lets another screen close this one through a local broadcast with the action
     * receiver_finish; onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("receiver_finish")) {
                    iCameraShowPictureActivity.this.finish();
                    iCameraShowPictureActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception or OutOfMemoryError while building the screen, such as while decoding a
        // large photo, closes the screen instead of crashing it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_picture);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            // Cancelable dialog that deleteAndFinish shows while the file is removed in the
            // background.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            imagePath = getIntent().getStringExtra("saved_image_file");
            // A missing extra reads as 0.
            imageRotation = getIntent().getIntExtra("saved_image_rotation", 0);
            savedRotation = imageRotation;
            // Only the exact values 90 and 270 are reset to 0, so a 180 stays and is subtracted
            // from the first listener angle, while savedRotation keeps the raw value.
            if (imageRotation == 270.0f) {
                imageRotation = 0.0f;
            } else if (imageRotation == 90.0f) {
                imageRotation = 0.0f;
            }
            rootView = findViewById(R.id.root_view);
            bottomLayout = findViewById(R.id.bottom_layout);
            imageView = findViewById(R.id.image);
            topLayout = findViewById(R.id.listMode);
            backLayout = findViewById(R.id.none);
            saveLayout = findViewById(R.id.save_layout);
            editLayout = findViewById(R.id.wrap);
            cancelIcon = findViewById(R.id.btn_cancel);
            saveIcon = findViewById(R.id.media_actions);
            editIcon = findViewById(R.id.labeled);
            loadingView = findViewById(R.id.progress_bar);
            backText = findViewById(R.id.back_text);
            saveText = findViewById(R.id.save_text);
            editText = findViewById(R.id.edit_text);
            // These four views go to onClick below, whose cases switch on the same ids.
            rootView.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);
            // Fades the top bar in as the screen opens.
            AnimationUtils.startAnimation(topLayout, this, R.anim.fadein);
            // Without a path or a decodable file, the preview stays empty, but the rest of the
            // screen is still set up.
            if (imagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    // Width over height picks the layout: a 4000 x 3000 photo gives 1.3333334, a
                    // 3000 x 4000 one gives 0.75 and a square one gives exactly 1.0; the float
                    // compares below match only these exact quotients.
                    float width = (bitmap.getWidth() * 1.0f) / (bitmap.getHeight() * 1.0f);
                    // Square photo: the view becomes a screen-wide square, e.g. 1080 x 1080 on a
                    // screen 1080 pixels wide.
                    if (width == 1.0f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        layoutParams.height = ScreenUtil.getScreenWidth();
                        imageView.setLayoutParams(layoutParams);
                        cancelIcon.setImageResource(R.drawable.abc_list_selector_disabled_holo_dark);
                        saveIcon.setImageResource(R.drawable.abc_spinner_mtrl_am_alpha);
                        editIcon.setImageResource(R.drawable.abc_list_selector_background_transition_holo_dark);
                        // Black text on the plain white bottom bar.
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        useLightText = false;
                    } else if (width == 1.3333334f || width == 0.75f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        layoutParams.height = Math.round((((float) ScreenUtil.getScreenWidth()) / 3.0f) * 4.0f);
                        imageView.setLayoutParams(layoutParams);
                        cancelIcon.setImageResource(R.drawable.abc_list_selector_disabled_holo_dark);
                        saveIcon.setImageResource(R.drawable.abc_spinner_mtrl_am_alpha);
                        editIcon.setImageResource(R.drawable.abc_list_selector_background_transition_holo_dark);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        useLightText = false;
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = ScreenUtil.getScreenWidth();
                        layoutParams.height = ScreenUtil.getScreenHeight();
                        imageView.setLayoutParams(layoutParams);
                        cancelIcon.setImageResource(R.drawable.abc_list_selector_holo_dark);
                        saveIcon.setImageResource(R.drawable.abc_spinner_mtrl_am_alpha);
                        editIcon.setImageResource(R.drawable.abc_list_selector_background_transition_holo_light);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);
                        backText.setTextColor(Color.WHITE);
                        saveText.setTextColor(Color.WHITE);
                        editText.setTextColor(Color.WHITE);
                        useLightText = true;
                    }
                    // Degrees read from the EXIF tag, applied so the preview matches how the photo
                    // was held; e.g. ORIENTATION_ROTATE_90 turns the bitmap 90 degrees clockwise.
                    int degrees = 0;
                    try {
                        int attributeInt = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Any other orientation, or a read failure, leaves 0.
                        int exifDegrees = attributeInt != ExifInterface.ORIENTATION_ROTATE_180 ? attributeInt != ExifInterface.ORIENTATION_ROTATE_90
                                ? attributeInt != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270 : 90 : 180;
                        degrees = exifDegrees;
                    } catch (IOException ignored) {
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) degrees);
                    // The rotated copy becomes the field that the listener and onDestroy work on;
                    // the local decoded bitmap is only its source.
                    this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    Bitmap rotated = this.bitmap;
                    if (rotated != null && !rotated.isRecycled()) {
                        imageView.setImageBitmap(this.bitmap);
                    }
                }
            }
            snackbarLayout = findViewById(R.id.my_snackbar);
            shareInstagram = findViewById(R.id.share_instagram);
            shareTwitter = findViewById(R.id.share_twitter);
            shareWhatsapp = findViewById(R.id.share_whatsapp);
            shareFacebook = findViewById(R.id.share_facebook);
            shareLinkedin = findViewById(R.id.share_linkedin);
            shareMore = findViewById(R.id.share_more);
            transitionLayout = findViewById(R.id.transition_position);
            // The share bar is made visible only for a 20 ms slide that ends by setting it GONE,
            // so the screen opens with the bar hidden.
            snackbarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animObj = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, (float) snackbarLayout.getHeight());
            animObj.setDuration(20);
            animObj.start();
            animObj.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    snackbarLayout.setVisibility(View.GONE);
                }
            });
            // Share targets are read off the main thread; any failure just leaves every installed
            // flag false.
            new Thread(new Runnable() {
                public final void run() {
                    try {
                        checkInstalledApps();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
            // Each named share button follows the same pattern: log an analytics event with the
            // target's label, then, if the scan found that app, send the picture to its package
            // only; otherwise show a toast.
            shareFacebook.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            // A missing file still sends the intent, just without an image stream.
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", "Share");
                            intent.putExtra("android.intent.extra.TEXT", "");
                            // setPackage limits the chooser to this one target app.
                            intent.setPackage("com.facebook.katana");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Errors such as no matching activity are swallowed, and the return
                            // skips the toast.
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    try {
                        ToastUtil.makeText(iCameraShowPictureActivity.this, "You have not installed this app").show();
                    } catch (Exception ignored) {
                    }
                }
            });
            // Same flow as the button above, for the package set below.
            shareInstagram.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", "Share");
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setPackage("com.instagram.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    try {
                        ToastUtil.makeText(iCameraShowPictureActivity.this, "You have not installed this app").show();
                    } catch (Exception ignored) {
                    }
                }
            });
            // Same flow again, with its own analytics label and package.
            shareTwitter.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", "Share");
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setPackage("com.twitter.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ignored) {
                        }

                        return;
                    }
                    try {
                        ToastUtil.makeText(iCameraShowPictureActivity.this, "You have not installed this app").show();
                    } catch (Exception ignored) {
                    }
                }
            });
            // Same flow, for the package named below.
            shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", "Share");
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setPackage("com.whatsapp");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    try {
                        ToastUtil.makeText(iCameraShowPictureActivity.this, "You have not installed this app").show();
                    } catch (Exception ignored) {
                    }
                }
            });
            // Same flow, for the last named target.
            shareLinkedin.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", "Share");
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setPackage("com.linkedin.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    try {
                        ToastUtil.makeText(iCameraShowPictureActivity.this, "You have not installed this app").show();
                    } catch (Exception ignored) {
                    }
                }
            });
            // Unlike the named buttons, no package is set and no installed check runs, so the
            // chooser lists every app that accepts an image.
            shareMore.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowPictureActivity.this, "review_click_share");
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(imagePath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", getMediaContentUri(file));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            }
                        }
                        intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
                        intent.putExtra("android.intent.extra.TEXT", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                    } catch (Exception ignored) {
                    }
                }
            });
            // Tapping this area slides the share bar down by its own height over 350 ms, then
            // hides it.
            transitionLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, (float) snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        public final void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // Rotates the preview to follow the device orientation in steps of 90 degrees.
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                // i is the raw device angle from 0 to 359, or ORIENTATION_UNKNOWN when the sensor
                // cannot tell, e.g. when the device lies flat.
                public final void onOrientationChanged(int i) {
                    if (i != ORIENTATION_UNKNOWN) {
                        // Distance between the new angle and the current step, taken the short way
                        // round the circle: with displayOrientation 0, an angle of 350 gives 350,
                        // which becomes 360 - 350 = 10.
                        int abs = Math.abs(i - displayOrientation);
                        if (360 - abs <= abs) {
                            abs = 360 - abs;
                        }
                        // The step changes only past 60 degrees, so small wobbles near a boundary
                        // do not flip the preview; an angle of 350 with a step of 0 (distance 10)
                        // does nothing.
                        if (abs > 60) {
                            // Snaps to the nearest multiple of 90: 100 gives (145 / 90) * 90 = 90,
                            // and 320 gives (365 / 90) * 90 = 360, which becomes 0 after the
                            // modulo.
                            int i2 = (((i + 45) / 90) * 90) % 360;
                            if (i2 != displayOrientation) {
                                displayOrientation = i2;
                                // The current screen rotation is added so the angle is relative to the display rather
                                // than to the device.
                                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                                    case Surface.ROTATION_90:
                                        i = 90;
                                        break;
                                    case Surface.ROTATION_180:
                                        i = 180;
                                        break;
                                    default:
                                        i = 0;
                                        break;
                                    case Surface.ROTATION_270:
                                        i = 270;
                                        break;
                                }
                                // Angle to turn the preview, counter to the device: a device at 90
                                // on a display at rotation 0 gives (360 - 90) % 360 = 270, and a
                                // device at 180 gives 180.
                                i2 = (360 - (displayOrientation + i) % 360) % 360;
                                // Sideways preview angles (90 and 270) pick CENTER_CROP when the
                                // photo came in with a 90 or 270 rotation and CENTER_INSIDE
                                // otherwise; upright angles reverse that choice.
                                if (((float) i2) == 90.0f || ((float) i2) == 270.0f) {
                                    if (savedRotation == 90.0f || savedRotation == 270.0f) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    } else {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }
                                } else if (savedRotation == 90.0f || savedRotation == 270.0f) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                // Only the difference is applied because the bitmap already
                                // carries the last angle: starting at 0, a new angle of 270 turns
                                // it 270, and a later move to 180 turns it a further -90.
                                float f = ((float) i2) - imageRotation;
                                Matrix matrix = new Matrix();
                                matrix.postRotate(f);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    imageView.setImageBitmap(bitmap);
                                }
                                // Records the new angle so the next change is measured from it.
                                imageRotation = (float) i2;
                            }
                        }
                    }
                }
            };
            // Clears the window background so only the layout's own backgrounds draw.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    /**
     * Handles the views registered in onCreate plus the share_layout id; each case returns
     * straight away.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.none:
                // An unsaved picture is deleted before the screen closes; a kept one is left in
                // place.
                if (!saved) {
                    deleteAndFinish();
                    return;
                }
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return;
            case R.id.save_layout:
                // Marks the picture as kept and disables the save area so a second tap cannot post
                // another message; the spinner runs until the handler fires 500 ms later.
                saved = true;
                saveLayout.setEnabled(false);
                saveIcon.setVisibility(View.GONE);
                loadingView.start();
                handler.sendEmptyMessageDelayed(0, 500);
                return;
            case R.id.share_layout:
                MobclickAgent.onEvent(this, "review_click_share");
                snackbarLayout.setVisibility(View.VISIBLE);
                // Slides the bar up from one bar height below its place to 0 over 350 ms.
                ObjectAnimator animatorSet = ObjectAnimator.ofFloat(snackbarLayout, "translationY", (float) snackbarLayout.getHeight(), 0.0f);
                animatorSet.setDuration(350);
                animatorSet.start();
                return;
            case R.id.wrap:
                // The editor opens only for a path that contains a known image extension;
                // otherwise the tap does nothing.
                if (isImageFile(imagePath)) {
                    String imageDirPath = "";
                    // The edited copy goes to DCIM/Camera or to DCIM/OS14 camera, depending on the
                    // app setting, and the folder is created when it is absent.
                    if (AppState.useSystemCameraFolder()) {
                        imageDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                    } else {
                        imageDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "OS14 camera";
                    }
                    File imageFileDir = new File(imageDirPath);
                    if (!imageFileDir.exists()) {
                        imageFileDir.mkdirs();
                    }
                    // The output name is IMG_ plus the timestamp of the tap and a .jpg extension;
                    // the editor gets both the source path and this target path.
                    imageDirPath = (imageFileDir != null ? new File(imageFileDir, "IMG_" + this.dateFormat.format(new Date()) + ".jpg") : null).getAbsolutePath();
                    iCameraEditorActivity.start(this, imagePath, imageDirPath, "single_image_to_edit");
                    MobclickAgent.onEvent(this, "picture_preview_click_edit");
                    return;
                }
                return;
            case R.id.root_view:
                // A tap on the background only closes an open share bar.
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, (float) snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        public final void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Matches any listed extension anywhere in the string, in all lower case or all upper case
     * only, so "a.Jpg" and "a.jpeg" return false; a null path throws inside the try and returns
     * false.
     */
    private static boolean isImageFile(String str) {
        try {
            for (String extension : new String[]{".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"}) {
                if (str.contains(extension)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Reloads the shared target list and sets each installed flag when a target's package name
     * contains the matching package; this method only ever sets flags to true.
     */
    public final void checkInstalledApps() {
        try {
            // The class lock serialises clearing and reloading the static AppState.shareTargets
            // among instances of this screen.
            synchronized (iCameraShowPictureActivity.class) {
                // A non-empty previous list is cleared before the new one is loaded.
                if (!(AppState.shareTargets == null || AppState.shareTargets.size() <= 0)) {
                    AppState.shareTargets.clear();
                }
                // Whatever getShareTargets returns replaces the shared list; if it were null,
                // size() would throw and the catch would leave the flags as they were.
                AppState.shareTargets = AppState.getShareTargets(getApplicationContext());
                if (AppState.shareTargets.size() > 0) {
                    for (ShareTarget shareTarget : AppState.shareTargets) {
                        if (shareTarget.packageName.contains("com.facebook.katana")) {
                            facebookInstalled = true;
                        }
                        if (shareTarget.packageName.contains("com.instagram.android")) {
                            instagramInstalled = true;
                        }
                        if (shareTarget.packageName.contains("com.twitter.android")) {
                            twitterInstalled = true;
                        }
                        if (shareTarget.packageName.contains("com.whatsapp")) {
                            whatsappInstalled = true;
                        }
                        if (shareTarget.packageName.contains("com.linkedin.android")) {
                            linkedinInstalled = true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns the orientation listener on only while the screen is in front; the catch covers a
     * listener left null when onCreate stopped early.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoolCameraShowPictureActivity");
        MobclickAgent.onResume(this);
        try {
            orientationListener.enable();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops orientation updates while the screen is paused, matching onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraShowPictureActivity");
        MobclickAgent.onPause(this);
        try {
            orientationListener.disable();
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases what onCreate set up: the finish receiver, the preview bitmap, and any pending save
     * message, so ShareActivity is not opened after the screen is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // An open share bar is closed first; otherwise back follows the same
        // save/delete rule as the back button.
        if (i == 4) {
            if (snackbarLayout == null || snackbarLayout.getVisibility() != View.VISIBLE) {
                if (!saved) {
                    deleteAndFinish();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, (float) snackbarLayout.getHeight());
                animator.setDuration(350);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    public final void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        snackbarLayout.setVisibility(View.GONE);
                    }
                });
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Returns a content URI for the file: its existing media-store row when the _data column
     * matches the absolute path, otherwise a new row inserted with that path, or null when the
     * file does not exist.
     */
    public final Uri getMediaContentUri(File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int i = query.getInt(query.getColumnIndex("_id"));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            query.close();
            // The cursor is closed here on this path; when moveToFirst fails, it is closed
            // below.
            return Uri.withAppendedPath(baseUri, String.valueOf(i));
        }
        if (query != null) {
            query.close();
        }
        // insert returns the URI of the new row, which the share intent then carries.
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return null;
        }
    }

    // Removes the unsaved picture from the media store and from disk, then closes the screen.
    private void deleteAndFinish() {
        // onPreExecute shows the progress dialog on the main thread, doInBackground removes the
        // picture, and onPostExecute dismisses the dialog and closes the screen, so the screen
        // closes only after the deletion attempt.
        new AsyncTask<Void, Void, Void>() {
            protected final Void doInBackground(Void... params) {
                try {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        String[] projection = new String[]{Media._ID, Media.DATA};
                        // Walks every external image row and compares its path with the file; only
                        // the first match is deleted, by its id.
                        Cursor query = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        if (query != null) {
                            while (query.moveToNext()) {
                                String string = query.getString(query.getColumnIndexOrThrow(Media.DATA));
                                if (string != null && string.equals(file.getPath())) {
                                    string = query.getString(query.getColumnIndexOrThrow(Media._ID));
                                    getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_id=".concat(String.valueOf(string)), null);
                                    break;
                                }
                            }
                            query.close();
                        }
                        // A scan of the path is requested so the media store catches up with the
                        // change; the file is deleted right after, without waiting for the scan to
                        // connect.
                        new MediaScanner(getApplicationContext(), file.getPath());
                        file.delete();
                    }
                } catch (Exception ignored) {
                }
                // Any failure, including a null imagePath, is swallowed, so onPostExecute still
                // closes the screen.
                return null;
            }

            protected final void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                // Runs whether or not the deletion worked.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                try {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception ignored) {
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Requests one media scan of a single path: the constructor connects, the connect callback
     * scans the file, and the completion callback disconnects.
     */
    static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private MediaScannerConnection connection;

        /**
         * The connection starts in the constructor, so creating the object is enough to start the
         * scan.
         */
        public MediaScanner(Context context, String str) {
            filePath = str;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            connection.scanFile(filePath, null);
        }

        public final void onScanCompleted(String str, Uri uri) {
            // Disconnects once the single scan ends, whatever URI came back.
            connection.disconnect();
        }
    }
}
