/*
 * Positions the main camera screen's views for the current aspect ratio and turns its icons to
 * match the device orientation. applyLayout first picks a ratio string, either from the saved
 * video size for the active camera side in video mode or from CameraModeIndicator's mode
 * otherwise. It then derives margins and heights from the screen size and the top bar, copies the
 * preview box to the sticker, collage and review overlays, and colours the effect panels. Last, it
 * calls layoutVideoTime and reports the preview size to one focus helper of the activity's camera
 * controller. The firstLayout flag carries state between applyLayout calls, and rotateIcons keeps
 * lastRotation so that sticker effects turn only by the change since the previous call.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.sticker.StickerEffect;
import com.syvinor.studio.icamera.main.sticker.StickerView;
import com.syvinor.studio.icamera.main.util.ScreenSizeListener;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.syvinor.studio.icamera.main.glessential.CameraController.SizeChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 	УПРАВЛЕНИЕ ОБЩИМ ИНТЕРФЕЙСОМ ИЗ ПОД CAMERA ACTIVITY
 * */
public final class UiLayoutController
{
    //АКТИВИТИ
    public final iCameraMainActivity activity;
    //ШАРED ПРЕФЕРЕНСЫ
    SharedPreferences prefs;
    //ПОВОРОТ УСТРОЙСТВА
    public int rotation;
    //ПРОШЛЫЙ ПОВОРОТ ИКОНОК
    private int lastRotation = 0;
    //УПРАВЛЕНИЕ ЛЭЙАУТОМ
    UiLayoutController(iCameraMainActivity activity)
    {
        // The activity is the single source of every view below, and each method looks its views
        // up again on every call instead of caching them.
        this.activity = activity;
        // The default preferences are read afresh on each layout, so a changed video size or
        // floating-button setting takes effect on the next call without recreating this
        // controller.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }
    //ПЕРЕМЕННАЯ ПЕРВЫЙ ЛИ ЛЭЙАУТ
    private boolean firstLayout;
    {
        // An instance initializer runs before the constructor body, so the first "4x3" layout
        // always writes the preview box and bar colours.
        firstLayout = true;
    }
    //ОБНОВЛЕНИ ПЛАВАЮЩЕЙ КНОПКИ КАМЕРЫ
    public final void updateFloatingCameraButton()
    {
        // The full layout is reapplied before the visibility change, so every call also
        // repositions all views; with the preference missing the default false keeps the button
        // GONE.
        this.applyLayout();
        boolean floatingCameraButton = prefs.getBoolean("preference_floating_camera_button", false);
        View floatingView = activity.findViewById(R.id.floating_camera_button);
        if (floatingCameraButton)
            floatingView.setVisibility(View.VISIBLE);
        else
            floatingView.setVisibility(View.GONE);
    }
    //ПРИМЕНЕНИЕ ЛЭЙАУТА
    public final void applyLayout()
    {
        // An Exception or OutOfMemoryError anywhere in the body ends the method with no further
        // work, so views already given new params keep them and the rest keep their previous ones.
        try
        {
            if (this.activity != null)
            {
                //СООТНОШЕНЕИ СТОРОН
                String aspect_ratio = "4x3";
                //РЕАЛИЗАЦИЯ РЕЖИМА ВИДЕО
                if (this.activity.videoMode)
                {
                    //ВЫБОР СТОРОНЫ КАМЕРЫ
                    boolean is_front_camera = (this.activity.glRender.frontCamera);
                    //ФРОНТАЛЬНАЯ КАМЕРА
                    if( is_front_camera )
                    {
                        //РАЗМЕР ВИДЕО У ФРОНТАЛЬНОЙ КАМЕРЫ
                        String video_size;
                        // The memory threshold only picks the default used when no front size has
                        // been saved; a stored "front_camera_video_size" value always wins over
                        // it.
                        if ( iCameraApplication.getSystemMemorySize() <= 1024 )
                            video_size = prefs.getString("front_camera_video_size", "video_size_vga");
                        else
                            video_size = prefs.getString("front_camera_video_size", "video_size_hd");
                        // Whatever string comes back is matched against the switch cases below.
                        // Any value other than "4x3" or "1x1" takes the full-height branch.
                        aspect_ratio = iCameraMainActivity.getAspectRatio(video_size);
                    }
                    //ЗАДНЯЯ КАМЕРА
                    else
                    {
                        String video_size;
                        // The rear camera has three default tiers: up to 1024 gives
                        // "video_size_vga", up to 2048 gives "video_size_hd", and above that
                        // "video_size_fhd"; for example, 3072 falls through to the FHD default.
                        if ( iCameraApplication.getSystemMemorySize() <= 1024 )
                            video_size = prefs.getString("rear_camera_video_size", "video_size_vga");
                        else if ( iCameraApplication.getSystemMemorySize() <= 2048 )
                            video_size = prefs.getString("rear_camera_video_size", "video_size_hd");
                        else
                            video_size = prefs.getString("rear_camera_video_size", "video_size_fhd");
                        // The size key is turned into a ratio string by the activity's static
                        // getAspectRatio, and the layout switches below act on that string.
                        aspect_ratio = iCameraMainActivity.getAspectRatio(video_size);
                    }
                }
                //ПРИ НЕ РЕЖИМЕ ВИДЕО
                else
                {
                    // A photo mode other than 2, 3, 4 or 5 keeps the initial "4x3", so modes 4 and
                    // 5 end up on the same ratio as an unlisted mode.
                    if( CameraModeIndicator.getMode() == 2 )
                    {
                        // Mode 2 is the only photo mode that can give "fs", the full-height
                        // preview.
                        aspect_ratio = (iCameraMainActivity.isFullScreenRatio) ? "fs" : "4x3";
                    }
                    else if( CameraModeIndicator.getMode() == 3 )
                    {
                        // The square ratio leaves the preview box as the previous layout set it,
                        // because the "1x1" cases below only tint the navigation bar.
                        aspect_ratio = "1x1";
                    }
                    else if( CameraModeIndicator.getMode() == 5 )
                    {
                        aspect_ratio = "4x3";
                    }
                    else if( CameraModeIndicator.getMode() == 4 )
                    {
                        aspect_ratio = "4x3";
                    }
                }
                //ЭЛЕМЕНТЫ UI ДЛЯ ИЗМЕНЕНИЯ РАЗМЕРА ИЛИ ПРОЗРАЧНОСТИ
                View   previewLayout = activity.findViewById(R.id.preview);
                // The id comes from the constraintlayout library's R class rather than the app's,
                // and the view is positioned with the same centred-band formula as the shutter.
                View   percentLayout = activity.findViewById(androidx.constraintlayout.widget.R.id.percent);
                View   switchCameraLayout = activity.findViewById(R.id.switch_camera);
                View   topBarLayout = activity.findViewById(R.id.top_bar);
                // getHeight is the measured height, which is 0 before the first layout pass, so an
                // early call places the preview directly at the top and computes the space below
                // it without the bar.
                int    topBarHeight = topBarLayout.getHeight();
                View   groupDividerView = activity.findViewById(com.google.android.material.R.id.group_divider);
                View   zoomLensLayout = activity.findViewById(R.id.zoom_lens_layout);
                View   indicatorLayout = activity.findViewById(R.id.indicator_layout);
                View   beautyLayout = activity.findViewById(R.id.ib_beauty);
                View   stickerLayout = activity.findViewById(R.id.sticker_view);
                View   takePhotoReview = activity.findViewById(R.id.give_us_a_review_landmine_button);
                View   maskSquare1Layout = activity.findViewById(R.id.mask_square1);
                View   maskSquare2Layout = activity.findViewById(R.id.mask_square2);
                View   collageLayout = activity.findViewById(R.id.rl_collage_indicator);
                View   takePictureButtonLayout = activity.findViewById(R.id.tpb);
                View   videoLayout = activity.findViewById(R.id.video_progress);
                View   longPressTip = activity.findViewById(R.id.long_press_tip);
                View   takePhotoCount = activity.findViewById(R.id.take_photo_count);
                Resources rs = activity.getResources();
                //ИНФОРМАЦИЯ О РАСПОЛОЖЕНИИ VIEW
                RelativeLayout.LayoutParams previewLparam = (RelativeLayout.LayoutParams)previewLayout.getLayoutParams();
                // The indicator's topMargin becomes the anchor for everything placed later:
                // shutter, video progress, percent, switch camera, long-press tip, photo count and
                // pro-mode panel.
                RelativeLayout.LayoutParams imageLayoutLparam = (RelativeLayout.LayoutParams)indicatorLayout.getLayoutParams();
                RelativeLayout.LayoutParams groupDividerLparam = (RelativeLayout.LayoutParams)groupDividerView.getLayoutParams();
                RelativeLayout.LayoutParams zoomLensLayoutLparam = (RelativeLayout.LayoutParams)zoomLensLayout.getLayoutParams();
                RelativeLayout.LayoutParams stickerLparam = (RelativeLayout.LayoutParams)stickerLayout.getLayoutParams();
                RelativeLayout.LayoutParams takePictureButtonLayoutLparam = (RelativeLayout.LayoutParams)takePictureButtonLayout.getLayoutParams();
                RelativeLayout.LayoutParams videoLayoutLparam = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
                // Every params object is the view's own, changed in place; only the later
                // setLayoutParams call asks the view to lay out again with the new values.
                RelativeLayout.LayoutParams percentLayoutLparam = (RelativeLayout.LayoutParams)percentLayout.getLayoutParams();
                RelativeLayout.LayoutParams switchCameraLayoutLparam = (RelativeLayout.LayoutParams)switchCameraLayout.getLayoutParams();
                RelativeLayout.LayoutParams takePhotoReviewLayoutLparam = (RelativeLayout.LayoutParams)takePhotoReview.getLayoutParams();
                RelativeLayout.LayoutParams maskSquare1LayoutLparam = (RelativeLayout.LayoutParams)maskSquare1Layout.getLayoutParams();
                RelativeLayout.LayoutParams maskSquare2LayoutLparam = (RelativeLayout.LayoutParams)maskSquare2Layout.getLayoutParams();
                RelativeLayout.LayoutParams collageLayoutLparam = (RelativeLayout.LayoutParams)collageLayout.getLayoutParams();
                RelativeLayout.LayoutParams longPressTipLayoutLparam = (RelativeLayout.LayoutParams)longPressTip.getLayoutParams();
                RelativeLayout.LayoutParams takePhotoCountLayoutLparam = (RelativeLayout.LayoutParams)takePhotoCount.getLayoutParams();
                //ВЫЧИСЛЕНИЕ РАЗМЕРОВ
                int displayWidth = ScreenUtil.getScreenWidth();
                // Both sizes come from ScreenUtil in pixels, and every 4:3 height below is
                // computed as width * 4 / 3 with integer division.
                int displayHeight = ScreenUtil.getScreenHeight();
                //РАССТОЯНИЕ МЕЖДУ БЛОКОМИ
                int distanceBetweenBlocks = (beautyLayout.getHeight() + percentLayout.getHeight() / 2) * 2;
                //МЕСТА ХВАТАЕТ ДЛЯ ВЕРХНЕЙ ПАНЕЛИ И ПРЕВЬЮ 4x3 НАД ПАНЕЛЬЮ ИНДИКАТОРА
                if (distanceBetweenBlocks < displayHeight - displayWidth * 4 / 3 - topBarHeight)
                {
                    // Example: width 1080, height 2340, top bar 150 gives a 4:3 preview 1440 tall,
                    // so the free space is 2340 - 1440 - 150 = 750; blocks of (120 + 60 / 2) * 2 =
                    // 300 fit, and the indicator starts at 150 + 1440 = 1590.
                    imageLayoutLparam.topMargin = topBarHeight + displayWidth * 4 / 3;
                    // The divider and zoom lens margins leave out topBarHeight, unlike the
                    // indicator's, so they sit a bar's height higher than the preview bottom would
                    // be measured from the screen top.
                    groupDividerLparam.topMargin = displayWidth * 4 / 3;
                    zoomLensLayoutLparam.topMargin = displayWidth * 4 / 3;
                    // On screens with screenRatio below 1.52 both views move up 30dp; at density 3
                    // that is 1440 - 90 = 1350.
                    if (iCameraMainActivity.screenRatio < 1.52)
                    {
                        groupDividerLparam.topMargin = displayWidth * 4 / 3 - ConvertUtils.dp2px(30.0F);
                        zoomLensLayoutLparam.topMargin = displayWidth * 4 / 3 - ConvertUtils.dp2px(30.0F);
                    }
                    //ПРАВИЛЬНО УСТАНАВЛИВАЕМ РАЗМЕРЫ ЭЛЕМЕНТОВ
                    switch (aspect_ratio)
                    {
                        case "4x3":
                            // The preview margin, preview height and bar colours are set only on
                            // the first 4:3 layout and the first after a full-height one. Later
                            // calls keep whatever the preview already has.
                            if (firstLayout)
                            {
                                // The preview sits right under the top bar with 4:3 height, e.g.
                                // margin 150 and height 1440, so its bottom at 1590 meets the
                                // indicator top computed above.
                                previewLparam.topMargin = topBarHeight;
                                previewLparam.height = displayWidth * 4 / 3;
                                topBarLayout.setBackgroundColor(rs.getColor(R.color.primary_background));
                                indicatorLayout.setBackgroundColor(rs.getColor(R.color.primary_background));
                            }
                            // The flag is cleared whether or not the block ran, so later "4x3"
                            // calls in this branch leave the preview alone until the full-height
                            // case sets the flag again.
                            firstLayout = false;
                            // The navigation bar colour is set only when ScreenUtil.tintStatusBar
                            // is on and the API level is at least LOLLIPOP (21).
                            if (ScreenUtil.tintStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                            }

                            break;
                        // The square case changes no preview params and no bar backgrounds, only
                        // the navigation bar tint.
                        case "1x1":
                            if (ScreenUtil.tintStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                            }
                            break;
                        // "fs" takes the full-height preview, and the next "4x3" sets its box again.
                        case "fs":
                        default:
                            firstLayout = true;
                            // The full-height preview starts at the top edge of its parent, and
                            // the top bar and indicator get non-opaque backgrounds further down
                            // this case.
                            previewLparam.topMargin = 0;
                            // On an all-screen device the height depends on status-bar tinting,
                            // while other devices always get exactly the screen height.
                            if (ScreenUtil.isAllScreenDevice(iCameraApplication.getInstance()))
                            {
                                if (ScreenUtil.tintStatusBar)
                                {
                                    previewLparam.height = displayHeight;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                                    }
                                }
                                else
                                {
                                    // Without status-bar tinting on an all-screen device, the
                                    // preview height is the screen height with BarUtils.getNavBarHeight() added to it.
                                    previewLparam.height = BarUtils.getNavBarHeight() + displayHeight;
                                }
                            }
                            else
                            {
                                // Example: a non-all-screen device 1920 tall gives a preview
                                // height of 1920 and a top margin of 0.
                                previewLparam.height = displayHeight;
                            }
                            topBarLayout.setBackgroundColor(rs.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                    }
                }
                //ИНАЧЕ ПРЕВЬЮ 4x3 НАЧИНАЕТСЯ С ВЕРХА ЭКРАНА
                else
                {
                    // This test leaves out topBarHeight, so a screen that failed the first test by
                    // less than a bar's height passes here; e.g. 1920 - 1440 = 480 against blocks
                    // of 360.
                    if (distanceBetweenBlocks < displayHeight - displayWidth * 4 / 3)
                    {
                        // The indicator goes straight below a preview that starts at the top, e.g.
                        // 1440 for width 1080, and the divider and zoom lens sit 40dp above it,
                        // i.e. 1320 at density 3.
                        imageLayoutLparam.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                        groupDividerLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(40.0F);
                        zoomLensLayoutLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(40.0F);
                        if (iCameraMainActivity.screenRatio < 1.52)
                        {
                            // Narrow screens (screenRatio below 1.52) raise the divider and zoom
                            // lens 70dp above the indicator instead of 40dp.
                            groupDividerLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(70.0F);
                            zoomLensLayoutLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(70.0F);
                        }

                    }
                    //ПО УМОЛЧАНИЮ
                    else
                    {
                        // This branch uses the same margins as the one above, so the indicator is
                        // placed at width * 4 / 3 whatever the distance test gave.
                        imageLayoutLparam.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                        groupDividerLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(40.0F);
                        zoomLensLayoutLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(40.0F);
                        if (iCameraMainActivity.screenRatio < 1.52)
                        {
                            groupDividerLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(70.0F);
                            zoomLensLayoutLparam.topMargin = imageLayoutLparam.topMargin - ConvertUtils.dp2px(70.0F);
                        }
                    }
                    // The ratio handling matches the roomier branch except for the 4:3 box, which
                    // starts at the top edge here.
                    switch (aspect_ratio)
                    {
                        case "4x3":
                            if (firstLayout)
                            {
                                // In this branch the 4:3 preview starts at margin 0 and the top
                                // bar gets the translucent colour instead of the primary one.
                                previewLparam.topMargin = 0;
                                previewLparam.height = displayWidth * 4 / 3;
                                topBarLayout.setBackgroundColor(rs.getColor(R.color.translucent_bar_background));
                                indicatorLayout.setBackgroundColor(rs.getColor(R.color.primary_background));
                            }
                            // firstLayout is not cleared in this branch, so while it stays true
                            // each "4x3" call here writes the preview box and bar colours again.
                            if (ScreenUtil.tintStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                            }

                            break;
                        case "1x1":
                            if (ScreenUtil.tintStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                        default:
                            // The flag is set here as in the other branch, so a later 4:3 layout
                            // writes its preview box again.
                            firstLayout = true;
                            previewLparam.topMargin = 0;
                            if (ScreenUtil.isAllScreenDevice(iCameraApplication.getInstance()))
                            {
                                if (ScreenUtil.tintStatusBar)
                                {
                                    previewLparam.height = displayHeight;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        BarUtils.setNavBarColor(activity, rs.getColor(R.color.primary_background));
                                    }
                                }
                                else
                                {
                                    // With no status-bar tinting the preview is taller than the
                                    // screen by BarUtils.getNavBarHeight(), as in the other
                                    // branch.
                                    previewLparam.height = BarUtils.getNavBarHeight() + displayHeight;
                                }
                            }
                            else
                            {
                                previewLparam.height = displayHeight;
                            }
                            // Both full-height branches set the same bar backgrounds, so the
                            // preview colours do not depend on which distance test passed.
                            topBarLayout.setBackgroundColor(rs.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                    }
                }
                // The overlays copy the preview's final margin and height after the switch, so all
                // of them share whatever box the switch produced, including one left from an
                // earlier call.
                stickerLparam.topMargin = previewLparam.topMargin;
                stickerLparam.height = previewLparam.height;
                previewLayout.setLayoutParams(previewLparam);
                stickerLayout.setLayoutParams(stickerLparam);
                collageLayoutLparam.topMargin = previewLparam.topMargin;
                collageLayoutLparam.height = previewLparam.height;
                collageLayout.setLayoutParams(collageLayoutLparam);
                // The review view copies the sticker params, which at this point equal the
                // preview's.
                takePhotoReviewLayoutLparam.topMargin = stickerLparam.topMargin;
                takePhotoReviewLayoutLparam.height = stickerLparam.height;
                takePhotoReview.setLayoutParams(takePhotoReviewLayoutLparam);
                // editbottom is a sixth of the space below the indicator top that the shutter does
                // not fill; e.g. (2340 - 1590 - 200) / 6 = 91.
                int editbottom = (displayHeight - imageLayoutLparam.topMargin - takePictureButtonLayout.getHeight()) / 6;
                // The shutter is centred in the space below the indicator and then pushed down by
                // editbottom: 1590 + 550 / 2 + 91 = 1956 with the numbers above.
                takePictureButtonLayoutLparam.topMargin = imageLayoutLparam.topMargin + ((displayHeight - imageLayoutLparam.topMargin - takePictureButtonLayout.getHeight()) / 2) + editbottom;
                // The video progress, percent and switch-camera views use the same formula with
                // their own heights but the shutter's editbottom, so their centres line up with
                // the shutter's.
                videoLayoutLparam.topMargin = imageLayoutLparam.topMargin + ((displayHeight - imageLayoutLparam.topMargin - videoLayout.getHeight()) / 2) + editbottom;
                percentLayoutLparam.topMargin = imageLayoutLparam.topMargin + ((displayHeight - imageLayoutLparam.topMargin - percentLayout.getHeight()) / 2) + editbottom;
                switchCameraLayoutLparam.topMargin = imageLayoutLparam.topMargin + ((displayHeight - imageLayoutLparam.topMargin - switchCameraLayout.getHeight()) / 2) + editbottom;

                //СМЕЩЕНИЕ ПАНЕЛИ ИНДИКАТОРА ПО СООТНОШЕНИЮ СТОРОН ЭКРАНА
                if (iCameraMainActivity.screenRatio > 2.05)
                {
                    // The indicator shift comes after the button margins, so the buttons use the
                    // unshifted anchor while the tip, photo count and pro-mode panel below use the
                    // shifted one; 30dp is 90px at density 3.
                    imageLayoutLparam.topMargin += Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 30.0F));
                    indicatorLayout.setLayoutParams(imageLayoutLparam);
                }
                else
                {
                    // Ratios in (1.9, 2.05] move the indicator down 25dp, and ratios in (1.6, 1.9]
                    // leave it where the branches above put it.
                    if (iCameraMainActivity.screenRatio > 1.9 && iCameraMainActivity.screenRatio <= 2.05)
                    {
                        imageLayoutLparam.topMargin += Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 25.0F));
                        indicatorLayout.setLayoutParams(imageLayoutLparam);
                    }
                    else
                    {
                        // Each branch sets the indicator params, so the indicator gets its new
                        // margin whichever ratio band applies.
                        if (iCameraMainActivity.screenRatio > 1.6)
                        {
                            indicatorLayout.setLayoutParams(imageLayoutLparam);
                        }
                        else
                        {
                            // Ratios in (1.52, 1.6] raise the indicator 8dp; at 1.52 or below it
                            // rises 38dp, e.g. 1440 - 114 = 1326 at density 3.
                            if (iCameraMainActivity.screenRatio > 1.52)
                            {
                                imageLayoutLparam.topMargin -= Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 8.0F));
                                indicatorLayout.setLayoutParams(imageLayoutLparam);
                            }
                            else
                            {
                                imageLayoutLparam.topMargin -= Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 38.0F));
                                indicatorLayout.setLayoutParams(imageLayoutLparam);
                            }
                        }
                    }
                }
                // Both views rise another 10dp after any branch has run; the exposure and
                // white-balance views further down are placed from this final divider margin.
                groupDividerLparam.topMargin -= ConvertUtils.dp2px(10.0F);
                groupDividerView.setLayoutParams(groupDividerLparam);
                zoomLensLayoutLparam.topMargin -= ConvertUtils.dp2px(10.0F);
                zoomLensLayout.setLayoutParams(zoomLensLayoutLparam);
                // The tip sits 60dp above the indicator's shifted margin.
                longPressTipLayoutLparam.topMargin = imageLayoutLparam.topMargin - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 60.0F));
                // Tall screens (ratio above 1.9) place the photo count 130dp above the indicator
                // in mode 5 and 140dp in other modes; other screens use 90dp and 110dp.
                if (iCameraMainActivity.screenRatio > 1.9)
                {
                    if( CameraModeIndicator.getMode() == 5 )
                        takePhotoCountLayoutLparam.topMargin = imageLayoutLparam.topMargin - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 130.0F));
                    else
                        takePhotoCountLayoutLparam.topMargin = imageLayoutLparam.topMargin - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 140.0F));
                }
                else
                {
                    if( CameraModeIndicator.getMode() == 5 )
                        takePhotoCountLayoutLparam.topMargin = imageLayoutLparam.topMargin - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 90.0F));
                    else
                        takePhotoCountLayoutLparam.topMargin = imageLayoutLparam.topMargin - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 110.0F));
                }
                // The params are applied only after all margins are known, so each view is laid
                // out once with its final values.
                takePictureButtonLayout.setLayoutParams(takePictureButtonLayoutLparam);
                videoLayout.setLayoutParams(videoLayoutLparam);
                percentLayout.setLayoutParams(percentLayoutLparam);
                switchCameraLayout.setLayoutParams(switchCameraLayoutLparam);
                longPressTip.setLayoutParams(longPressTipLayoutLparam);
                takePhotoCount.setLayoutParams(takePhotoCountLayoutLparam);
                // These lists are looked up on every call and recoloured to match the ratio chosen
                // above.
                RecyclerView effectList = activity.findViewById(R.id.effect_list);
                RecyclerView filterList = activity.findViewById(R.id.filter_list);
                RecyclerView onlineEffectList = activity.findViewById(R.id.online_effect_list);
                RecyclerView stickerList = activity.findViewById(R.id.sticker_list);
                RecyclerView stickerTabList = activity.findViewById(R.id.sticker_tab_list);
                FrameLayout beautyLayoutab = activity.findViewById(R.id.beauty_layout);
                View stickerTabDivider = activity.findViewById(R.id.sticker_tab_divider);
                View effectTopDivider = activity.findViewById(R.id.effect_top_divider);
                View effectBottomDivider = activity.findViewById(R.id.effect_bottom_divider);
                // The "1x1" and "4x3" branches make the same changes: opaque effect panels, a
                // hidden sticker-tab divider, and a remove request for an active scenes effect.
                if (aspect_ratio.equals("1x1"))
                {
                    stickerTabDivider.setVisibility(View.GONE);
                    effectList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    onlineEffectList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    filterList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    stickerList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    effectTopDivider.setBackgroundColor(rs.getColor(R.color.effect_background));
                    effectBottomDivider.setBackgroundColor(rs.getColor(R.color.effect_background));
                    stickerTabList.setBackgroundColor(rs.getColor(R.color.effect_tab_background));
                    beautyLayoutab.setBackgroundColor(rs.getColor(R.color.primary_background));
                    if (iCameraApplication.scenesEffectActive)
                    {
                        // The broadcast goes only to receivers in this process through
                        // LocalBroadcastManager, and it is sent on every such layout while
                        // iCameraApplication.scenesEffectActive stays true.
                        android.support.v4.content.LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
                                .sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                }
                else if (aspect_ratio.equals("4x3"))
                {
                    stickerTabDivider.setVisibility(View.GONE);
                    effectList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    onlineEffectList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    filterList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    stickerList.setBackgroundColor(rs.getColor(R.color.effect_background));
                    effectTopDivider.setBackgroundColor(rs.getColor(R.color.effect_background));
                    effectBottomDivider.setBackgroundColor(rs.getColor(R.color.effect_background));
                    stickerTabList.setBackgroundColor(rs.getColor(R.color.effect_tab_background));
                    beautyLayoutab.setBackgroundColor(rs.getColor(R.color.primary_background));
                    if (iCameraApplication.scenesEffectActive)
                    {
                        android.support.v4.content.LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
                                .sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                }
                else
                {
                    // For full-height or any other ratio, the sticker-tab divider is hidden only
                    // while the effect panel is open and the filter list or beauty layout is
                    // visible; otherwise it is shown.
                    if (activity != null)
                        if (activity.isEffectPanelOpen)
                        {
                            if ((filterList.getVisibility() == View.VISIBLE) || (beautyLayoutab.getVisibility() == View.VISIBLE))
                            {
                                stickerTabDivider.setVisibility(View.GONE);
                            }
                            else
                            {
                                stickerTabDivider.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            stickerTabDivider.setVisibility(View.VISIBLE);
                        }
                    // Every panel gets the translucent colour here, including the sticker tab
                    // list, which the other ratios give its own tab colour.
                    effectList.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    onlineEffectList.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    filterList.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    stickerList.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    stickerTabList.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    effectTopDivider.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    effectBottomDivider.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                    beautyLayoutab.setBackgroundColor(rs.getColor(R.color.translucent_effect_background));
                }
                maskSquare1Layout.setLayoutParams(maskSquare1LayoutLparam);
                maskSquare2Layout.setLayoutParams(maskSquare2LayoutLparam);
                RelativeLayout promodeLayout = activity.findViewById(R.id.pro_mode);
                RelativeLayout.LayoutParams promoLayoutLparam = (RelativeLayout.LayoutParams) promodeLayout.getLayoutParams();
                // The pro-mode panel ends above the indicator's shifted margin, with a 50dp gap
                // above ratio 2.05, 25dp in (1.9, 2.05], and none below that; getHeight is 0
                // before the panel is measured.
                if (iCameraMainActivity.screenRatio > 2.05)
                {
                    promoLayoutLparam.topMargin = imageLayoutLparam.topMargin - promodeLayout.getHeight() - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 50.0F));
                }
                else if (iCameraMainActivity.screenRatio > 1.9 && iCameraMainActivity.screenRatio <= 2.05)
                {
                    promoLayoutLparam.topMargin = imageLayoutLparam.topMargin - promodeLayout.getHeight() - Math.round(com.briravo.image.singleselector.util.DensityUtil.dpToPx(iCameraApplication.getInstance(), 25.0F));
                }
                else
                {
                    promoLayoutLparam.topMargin = imageLayoutLparam.topMargin - promodeLayout.getHeight();
                }
                promodeLayout.setLayoutParams(promoLayoutLparam);
                View exposureView = activity.findViewById(R.id.rl_exposure);
                RelativeLayout.LayoutParams exposureLayoutLparam = (RelativeLayout.LayoutParams) exposureView.getLayoutParams();
                // The exposure view sits 2dp and the white-balance bar 7dp below the divider's
                // final margin, so both follow every shift applied to the divider above.
                exposureLayoutLparam.topMargin = groupDividerLparam.topMargin + ConvertUtils.dp2px(2.0F);
                exposureView.setLayoutParams(exposureLayoutLparam);
                View whiteBalanceView = activity.findViewById(R.id.sb_color_temperature);
                RelativeLayout.LayoutParams whiteBalanceLayoutLparam = (RelativeLayout.LayoutParams) whiteBalanceView.getLayoutParams();
                whiteBalanceLayoutLparam.topMargin = groupDividerLparam.topMargin + ConvertUtils.dp2px(7.0F);
                whiteBalanceView.setLayoutParams(whiteBalanceLayoutLparam);
                // The video-time anchor is refreshed at the end of every layout, so it follows
                // changes in the top bar's visibility.
                this.layoutVideoTime();
                // A zero height, such as a square layout before any preview box was set, sends no
                // size to either listener.
                if (previewLparam.height > 0)
                {
                    //СООБЩАЕМ НОВЫЙ РАЗМЕР ПРЕВЬЮ ПЕРВОМУ ЗАДАННОМУ СЛУШАТЕЛЮ
                    CameraController controller = this.activity.cameraController;
                    // The round focus helper takes priority; the line helper hears the size only
                    // when the round one is null, and the width sent is the screen width, not the
                    // preview's.
                    ScreenSizeListener l = controller.roundFocusHelper;
                    SizeChangeListener sz = controller.lineFocusHelper;
                    if (l != null)
                        l.onSizeChanged(displayWidth, previewLparam.height);
                    else
                    if (sz != null)
                        sz.onSizeChanged(displayWidth, previewLparam.height);
                }
            }
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
            // игнорируем ошибки, связанные с недостатком памяти
        }
    }
    //РАСПОЛОЖЕНИЕ ВРЕМЕНИ ВИДЕО
    public final void layoutVideoTime()
    {
        // The video time sits below the top bar while it is shown, and below the view with
        // androidx core's "normal" id when it is hidden.
        View videoTime = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoTime.getLayoutParams();
        if (!activity.isTopBarHidden())
        {
            // RelativeLayout keeps one subject per rule verb, so a repeated addRule for BELOW
            // replaces the previous anchor instead of adding a second one.
            params.addRule(RelativeLayout.BELOW, R.id.top_bar);
        }
        else
        {
            params.addRule(RelativeLayout.BELOW, androidx.core.R.id.normal);
        }
        videoTime.setLayoutParams(params);
    }
    //ПОВОРОТ ИКОНОК ПО ОРИЕНТАЦИИ УСТРОЙСТВА
    public final void rotateIcons()
    {
        // The target angle is the display rotation plus the public rotation field, reduced mod 360
        // and then negated; e.g. ROTATION_90 with the field at 0 gives 90, then (360 - 90) % 360 =
        // 270.
        int degrees = 0;
        // This local shadows the field, so the switch reads the display rotation while
        // this.rotation adds the extra angle.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0 + this.rotation;
                break;
            case Surface.ROTATION_90:
                degrees = 90 + this.rotation;
                break;
            case Surface.ROTATION_180:
                degrees = 180 + this.rotation;
                break;
            case Surface.ROTATION_270:
                degrees = 270 + this.rotation;
                break;
        }
        // The first modulo maps 360 or more back into range, e.g. ROTATION_270 plus 90 gives 360
        // and then 0, so the second step yields (360 - 0) % 360 = 0 rather than 360.
        degrees %= 360;
        degrees = (360 - degrees) % 360;
        // Every listed view is given the same absolute target angle; rotateView works out how far
        // each one must still turn from its current rotation.
        View flash = activity.findViewById(R.id.ib_flash);
        rotateView(flash, degrees);
        rotateView(activity.findViewById(R.id.ib_prime), degrees);
        View ib_ratio = activity.findViewById(R.id.ib_ratio);
        rotateView(ib_ratio, degrees);
        rotateView(activity.findViewById(R.id.ib_more), degrees);
        rotateView(activity.findViewById(R.id.ib_beauty), degrees);
        rotateView(activity.findViewById(R.id.ib_filter), degrees);
        rotateView(activity.findViewById(R.id.switch_camera), degrees);
        rotateView(activity.findViewById(R.id.ib_compare), degrees);
        rotateView(activity.findViewById(R.id.ib_random_filter), degrees);
        rotateView(activity.findViewById(androidx.constraintlayout.widget.R.id.percent), degrees);
        rotateView(activity.findViewById(R.id.ib_led), degrees);
        rotateView(activity.findViewById(R.id.ib_timer), degrees);
        rotateView(activity.findViewById(R.id.ib_sticker), degrees);
        rotateView(activity.findViewById(R.id.ll_video_time), degrees);
        rotateView(activity.findViewById(R.id.rear_zoom), degrees);
        rotateView(activity.findViewById(R.id.front_zoom), degrees);
        rotateView(activity.findViewById(R.id.take_photo_count), degrees);
        rotateView(activity.findViewById(R.id.show_message), degrees);
        // The activity's rotatingIcons list is turned to the same target along with the fixed set
        // above.
        rotateViews(activity.rotatingIcons, degrees);
        StickerView effectView = activity.findViewById(R.id.sticker_view);
        // Sticker effects are turned by the change since the last call instead of to an absolute
        // angle; e.g. from 0 to 270 they get rotate(270), and back to 0 they get rotate(-270).
        LinkedHashMap<Integer, StickerEffect> en = effectView.getBank();
        for (Integer key : en.keySet())
        {
            StickerEffect e = en.get(key);
            e.rotate(degrees - this.lastRotation);
        }
        // invalidate asks the sticker view to redraw with the newly rotated effects.
        effectView.invalidate();
        // The angle is stored after the effects are turned, so the next call's difference starts
        // from this target.
        lastRotation = degrees;
    }
    //ВРАЩЕНИЕ СПИСКА ВЬЮ
    private static void rotateViews(ArrayList<View> views, float ui_rotation)
    {
        // Each view in the list is sent to rotateView with the same target, so each one turns the
        // short way from its own current angle.
        for (final View view : views)
        {
            rotateView(view, ui_rotation);
        }
    }
    //ВРАЩЕНИЕ ВЬЮ КРАТЧАЙШИМ ПУТЁМ
    private static void rotateView(final View view, float ui_rotation)
    {
        // The difference is wrapped into roughly ±181 so the view takes the short way; e.g. target
        // 270 from 0 gives 270, which becomes -90, a quarter turn back.
        float rotate_by = ui_rotation - view.getRotation();
        if (rotate_by > 181.0f)
            rotate_by -= 360.0f;
        else if (rotate_by < -181.0f)
            rotate_by += 360.0f;
        // rotationBy animates relative to the view's rotation when the animation starts, taking
        // 100 ms with ease-in and ease-out.
        view.animate().rotationBy(rotate_by).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
