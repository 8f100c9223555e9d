/*
 * Shows a just-recorded video in a looping preview and lets the user keep it, discard it, share it
 * or turn it into a GIF. onCreate reads the file path from the intent, derives the GIF path, sizes
 * the preview box from the first frame and wires every button. onResume and onRestart each build a
 * fresh player after a 200 ms delay, and the surface and playback callbacks keep it attached and
 * looping. The flags saved and convertingGif are read by the click handlers and the back key:
 * while a GIF is being made, every exit and share path only shows a tip, and leaving without
 * saving deletes the file first. Share-target lookup runs on a plain thread and GIF encoding and
 * deletion run on AsyncTasks; the lookup and the delete both lock on the class object.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.gif.GifConfig;
import com.syvinor.studio.icamera.main.gif.GifEncoder;
import com.briravo.base.common.loading.RotateLoading;
import com.syvinor.studio.icamera.main.util.AnimationUtils;
import com.syvinor.studio.icamera.main.util.MediaUtils;
import com.briravo.base.common.ShareTarget;
import com.briravo.base.common.util.AppState;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class iCameraShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    /**
     * Finishes the save flow: saveLayout's click handler sends message 0 with a 500 ms delay, and
     * this handler then calls stop() on the save progress bar, shows leftIcon again with a new image
     * and re-enables saveLayout. Any other message code is ignored. onDestroy removes pending
     * messages, so this never runs after the activity is gone.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (iCameraShowVideoActivity.this.saveProgressBar != null) {
                    iCameraShowVideoActivity.this.saveProgressBar.stop();
                }
                if (iCameraShowVideoActivity.this.leftIcon != null) {
                    iCameraShowVideoActivity.this.leftIcon.setVisibility(View.VISIBLE);
                    iCameraShowVideoActivity.this.leftIcon.setImageResource(androidx.appcompat.R.drawable.abc_scrubber_control_to_pressed_mtrl_000);
                }
                if (iCameraShowVideoActivity.this.saveLayout != null) {
                    iCameraShowVideoActivity.this.saveLayout.setEnabled(true);
                }
            }
        }
    };
    /**
     * True from the GIF button click until GifConvertTask.onPostExecute runs; while it is set,
     * close, share, save and back only show the video_to_gif_tip toast.
     */
    boolean convertingGif = false;
    RotateLoading saveProgressBar;
    private FrameLayout videoFrame;
    ImageView leftIcon;
    private LinearLayout rootView;
    private ImageView gifIcon;
    private RotateLoading gifProgressBar;
    private ProgressDialog exitDialog;
    private LinearLayout decorateTool;
    private FrameLayout closeLayout;
    private FrameLayout shareLayout;
    FrameLayout saveLayout;
    FrameLayout gifLayout;
    private Uri videoUri;
    private SurfaceView surfaceView;
    private SimpleExoPlayer player;
    /**
     * Size of the first decoded frame, set in onCreate; both stay 0 when no frame could be read,
     * and GifConvertTask then scales frames to their own size.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Taken from the "video_time" extra with 0 as default; GifConvertTask multiplies it by 1000000
     * to get microseconds, so it is treated as whole seconds, and 0 yields no frames.
     */
    private int videoDuration;
    /**
     * Absolute path of the recorded file, passed in as "saved_media_file"; used for playback,
     * sharing, saving, GIF sampling and deletion.
     */
    String videoPath;
    private String gifPath;
    /**
     * Set once the save button has been pressed; decides whether leaving the screen keeps the file
     * or deletes it through deleteVideoFile.
     */
    boolean saved;
    /**
     * Kept so onDestroy can cancel a conversion that is still running.
     */
    GifConvertTask gifTask;

    private LinearLayout instagramButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout facebookButton;
    private LinearLayout linkedinButton;
    private LinearLayout moreButton;
    /**
     * Written by the lookup thread started in onCreate and read by the share buttons on the main
     * thread; each stays false until the lookup finds a matching package, so a tap before the
     * lookup finishes shows the not-installed toast.
     */
    boolean instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled, facebookInstalled;
    private LinearLayout bottomBar;

    public void onCreate(Bundle savedInstanceState) {
        // Every setup step sits in this try, so any exception ends the activity at once. For
        // example, a missing "saved_media_file" extra makes new File(null) throw, and the catch
        // calls finish().
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(iCameraShowVideoActivity.this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);
            this.exitDialog = new ProgressDialog(this);
            this.exitDialog.setMessage("Exiting...");
            this.exitDialog.setCancelable(true);
            this.exitDialog.setCanceledOnTouchOutside(false);
            Intent intent = getIntent();
            this.videoPath = intent.getStringExtra("saved_media_file");
            {
                String savedPath = videoPath;
                // Replaces every "mp4" in the file name, so "VID_1.mp4" becomes "VID_1.gif"; a
                // name without "mp4" is kept unchanged and the GIF gets the same name as the
                // video.
                String fileName = new File(savedPath).getName().replace("mp4", "gif");
                StringBuilder sb = new StringBuilder();
                String dir;
                // The GIF goes to DCIM/Camera or DCIM/OS14 camera depending on
                // AppState.useSystemCameraFolder(), independent of the folder the video is in.
                if (AppState.useSystemCameraFolder())
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+"Camera";
                else
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+"OS14 camera";
                File dirFile = new File(dir);
                // Creates the folder up front because GifEncoder later writes straight to gifPath;
                // the result of mkdirs() is not checked.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                this.gifPath = sb.append(dir).append(File.separator).append(fileName).toString();
            }
            this.videoDuration = getIntent().getIntExtra("video_time", 0);
            // The raw path is parsed as a Uri for the player's media source in onResume and
            // onRestart.
            this.videoUri = Uri.parse(this.videoPath);
            this.videoFrame = findViewById(R.id.video_frame);
            this.surfaceView = findViewById(R.id.surface_view);
            this.rootView = findViewById(R.id.root_view);
            this.decorateTool = findViewById(R.id.rl_frag_decorate_tool);
            AnimationUtils.startAnimation(this.decorateTool, this, R.anim.fadein);
            this.closeLayout = findViewById(R.id.none);
            this.saveLayout = findViewById(R.id.save_layout);

            this.shareLayout = findViewById(R.id.share_layout);
            this.gifLayout = findViewById(R.id.gif_layout);
            this.leftIcon = findViewById(R.id.left);
            this.gifIcon = findViewById(R.id.line1);
            this.saveProgressBar = findViewById(R.id.progress_bar);
            this.gifProgressBar = findViewById(R.id.gif_progress_bar);
            this.saveLayout.setClickable(true);
            this.gifLayout.setClickable(true);

            this.snackbar =  findViewById(R.id.my_snackbar);

            this.instagramButton = findViewById(R.id.share_instagram);
            this.twitterButton = findViewById(R.id.share_twitter);
            this.whatsappButton = findViewById(R.id.share_whatsapp);
            this.facebookButton = findViewById(R.id.share_facebook);
            this.linkedinButton = findViewById(R.id.share_linkedin);
            this.moreButton = findViewById(R.id.share_more);
            this.bottomBar =  findViewById(R.id.transition_position);

            // Starts the share sheet hidden: it is made invisible, moved down by its own height in
            // 20 ms, then set to GONE when that animation ends, so shareLayout can later slide it
            // up from that offset.
            this.snackbar.setVisibility(View.INVISIBLE);
            ObjectAnimator animation  = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
            animation.setDuration(20);
            animation.start();
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(android.view.View.GONE);
                }
            });

            // Find out which share targets are installed
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread because loading the share targets queries installed
                    // apps. The list in AppState is shared, so it is emptied first and then
                    // replaced inside the class lock, which deleteVideoFile's background work also
                    // takes.
                    iCameraShowVideoActivity activity = iCameraShowVideoActivity.this;
                    try{
                        synchronized (iCameraShowVideoActivity.class) {
                            if (AppState.shareTargets != null && AppState.shareTargets.size()>0) {
                                AppState.shareTargets.clear();
                            }
                            AppState.shareTargets = AppState.getShareTargets(activity.getApplicationContext());
                            if (AppState.shareTargets.size() > 0) {
                                // Uses a substring match on each package name, so any package that
                                // contains one of these strings also sets the flag; any exception
                                // leaves the flags as they are.
                                for (ShareTarget shareTarget : AppState.shareTargets) {
                                    if (shareTarget.packageName.contains("com.facebook.katana")) {
                                        activity.facebookInstalled = true;
                                    }
                                    if (shareTarget.packageName.contains("com.instagram.android")) {
                                        activity.instagramInstalled = true;
                                    }
                                    if (shareTarget.packageName.contains("com.twitter.android")) {
                                        activity.twitterInstalled = true;
                                    }
                                    if (shareTarget.packageName.contains("com.whatsapp")) {
                                        activity.whatsappInstalled = true;
                                    }
                                    if (shareTarget.packageName.contains("com.linkedin.android")) {
                                        activity.linkedinInstalled = true;
                                    }
                                }
                            }
                        }
                    }catch (Exception ignore){}
                }
            }).start();

            this.facebookButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "savepage_click_share_para", "facebook");
                    // All five app-specific buttons follow this pattern: log the analytics event
                    // with the target's name, then share only if the lookup thread found the
                    // package, otherwise show a toast.
                    if (facebookInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            // If the file is missing, no stream is attached and the chooser still
                            // opens with only the subject and empty text.
                            if(file.exists() && file.isFile()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            // setPackage limits the chooser to one target app; if it cannot take
                            // the intent, the exception is swallowed by the catch below and
                            // nothing is shown.
                            intent.setPackage("com.facebook.katana");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            this.instagramButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if(file.exists() && file.isFile()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.instagram.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }

                }
            });

            this.twitterButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if(file.exists() && file.isFile()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.twitter.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            this.whatsappButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if(file.exists() && file.isFile()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.whatsapp");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            this.linkedinButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if(file.exists() && file.isFile()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.linkedin.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            this.moreButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    try {
                        try {
                            MobclickAgent.onEvent(iCameraShowVideoActivity.this, "shortvideo_click_share");
                            Intent intent = new Intent("android.intent.action.SEND");
                            // Unlike the app-specific buttons, this one shares with any app, sends
                            // the file as video/mp4 and grants the receiver read and write access
                            // to the FileProvider URI.
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(iCameraShowVideoActivity.this, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", file));
                                } else {
                                    intent.setType("video/mp4");
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                                intent.putExtra("android.intent.extra.SUBJECT", "Share");
                                intent.putExtra("android.intent.extra.TEXT", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Share"));
                                // Returning after a successful launch skips the error toast below,
                                // which is reached only when the file does not exist or is not a
                                // regular file.
                                return;
                            }
                        } catch (Resources.NotFoundException | IllegalArgumentException e) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    // The video file is missing
                    try {
                        ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.error)).show();
                    } catch (Exception e) {
                    }
                }
            });
            // Tapping the bar inside the share sheet slides the sheet down by its height over 350
            // ms and sets it to GONE when the animation ends.
            this.bottomBar.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    ObjectAnimator animation  = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                    animation.setDuration(350);
                    animation.start();
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(android.view.View.GONE);
                        }
                    });
                }
            });

            // Reads the first frame only to learn the video's pixel size; setDataSource throws on
            // an unreadable path, and the outer catch then finishes the activity.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            Bitmap firstFrame;
            try {
                metaRetriever.setDataSource(videoPath);
                firstFrame = metaRetriever.getFrameAtTime();
            } finally {
                metaRetriever.release();
            }
            if(firstFrame != null) {
                this.videoWidth = firstFrame.getWidth();
                this.videoHeight = firstFrame.getHeight();


                float v = this.videoWidth*1.0f;
                // Height-to-width ratio of the frame, e.g. 1920 / 1080 = 1.777 for a portrait
                // frame of 1080x1920.
                float radio = this.videoHeight*1.0f/v;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.videoFrame.getLayoutParams();

                // Width is 260 dp in pixels and height is that value times the ratio, rounded, so
                // the preview box keeps the video's shape; with no frame the layout params stay as
                // inflated.
                lp.width = com.blankj.utilcode.util.ConvertUtils.dp2px(260.0F);
                lp.height = Math.round(radio*com.blankj.utilcode.util.ConvertUtils.dp2px(260.0F));
                this.videoFrame.setLayoutParams(lp);
            }
            // Registers this activity for surface callbacks so surfaceCreated can hand a new
            // surface to an existing player.
            this.surfaceView.getHolder().addCallback(this);
            // Tapping anywhere on the root view hides the share sheet only when it is visible.
            this.rootView.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    if(null !=snackbar && snackbar.getVisibility() == View.VISIBLE){
                        ObjectAnimator animation  = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                        animation.setDuration(350);
                        animation.start();
                        animation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbar.setVisibility(android.view.View.GONE);
                            }
                        });
                    }
                }
            });
            this.closeLayout.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    // Close checks GIF conversion first, then saved: an unsaved video is deleted
                    // and the activity finishes from deleteVideoFile's onPostExecute, while a
                    // saved one finishes at once.
                    if (!iCameraShowVideoActivity.this.convertingGif) {
                        if (!iCameraShowVideoActivity.this.saved) {
                            deleteVideoFile();
                            return;
                        }
                        iCameraShowVideoActivity.this.finish();
                        iCameraShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
                        return;
                    }
                    try {
                        ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip)).show();
                    } catch (Exception e) {

                    }
                }
            });
            this.shareLayout.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    if (!iCameraShowVideoActivity.this.convertingGif) {
                        MobclickAgent.onEvent(iCameraShowVideoActivity.this, "shortvideo_click_share");

                        // Makes the sheet visible before animating it up from its own height to 0;
                        // the matching hide paths reverse this and set it to GONE.
                        snackbar.setVisibility(View.VISIBLE);
                        ObjectAnimator animation  = ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0);
                        animation.setDuration(350);
                        animation.start();
                    } else {
                        try {
                            ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            this.gifLayout.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    // Each click creates a new task, because an AsyncTask instance can run only
                    // once. Disabling the button and setting convertingGif right after execute()
                    // is still in time, because onPostExecute reaches the main thread only after
                    // this handler returns.
                    iCameraShowVideoActivity.this.gifTask = new GifConvertTask();
                    iCameraShowVideoActivity.this.gifTask.execute(new Void[0]);
                    iCameraShowVideoActivity.this.gifLayout.setEnabled(false);
                    iCameraShowVideoActivity.this.convertingGif = true;
                    MobclickAgent.onEvent(iCameraShowVideoActivity.this, "shortvideo_turn_gif");
                }
            });
            this.saveLayout.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    if (!iCameraShowVideoActivity.this.convertingGif) {
                        // A second press after saving acts as a done button and leaves the screen.
                        if (iCameraShowVideoActivity.this.saved) {
                            iCameraShowVideoActivity.this.finish();
                            iCameraShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
                            return;
                        }
                        // Disables the button and sets saved before the save call, so repeated
                        // taps cannot save twice; the delayed handler message re-enables the
                        // button 500 ms later.
                        saveLayout.setEnabled(false);
                        MobclickAgent.onEvent(iCameraShowVideoActivity.this, "shortvideo_click_save");
                        iCameraShowVideoActivity.this.saved = true;
                        iCameraShowVideoActivity.this.leftIcon.setVisibility(View.GONE);
                        MediaUtils.saveToGallery(iCameraShowVideoActivity.this.getApplicationContext(), videoPath);
                        saveProgressBar.start();
                        handler.sendEmptyMessageDelayed(0, 500);
                        return;
                    }
                    try {
                        ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip)).show();
                    } catch (Exception e) {

                    }
                }
            });
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The surface can be recreated after the player was built; after a 200 ms delay this repeats
     * on the existing player the last three calls onResume makes, and does nothing when no player
     * exists.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            public final void run() {
                if (iCameraShowVideoActivity.this.player != null) {
                    iCameraShowVideoActivity.this.player.setVideoSurface(surfaceHolder.getSurface());
                    iCameraShowVideoActivity.this.player.seekTo(0L);
                    iCameraShowVideoActivity.this.player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Called with an ExoPlaybackException; releases the player, so surfaceCreated and
     * onPlayerStateChanged skip it until onResume or onRestart build a new one, then shows an
     * "error" toast.
     */
    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        releasePlayer();
        ToastUtil.makeToast(this, "error").show();
    }

    /**
     * Only the ended state acts; idle, ready and any other state return without effect, and ended
     * also does nothing when the player has already been released.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case Player.STATE_IDLE:
                return;
            case Player.STATE_READY:
                return;
            case Player.STATE_ENDED:
                // Playback ended: loop from the start
                if (this.player != null) {
                    this.player.seekTo(0L);
                    this.player.setPlayWhenReady(true);
                    return;
                }
                return;
            default:
        }
    }

    /**
     * Can be called any number of times: after the first call player is null and later calls do
     * nothing. Before the field is cleared, the player drops this activity as its listener.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player.removeListener(this);
            this.player = null;
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoolCameraShowVideoActivity");
        MobclickAgent.onResume(this);
        // Builds the player 200 ms after resume; releasePlayer runs first so a resume while a
        // player exists never leaves two. The source is built from videoUri, which onDestroy
        // clears.
        getWindow().getDecorView().postDelayed(new Runnable() {
            public final void run() {
                iCameraShowVideoActivity.this.releasePlayer();
                iCameraShowVideoActivity.this.player = ExoPlayerFactory.newSimpleInstance(iCameraShowVideoActivity.this);
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(iCameraShowVideoActivity.this, Util.getUserAgent(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getPackageName()));
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(iCameraShowVideoActivity.this.videoUri);
                iCameraShowVideoActivity.this.player.prepare(mediaSource);
                iCameraShowVideoActivity.this.player.addListener(iCameraShowVideoActivity.this);
                iCameraShowVideoActivity.this.player.setVideoSurface(iCameraShowVideoActivity.this.surfaceView.getHolder().getSurface());
                iCameraShowVideoActivity.this.player.seekTo(0L);
                iCameraShowVideoActivity.this.player.setPlayWhenReady(true);
            }
        }, 200);
    }

    protected void onRestart() {
        super.onRestart();
        // Android calls onResume right after onRestart, so two of these delayed runnables are
        // posted; whichever runs second releases the player the first one built and replaces it
        // with a new one.
        getWindow().getDecorView().postDelayed(new Runnable() {
            public final void run() {
                iCameraShowVideoActivity.this.releasePlayer();
                iCameraShowVideoActivity.this.player = ExoPlayerFactory.newSimpleInstance(iCameraShowVideoActivity.this);
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(iCameraShowVideoActivity.this, Util.getUserAgent(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getPackageName()));
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(iCameraShowVideoActivity.this.videoUri);
                iCameraShowVideoActivity.this.player.prepare(mediaSource);
                iCameraShowVideoActivity.this.player.addListener(iCameraShowVideoActivity.this);
                iCameraShowVideoActivity.this.player.setVideoSurface(iCameraShowVideoActivity.this.surfaceView.getHolder().getSurface());
                iCameraShowVideoActivity.this.player.seekTo(0L);
                iCameraShowVideoActivity.this.player.setPlayWhenReady(true);
            }
        }, 200);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraShowVideoActivity");
        MobclickAgent.onPause(this);
        // the preview stops while the screen is away; onResume builds a new player
        releasePlayer();
    }

    /**
     * Releases the player, cancels a running GIF task and drops pending handler messages, so
     * nothing touches the views after destruction.
     */
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        this.videoUri = null;
        if (this.gifTask != null) {
            // Passing true lets the running doInBackground thread be interrupted; onCancelled runs
            // instead of onPostExecute, so convertingGif is not reset.
            this.gifTask.cancel(true);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Raw AsyncTask whose result is a Boolean: TRUE when the GIF was written, FALSE on any
     * exception or Error. onPreExecute and onPostExecute update gifIcon and gifProgressBar on the
     * main thread.
     */
    final class GifConvertTask extends AsyncTask {
        // Samples the video at 4 frames per second at quarter size and encodes the frames into gifPath
        protected final Object doInBackground(Object[] params) {
            try {
                // Frames are taken from 0 up to videoDuration seconds at 4 per second, each scaled
                // to a quarter of the first frame's size, e.g. 1080x1920 becomes 270x480.
                GifConfig gifConfig = new GifConfig();
                gifConfig.frameRate = 4;
                gifConfig.endTime = videoDuration;
                gifConfig.startTime = 0;
                gifConfig.width = videoWidth/4;
                gifConfig.height = videoHeight/4;
                String path = videoPath;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                mediaMetadataRetriever.setDataSource(path);
                // Step between samples in microseconds: 1000000 / 4 = 250000, i.e. one frame every
                // 0.25 s.
                double d = 1000000 / ((double) gifConfig.frameRate);
                double d2 = (double) (gifConfig.startTime * 1000000);
                while (true) {
                    try {
                        // The end is exclusive: with videoDuration 3 the loop samples 0, 0.25, ...
                        // 2.75 s, which is 12 frames.
                        if (d2 >= ((double) (gifConfig.endTime * 1000000))) {
                            break;
                        }
                        // Option 3 is MediaMetadataRetriever.OPTION_CLOSEST, which decodes the
                        // frame nearest the timestamp rather than the nearest sync frame, so
                        // frames are evenly spaced.
                        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime((long) d2, 3);
                        if (frameAtTime != null) {
                            // A null frame is skipped and the time still advances. A target size
                            // of 0, when onCreate found no first frame, falls back to the decoded
                            // frame's own width or height.
                            gifConfig.frames.add(Bitmap.createScaledBitmap(frameAtTime, gifConfig.width > 0 ? gifConfig.width : frameAtTime.getWidth(), gifConfig.height > 0 ? gifConfig.height : frameAtTime.getHeight(), true));
                        }
                        d2 += d;
                    } catch (Exception e) {
                        return Boolean.FALSE;
                    } catch (Error error) {
                        return Boolean.FALSE;
                    }
                }
                } finally {
                    mediaMetadataRetriever.release();
                }
                // All frames are kept in memory until encoding starts, so memory use grows with
                // duration: 4 bitmaps per second of video.
                ArrayList<Bitmap> arrayList = gifConfig.frames;
                GifEncoder gifEncoder = new GifEncoder();
                // The first frame goes through setFirstFrame and the rest through addFrame in time
                // order, then finish() completes the file. With no frames, get(0) throws and the
                // outer catch returns FALSE.
                gifEncoder.setFirstFrame(arrayList.get(0));
                gifEncoder.setOutputPath(gifPath);
                int size = arrayList.size();
                for (int i = 1; i < size; i++) {
                    gifEncoder.addFrame(arrayList.get(i));
                }
                gifEncoder.finish();
            } catch (Exception e) {
                return Boolean.FALSE;
            } catch (Error error) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            // Swaps the GIF icon for the spinning progress view before the work starts on the
            // background thread.
            gifIcon.setVisibility(View.GONE);
            gifProgressBar.start();
        }

        protected final  void onPostExecute(Object o) {
            Boolean succ = (Boolean)o;
            super.onPostExecute(succ);
            // Clears the conversion flag in both outcomes so close, share, save and back work
            // again.
            convertingGif = false;
            // On success gifLayout stays disabled, so the same video cannot be converted twice on
            // this screen; the GIF is then scanned so it shows up in the gallery.
            if (succ) {
                gifIcon.setVisibility(View.VISIBLE);
                gifIcon.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_done)).show();
                } catch (Exception e) {

                }
                MediaScannerConnection.scanFile(iCameraShowVideoActivity.this,new String[]{gifPath},null,null);
                return;
            }
            // On failure the icon shows another image and the button is enabled again so the user
            // can retry.
            gifIcon.setVisibility(View.VISIBLE);
            gifIcon.setImageResource(R.drawable.abc_popup_background_mtrl_mult);
            gifProgressBar.stop();
            gifLayout.setEnabled(true);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled in priority order: an open share sheet is closed first, then a running
        // GIF conversion blocks leaving, then the same keep or delete choice as the close button
        // applies. Every back press is consumed; other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(null !=snackbar && snackbar.getVisibility() == View.VISIBLE){
                ObjectAnimator animation  = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                animation.setDuration(350);
                animation.start();
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(android.view.View.GONE);
                    }
                });
                return true;
            }
            if (convertingGif){
                try {
                    ToastUtil.makeToast(iCameraShowVideoActivity.this, iCameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip)).show();
                } catch (Exception e) {

                }
                return true;
            }
            if (!saved){
                deleteVideoFile();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The share sheet panel; it is shown by shareLayout and hidden by the bottom bar, root view
     * taps and the back key.
     */
    LinearLayout snackbar;

    // Removes the unsaved video from the media store and from disk, then leaves the screen
    final void deleteVideoFile() {
        // Shows exitDialog in onPreExecute, deletes in the background, then dismisses the dialog
        // and finishes in onPostExecute; the activity finishes whether or not the delete worked.
        new AsyncTask() {
             Void deleteVideo() {
                // Holds the same class lock as the share-target lookup thread.
                synchronized (iCameraShowVideoActivity.class) {
                    Cursor cursor = null;
                    try {
                        File file = new File(videoPath);
                        // When the file is already gone, nothing is queried or deleted and the
                        // task just returns.
                        if (file.exists()) {
                            String[] projection = new String[]{"_id", "_data"};
                            // Queries every video row in external storage with no selection and
                            // compares each _data value with the file path by exact string match.
                            cursor = iCameraShowVideoActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                    if (string != null && string.equals(file.getPath())) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                        // Deletes only the first matching row by its _id and stops
                                        // searching.
                                        iCameraShowVideoActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=".concat(String.valueOf(id)), null);
                                        break;
                                    }
                                }
                                cursor.close();
                            }
                            // Starts an asynchronous media scan of the path before the file is
                            // removed from disk; the scanner object keeps itself alive through its
                            // connection callbacks.
                            new MediaScanner(iCameraShowVideoActivity.this.getApplicationContext(), file.getPath());
                            file.delete();
                        }
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }

            protected Object doInBackground(Object[] objArr) {
                return deleteVideo();
            }

            protected void onPostExecute(Object o) {
                super.onPostExecute((Void)o);
                try {
                    if (iCameraShowVideoActivity.this.exitDialog != null && iCameraShowVideoActivity.this.exitDialog.isShowing()) {
                        iCameraShowVideoActivity.this.exitDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                iCameraShowVideoActivity.this.finish();
                iCameraShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }

            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    if (iCameraShowVideoActivity.this.exitDialog != null && !iCameraShowVideoActivity.this.exitDialog.isShowing()) {
                        iCameraShowVideoActivity.this.exitDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Scans one path through its own MediaScannerConnection: the constructor connects, the
     * connected callback starts the scan, and the completion callback disconnects.
     */
    static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String dir;
        private MediaScannerConnection connection;

        public MediaScanner(Context context, String str) {
            this.dir = str;
            this.connection = new MediaScannerConnection(context, this);
            // connect() returns immediately; scanning cannot start until onMediaScannerConnected
            // is called.
            this.connection.connect();
        }

        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.connection.scanFile(this.dir, null);
        }

        public void onScanCompleted(String str, Uri uri) {
            // Disconnects after the one scan so the connection does not stay bound.
            this.connection.disconnect();
        }
    }
}
