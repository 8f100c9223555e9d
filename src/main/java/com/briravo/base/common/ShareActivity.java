/*
 * Shows the saved image and offers ways to share it, go back or start again. onCreate takes the
 * image path from the launching intent, or else from a stored preference, loads it with Glide,
 * picks icons from preferences and points every tappable view at the single onClick handler. A
 * background thread rebuilds the shared AppState.shareTargets list and sets four boolean flags.
 * onClick reads these flags to choose between sending to one package and showing a not-installed
 * toast. Sharing uses an ACTION_SEND intent whose stream URI comes from getShareUri on Android N
 * and later. Navigation and upsell actions go out as local broadcasts, and taps are debounced
 * through lastClickTime.
 */
package com.briravo.base.common;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvinor.iCamera.ads.iManager;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.AdController;
import com.briravo.base.common.util.AppState;
import com.briravo.base.common.util.PackageChecker;
import com.briravo.base.common.imageanim.PicViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView homeButton;
    private ImageView profileImage;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout facebookLayout;
    private LinearLayout moreShareLayout;
    private LinearLayout removeAdLayout;
    private LinearLayout makeAgainLayout;
    private ImageView makeAgainIcon;
    private LinearLayout coinLayout;
    private TextView coinText;
    private FrameLayout primeLayout;
    private LinearLayout adLayout;

    /**
     * Set to true by the background scan in onCreate when a share target's package name contains
     * the matching string. onClick reads them on the main thread, so they stay false until the
     * scan has finished, and onDestroy clears them again.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;


    private boolean enterFromCamera;
    /**
     * Time of the last accepted tap, shared by onClick and the prime and coin listeners; a tap
     * within 500 ms of it is ignored. For example, with lastClickTime at 1000, a tap at 1400
     * (difference 400) is dropped and a tap at 1501 (difference 501) is handled.
     */
    long lastClickTime;
    FrameLayout frameAdLayout;
    /**
     * Path of the image that is shown and shared: the intent extra, else the stored edit output
     * path. It stays null if neither is set.
     */
    private String imagePath;
    private Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iManager.ShowFullAds(this, "FB_INTERSTITIAL_PLACEMENT_ID","ADMOB_INTERSTITIAL_UNIT_ID");
        if (PackageChecker.isCoinApp(getPackageName()) || PackageChecker.isPrimeApp(getPackageName()) || PackageChecker.isProApp(getPackageName())) {
            String val = PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1");
            int interval = Integer.valueOf(val);
            int rn = random.nextInt(interval);
            if (rn == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)) {
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                }
            }
        }

        setContentView(AppResources.Layout.activity_share);
        iManager.showNativeWithNameView(this, "FB_NATIVE_PLACEMENT_ID","ADMOB_NATIVE_UNIT_ID","ad_layout");
        imagePath = getIntent().getStringExtra("extra_output");
        // Defaults to true, so a launch without this extra counts as coming from the camera when
        // the home icon is chosen.
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", true);

        backButton = findViewById(AppResources.Id.back_up);
        homeButton = findViewById(AppResources.Id.back_to_home);


        // For this one package the icon depends only on AppState.isInCamera. Otherwise the
        // is_enter_from_homepage preference wins, and only then does enterFromCamera pick between
        // the back-to-camera and close icons.
        if (getPackageName().equals("com.camera.x")) {
            if (!AppState.isInCamera) {
                homeButton.setImageResource(AppResources.Drawable2.selector_share_back_to_camera);
            } else {
                homeButton.setImageResource(AppResources.Drawable2.selector_tab_home);
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
                    homeButton.setImageResource(AppResources.Drawable2.selector_tab_home);
            } else {
                if (enterFromCamera) {
                    homeButton.setImageResource(AppResources.Drawable2.selector_share_back_to_camera);
                } else {
                    homeButton.setImageResource(AppResources.Drawable2.selector_share_close);
                }
            }
        }

        profileImage = findViewById(AppResources.Id.profile_image);

        instagramLayout = findViewById(AppResources.Id.instagram);
        twitterLayout = findViewById(AppResources.Id.twitter);
        whatsappLayout = findViewById(AppResources.Id.whatsapp);
        facebookLayout = findViewById(AppResources.Id.facebook);

        moreShareLayout = findViewById(AppResources.Id.more_share);

        frameAdLayout = findViewById(AppResources.Id.frame_ad_layout);
        adLayout = findViewById(AppResources.Id.ad_layout);
        // The prime entry is looked up only in prime builds. primeLayout stays null otherwise,
        // which is why onResume checks it before hiding it.
        if (PackageChecker.isPrimeApp(getPackageName())) {
            primeLayout = findViewById(AppResources.Id.prime);
            primeLayout.setVisibility(View.VISIBLE);
            primeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same lastClickTime as onClick, so a tap here also blocks other taps
                    // for 500 ms.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        LocalBroadcastManager.getInstance(ShareActivity.this)
                                .sendBroadcast(new Intent("show_prime_view"));
                        // Records the prime entrance tap with savepage as its source, plus a
                        // separate top-bar click event.
                        MobclickAgent.onEvent(ShareActivity.this, "prime_entrance_para", "savepage");
                        MobclickAgent.onEvent(ShareActivity.this, "topbar_savepage_click_prime");
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
        }
        if (PackageChecker.isCoinApp(getPackageName())) {
            coinLayout = findViewById(AppResources.Id.coin_layout);
            coinText = findViewById(AppResources.Id.coin_text);
            coinLayout.setVisibility(View.VISIBLE);
            coinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same 500 ms debounce as the prime entry, and it shares the timestamp with
                    // it.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        LocalBroadcastManager.getInstance(ShareActivity.this)
                                .sendBroadcast(new Intent("show_coin_system_view"));
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Each creation of this screen adds one coin and saves the total. With no stored value
            // the count starts from 20, so the first visit stores and shows 21. onResume later
            // re-reads the value without adding to it.
            int coinQuantity = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            coinQuantity++;
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putInt("coin_quantity", coinQuantity).apply();
            coinText.setText(String.valueOf(coinQuantity));
        }
        removeAdLayout = findViewById(AppResources.Id.remove_ad);
        makeAgainLayout = findViewById(AppResources.Id.make_again);
        makeAgainIcon = findViewById(AppResources.Id.make_again_icon);
        // Uses the same preference as the home icon: coming from the homepage shows the home
        // variant of the make-again icon.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
            makeAgainIcon.setImageResource(AppResources.Drawable2.ic_make_again_home);
        } else {
            makeAgainIcon.setImageResource(AppResources.Drawable2.ic_make_again);

        }

        // DiskCacheStrategy.NONE means Glide writes no disk-cache copy of this image.
        if (imagePath != null) {
            Glide.with(this)
                    .load(imagePath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(profileImage);
        } else {
            // Used when the intent carries no path. If this preference is also unset, no image is
            // loaded and imagePath stays null, which later makes the share paths do nothing or
            // show an error toast.
            imagePath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (imagePath != null) {
                Glide.with(this)
                        .load(imagePath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .into(profileImage);
            }
        }


        // All of these views go to onClick, which tells them apart by reference equality.
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        instagramLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        moreShareLayout.setOnClickListener(this);
        removeAdLayout.setOnClickListener(this);
        makeAgainLayout.setOnClickListener(this);


        // For coin and prime builds, a task posted on the decor view runs on the main thread two
        // seconds later. It hides the frame ad container unless either the remove-ad or the
        // prime-month preference is true.
        if (PackageChecker.isCoinApp(getPackageName()) || PackageChecker.isPrimeApp(getPackageName())) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PreferenceManager.getDefaultSharedPreferences(ShareActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(ShareActivity.this).getBoolean("is_prime_month", false)) {
                        frameAdLayout.setVisibility(View.GONE);
                    }
                }
            }, 2000);

        }


        //checkInstalledApp
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the main thread. Any exception, including a null list returned
                // by getShareTargets, is swallowed and leaves the flags as they were.
                try {
                    // The shared list is cleared, then replaced, both under the class lock.
                    synchronized (ShareActivity.class) {
                        if (AppState.shareTargets != null && AppState.shareTargets.size() > 0) {
                            AppState.shareTargets.clear();
                        }
                        AppState.shareTargets = AppState.getShareTargets(getApplicationContext());
                        if (AppState.shareTargets.size() > 0) {
                            for (ShareTarget target : AppState.shareTargets) {
                                // Matching uses contains, so any package name that includes the
                                // string sets the flag. Several targets from one package just set
                                // it again.
                                if (target.packageName.contains("com.facebook.katana")) {
                                    facebookInstalled = true;
                                }
                                if (target.packageName.contains("com.instagram.android")) {
                                    instagramInstalled = true;
                                }
                                if (target.packageName.contains("com.twitter.android")) {
                                    twitterInstalled = true;
                                }
                                if (target.packageName.contains("com.whatsapp")) {
                                    whatsappInstalled = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View view) {
        // Each branch drops a tap that comes within 500 ms of the last accepted one. Handled
        // branches fall through to the lastClickTime update at the end, while the final else
        // returns early, so taps on other views never reset the timer.
        if (view == backButton) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            finish();
            // Zero means no enter animation for the screen underneath; only this screen's exit
            // animation plays.
            overridePendingTransition(0, AppResources.Anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_back");
        } else if (view == homeButton) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            // Unlike the back button, this path broadcasts receiver_finish before finishing.
            // start_main_activity follows only when the notification preference is true.
            LocalBroadcastManager.getInstance(ShareActivity.this)
                    .sendBroadcast(new Intent("receiver_finish"));
            finish();
            overridePendingTransition(0, AppResources.Anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_camera");
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                LocalBroadcastManager.getInstance(ShareActivity.this)
                        .sendBroadcast(new Intent("start_main_activity"));
            }
        } else if (view == profileImage) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            // Passes the path, the thumbnail's global visible rectangle and its scale type as
            // extras. The window transition is then turned off with 0, 0.
            Intent intent = new Intent(ShareActivity.this, PicViewActivity.class);
            intent.putExtra("image_file", imagePath);
            Rect rect = new Rect();
            profileImage.getGlobalVisibleRect(rect);
            intent.putExtra("rect", rect);
            intent.putExtra("scaleType", profileImage.getScaleType());
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (view == instagramLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "instagram");
            // A false flag means either the package was not found or the background scan has not
            // finished yet; both cases show the same toast.
            if (instagramInstalled) {
                shareToApp("com.instagram.android");
            } else {
                try {
                    // A failure while showing the toast is swallowed so the handler still reaches
                    // the lastClickTime update.
                    ToastUtil.makeText(ShareActivity.this, "You have not installed this app").show();
                } catch (Exception e) {
                }
            }
        } else if (view == twitterLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "twitter");
            if (twitterInstalled) {
                shareToApp("com.twitter.android");
            } else {
                try {
                    ToastUtil.makeText(ShareActivity.this, "You have not installed this app").show();
                } catch (Exception e) {

                }
            }
        } else if (view == whatsappLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "whatsapp");
            if (whatsappInstalled) {
                shareToApp("com.whatsapp");
            } else {
                try {
                    ToastUtil.makeText(ShareActivity.this, "You have not installed this app").show();
                } catch (Exception e) {
                }
            }
        } else if (view == facebookLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "facebook");
            if (facebookInstalled) {
                shareToApp("com.facebook.katana");
            } else {
                try {
                    ToastUtil.makeText(ShareActivity.this, "You have not installed this app").show();
                } catch (Exception e) {
                }
            }
        } else if (view == moreShareLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share");
            Intent intent = new Intent(Intent.ACTION_SEND);
            // A null imagePath leaves file null, which is reported as an error below.
            File file = imagePath != null ? new File(imagePath) : null;
            if (file != null && file.exists() && file.isFile()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file));

                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    try {
                        ToastUtil.makeText(ShareActivity.this, "Error!").show();
                    } catch (Exception e1) {
                    }
                }
            } else {
                try {
                    ToastUtil.makeText(ShareActivity.this, "Error!").show();
                } catch (Exception e) {
                }
            }
        } else if (view == removeAdLayout) {
            // Users with remove-ad or a prime month get a thank-you toast instead of the prime
            // screen. This check runs before the debounce and returns, so it leaves lastClickTime
            // unchanged.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                ToastUtil.makeText(ShareActivity.this, "You are prime user, thanks").show();
                return;
            }
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }
            LocalBroadcastManager.getInstance(ShareActivity.this)
                    .sendBroadcast(new Intent("show_prime_view"));
        } else if (view == makeAgainLayout) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return;
            }

            // Same sequence as the home button, except that no analytics event is sent.
            LocalBroadcastManager.getInstance(ShareActivity.this)
                    .sendBroadcast(new Intent("receiver_finish"));
            finish();
            overridePendingTransition(0, AppResources.Anim.activity_out);

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                LocalBroadcastManager.getInstance(ShareActivity.this)
                        .sendBroadcast(new Intent("start_main_activity"));
            }
        } else {
            return;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Sends the image to one package through an ACTION_SEND chooser. A null imagePath does
     * nothing. If the file is missing or is not a regular file, the intent still goes out but
     * without EXTRA_STREAM. Any exception is swallowed.
     */
    private void shareToApp(String packageName) {
        try {
            if (imagePath != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File file = new File(imagePath);
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file));

                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // setPackage limits the chooser to activities of the given package.
                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Turns a file path into a MediaStore images content URI. It first finds the row whose _data
     * column equals the absolute path and appends that row's _ID to EXTERNAL_CONTENT_URI, so id 42
     * gives EXTERNAL_CONTENT_URI + "/42". With no such row and an existing file, it inserts a new
     * row holding only the path and returns the inserted URI. Otherwise, or on any exception, it
     * returns null.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Uri getShareUri(File file) {
        Cursor cursor = null;
        try {
            Uri parse = null;
            String path = file.getAbsolutePath();
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                parse = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                cursor.close();
                return parse;
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                parse = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return parse;
            } else {
                return parse;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the back button but skips the 500 ms debounce and always
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, AppResources.Anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            String pkg = this.getPackageName();
            // The ad counter logic below runs only for these two package names; every other
            // package returns here.
            if (!"com.nice.photo.editor".equals(pkg) && !"com.photo.collage.photo.grid".equals(pkg)) {
                return;
            }


            // adCounter is shared static state, and this screen adds one on each start. Only when
            // it equals exactly 20 and no ad is shown or loading is showAd called, and only then
            // is the counter set back to 0.
            AdController.adCounter++;
            if (AdController.adCounter == 20) {
                if (!AdController.isShown) {
                    if (!AdController.isLoading) {
                        AdController.showAd(this);
                        AdController.adCounter = 0;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShareActivity");
        MobclickAgent.onResume(this);
        // Checked on every resume, so the prime entry hides as soon as either preference is true.
        // primeLayout is null outside prime builds.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (primeLayout != null) {
                primeLayout.setVisibility(View.GONE);
            }
        }
        // Shows the stored count without changing it; onCreate is the only place here that
        // increments it.
        if (PackageChecker.isCoinApp(getPackageName())) {
            int coinQuantity = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if (coinText != null) {
                coinText.setText(String.valueOf(coinQuantity));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookInstalled = false;
        instagramInstalled = false;
        twitterInstalled = false;
        whatsappInstalled = false;
        if (profileImage != null) {
            // Clears the drawable's callback and the view background before the field is set to
            // null, so the drawable no longer calls back into the view.
            Drawable drawable = profileImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }

        if (!PackageChecker.isCoinApp(getPackageName())) {
            PackageChecker.isPrimeApp(getPackageName());
        }
    }
}
