/*
 * Runs the filter step of the image editor. A strip of category tiles opens a list of filter
 * previews. Picking a preview renders that filter over the whole image, a seek bar blends the
 * result with the unfiltered image, and applying commits the shown bitmap back to the host
 * activity. Adapters report picks through the FilterCallback methods, which record the mode and
 * index, start an AsyncTask or render a drawable, and then swap the main image view. Four bitmap
 * fields carry the shared state: sourceBitmap is the filter input, filteredBitmap the
 * full-strength result, blendBitmap the mixed result and currentBitmap whatever is on screen and
 * will be committed. showOriginalImage opens a session by setting sourceBitmap and the adapter
 * cache, and resetFilterState closes it, including when a local "edit error" broadcast arrives.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.ArtFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.BaseFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.FruitFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.HaloFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.VintageFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.ArchitectureFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.FoodieFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.LifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.OutsideRFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.OutsideVFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.PortraitBFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.PortraitMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.SeasideFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.SeasonFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.lut.StillLifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.download.filter.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.download.filter.FilterDownloadConfig;
import com.brinelin.imageeditlibrary.editimage.download.filter.FilterDownloader;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.briravo.image.singleselector.view.imagezoom.ImageViewTouchBase;
import com.filter.photofilters.imageprocessors.NativeImageProcessor;
import com.briravo.base.common.helper.RecyclerViewHelper;
import com.briravo.base.common.helper.SpeedLinearLayoutManager;
import com.briravo.base.common.loading.LoadingDialog;
import com.briravo.base.common.loading.RotateLoading;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.LogUtil;
import com.briravo.base.common.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the click listener for the fixed category tiles and as the FilterCallback that
 * every adapter built here is given, so each pick in any list comes back into one of the apply
 * methods below.
 */
public class FilterListFragment extends BaseEditFragment implements View.OnClickListener,
        FilterCallback {
    public static final String logTag = FilterListFragment.class.getName();
    /**
     * Pack flag that showOriginalImage opens automatically. Only the eight pack names matched
     * there have any effect, and any other value opens nothing. Being static, it is shared by all
     * instances of this fragment and keeps its value until something assigns it again.
     */
    public static String initialFilterName = "";
    LinearLayout filtersLayout;
    private ImageView backToTypeButton;
    private FrameLayout fruitLayout, vintageLayout, artLayout, haloLayout;
    private FrameLayout outsideVLayout;
    private FrameLayout outsideRLayout, blackWhiteLayout, lifeLayout, seasonLayout;
    /**
     * Downscaled copy of sourceBitmap that is handed to every adapter as its preview source.
     * ensureThumbnail builds it lazily, and it is recycled on reset or when the back button leaves
     * a list, so the next category rebuilds it.
     */
    private Bitmap thumbnailBitmap;
    private ApplyTask applyTask;
    /**
     * The host's main bitmap itself, assigned in showOriginalImage, not copied. FilterTask copies
     * it, LutTask and the seek bar read it directly, and the blend draws it as the bottom layer.
     */
    private Bitmap sourceBitmap;
    private VintageTask vintageTask;
    /**
     * Index of the pick within the list of filterMode. It is -1 after a reset, meaning nothing is
     * picked, and index 0 is the no-effect item in every category.
     */
    private int selectedIndex = -1;
    private Dialog loadingDialog;
    public FrameLayout touchOverlay;
    public TextView progressText;
    public SeekBar alphaSeekBar;
    public LinearLayout filterPanel;
    private RecyclerView filtersList;
    private FilterTask filterTask;
    private LutTask lutTask;
    /**
     * Full-strength output of the last pick. The seek bar draws it over sourceBitmap at partial
     * alpha, and a new task result recycles it before replacing it.
     */
    private Bitmap filteredBitmap;
    /**
     * Bitmap on screen and the one applyCurrentBitmap commits. It is null outside a pick, which
     * makes the touch overlay ignore presses. It can point at mainBitmap, filteredBitmap or
     * blendBitmap.
     */
    private Bitmap currentBitmap;
    private FruitFilterAdapter fruitAdapter;
    private VintageFilterAdapter vintageAdapter;
    private HaloFilterAdapter haloAdapter;
    private ArtFilterAdapter artAdapter;
    private OutsideRFilterAdapter outsideRAdapter;
    private BlackWhiteFilterAdapter blackWhiteAdapter;
    private LifeFilterAdapter lifeAdapter;
    private PortraitBFilterAdapter portraitBAdapter;
    private PortraitMFilterAdapter portraitMAdapter;
    private FoodieFilterAdapter foodieAdapter;
    private SeasideFilterAdapter seasideAdapter;
    private StillLifeFilterAdapter stillLifeAdapter;
    private ArchitectureFilterAdapter architectureAdapter;
    private OutsideVFilterAdapter outsideVAdapter;
    private SeasonFilterAdapter seasonAdapter;
    /**
     * Blend buffer and its drawing tools, all sized to sourceBitmap. They are shared by
     * AlphaSeekBarListener, which fills them, and ApplyTask, which drops them after a commit.
     */
    private Paint blendPaint;
    private Canvas blendCanvas;
    private Bitmap blendBitmap;
    /**
     * Cache of the adapters built during one session, keyed by category. showOriginalImage creates
     * it and resetFilterState sets it to null, and every setup method skips caching while it is
     * null.
     */
    private android.support.v4.util.ArrayMap<FilterMode, BaseFilterAdapter> adapterMap;
    /**
     * Category of the last pick. Together with selectedIndex it lets a rebuilt adapter
     * re-highlight the pick and lets a repeated tap on the same item toggle the panel instead of
     * refiltering.
     */
    private FilterMode filterMode = FilterMode.None;

    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here, not in a view callback, so it lives as long as the
        // fragment; onDestroy unregisters it from the same LocalBroadcastManager.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("all_download_successful");
        intentFilter.addAction("edit error");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Handles two local actions. A finished pack download reveals that pack's tile once its
     * preference flag is nonzero. An edit error shows a toast and tears down the filter session
     * one second later.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("all_download_successful".equals(action)) {
                // The flag extra is used both as the preference key and as the pack name compared
                // below. For example, a flag of "season" reads the int stored under "season" and,
                // if it is nonzero, wires and shows seasonLayout.
                String urlGroupName = intent.getStringExtra("urlGroupName");
                String flag = intent.getStringExtra("flag");

                "urlGroupName： ".concat(String.valueOf(urlGroupName));
                LogUtil.log();
                "flag： ".concat(String.valueOf(flag));
                LogUtil.log();

                // Any nonzero value counts as downloaded here, whereas onActivityCreated reveals a
                // tile only for the value 1.
                if (PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext())
                        .getInt(flag, 0) != 0) {

                    // Each setup method finds and wires the tile before it becomes visible, so the
                    // pack is clickable as soon as it appears. Flags that match none of these
                    // eight names change nothing.
                    if (flag.equals("foodie_a")) {
                        setupFoodieLayout();
                        foodieLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("portrait_b")) {
                        setupPortraitBLayout();
                        portraitBLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("portrait_m")) {
                        setupPortraitMLayout();
                        portraitMLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("seaside_a")) {
                        setupSeasideLayout();
                        seasideLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("stilllife_c")) {
                        setupStillLifeLayout();
                        stillLifeLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("architecture_m")) {
                        setupArchitectureLayout();
                        architectureLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("outside_v")) {
                        setupOutsideVLayout();
                        outsideVLayout.setVisibility(View.VISIBLE);
                    } else if (flag.equals("season")) {
                        setupSeasonLayout();
                        seasonLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("edit error".equals(action)) {
                // The toast runs only while an activity is attached. Any exception from it is
                // swallowed, so the delayed cleanup below is still scheduled.
                if (getActivity() != null) {
                    try {
                        ToastUtil.makeText(getActivity(), R.string.edit_error).show();
                    } catch (Exception e) {
                    }
                }

                // The cleanup is posted 1000 ms later on a Handler bound to the current thread's
                // looper. The toast is therefore already up before resetFilterState dismisses the
                // dialog, restores the main image and releases the adapters.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();

                        resetFilterState();
                    }
                }, 1000);
            }
        }
    };

    /* 发送编辑错误广播 */
    public void sendEditErrorBroadcast() {
        // The failure paths in ensureThumbnail, the seek bar, the three filter tasks, the art and
        // halo renders and showOriginalImage all report through this broadcast. That way,
        // downloadReceiver's toast and delayed reset handle each of them the same way.
        Intent intent = new Intent("edit error");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and returned again on later calls. Views found in
        // onActivityCreated, and the listeners set on them, therefore carry over when the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, container,
                    false);
        }
        // The dialog is created once and reused by all the tasks. showOriginalImage later attaches
        // it to the host's image container.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Borrows the seek bar, its label, the filter panel and the touch overlay from the host
        // when one is set, then wires the fixed tiles and reveals each downloaded pack. Without a
        // host those four fields stay null, and every later use of them checks for null first.
        super.onActivityCreated(savedInstanceState);

        if (editActivity != null) {
            filterPanel = editActivity.filterPanel;
            touchOverlay = editActivity.touchOverlay;
            progressText = editActivity.alphaText;
            alphaSeekBar = editActivity.alphaSeekBar;
        }

        filtersLayout = rootView.findViewById(R.id.filters_layout);
        backToTypeButton = rootView.findViewById(R.id.filters_back_to_type);
        filterShopButton = rootView.findViewById(R.id.filter_shop);
        vintageLayout = rootView.findViewById(R.id.filters_vintage);
        fruitLayout = rootView.findViewById(R.id.filters_fruit);
        artLayout = rootView.findViewById(R.id.filters_art);
        haloLayout = rootView.findViewById(R.id.filters_halo);
        artLoading = rootView.findViewById(R.id.loading_art);
        haloLoading = rootView.findViewById(R.id.loading_halo);
        artDownloadIcon = rootView.findViewById(R.id.download_art);
        haloDownloadIcon = rootView.findViewById(R.id.download_halo);

        // 是否下载了
        boolean art = FilterDownloadConfig.isArtDownloaded(getContext().getApplicationContext());
        boolean halo = FilterDownloadConfig.isHaloDownloaded(getContext().getApplicationContext());

        // The download icon is hidden only for packs already on disk. Otherwise it stays until a
        // download starts from onClick, and it comes back if that download fails.
        if (art) artDownloadIcon.setVisibility(View.GONE);

        if (halo) haloDownloadIcon.setVisibility(View.GONE);

        fruitLayout.setOnClickListener(this);
        artLayout.setOnClickListener(this);
        vintageLayout.setOnClickListener(this);
        haloLayout.setOnClickListener(this);
        filterShopButton.setOnClickListener(this);
        backToTypeButton.setOnClickListener(this);

        // Pressing the overlay shows the unfiltered main bitmap and releasing it shows
        // currentBitmap again, a press-to-compare gesture. While currentBitmap is null both cases
        // do nothing, and the listener consumes every event it receives.
        if (touchOverlay != null) {
            touchOverlay.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (currentBitmap != null) editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);

                            break;
                        case MotionEvent.ACTION_UP:
                            if (currentBitmap != null) editActivity.mainImage.setImageBitmap(currentBitmap);

                            break;
                    }

                    return true;
                }
            });
        }

        filtersList = rootView.findViewById(R.id.filters_list);
        filtersList.setHasFixedSize(true);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);

        filtersList.setLayoutManager(layoutManager);

        // Each pack flag is read once here. A stored value of 1 reveals the tile, and any other
        // value, including the default 0, leaves the tile untouched.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        int outsideR = sharedPreferences.getInt("outside_r", 0);
        int blackWhite = sharedPreferences.getInt("blackwhite", 0);
        int life = sharedPreferences.getInt("life", 0);
        int portraitB = sharedPreferences.getInt("portrait_b", 0);
        int portraitM = sharedPreferences.getInt("portrait_m", 0);
        int seaside = sharedPreferences.getInt("seaside_a", 0);
        int foodie = sharedPreferences.getInt("foodie_a", 0);
        int stillLife = sharedPreferences.getInt("stilllife_c", 0);
        int architecture = sharedPreferences.getInt("architecture_m", 0);
        int outsideV = sharedPreferences.getInt("outside_v", 0);
        int season = sharedPreferences.getInt("season", 0);

        "是否下载了： portrait_b - ".concat(String.valueOf(portraitB));
        LogUtil.log();
        "是否下载了： portrait_m - ".concat(String.valueOf(portraitM));
        LogUtil.log();
        "是否下载了： foodie_a - ".concat(String.valueOf(foodie));
        LogUtil.log();
        "是否下载了： seaside_a - ".concat(String.valueOf(seaside));
        LogUtil.log();
        "是否下载了： stilllife_c - ".concat(String.valueOf(stillLife));
        LogUtil.log();
        "是否下载了： architecture_m - ".concat(String.valueOf(architecture));
        LogUtil.log();
        "是否下载了： outside_v - ".concat(String.valueOf(outsideV));
        LogUtil.log();
        "是否下载了： outside_season - ".concat(String.valueOf(season));
        LogUtil.log();

        // The first three packs are wired inline. The later eight use setup methods that
        // downloadReceiver also calls, so only those eight can appear after a download without
        // this method running again.
        if (outsideR == 1) {
            outsideRLayout = rootView.findViewById(R.id.filters_outside_r);
            outsideRLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setupOutsideRAdapter();
                    filtersLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "OutsideR");
                }

            });
            outsideRLayout.setVisibility(View.VISIBLE);
        }
        if (blackWhite == 1) {
            blackWhiteLayout = rootView.findViewById(R.id.filters_blackwhite);
            blackWhiteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setupBlackWhiteAdapter();
                    filtersLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "BlackWhite");
                }

            });
            blackWhiteLayout.setVisibility(View.VISIBLE);
        }
        if (life == 1) {
            lifeLayout = rootView.findViewById(R.id.filters_life);
            lifeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setupLifeAdapter();
                    filtersLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Life");
                }

            });
            lifeLayout.setVisibility(View.VISIBLE);
        }

        if (portraitB == 1) {
            setupPortraitBLayout();
            portraitBLayout.setVisibility(View.VISIBLE);
        }

        if (portraitM == 1) {
            setupPortraitMLayout();
            portraitMLayout.setVisibility(View.VISIBLE);
        }

        if (foodie == 1) {
            setupFoodieLayout();
            foodieLayout.setVisibility(View.VISIBLE);
        }

        if (seaside == 1) {
            setupSeasideLayout();
            seasideLayout.setVisibility(View.VISIBLE);
        }

        if (stillLife == 1) {
            setupStillLifeLayout();
            stillLifeLayout.setVisibility(View.VISIBLE);
        }

        if (architecture == 1) {
            setupArchitectureLayout();
            architectureLayout.setVisibility(View.VISIBLE);
        }

        if (outsideV == 1) {
            setupOutsideVLayout();
            outsideVLayout.setVisibility(View.VISIBLE);
        }

        if (season == 1) {
            setupSeasonLayout();
            seasonLayout.setVisibility(View.VISIBLE);
        }

        if (progressText != null) {
            // 初始化TextView
            progressText.setText(String.valueOf(defaultAlpha));
        }

        // The seek bar listener is installed only when the host supplies a seek bar; without one,
        // no blending takes place.
        if (alphaSeekBar != null) {
            alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener());
        }
    }

    /* 为thumbnailBitmap赋值，内部确保不出异常 */
    private void ensureThumbnail() {
        // Runs only when there is no usable thumbnail, so repeated calls from the setup methods
        // reuse one bitmap until it is recycled. A missing or recycled source, or a failed
        // allocation, leaves thumbnailBitmap as it was and broadcasts an edit error instead of
        // throwing.
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {

            boolean needSend = false;
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                needSend = true;
            } else {
                int w = sourceBitmap.getWidth();
                int h = sourceBitmap.getHeight();
                float scale;
                boolean isLandscape; // 是否是风景类的图片

                isLandscape = w > h;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The limits are 46 dp and 60 dp converted to pixels, truncated to int, and then
                // doubled. At density 3.0 that gives 138 * 2 = 276 pixels wide and 180 * 2 = 360
                // pixels high.
                int maxWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 46, dm) * 2;
                int maxHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, dm) * 2;

                // An image within both limits keeps scale 1 and is copied as a mutable bitmap.
                // Otherwise a landscape image is fitted by height and any other by width. For
                // example, 4000 by 3000 gives 360 / 3000 = 0.12, so 480 by 360, and 3000 by 4000
                // gives 276 / 3000 = 0.092, so 276 by 368.
                if (w <= maxWidth && h <= maxHeight) {
                    scale = 1;
                } else if (isLandscape) {
                    scale = ((float) maxHeight * 1.0f) / (float) h;
                } else {
                    scale = ((float) maxWidth * 1.0f) / (float) w;
                }
                try {
                    // Only a scale below 1 uses the matrix with filtering on. A scale of 1 goes
                    // through copy instead, so the adapters never receive sourceBitmap itself.
                    if (scale < 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        thumbnailBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h,
                                matrix, true);
                    } else {
                        thumbnailBitmap = sourceBitmap.copy(
                                sourceBitmap.getConfig(), true);
                    }
                } catch (Exception e) {
                    needSend = true;
                } catch (OutOfMemoryError e) {
                    needSend = true;
                }
            }

            if (needSend) {
                sendEditErrorBroadcast();
            }
        }
    }

    private FrameLayout foodieLayout, seasideLayout;

    /**
     * Looks the tile up in the cached root view and attaches the handler that opens this pack's
     * list. It does not change visibility, so callers show the tile afterwards. Calling it again
     * only replaces the listener on the same view.
     */
    private void setupFoodieLayout() {
        foodieLayout = rootView.findViewById(R.id.filters_foodie_a);
        foodieLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new adapter is built on each tap before the list is revealed, so its previews
                // come from whatever thumbnail ensureThumbnail provides at that moment.
                setupFoodieAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "FoodieA");
            }

        });
    }

    private FrameLayout portraitBLayout, portraitMLayout;

    /**
     * Same pattern as setupFoodieLayout for the portrait B tile: wire it now and leave visibility
     * to the caller.
     */
    private void setupPortraitBLayout() {
        portraitBLayout = rootView.findViewById(R.id.filters_portrait_b);
        portraitBLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupPortraitBAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "PortraitB");
            }

        });
    }

    private void setupPortraitMLayout() {
        portraitMLayout = rootView.findViewById(R.id.filters_portrait_m);
        portraitMLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupPortraitMAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "PortraitM");
            }

        });
    }

    /**
     * Same pattern for the seaside tile. downloadReceiver, onActivityCreated and the pack-opening
     * code in showOriginalImage and onActivityResult all rely on the field it sets.
     */
    private void setupSeasideLayout() {
        seasideLayout = rootView.findViewById(R.id.filters_seaside_a);
        seasideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupSeasideAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "SeasideA");
            }

        });
    }

    private FrameLayout stillLifeLayout;

    private void setupStillLifeLayout() {
        stillLifeLayout = rootView.findViewById(R.id.filters_stilllife_c);
        stillLifeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupStillLifeAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "StilllifeC");
            }

        });
    }

    private FrameLayout architectureLayout;

    private void setupArchitectureLayout() {
        architectureLayout = rootView.findViewById(R.id.filters_architecture_m);
        architectureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupArchitectureAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "ArchitectureM");
            }

        });
    }

    private void setupOutsideVLayout() {
        outsideVLayout = rootView.findViewById(R.id.filters_outside_v);
        outsideVLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupOutsideVAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "OutsideV");
            }

        });
    }

    private void setupSeasonLayout() {
        seasonLayout = rootView.findViewById(R.id.filters_season);
        seasonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupSeasonAdapter();
                filtersLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Season");
            }

        });
    }

    /* 艺术滤镜Adapter */
    public void setupArtAdapter() {
        // The thumbnail is ensured first because the adapter is constructed with it as its preview
        // source. On failure, the error broadcast schedules a reset of the whole session.
        ensureThumbnail();

        artAdapter = new ArtFilterAdapter(
                getContext(), thumbnailBitmap, this);
        artAdapter.filterNameView = editActivity.filterNameView;
        artAdapter.filterHintView = editActivity.filterHintView;

        // The adapter is cached only while a session map exists, that is, between
        // showOriginalImage and resetFilterState.
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Art, artAdapter);
        }
        // When this category holds the current pick, the new adapter receives its index so the
        // chosen preview stays highlighted after the list is rebuilt. For example, returning to
        // art after picking item 3 marks item 3 again.
        if (filterMode == FilterMode.Art) {
            artAdapter.selectedPosition = selectedIndex;
            artAdapter.notifyDataSetChanged();
        }
        filtersList.setAdapter(artAdapter);
    }

    /* 光晕滤镜Adapter */
    public void setupHaloAdapter() {
        ensureThumbnail();

        haloAdapter = new HaloFilterAdapter(
                getContext(), thumbnailBitmap, this);
        haloAdapter.filterNameView = editActivity.filterNameView;
        haloAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Halo, haloAdapter);
        }
        if (filterMode == FilterMode.Halo) {
            haloAdapter.selectedPosition = selectedIndex;
            haloAdapter.notifyDataSetChanged();
        }
        filtersList.setAdapter(haloAdapter);
    }

    /* 外出r滤镜的网格 */
    public void setupOutsideRAdapter() {
        // The LUT-based adapters take the name view through a setter and restore the pick through
        // setSelectedPosition. Unlike the art, halo, fruit and vintage adapters, which expose
        // public fields, no notifyDataSetChanged is called here.
        ensureThumbnail();

        outsideRAdapter = new OutsideRFilterAdapter(getContext(), thumbnailBitmap, this);
        outsideRAdapter.setFilterNameView(editActivity.filterNameView);
        outsideRAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Outside_r, outsideRAdapter);
        }
        if (filterMode == FilterMode.Outside_r) {
            outsideRAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(outsideRAdapter);
    }

    /* 黑白滤镜的网格 */
    public void setupBlackWhiteAdapter() {
        // Same steps as setupOutsideRAdapter for the black-and-white pack, cached under BlackWhite
        // so the back button and reset can find it.
        ensureThumbnail();

        blackWhiteAdapter = new BlackWhiteFilterAdapter(getContext(), thumbnailBitmap, this);
        blackWhiteAdapter.setFilterNameView(editActivity.filterNameView);
        blackWhiteAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.BlackWhite, blackWhiteAdapter);
        }
        if (filterMode == FilterMode.BlackWhite) {
            blackWhiteAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(blackWhiteAdapter);
    }

    /* 生活滤镜的网格 */
    public void setupLifeAdapter() {
        ensureThumbnail();

        lifeAdapter = new LifeFilterAdapter(getContext(), thumbnailBitmap, this);
        lifeAdapter.setFilterNameView(editActivity.filterNameView);
        lifeAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Life, lifeAdapter);
        }
        if (filterMode == FilterMode.Life) {
            lifeAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(lifeAdapter);
    }

    /* 美食A滤镜的网格 */
    public void setupFoodieAdapter() {
        LogUtil.log();

        ensureThumbnail();

        // Same steps for the foodie pack. Its picks arrive in applyFoodieFilter and run through a
        // LutTask.
        foodieAdapter = new FoodieFilterAdapter(getContext(), thumbnailBitmap, this);
        foodieAdapter.setFilterNameView(editActivity.filterNameView);
        foodieAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Foodie_a, foodieAdapter);
        }
        if (filterMode == FilterMode.Foodie_a) {
            foodieAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(foodieAdapter);
    }

    /* 人像B滤镜的网格 */
    public void setupPortraitBAdapter() {
        ensureThumbnail();

        portraitBAdapter = new PortraitBFilterAdapter(getContext(), thumbnailBitmap, this);
        portraitBAdapter.setFilterNameView(editActivity.filterNameView);
        portraitBAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Portrait_b, portraitBAdapter);
        }
        if (filterMode == FilterMode.Portrait_b) {
            portraitBAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(portraitBAdapter);
    }

    /* 人像M滤镜的网格 */
    public void setupPortraitMAdapter() {
        ensureThumbnail();

        portraitMAdapter = new PortraitMFilterAdapter(getContext(), thumbnailBitmap, this);
        portraitMAdapter.setFilterNameView(editActivity.filterNameView);
        portraitMAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Portrait_m, portraitMAdapter);
        }
        if (filterMode == FilterMode.Portrait_m) {
            portraitMAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(portraitMAdapter);
    }

    /* 海A滤镜的网格 */
    public void setupSeasideAdapter() {
        ensureThumbnail();

        seasideAdapter = new SeasideFilterAdapter(getContext(), thumbnailBitmap, this);
        seasideAdapter.setFilterNameView(editActivity.filterNameView);
        seasideAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Seaside_a, seasideAdapter);
        }
        if (filterMode == FilterMode.Seaside_a) {
            seasideAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(seasideAdapter);
    }

    /* 静物C滤镜的网格 */
    public void setupStillLifeAdapter() {
        ensureThumbnail();

        stillLifeAdapter = new StillLifeFilterAdapter(getContext(), thumbnailBitmap, this);
        stillLifeAdapter.setFilterNameView(editActivity.filterNameView);
        stillLifeAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Stilllife_c, stillLifeAdapter);
        }
        if (filterMode == FilterMode.Stilllife_c) {
            stillLifeAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(stillLifeAdapter);
    }

    /* 建筑M滤镜的网格 */
    public void setupArchitectureAdapter() {
        ensureThumbnail();

        architectureAdapter = new ArchitectureFilterAdapter(getContext(), thumbnailBitmap, this);
        architectureAdapter.setFilterNameView(editActivity.filterNameView);
        architectureAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Architecture_m, architectureAdapter);
        }
        if (filterMode == FilterMode.Architecture_m) {
            architectureAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(architectureAdapter);
    }

    /* 外出V滤镜的网格 */
    public void setupOutsideVAdapter() {
        ensureThumbnail();

        outsideVAdapter = new OutsideVFilterAdapter(getContext(), thumbnailBitmap, this);
        outsideVAdapter.setFilterNameView(editActivity.filterNameView);
        outsideVAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Outside_v, outsideVAdapter);
        }
        if (filterMode == FilterMode.Outside_v) {
            outsideVAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(outsideVAdapter);
    }

    /* 季节滤镜的网格 */
    public void setupSeasonAdapter() {
        ensureThumbnail();

        // Same steps for the season pack. Its picks arrive in applySeasonFilter, which shares the
        // LutTask flow with the other LUT packs.
        seasonAdapter = new SeasonFilterAdapter(getContext(), thumbnailBitmap, this);
        seasonAdapter.setFilterNameView(editActivity.filterNameView);
        seasonAdapter.filterHintView = editActivity.filterHintView;

        if (adapterMap != null) {
            adapterMap.put(FilterMode.Season, seasonAdapter);
        }
        if (filterMode == FilterMode.Season) {
            seasonAdapter.setSelectedPosition(selectedIndex);
        }
        filtersList.setAdapter(seasonAdapter);
    }

    /* 显示Toolbar */
    @Override
    public void showToolbar() {
        // Visibility changes only when the toolbar exists and is not already shown.
        // showOriginalBitmap hides it again when the no-effect item is picked.
        if (editActivity.toolbar != null && !editActivity.toolbar.isShown()) {
            editActivity.toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the alpha label out over 500 ms. It is posted half a second after a drag ends and
     * cancelled by the next progress change, so the label stays up while the user keeps dragging.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            if (progressText != null) {
                progressText.startAnimation(alphaAnimation);
                progressText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Seek bar position restored on every new pick, and the label text shown for programmatic
     * changes. The blend strength it means depends on the bar's max; with a max of 100 it is the
     * far end of the bar.
     */
    private int defaultAlpha = 100;
    RotateLoading artLoading;
    RotateLoading haloLoading;
    ImageView artDownloadIcon;
    ImageView haloDownloadIcon;

    private ImageView filterShopButton;

    /**
     * Blends sourceBitmap and filteredBitmap into blendBitmap while the user drags. The label
     * shows the raw progress value, not the alpha.
     */
    final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Factor from bar progress to paint alpha, 255 / max. It is computed on the first user
         * drag and kept afterwards, and 0 means it has not been computed yet.
         */
        private float alphaScale;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the hiding is scheduled here; a new drag cancels it in onProgressChanged before
            // it runs.
            if (progressText != null) {
                progressText.postDelayed(hideProgressRunnable, 500);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Programmatic changes, such as resetAlphaProgress on each new pick, only set the
            // label to defaultAlpha and skip blending, so a fresh pick is first shown as the
            // unblended filter output.
            if (!fromUser) {
                if (progressText != null) {
                    progressText.setText(String.valueOf(defaultAlpha));
                }
                return;
            }

            // 初始化Scale
            if (alphaScale == 0) {
                // For a bar with max 51 the factor is exactly 5, so progress 20 gives alpha 100
                // and progress 51 gives 255. The cast below truncates, so a factor that is not
                // whole can lose one step.
                alphaScale = 255f / (float) seekBar.getMax();
            }

            int alpha = (int) (alphaScale * (float) progress);
            String log;

            log = "onProgressChanged() alpha: ".concat(String.valueOf(alpha));
            LogUtil.log();

            // Alpha 0 shows the main bitmap without drawing anything, so a fully faded filter
            // needs no buffer at all.
            if (alpha == 0) {
                LogUtil.log();
                currentBitmap = editActivity.mainBitmap;
                editActivity.mainImage.setImageBitmap(currentBitmap);
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    // The blend buffer, its canvas and paint are created on the first drag after
                    // each apply and reused on every drag until the next apply.
                    if (blendCanvas == null) {
                        try {
                            blendBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            blendPaint = new Paint();
                            blendCanvas = new Canvas(blendBitmap);
                        } catch (Exception e) {
                            sendEditErrorBroadcast();
                            return;
                        } catch (OutOfMemoryError e) {
                            sendEditErrorBroadcast();
                            return;
                        }
                    }

                    // The source is drawn first with no paint, then the filtered bitmap on top
                    // using blendPaint's alpha. For an opaque source each frame fully overwrites
                    // the buffer. If filteredBitmap is missing or recycled, the frame shows only
                    // the source.
                    int imageWidth = sourceBitmap.getWidth();
                    int imageHeight = sourceBitmap.getHeight();
                    Rect dst = new Rect(0, 0, imageWidth, imageHeight);

                    blendPaint.setAlpha(alpha);
                    blendCanvas.drawBitmap(sourceBitmap, null, dst, null);
                    if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                        blendCanvas.drawBitmap(filteredBitmap, null, dst, blendPaint);
                    }
                    // currentBitmap now points at the shared buffer. The touch overlay restores
                    // this buffer, and ApplyTask commits it.
                    editActivity.mainImage.setImageBitmap(blendBitmap);
                    currentBitmap = blendBitmap;
                } else {
                    // Without a live source there is nothing to blend under the filter, so the
                    // drag reports an edit error instead.
                    sendEditErrorBroadcast();
                }
            }

            // Cancelling the pending fade and clearing its animation keeps the label visible
            // during a drag, even if the previous drag's fade had already hidden it.
            if (progressText != null) {
                progressText.removeCallbacks(hideProgressRunnable);
                progressText.clearAnimation();
                if (progressText.getVisibility() == View.GONE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
            }
        }

    }

    /* 将drawable转化为bitmap */
    private static Bitmap drawableToBitmap(Drawable drawable,
                                           int bitmapW /* 转成的bitmap宽 */,
                                           int bitmapH /* 转成的bitmap高 */) {
        // Non-opaque drawables get ARGB_4444, which keeps transparency at 4 bits per channel, and
        // opaque ones get RGB_565, which has no alpha channel. A failed allocation, or a width or
        // height of 0, which makes createBitmap throw, returns null; callers turn that into an
        // edit error.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapW, bitmapH, config); // 创建空的图片
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap); // 空的图片加到画布
        drawable.setBounds(0, 0, bitmapW, bitmapH); // 设置位置
        drawable.draw(canvas); // 绘制所需的bitmap
        return bitmap;
    }

    /* 滤镜异步任务 */
    final class FilterTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Mutable copy of sourceBitmap that is handed to the processor, so the processor works on
         * its own writable bitmap and not on the shared source.
         */
        private Bitmap workingBitmap;
        private com.filter.photofilters.imageprocessors.Filter processor;

        public FilterTask(com.filter.photofilters.imageprocessors.Filter filterProcessor) {
            processor = filterProcessor;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Runs on a background thread. params[0] is the index passed to execute by
            // applyFruitFilter.
            return applyFilter(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. It hides the dialog, and on a null result restores the main
            // bitmap and broadcasts an edit error. Otherwise the previous full-strength result is
            // recycled before the new one replaces it on screen and in currentBitmap. Any
            // exception is swallowed, leaving the screen as it was at that point.
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditErrorBroadcast();
                    return;
                }

                recycleBitmap(filteredBitmap);
                filteredBitmap = result;

                editActivity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showFilterPanel();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }
        }

        /* 使用滤镜处理图片 */
        private Bitmap applyFilter(final int mode) {
            // A null processor yields null, which onPostExecute reports as an edit error. The copy
            // keeps sourceBitmap's config and is mutable, and a failed copy, including
            // OutOfMemoryError, also yields null.
            if (processor == null) {
                return null;
            }

            // 释放图片，防止内存溢出
            recycleBitmap(workingBitmap);
            try {
                workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            } catch (Exception e2) {
                return null;
            } catch (OutOfMemoryError e2) {
                return null;
            }
            return processor.processFilter(workingBitmap);
        }

    }

    /*
     * 滤镜处理异步任务
     */
    final class VintageTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Mutable copy of sourceBitmap that the native vintage processing receives together with
         * the picked index.
         */
        private Bitmap workingBitmap;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // params[0] is the picked list index, which processVintage passes to PhotoProcessing
            // as the mask.
            return processVintage(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Same result handling as FilterTask: a null result restores the main image and
                // reports an error, and a good one recycles the old filteredBitmap before taking
                // its place.
                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditErrorBroadcast();
                    return;
                }

                recycleBitmap(filteredBitmap);
                filteredBitmap = result;

                editActivity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showFilterPanel();
            } catch (Exception e) {
            }
        }

        /**
         * The copy is made only while the source is live, and allocation failures return null. The
         * index chosen in the list becomes the mask argument of PhotoProcessing.processImage.
         */
        private Bitmap processVintage(Integer... params) {
            int mask = params[0];

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                try {
                    workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                } catch (Exception e) {
                    return null;
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }
            return PhotoProcessing.processImage(workingBitmap, mask);
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Bitmap result) {
            // cancel(true) from resetFilterState makes the framework call onCancelled instead of
            // onPostExecute, so the dialog shown in onPreExecute is dismissed here.
            super.onCancelled(result);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Applies a LUT filter in the background and shows the result the same way FilterTask does.
     * The object returned by the LUT's apply becomes the new filteredBitmap directly.
     */
    final class LutTask extends AsyncTask<com.briravo.base.common.easylut.LutFilter, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(com.briravo.base.common.easylut.LutFilter... params) {
            return processLut(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditErrorBroadcast();
                    return;
                }

                recycleBitmap(filteredBitmap);
                filteredBitmap = result;

                editActivity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
                showFilterPanel();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }
        }

        /**
         * A null filter, a missing or recycled source, or an exception from apply all give null,
         * which onPostExecute turns into a restored main image and an edit error. Unlike
         * FilterTask no copy is made; the filter receives sourceBitmap itself.
         */
        private Bitmap processLut(com.briravo.base.common.easylut.LutFilter... params) {
            com.briravo.base.common.easylut.LutFilter lut = params[0];

            if (lut == null) {
                return null;
            }

            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            try {
                return lut.apply(sourceBitmap);
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Commits currentBitmap through the host. Its background step only returns true, so the commit
     * runs in onPostExecute on a later turn of the main thread, not inside the caller of
     * applyCurrentBitmap.
     */
    final class ApplyTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {
                // changeMainBitmap receives whatever is on screen, which is filteredBitmap or the
                // blend buffer. resetFilterState then shows the new main bitmap, clears the pick
                // and releases the adapters.
                if (result) {
                    // 将滤镜效果应用到主界面上
                    editActivity.changeMainBitmap(currentBitmap);
                    // the committed blend is now the main bitmap: later drags blend into a new buffer
                    blendCanvas = null;
                    blendBitmap = null;
                    resetFilterState();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Opens a filter session. It shows the main bitmap in both image views with the compare view
     * hidden, puts the host into mode 2, takes mainBitmap as the filter source, creates a fresh
     * adapter cache, and opens the pack named by initialFilterName if its tile is wired. A missing
     * or recycled main bitmap broadcasts an edit error, but the rest of the setup still runs.
     */
    public void showOriginalImage() {
        currentBitmap = editActivity.mainBitmap;

        editActivity.mode = 2;
        editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
        editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(true); // 设置可以缩放

        editActivity.compareImage.setImageBitmap(editActivity.mainBitmap);
        editActivity.compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.compareImage.setScaleEnabled(false); // 设置不可以缩放
        editActivity.compareImage.setVisibility(View.GONE);

        editActivity.filterNameView.setVisibility(View.GONE);
        editActivity.filterHintView.setVisibility(View.GONE);
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
        }

        // The cast and attachTo need onCreateView to have created the loading dialog, since that
        // is where loadingDialog gets its LoadingDialog.
        if (editActivity != null) {
            FrameLayout layout = editActivity.imageContainer;
            ((LoadingDialog) loadingDialog).attachTo(layout);
        }

        boolean needSend = false;
        // sourceBitmap becomes the same object as mainBitmap, not a copy, so the blend and LutTask
        // read the host's main image directly.
        if (editActivity.mainBitmap != null && !editActivity.mainBitmap.isRecycled()) {
            try {
                sourceBitmap = editActivity.mainBitmap;
            } catch (Exception e) {
                needSend = true;
            } catch (OutOfMemoryError e) {
                needSend = true;
            }
        } else {
            needSend = true;
        }

        if (needSend) {
            sendEditErrorBroadcast();
        }

        // A new map replaces any previous one, so adapters cached in an earlier session are no
        // longer reachable through it.
        adapterMap = new android.support.v4.util.ArrayMap<FilterMode, BaseFilterAdapter>();

        // Only a pack whose tile field has been set can be opened; for a pack never wired in this
        // fragment the field is null and nothing happens. performClick runs the tile's listener,
        // which builds and shows that pack's list, and the tab strip is then scrolled so the
        // tile's left edge sits at its start.
        FrameLayout position = null;

        if ("portrait_b".equals(initialFilterName)) {
            position = portraitBLayout;
        } else if ("portrait_m".equals(initialFilterName)) {
            position = portraitMLayout;
        } else if ("seaside_a".equals(initialFilterName)) {
            position = seasideLayout;
        } else if ("foodie_a".equals(initialFilterName)) {
            position = foodieLayout;
        } else if ("stilllife_c".equals(initialFilterName)) {
            position = stillLifeLayout;
        } else if ("architecture_m".equals(initialFilterName)) {
            position = architectureLayout;
        } else if ("outside_v".equals(initialFilterName)) {
            position = outsideVLayout;
        } else if ("season".equals(initialFilterName)) {
            position = seasonLayout;
        }

        if (position != null) {
            position.performClick();
            if (rootView != null) {
                ((HorizontalScrollView) rootView.findViewById(
                        R.id.filter_tab_layout)).scrollTo(position.getLeft(), 0);
            }
        }
    }

    /**
     * Ends a filter session and returns the host to its idle state. It drops the shown and
     * filtered bitmaps, clears the pick, cancels running tasks, pauses and releases every adapter,
     * discards the cache, and shows the main bitmap with mode 0 and the first bottom page.
     */
    public void resetFilterState() {
        /* 释放资源 */
        recycleBitmap(thumbnailBitmap);

        // 清空currentBitmap
        currentBitmap = null;

        // filteredBitmap is only dereferenced here, not recycled. After an apply it may be the
        // very bitmap just passed to changeMainBitmap.
        filteredBitmap = null;
        filterMode = FilterMode.None;
        selectedIndex = -1;
        if (filtersLayout != null) {
            filtersLayout.setVisibility(View.GONE);
        }
        // A cancelled AsyncTask never reaches onPostExecute, so a late result cannot overwrite the
        // main image restored below. cancel(true) may also interrupt the background thread.
        if (vintageTask != null) {
            vintageTask.cancel(true);
            vintageTask = null;
        }

        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }

        if (lutTask != null) {
            lutTask.cancel(true);
            lutTask = null;
        }

        // Adapters are paused before they are released. Hiding the panel and the label ensures no
        // control from the session stays on screen after the reset.
        pauseAdapters();
        hideFilterPanel();

        if (progressText != null) {
            progressText.setVisibility(View.GONE);
        }

        if (vintageAdapter != null) {
            vintageAdapter.release();
            vintageAdapter = null;
        }
        if (fruitAdapter != null) {
            fruitAdapter.release();
            fruitAdapter = null;
        }
        if (artAdapter != null) {
            artAdapter.release();
            artAdapter = null;
        }
        if (haloAdapter != null) {
            haloAdapter.release();
            haloAdapter = null;
        }

        if (portraitBAdapter != null) {
            portraitBAdapter.release();
            portraitBAdapter = null;
        }
        if (portraitMAdapter != null) {
            portraitMAdapter.release();
            portraitMAdapter = null;
        }
        if (seasideAdapter != null) {
            seasideAdapter.release();
            seasideAdapter = null;
        }
        if (foodieAdapter != null) {
            foodieAdapter.release();
            foodieAdapter = null;
        }
        if (stillLifeAdapter != null) {
            stillLifeAdapter.release();
            stillLifeAdapter = null;
        }
        if (architectureAdapter != null) {
            architectureAdapter.release();
            architectureAdapter = null;
        }
        if (outsideVAdapter != null) {
            outsideVAdapter.release();
            outsideVAdapter = null;
        }
        if (seasonAdapter != null) {
            seasonAdapter.release();
            seasonAdapter = null;
        }
        if (outsideRAdapter != null) {
            outsideRAdapter.release();
            outsideRAdapter = null;
        }
        if (blackWhiteAdapter != null) {
            blackWhiteAdapter.release();
            blackWhiteAdapter = null;
        }
        if (lifeAdapter != null) {
            lifeAdapter.release();
            lifeAdapter = null;
        }

        // Clearing the map, then nulling it, makes the setup methods stop caching until
        // showOriginalImage creates a new map.
        if (adapterMap != null) {
            adapterMap.clear();
            adapterMap = null;
        }

        /* 清空视图 */
        if (editActivity != null) {
            // Mode 0 and pager page 0 take the host out of the filter step, which
            // showOriginalImage entered with mode 2; scaling is re-enabled and the sub panel and
            // title are cleared.
            editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
            editActivity.mode = 0;
            editActivity.bottomPager.setCurrentItem(0);

            // 设置可以缩放
            editActivity.mainImage.setScaleEnabled(true);
            editActivity.subPanel.setVisibility(View.GONE);
            editActivity.titleView.setText("");

            editActivity.filterNameView.setVisibility(View.GONE);
            editActivity.compareImage.setVisibility(View.GONE);
            editActivity.filterHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches taps on the fixed tiles, the shop button and the back button; downloadable pack
     * tiles have their own listeners. Fruit and vintage first need native support, art and halo
     * are downloaded on first use, and each tap that gets past those checks is reported as an
     * analytics event.
     */
    @Override
    public void onClick(View v) {
        if (v == fruitLayout) {
            if (!isFilterSupported(v)) {
                if (getActivity() != null) {
                    try {
                        ToastUtil.makeText(getActivity(), R.string.unsupport_so_file).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            // The list is revealed before the adapter is built. The fruit and vintage adapters are
            // built inline with the same steps as setupArtAdapter, including restoring the
            // highlighted pick.
            filtersLayout.setVisibility(View.VISIBLE);

            ensureThumbnail();
            fruitAdapter = new FruitFilterAdapter(
                    getContext(), thumbnailBitmap, this);
            fruitAdapter.filterNameView = editActivity.filterNameView;
            fruitAdapter.filterHintView = editActivity.filterHintView;
            if (adapterMap != null) {
                adapterMap.put(FilterMode.Fruit, fruitAdapter);
            }
            if (filterMode == FilterMode.Fruit) {
                fruitAdapter.selectedPosition = selectedIndex;
                fruitAdapter.notifyDataSetChanged();
            }
            filtersList.setAdapter(fruitAdapter);

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Fruit");
        } else if (v == artLayout) {
            // When the art pack is on disk, its list opens at once. Otherwise, with a network
            // connection, the zip is downloaded into the art directory, a spinner replaces the
            // download icon meanwhile, and on success the list opens only if the fragment is still
            // added. Without a network only a toast is shown.
            if (FilterDownloadConfig.isArtDownloaded(getContext().getApplicationContext())) {
                LogUtil.log();

                filtersLayout.setVisibility(View.VISIBLE);
                setupArtAdapter();
            } else {
                if (NetworkUtil.isConnected(getContext().getApplicationContext())) {
                    FilterDownloader.download(getContext().getApplicationContext(), FilterDownloadConfig.DOWNLOAD_URLS[0],
                            FilterDownloadConfig.getArtDir(getContext().getApplicationContext()), "ArtFilters.zip",
                            FilterDownloadConfig.FOLDER_NAMES[0], new DownloadCallback() {
                                @Override
                                public void onStart() {

                                    artLoading.start();
                                    artDownloadIcon.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess() {

                                    // The spinner is stopped before the isAdded check, so it ends
                                    // even when the fragment was detached during the download.
                                    artLoading.stop();

                                    if (!isAdded()) {
                                        return;
                                    }

                                    filtersLayout.setVisibility(View.VISIBLE);
                                    setupArtAdapter();
                                }

                                @Override
                                public void onError() {

                                    if (getActivity() != null) {
                                        try {
                                            ToastUtil.makeText(getActivity(), "error!").show();
                                        } catch (Exception e) {
                                        }
                                    }

                                    // On failure the download icon is shown again, so the user can
                                    // tap the tile to retry.
                                    artLoading.stop();
                                    artDownloadIcon.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(), "No network").show();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Art");
        } else if (v == vintageLayout) {
            if (!isFilterSupported(v)) {
                if (getActivity() != null) {
                    try {
                        ToastUtil.makeText(getActivity(), R.string.unsupport_so_file).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            filtersLayout.setVisibility(View.VISIBLE);

            ensureThumbnail();
            vintageAdapter = new VintageFilterAdapter(
                    getContext(), thumbnailBitmap, this);
            vintageAdapter.filterNameView = editActivity.filterNameView;
            vintageAdapter.filterHintView = editActivity.filterHintView;
            if (adapterMap != null) {
                adapterMap.put(FilterMode.Vintage, vintageAdapter);
            }
            if (filterMode == FilterMode.Vintage) {
                vintageAdapter.selectedPosition = selectedIndex;
                vintageAdapter.notifyDataSetChanged();
            }
            filtersList.setAdapter(vintageAdapter);

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Vintage");
        } else if (v == haloLayout) {
            if (FilterDownloadConfig.isHaloDownloaded(getContext().getApplicationContext())) {
                LogUtil.log();
                filtersLayout.setVisibility(View.VISIBLE);
                setupHaloAdapter();
            } else {
                if (NetworkUtil.isConnected(getContext().getApplicationContext())) {
                    // Same download flow as art, using the halo directory and the second entries
                    // of DOWNLOAD_URLS and FOLDER_NAMES.
                    FilterDownloader.download(getContext().getApplicationContext(), FilterDownloadConfig.DOWNLOAD_URLS[1],
                            FilterDownloadConfig.getHaloDir(getContext().getApplicationContext()), "HaloFilters.zip",
                            FilterDownloadConfig.FOLDER_NAMES[1], new DownloadCallback() {
                                @Override
                                public void onStart() {

                                    haloLoading.start();
                                    haloDownloadIcon.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess() {

                                    haloLoading.stop();

                                    if (!isAdded()) {
                                        return;
                                    }

                                    filtersLayout.setVisibility(View.VISIBLE);
                                    setupHaloAdapter();
                                }

                                @Override
                                public void onError() {

                                    if (getActivity() != null) {
                                        try {
                                            ToastUtil.makeText(getActivity(), "error!").show();
                                        } catch (Exception e) {
                                        }
                                    }

                                    haloLoading.stop();
                                    haloDownloadIcon.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(), "No network").show();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            MobclickAgent.onEvent(getContext(), "edit_fliter_select_set", "Halo");
        } else if (v == filterShopButton) {
            Intent intent = new Intent(getActivity(), FilterShopActivity.class);

            // An unattached fragment throws IllegalStateException here, before any intent is sent.
            if (getHost() == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            // in this task and for result: a pack's Use comes back to onActivityResult (1, apply_filter)
            startActivityForResult(intent, 1);
            // The custom transition is set immediately after starting the shop, which is when
            // overridePendingTransition takes effect.
            getActivity().overridePendingTransition(R.anim.activity_in,
                    R.anim.activity_stay_alpha_out);

            MobclickAgent.onEvent(getContext(), "edit_fliter_filter_store", "Filter Store");
        } else if (v == backToTypeButton) {
            // Returns from a filter list to the category tiles. It hides the list and panel and
            // pauses the adapters. When the cache holds more than one adapter, the one stored
            // under the current mode is released; with a single cached adapter nothing is
            // released.
            if (filtersLayout != null) {
                filtersLayout.setVisibility(View.GONE);
            }

            pauseAdapters();
            hideFilterPanel();

            // 缓存中只有一个时，不清除
            if (adapterMap != null && adapterMap.size() > 1) {
                // Matches are collected first and handled after the loop, so the map is not
                // changed while its entry set is being iterated.
                List<BaseFilterAdapter> list = new ArrayList<BaseFilterAdapter>();
                for (Map.Entry<FilterMode, BaseFilterAdapter> entry : adapterMap
                        .entrySet()) {
                    FilterMode key = entry.getKey();
                    if (filterMode.equals(key)) {
                        BaseFilterAdapter value = entry.getValue();
                        list.add(value);

                        // 释放
                        value.release();
                    }
                }
                if (adapterMap != null) {
                    adapterMap.removeAll(list);
                    list.clear();
                }
            }
            // The thumbnail is recycled on every back tap, so the next category opened rebuilds it
            // through ensureThumbnail.
            recycleBitmap(thumbnailBitmap);
        }
    }

    private boolean isFilterSupported(View view) {
        // Only fruit and vintage have a runtime check. Fruit depends on NativeImageProcessor.a()
        // and vintage on PhotoProcessing.isSupported(), and any other view counts as supported.
        if (fruitLayout == view) {
            return NativeImageProcessor.a();
        } else if (vintageLayout == view) {
            return PhotoProcessing.isSupported();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the shop's reply. resultCode 1 with requestCode 1 carries the pack name in
        // apply_filter, and the matching tile is clicked and scrolled into view as in
        // showOriginalImage. A pack whose tile was never wired here has a null field, so nothing
        // opens for it.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1 &&
                1 == requestCode && data != null) {
            // 接收到的filter_name
            String filter_name = data.getStringExtra("apply_filter");

            "接受到的 apply_filter：".concat(String.valueOf(filter_name));
            LogUtil.log();

            FrameLayout position = null;

            if ("portrait_b".equals(filter_name)) {
                position = portraitBLayout;
            } else if ("portrait_m".equals(filter_name)) {
                position = portraitMLayout;
            } else if ("seaside_a".equals(filter_name)) {
                position = seasideLayout;
            } else if ("foodie_a".equals(filter_name)) {
                position = foodieLayout;
            } else if ("stilllife_c".equals(filter_name)) {
                position = stillLifeLayout;
            } else if ("architecture_m".equals(filter_name)) {
                position = architectureLayout;
            } else if ("outside_v".equals(filter_name)) {
                position = outsideVLayout;
            } else if ("season".equals(filter_name)) {
                position = seasonLayout;
            }

            if (position != null) {
                position.performClick();
                if (rootView != null) {
                    ((HorizontalScrollView) rootView.findViewById(
                            R.id.filter_tab_layout)).scrollTo(position.getLeft(), 0);
                }
            }

        }
    }

    private void scrollToFilter(int index) {
        // Keeps the picked preview in view after a pick; the index is an adapter position in the
        // list currently shown.
        RecyclerViewHelper.scrollToPosition(filtersList, index);
    }

    /**
     * Adapter callback for a fruit pick, and every apply method below follows the same order. A
     * second tap on the current non-zero item only toggles the panel. Otherwise the mode and index
     * are stored before reportFilterEvent, which reads filterMode, and the seek bar is reset so
     * the new result starts unblended. Index 0 shows the main bitmap, and any other index starts a
     * FilterTask with the adapter's processor.
     */
    @Override
    public void applyFruitFilter(com.filter.photofilters.imageprocessors.Filter processor, int curSel, String name) {
        if (filterMode == FilterMode.Fruit && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Fruit) {
            filterMode = FilterMode.Fruit;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();
        reportFilterEvent(name);
        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            filterTask = new FilterTask(processor);
            filterTask.execute(curSel);
            scrollToFilter(curSel);
        }
    }

    /**
     * Same flow for the season pack. The LUT object from the adapter goes to a new LutTask, which
     * filters sourceBitmap in the background.
     */
    @Override
    public void applySeasonFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Season && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Season) {
            filterMode = FilterMode.Season;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();
        reportFilterEvent(name);
        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    /**
     * Vintage picks carry no filter object: the index itself goes to VintageTask, which passes it
     * on to PhotoProcessing as the mask.
     */
    @Override
    public void applyVintageFilter(int curSel, String name) {
        if (filterMode == FilterMode.Vintage && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Vintage) {
            filterMode = FilterMode.Vintage;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();
        reportFilterEvent(name);
        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            vintageTask = new VintageTask();
            vintageTask.execute(curSel);
            scrollToFilter(curSel);
        }
    }

    /**
     * Art picks arrive as a layered drawable, which is rendered on the main thread, so the result
     * appears at once without the loading dialog. A missing rect or a failed render broadcasts an
     * edit error after the mode and index have already been stored.
     */
    @Override
    public void applyArtFilter(LayerDrawable drawable, int curSel, String name) {
        if (filterMode == FilterMode.Art && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        boolean needSend = false;

        if (filterMode != FilterMode.Art) {
            filterMode = FilterMode.Art;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();
        reportFilterEvent(name);
        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果

            RectF bitmapRect = editActivity.mainImage.getBitmapRect();
            if (bitmapRect != null) {
                // The size comes from the rect returned by mainImage.getBitmapRect(), not from
                // sourceBitmap, truncated to ints; for example, 1080.6 by 810.4 renders at 1080 by
                // 810.
                Bitmap bitmap = drawableToBitmap(drawable, (int) bitmapRect.width(),
                        (int) bitmapRect.height());
                if (bitmap != null) {
                    filteredBitmap = bitmap;

                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    currentBitmap = filteredBitmap;
                    showFilterPanel();
                    scrollToFilter(curSel);
                } else {
                    needSend = true;
                }
            } else {
                needSend = true;
            }
        }

        if (needSend) {
            sendEditErrorBroadcast();
        }
    }

    /**
     * Halo picks render their drawable exactly as art picks do, under the Halo mode and its own
     * analytics key.
     */
    @Override
    public void applyHaloFilter(LayerDrawable drawable, int curSel, String name) {
        if (filterMode == FilterMode.Halo && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        boolean needSend = false;

        if (filterMode != FilterMode.Halo) {
            filterMode = FilterMode.Halo;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            RectF bitmapRect = editActivity.mainImage.getBitmapRect();
            if (bitmapRect != null) {
                Bitmap bitmap = drawableToBitmap(drawable, (int) bitmapRect.width(),
                        (int) bitmapRect.height());
                if (bitmap != null) {
                    filteredBitmap = bitmap;
                    // 将滤镜效果应用到主界面上
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    currentBitmap = filteredBitmap;
                    showFilterPanel();
                    scrollToFilter(curSel);
                } else {
                    needSend = true;
                }
            } else {
                needSend = true;
            }
        }

        if (needSend) {
            sendEditErrorBroadcast();
        }
    }

    /**
     * LUT pick for the outside R pack. The filter object goes to a new LutTask, whose result
     * becomes filteredBitmap and is shown with the panel.
     */
    @Override
    public void applyOutsideRFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Outside_r && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Outside_r) {
            filterMode = FilterMode.Outside_r;
        }

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();
        reportFilterEvent(name);
        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    /**
     * Same LUT flow for the black-and-white pack. Tapping the same non-zero item again only
     * toggles the panel.
     */
    @Override
    public void applyBlackWhiteFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.BlackWhite && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.BlackWhite) {
            filterMode = FilterMode.BlackWhite;
        }

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    /**
     * Same LUT flow for the life pack. Index 0 falls back to the main bitmap through
     * showOriginalBitmap.
     */
    @Override
    public void applyLifeFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Life && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Life) {
            filterMode = FilterMode.Life;
        }

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyFoodieFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Foodie_a && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Foodie_a) {
            filterMode = FilterMode.Foodie_a;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyPortraitBFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Portrait_b && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Portrait_b) {
            filterMode = FilterMode.Portrait_b;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyPortraitMFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Portrait_m && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Portrait_m) {
            filterMode = FilterMode.Portrait_m;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applySeasideFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Seaside_a && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Seaside_a) {
            filterMode = FilterMode.Seaside_a;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyStillLifeFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Stilllife_c && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Stilllife_c) {
            filterMode = FilterMode.Stilllife_c;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyArchitectureFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Architecture_m && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Architecture_m) {
            filterMode = FilterMode.Architecture_m;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    @Override
    public void applyOutsideVFilter(com.briravo.base.common.easylut.LutFilter mColorFilter, int curSel, String name) {
        if (filterMode == FilterMode.Outside_v && selectedIndex == curSel && curSel != 0) {
            toggleFilterPanel();
            return;
        }

        if (filterMode != FilterMode.Outside_v) {
            filterMode = FilterMode.Outside_v;
        }

        "mCurrentFilterMode: ".concat(String.valueOf(filterMode));
        LogUtil.log();

        selectedIndex = curSel;
        // 重置透明度
        resetAlphaProgress();

        reportFilterEvent(name);

        if (curSel == 0) {
            // 没有效果
            showOriginalBitmap();
        } else {
            // 效果
            lutTask = new LutTask();
            lutTask.execute(mColorFilter);
            scrollToFilter(curSel);
        }
    }

    /* 显示原始图片 */
    private void showOriginalBitmap() {
        // Used for the no-effect item. The main bitmap becomes currentBitmap, so
        // applyCurrentBitmap then sees no change and only resets. The panel is hidden along with
        // the toolbar, which showToolbar brings back.
        editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);

        currentBitmap = editActivity.mainBitmap;

        hideFilterPanel();

        if (editActivity.toolbar != null) {
            if (editActivity.toolbar.isShown()) {
                editActivity.toolbar.setVisibility(View.GONE);
            }
        }
    }

    /* 应用滤镜效果 */
    public void applyCurrentBitmap() {
        // An identity check: if the screen still shows the main bitmap object itself, nothing is
        // committed and the session simply ends.
        if (currentBitmap == editActivity.mainBitmap) {
            resetFilterState();
        } else {
            applyTask = new ApplyTask();
            applyTask.execute(currentBitmap);
        }
    }

    @Override
    public void onDestroyView() {
        // rootView is kept after the view is destroyed, so the next onCreateView returns the same
        // tree with its listeners.
        super.onDestroyView();

        LogUtil.log();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate and recycles the bitmaps this fragment
        // creates. sourceBitmap and currentBitmap are left alone because either may be the host's
        // main bitmap.
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);

        recycleBitmap(filteredBitmap);
        recycleBitmap(thumbnailBitmap);
        recycleBitmap(blendBitmap);

        LogUtil.log();
    }

    /**
     * Builds the analytics key from filterMode and the value from the lowercased mode and item
     * name. For example, Foodie_a with name "F2" gives the key filter_foodie_a_select_para and the
     * value foodie_a_f2. It must run after filterMode is set: with None it throws, and a null name
     * throws from toLowerCase.
     */
    private void reportFilterEvent(String name) {
        String key;
        switch (filterMode) {
            case Fruit:
                key = "filter_fruit_select_para";
                break;
            case Vintage:
                key = "filter_vintage_select_para";
                break;
            case Art:
                key = "filter_art_select_para";
                break;
            case Halo:
                key = "filter_halo_select_para";
                break;
            case Outside_r:
                key = "filter_outside_r_select_para";
                break;
            case BlackWhite:
                key = "filter_blackwhite_select_para";
                break;
            case Life:
                key = "filter_life_select_para";
                break;
            case Portrait_b:
                key = "filter_portrait_b_select_para";
                break;
            case Portrait_m:
                key = "filter_portrait_m_select_para";
                break;
            case Foodie_a:
                key = "filter_foodie_a_select_para";
                break;
            case Seaside_a:
                key = "filter_seaside_a_select_para";
                break;
            case Stilllife_c:
                key = "filter_stilllife_c_select_para";
                break;
            case Architecture_m:
                key = "filter_architecture_m_select_para";
                break;
            case Outside_v:
                key = "filter_outside_v_select_para";
                break;
            case Season:
                key = "filter_season_select_para";
                break;
            default:
                throw new RuntimeException("filterStatistical(): mode upexception!");
        }
        String value = filterMode.toString().toLowerCase() + "_" + name.toLowerCase();

        "key: ".concat(String.valueOf(key));
        LogUtil.log();

        "value: ".concat(value);
        LogUtil.log();

        MobclickAgent.onEvent(getContext(), key, value);
    }

    private void showFilterPanel() {
        if (filterPanel != null) {
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

    private void hideFilterPanel() {
        if (filterPanel != null) {
            filterPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the current pick is tapped again. Without a panel it does nothing.
     */
    private void toggleFilterPanel() {
        if (filterPanel != null) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                hideFilterPanel();
            } else {
                showFilterPanel();
            }
        }
    }

    /**
     * Moves the bar to defaultAlpha programmatically, which the listener treats as not coming from
     * the user. If the bar already sits there, no change callback fires and the label keeps its
     * text.
     */
    private void resetAlphaProgress() {
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgress(defaultAlpha);
        }
    }

    /* 暂停所用Adapter线程 */
    private void pauseAdapters() {
        // Pauses every adapter that exists, whatever category is on screen. resetFilterState and
        // the back button call this before hiding the list.
        if (fruitAdapter != null) {
            fruitAdapter.pause();
        }
        if (artAdapter != null) {
            artAdapter.pause();
        }
        if (haloAdapter != null) {
            haloAdapter.pause();
        }
        if (vintageAdapter != null) {
            vintageAdapter.pause();
        }
        if (foodieAdapter != null) {
            foodieAdapter.pause();
        }
        if (portraitBAdapter != null) {
            portraitBAdapter.pause();
        }
        if (portraitMAdapter != null) {
            portraitMAdapter.pause();
        }
        if (seasideAdapter != null) {
            seasideAdapter.pause();
        }
        if (stillLifeAdapter != null) {
            stillLifeAdapter.pause();
        }
        if (architectureAdapter != null) {
            architectureAdapter.pause();
        }
        if (outsideVAdapter != null) {
            outsideVAdapter.pause();
        }
        if (seasonAdapter != null) {
            seasonAdapter.pause();
        }
        if (outsideRAdapter != null) {
            outsideRAdapter.pause();
        }
        if (blackWhiteAdapter != null) {
            blackWhiteAdapter.pause();
        }
        if (lifeAdapter != null) {
            lifeAdapter.pause();
        }
    }

    /**
     * Null and already recycled bitmaps are skipped, and any exception from recycle is swallowed,
     * so callers can pass fields that may be empty or stale.
     */
    public static void recycleBitmap(Bitmap bmp) {
        try {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * None marks the absence of a pick; each other constant is one category. Its lowercased name
     * starts the analytics value, so Architecture_m gives architecture_m.
     */
    enum FilterMode {
        None, Vintage, Fruit, Art, Halo, Outside_r, BlackWhite, Life,
        Portrait_b, Portrait_m, Foodie_a, Seaside_a,
        Stilllife_c, Architecture_m, Outside_v, Season
    }

}
