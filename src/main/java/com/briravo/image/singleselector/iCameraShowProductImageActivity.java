/*
 * Shows photos and videos one per page in a horizontal RecyclerView that snaps to whole pages. The
 * list is either the paths the gallery passed, opened at the given position, or, when none are
 * passed, every MediaStore item newest first. That second kind of list is rebuilt on a
 * reload_image_from_sdcard broadcast. Page text, date and favourite button are refreshed through
 * updatePage, updateInfo and updateButtons after the list is set or reloaded. Favourites are
 * written to favorite_table on every pause, and each button and share target gets its own listener
 * object created with this activity.
 */
package com.briravo.image.singleselector;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.base.common.ShareTarget;
import com.briravo.base.common.loading.LoadingDialog;
import com.briravo.base.common.util.AppState;
import com.briravo.base.common.util.PackageChecker;
import com.briravo.image.singleselector.adapter.MediaPagerAdapter;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.entry.Image;
import com.syvinor.iCamera.ads.iManager;
import com.syvinor.studio.icamera.main.ui.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

/**
 * The media viewer: swipes through a list of photos and videos (the gallery's album, or all media
 * newest first when opened without one) with favourite, share, edit, delete and details.
 */
public class iCameraShowProductImageActivity extends AppCompatActivity {
    long lastClickTime;
    Random random = new Random();
    /**
     * Set once the list changes here, through an added shot or edit, or through a delete via
     * updatePage.
     */
    boolean needReload;
    boolean favoriteChanged;
    int albumConfig;
    /**
     * The table that FavoriteStore.save rewrites on every pause.
     */
    String favoriteKey = "favorite_table";
    String currentPath;
    File currentFile;
    /**
     * The pager's list: replaced by the gallery's list when one is passed, otherwise filled in
     * place by loadAllMedia.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    MediaPagerAdapter adapter;
    /**
     * pager.page is the index the screen treats as current for the page text, date, favourite
     * state and sharing.
     */
    Pager pager = new Pager();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    Dialog loadingDialog;
    ImageView favoriteButton;
    View shareLayout;
    View bannerAdView;
    View secondBannerAdView;
    boolean adDisabled;
    View firstBannerView;
    View secondBannerView;
    View animatedView;
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean hasLinkedIn;
    boolean deleting;
    /**
     * The date shown for the current item, taken from its file's last-modified time in the
     * device's time zone.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");

    {
        // a length, not a time of day: read in UTC so no zone offset (e.g. +5:30) adds minutes
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    String editOutputPath;
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    String imageWidth;
    String imageHeight;
    String imageTitle;
    String dateTaken;
    String imageSize;
    String imagePath;
    String imageAddress;
    long videoDuration;
    private TextView pageText;
    private TextView dateText;
    /**
     * True when no path list came with the intent, so the list comes from MediaStore and may be
     * rebuilt on broadcast.
     */
    private boolean fromStore;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "play_video":
                    // Opens the player only for an in-range page whose path contains .mp4; for any
                    // other item the broadcast is ignored.
                    if (pager.page >= 0 && pager.page < mediaPaths.size() && mediaPaths.get(pager.page).contains(".mp4")) {
                        startActivity(new Intent(iCameraShowProductImageActivity.this, VideoActivity.class)
                                .putExtra("saved_media_file", mediaPaths.get(pager.page)));
                    }
                    break;
                case "dismiss_share_anima":
                    // Runs the same listener as the share close button, but only while the share
                    // panel is showing.
                    if (shareLayout.getVisibility() == View.VISIBLE) {
                        new iCameraShowProductImageActivity$13(iCameraShowProductImageActivity.this).onClick(shareLayout);
                    }
                    break;
                case "refresh_video_shoot_image":
                    String shot = intent.getStringExtra("video_shoot_image_path");
                    // A new shot goes in front, once; a path that is already listed is ignored.
                    if (shot != null && !mediaPaths.contains(shot)) {
                        mediaPaths.add(0, shot);
                        needReload = true;
                        reload(new iCameraShowProductImageActivity$26(iCameraShowProductImageActivity.this));
                    }
                    break;
                default:
                    // Only a MediaStore-built list is rebuilt; a list passed from the gallery
                    // stays as given.
                    if (fromStore && !isFinishing()) {
                        loadAllMedia();
                        reload(new iCameraShowProductImageActivity$28(iCameraShowProductImageActivity.this));
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product_image);
        recyclerView = findViewById(R.id.product_pager);
        favoriteButton = findViewById(R.id.product_favorite);
        shareLayout = findViewById(R.id.product_share_layout);
        firstBannerView = findViewById(R.id.product_banner);
        bannerAdView = findViewById(R.id.product_banner_ad);
        secondBannerView = findViewById(R.id.product_banner2);
        secondBannerAdView = findViewById(R.id.product_banner2_ad);
        animatedView = findViewById(R.id.product_heart);
        pageText = findViewById(R.id.product_page);
        dateText = findViewById(R.id.product_date);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.product_back).setOnClickListener(new iCameraShowProductImageActivity$3(this));
        findViewById(R.id.product_album).setOnClickListener(new iCameraShowProductImageActivity$2(this));
        pageText.setOnClickListener(new iCameraShowProductImageActivity$4(this));
        findViewById(R.id.product_home).setOnClickListener(new iCameraShowProductImageActivity$18(this));
        findViewById(R.id.product_prime).setOnClickListener(new iCameraShowProductImageActivity$29(this));
        findViewById(R.id.product_coin).setOnClickListener(new iCameraShowProductImageActivity$34(this));
        favoriteButton.setOnClickListener(new iCameraShowProductImageActivity$5(this));
        findViewById(R.id.product_share).setOnClickListener(new iCameraShowProductImageActivity$14(this));
        findViewById(R.id.product_edit).setOnClickListener(new iCameraShowProductImageActivity$16(this));
        findViewById(R.id.product_delete).setOnClickListener(new iCameraShowProductImageActivity$15(this));
        findViewById(R.id.product_detail).setOnClickListener(new iCameraShowProductImageActivity$17(this));
        findViewById(R.id.share_facebook).setOnClickListener(new iCameraShowProductImageActivity$6(this));
        findViewById(R.id.share_instagram).setOnClickListener(new iCameraShowProductImageActivity$7(this));
        findViewById(R.id.share_twitter).setOnClickListener(new iCameraShowProductImageActivity$8(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new iCameraShowProductImageActivity$9(this));
        findViewById(R.id.share_linkedin).setOnClickListener(new iCameraShowProductImageActivity$10(this));
        findViewById(R.id.share_more).setOnClickListener(new iCameraShowProductImageActivity$11(this));
        findViewById(R.id.share_close).setOnClickListener(new iCameraShowProductImageActivity$13(this));
        findViewById(R.id.product_banner_prime).setOnClickListener(new iCameraShowProductImageActivity$30(this));
        findViewById(R.id.product_banner_close).setOnClickListener(new iCameraShowProductImageActivity$31(this));
        findViewById(R.id.product_banner2_prime).setOnClickListener(new iCameraShowProductImageActivity$32(this));
        findViewById(R.id.product_banner2_close).setOnClickListener(new iCameraShowProductImageActivity$33(this));
        showBarsForBuild();
        checkInstalledApps();

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"play_video", "dismiss_share_anima", "refresh_video_shoot_image", "reload_image_from_sdcard"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // The album index from the gallery, 1 (all media) by default.
        albumConfig = getIntent().getIntExtra("folder_index", 1);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new iCameraShowProductImageActivity$12(this));
        ArrayList<String> paths = getIntent().getStringArrayListExtra("media_paths");
        fromStore = paths == null;
        if (fromStore) {
            loadAllMedia();
        } else {
            mediaPaths = paths;
            // The gallery's index among media paths, with date headers already excluded.
            pager.page = getIntent().getIntExtra("position", 0);
        }
        adapter = new MediaPagerAdapter(this, mediaPaths);
        recyclerView.setAdapter(adapter);
        pager.attachToRecyclerView(recyclerView);
        // A passed list opens at its given page; a MediaStore list goes through reload, which
        // starts at page 0.
        if (fromStore) {
            reload(new iCameraShowProductImageActivity$25(this));
        } else {
            recyclerView.scrollToPosition(pager.page);
            updatePage();
            updateInfo();
            updateButtons();
        }
    }

    /** Prime, coin and banner bars as this build and the ad settings allow. */
    private void showBarsForBuild() {
        // PackageChecker's prime and coin checks return false for every package, so these bars
        // stay hidden in this build.
        if (PackageChecker.isPrimeApp(getPackageName())) {
            findViewById(R.id.product_prime).setVisibility(View.VISIBLE);
            findViewById(R.id.product_banner_prime).setVisibility(View.VISIBLE);
            findViewById(R.id.product_banner2_prime).setVisibility(View.VISIBLE);
        }
        if (PackageChecker.isCoinApp(getPackageName())) {
            findViewById(R.id.product_coin).setVisibility(View.VISIBLE);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The banner shows unless ads were removed, a prime month is active, or the build is
        // variant E. Variant C uses the second banner slot, and the last argument names the
        // matching ad view.
        if (!prefs.getBoolean("is_remove_ad", false) && !prefs.getBoolean("is_prime_month", false) && !PackageChecker.isVariantE(getPackageName())) {
            boolean second = PackageChecker.isVariantC(getPackageName());
            (second ? secondBannerView : firstBannerView).setVisibility(View.VISIBLE);
            iManager.showBannerWithNameView(this, "YOUR_FB_PLACEMENT_ID_BANNER_GALLERY", "YOUR_ADMOB_UNIT_ID_BANNER_GALLERY",
                    second ? "product_banner2_ad" : "product_banner_ad");
        }
    }

    /** Notes which of the share targets are installed. */
    private void checkInstalledApps() {
        for (ShareTarget target : AppState.getShareTargets(this)) {
            String packageName = target.packageName;
            // These are substring tests over every target, so any package containing the name
            // counts; for example, com.whatsapp.w4b also sets whatsappInstalled.
            facebookInstalled |= packageName.contains("com.facebook.katana");
            instagramInstalled |= packageName.contains("com.instagram.android");
            twitterInstalled |= packageName.contains("com.twitter.android");
            whatsappInstalled |= packageName.contains("com.whatsapp");
            hasLinkedIn |= packageName.contains("com.linkedin.android");
        }
    }

    /** All photos and videos of MediaStore, newest first. */
    private void loadAllMedia() {
        // The list is cleared and refilled in place, so the adapter's reference to it still sees
        // the new paths.
        mediaPaths.clear();
        // The videos-only list that queryAll fills is not needed here and is dropped.
        for (Image image : iCameraImageProductActivity.queryAll(getContentResolver(), new ArrayList<Image>())) {
            mediaPaths.add(image.path);
        }
    }

    /** Rebinds the pager after its list changed; the runnable goes to the first item. */
    private void reload(Runnable rebind) {
        try {
            // A failure to show the dialog is ignored so the list still gets rebound.
            loadingDialog.show();
        } catch (Exception e) {
        }
        // The pager goes transparent while rebinding. The posted runnable runs after this method
        // returns, so it sees page 0 and the refreshed texts.
        recyclerView.setAlpha(0f);
        adapter.paths = mediaPaths;
        adapter.notifyDataSetChanged();
        recyclerView.post(rebind);
        pager.page = 0;
        updatePage();
        updateInfo();
        updateButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An edit that produced a new file is picked up on return: the file goes to the front,
        // once, and the pager reloads.
        if (editOutputPath != null && new File(editOutputPath).exists() && !mediaPaths.contains(editOutputPath)) {
            mediaPaths.add(0, editOutputPath);
            needReload = true;
            reload(new iCameraShowProductImageActivity$27(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause writes favourite changes before the screen can be killed.
        FavoriteStore.save(this, favoriteKey);
    }

    @Override
    public void onBackPressed() {
        // When opened from the gallery, back acts like the album button.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
            findViewById(R.id.product_album).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The page number; after a delete the gallery has to reload. */
    void updatePage() {
        // Once deleting has been true, needReload stays set.
        needReload |= deleting;
        // The page is shown 1-based: page 0 of 12 reads 1/12, and an empty list shows nothing.
        pageText.setText(mediaPaths.isEmpty() ? "" : (pager.page + 1) + "/" + mediaPaths.size());
    }

    /** The current item's path and date. */
    void updateInfo() {
        bounds.inJustDecodeBounds = true;
        // When the page is out of range, currentPath keeps its previous value and the date is not
        // changed.
        if (pager.page >= 0 && pager.page < mediaPaths.size()) {
            currentPath = mediaPaths.get(pager.page);
            // lastModified is in ms; a missing file gives 0, which formats as the epoch in the
            // local zone.
            dateText.setText(timeFormat.format(new File(currentPath).lastModified()));
        }
    }

    /** The favourite button shows whether the current item is a favourite. */
    void updateButtons() {
        boolean favorite = false;
        for (Image image : FavoriteStore.favorites) {
            // Compares by full path, and every favourite is checked even after a match.
            favorite |= image.path.equals(currentPath);
        }
        favoriteButton.setImageResource(favorite ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_default);
    }

    /** A heart fades out over the picture. */
    void onFavoriteAdded() {
        animatedView.setVisibility(View.VISIBLE);
        // Alpha runs from 1 to 0 over 800 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
        animator.setDuration(800);
        animator.addListener(new iCameraShowProductImageActivity$23(this));
        animator.start();
    }

    /** A closed banner stays closed while this screen is open. */
    void onBannerClosed() {
        adDisabled = true;
    }

    /** Sends the current item to the given app. */
    void shareTo(String packageName) {
        try {
            // The path is read fresh from the page. An out-of-range page, or no app to take the
            // intent, throws, is caught, and nothing is sent.
            currentPath = mediaPaths.get(pager.page);
            File file = new File(currentPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
            // If the file is missing, the intent is sent with no stream attached.
            if (file.exists()) {
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
            }
            // Lets the receiving app read the content URI without storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    Uri getFileUri(File file) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    /** The home button: back to the home screen, closing the gallery screens above it. */
    static void goHome(iCameraShowProductImageActivity activity) {
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the screens
        // above it are finished.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }

    /** Whether the editor can open the file: a photo by its extension. */
    static boolean isEditableImage(String path) {
        try {
            // These are case-sensitive substring tests: .jpg and .JPG match but .Jpg does not, and
            // the extension may appear anywhere in the path.
            for (String extension : new String[]{".jpg", ".jpeg", ".png", ".bmp", ".gif", ".JPG", ".JPEG", ".PNG", ".BMP", ".GIF"}) {
                if (path.contains(extension)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // A null path throws in contains and ends up here as false.
        return false;
    }

    /** Where edited photos go: DCIM/Camera or DCIM/OS14 camera. */
    static String editedPhotoDir(iCameraShowProductImageActivity activity) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // useSystemCameraFolder is false without an app context, so edits then go to DCIM/OS14
        // camera.
        return new File(dcim, AppState.useSystemCameraFolder() ? "Camera" : "OS14 camera").getPath();
    }

    /** Snaps the pager to whole pages; attach scrolls to the page. */
    static class Pager extends PagerSnapHelper {
        int page;

        void attach(RecyclerView recyclerView) {
            attachToRecyclerView(recyclerView);
            // The smooth scroll moves to the page already stored in page.
            recyclerView.smoothScrollToPosition(page);
        }
    }
}
