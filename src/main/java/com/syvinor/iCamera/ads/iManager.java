/*
 * Shows ads for activities through the Audience Network SDK first and hands a failed request to
 * aManager along with the AdMob id. Interstitial flows show a progress dialog and start an
 * 8-second CountDownTimer that races the ad load: whichever finishes first decides, and a shared
 * one-element flag makes the late side do nothing. Banner and native flows first store a target
 * container in a static field through a wrapper, then load into it. All state is static, so only
 * the latest ad, container and dialog are tracked, and each new request replaces the references of
 * the last. initSDK sets up the ad, analytics and StartApp SDKs and records the activity that
 * showDialog later compares against.
 */
package com.syvinor.iCamera.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.syvinor.iCamera.rateapp.RateApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class iManager {
    /**
     * Latest banner view; every showBanner call overwrites it with a new AdView.
     */
    private static AdView adView;
    /**
     * Latest interstitial, overwritten by each interstitial method; the onAdLoaded listeners call
     * show() through this field rather than on the ad passed to them.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Latest native ad; onAdLoaded compares the loaded ad with it and drops callbacks that belong
     * to an older request.
     */
    private static NativeAd nativeAd;
    /**
     * Container used by showBanner(Activity, String, String, String); the wrapper overloads set it
     * before loading and empty the previous one first.
     */
    private static ViewGroup view_Banner;
    /**
     * Container that inflateAd fills; the showNative wrappers set it, and empty the previous one,
     * before each load.
     */
    private static ViewGroup view_Native;
    /**
     * Full-screen loading dialog built by showDialog; it is not cancelable, so only dismissDialog
     * closes it.
     */
    private static Dialog mDialog;
    /**
     * Pending dismissal; dismissDialog cancels an unfinished one before it starts a new one.
     */
    private static DismissTask mDismissTask;
    /**
     * Number of showFullAdsLate calls, reset to FIRST_SHOW each time it reaches NEXT_SHOW.
     */
    private static int count;
    /**
     * Set by initSDK and showDialog; showDialog skips rebuilding when a dialog is already showing
     * for this same activity.
     */
    private static Activity mCurrentActivity;
    /**
     * Root of the most recently inflated native ad layout.
     */
    public static LinearLayout lnAdView;
    /**
     * Shared by ShowAndNext and ShowExitAds and torn down through mDismissDialog; a new request
     * replaces it.
     */
    public static ProgressDialog progressDialog;

    public static void initSDK(Activity activity) {
        try {
            // A single try covers every SDK step, so an exception in any of them skips all the
            // later ones and is only printed.
            mCurrentActivity = activity;
            // Facebook
            AudienceNetworkAds.initialize(activity);
            // Registers a fixed device id as an Audience Network test device.
            AdSettings.addTestDevice("e679db11-49b7-4af7-8b8a-5cafe990d34f");
            // Admob
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                // The completion callback is empty, so nothing here waits for AdMob initialization
                // to finish.
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            // Test device ids are applied to MobileAds.
            MobileAds.setRequestConfiguration(new RequestConfiguration
                    .Builder()
                    .setTestDeviceIds(Arrays.asList("FA6713006E2691E9C8B71E2B1B02FB07"))
                    .build());
            // Flurry Analytics
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10000)
                    .withLogLevel(Log.VERBOSE)
                    .build(activity, Constants.ID_FLURRY);
            // Start App
            StartAppSDK.init(activity, Constants.ID_STARTAPP);
            // Switches off StartApp's automatic interstitial and splash, so StartApp shows neither
            // of them by itself.
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Dismiss Progress Dialog
    public static void mDismissDialog(Activity activity) {
        // Leaves the dialog alone when the activity is gone: isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so older versions fall back to isFinishing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            } else {
                if (activity.isFinishing()) {
                    return;
                }
            }
            // Calls cancel() and then dismiss(); the field is cleared only when the dialog was
            // showing, so a hidden dialog stays referenced until a caller nulls it.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Show FB Interstitial Ad And Start New Activity
    public static void ShowAndNext(final Activity activity, final String fan_ads_id, final String admob_ads_id, final String pathActivity, final int is_finish) {
        // Opens pathActivity through Utility.nextActivity on each path: offline, on exception, on
        // timeout, or after the ad closes; when is_finish is 1 it also finishes the current
        // activity, and any other value keeps it open.
        try {

            // When Utility.isConnected returns false, no ad is requested and the else branch
            // navigates at once.
            if (Utility.isConnected(activity)) {
                // Any older progress dialog is torn down before the new one replaces the shared
                // field.
                if (progressDialog != null) {
                    mDismissDialog(activity);
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(activity, "", "Loading");
                // One-element array, because the anonymous timer and listener need an effectively
                // final variable that both can write and read; true means the timer has already
                // navigated.
                final boolean[] timedOut = new boolean[1];
                // Allows 8000 ms, with ticks every 1000 ms that do nothing; if no load or error
                // arrives first, onFinish moves on without an ad.
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        timedOut[0] = true;
                        mDismissDialog(activity);
                        Utility.nextActivity(activity, pathActivity);
                        if (is_finish == 1)
                            activity.finish();
                    }
                }.start();
                // The new interstitial replaces the static field, which onAdLoaded then uses to
                // show it.
                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        Log.d(Constants.TAG, "Full FAN displayed.");
                                        // The progress dialog closes only once the ad is on
                                        // screen, so it covers the gap between load and display.
                                        mDismissDialog(activity);
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Navigation happens only after the user closes the ad.
                                        Utility.nextActivity(activity, pathActivity);
                                        if (is_finish == 1)
                                            activity.finish();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                                        // The error arrived after the timer fired and navigation
                                        // has already happened, so the fallback is skipped.
                                        if (timedOut[0]) return;
                                        // Cancelling the timer stops onFinish from navigating a
                                        // second time; aManager.ShowAndNext receives the AdMob id
                                        // and the same destination.
                                        countDownTimer.cancel();
                                        aManager.ShowAndNext(activity, admob_ads_id, pathActivity, is_finish);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                                        // A load that arrives after the timeout is not shown,
                                        // because the next screen has already opened.
                                        if (timedOut[0]) return;
                                        countDownTimer.cancel();
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                })
                                .build());
            } else {
                mDismissDialog(activity);
                Utility.nextActivity(activity, pathActivity);
                if (is_finish == 1)
                    activity.finish();
            }
        } catch (Exception ex) {
            // An exception still closes the dialog and navigates, so a failure here moves on to
            // the next screen.
            ex.printStackTrace();
            mDismissDialog(activity);
            Utility.nextActivity(activity, pathActivity);
            if (is_finish == 1)
                activity.finish();
        }
    }

    // Show FB Interstitial Ad And Start New Activity
    public static void ShowAndNext(final Activity activity, final String fan_ads_id, final String admob_ads_id, final Intent intent, final int is_finish) {
        // Runs the same race as the pathActivity overload, but it navigates with
        // activity.startActivity(intent) and passes the intent to the AdMob fallback.
        try {
            if (Utility.isConnected(activity)) {
                if (progressDialog != null) {
                    mDismissDialog(activity);
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(activity, "", "Loading");
                // Set to true by the timer so that later listener callbacks return without
                // starting the intent again.
                final boolean[] timedOut = new boolean[1];

                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        timedOut[0] = true;
                        mDismissDialog(activity);
                        // Timeout path: the intent starts without an ad being shown.
                        activity.startActivity(intent);
                        if (is_finish == 1)
                            activity.finish();
                    }
                }.start();
                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        Log.d(Constants.TAG, "Full FAN displayed.");
                                        mDismissDialog(activity);
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        activity.startActivity(intent);
                                        if (is_finish == 1)
                                            activity.finish();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                                        // A late error after the timeout is ignored, because the
                                        // intent has already been started.
                                        if (timedOut[0]) return;
                                        countDownTimer.cancel();
                                        // Hands over to aManager with the AdMob id and the same
                                        // intent once the timer is cancelled.
                                        aManager.ShowAndNext(activity, admob_ads_id, intent, is_finish);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                                        if (timedOut[0]) return;
                                        countDownTimer.cancel();
                                        // Displaying the ad here means onInterstitialDismissed
                                        // later starts the intent.
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                })
                                .build());

            } else {
                // Offline: no request is made and the intent starts immediately.
                mDismissDialog(activity);
                activity.startActivity(intent);
                if (is_finish == 1)
                    activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mDismissDialog(activity);
            activity.startActivity(intent);
            if (is_finish == 1)
                activity.finish();
        }
    }

    // Show Full Ad Fan With Dialog
    public static void ShowFullAds(final Activity activity, final String fan_ads_id, final String admob_ads_id) {
        // Shows an interstitial over the current screen with no navigation afterwards; the
        // full-screen showDialog dialog covers the load instead of a ProgressDialog.
        try {
            if (Utility.isConnected(activity)) {
                showDialog(activity);
                // The timer only closes the loading dialog when it runs out; there is no
                // navigation here to guard.
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        dismissDialog();
                    }
                }.start();
                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // The loading dialog closes as soon as the ad covers the screen.
                                dismissDialog();
                                Log.d(Constants.TAG, "Full FAN displayed.");
                            }

                            // Nothing happens when the ad closes; the user returns to the same
                            // screen.
                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                                // The timer is cancelled before aManager.ShowFullAds receives the
                                // AdMob id, so this timer no longer dismisses the dialog.
                                countDownTimer.cancel();
                                aManager.ShowFullAds(activity, admob_ads_id);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                                countDownTimer.cancel();
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                        .build());
            } else {
                // Offline: dismissDialog acts only if a dialog is already showing.
                dismissDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissDialog();
        }
    }

    // Show Ad And Finish Activity
    public static void ShowExitAds(final Activity activity, final String fan_ads_id, final String admob_ads_id, final String view_back) {
        // Leaves a screen: on every path Utility.setVisibility_Visible runs with view_back and the
        // activity finishes after a delay, which is 2000 ms after the ad or a timeout and 2500 ms
        // when offline or on exception.
        try {
            if (Utility.isConnected(activity)) {
                if (progressDialog != null) {
                    mDismissDialog(activity);
                }
                // Unlike ShowAndNext, the old field is not nulled here, because the new dialog
                // overwrites it straight away.
                progressDialog = ProgressDialog.show(activity, "", "Loading");
                final boolean[] timedOut = new boolean[1];
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    // Timeout: the dialog closes, view_back is made visible and the finish is
                    // scheduled 2000 ms later.
                    public void onFinish() {
                        timedOut[0] = true;
                        mDismissDialog(activity);
                        Utility.setVisibility_Visible(activity, view_back);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 2000);
                    }
                }.start();
                interstitialAd = new InterstitialAd(activity, fan_ads_id);

                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Dismissal is delayed 200 ms on a new Handler, which posts to the
                                // looper of the thread running this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDismissDialog(activity);
                                    }
                                }, 200);
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Cancelling the timer keeps onFinish from showing view_back and
                                // scheduling a second finish.
                                countDownTimer.cancel();
                                Utility.setVisibility_Visible(activity, view_back);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.finish();
                                    }
                                }, 2000);
                            }


                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e(Constants.TAG, "Full Exit FAN ad failed to load: " + adError.getErrorMessage());
                                // An error after the timeout is ignored, because the exit is
                                // already under way.
                                if (timedOut[0]) return;
                                countDownTimer.cancel();
                                // Falls back to aManager.ShowExitAds with the AdMob id and the
                                // same view_back name.
                                aManager.ShowExitAds(activity, admob_ads_id, view_back);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.d(Constants.TAG, "Full Exit FAN ad is loaded and ready to be displayed!");
                                // A late load is not shown, because the activity is already
                                // finishing.
                                if (timedOut[0]) return;
                                countDownTimer.cancel();
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Log.d(Constants.TAG, "Interstitial ad impression logged!");
                            }
                        })
                        .build());
            } else {
                // Offline: no ad is requested, view_back is shown and the activity finishes after
                // 2500 ms.
                Utility.setVisibility_Visible(activity, view_back);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 2500);
            }
        } catch (Exception ex) {
            // On an exception the exit still goes ahead, with the same 2500 ms delay as the
            // offline path.
            ex.printStackTrace();
            Utility.setVisibility_Visible(activity, view_back);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 2500);
        }
    }
    /* Banner */
    public static void showBanner(final Activity activity, String fan_ads_id, final String admob_ads_id, final String nameView) {
        // Needs view_Banner to be set by one of the wrapper overloads first; without it, addView
        // throws and the exception is only printed.
        try {
            // Uses a fixed 50 dp-high banner size that is added to the container before it loads.
            adView = new AdView(activity, fan_ads_id, AdSize.BANNER_HEIGHT_50);
            view_Banner.addView(adView);
            adView.loadAd(
                    adView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.e(Constants.TAG, "Banner FAN Error: " + adError.getErrorMessage());
                                    // On error, aManager.showBanner receives the AdMob id and the
                                    // same nameView.
                                    aManager.showBanner(activity, admob_ads_id, nameView);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.d(Constants.TAG, "Banner FAN is loaded and ready to be displayed!");

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            })
                            .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // With String nameView ( idView )
    public static void showBannerWithNameView(Activity activity, String fan_ads_id, String admob_ads_id, String nameView) {
        // Empties the previous container, resolves nameView to an id with Utility.getIdView,
        // stores the view found in the activity, and then loads into it.
        try {
            if (view_Banner != null) {
                view_Banner.removeAllViews();
            }
            view_Banner = activity.findViewById(Utility.getIdView(activity, nameView));
            showBanner(activity, fan_ads_id, admob_ads_id, nameView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // With View view ( Contains Banner View )
    public static void showBanner(View view, String fan_ads_id, String admob_ads_id, String nameView) {
        // Does nothing for a null view; the view's context is cast to Activity, which throws a
        // ClassCastException (only printed) for any other Context type.
        if (view != null) {
            try {
                Activity activity = (Activity) view.getContext();
                if (view_Banner != null) {
                    view_Banner.removeAllViews();
                }
                // Looks nameView up inside the given view rather than in the whole activity.
                view_Banner = view.findViewById(Utility.getIdView(activity, nameView));
                showBanner(activity, fan_ads_id, admob_ads_id, nameView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // With FAN banner ID into the given container
    public static void showBanner(Activity activity, String ads_id, final ViewGroup viewGroup) {
        // Uses the container passed in instead of view_Banner and has no fallback; errors are only
        // logged.
        try {
            if (viewGroup != null) {
                // Emptying the container keeps repeated calls from stacking banners.
                viewGroup.removeAllViews();
            }
            adView = new AdView(activity, ads_id,AdSize.BANNER_HEIGHT_50);
            viewGroup.addView(adView);
            adView.loadAd(
                    adView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.d(Constants.TAG, "Banner FAN Error: " + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.d(Constants.TAG, "Banner ad is loaded and ready to be displayed!");

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            })
                            .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /* Native */
    public static void showNative(final Activity activity, String fan_ads_id, final String admob_ads_id, final String namView) {
        // Loads a native ad and, once it has loaded, inflateAd fills view_Native, so a wrapper
        // must set that container first.
        try {

            nativeAd = new NativeAd(activity, fan_ads_id);
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(new NativeAdListener() {
                                @Override
                                public void onMediaDownloaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.d(Constants.TAG, "Native FAN AdLoaded");
                                    // Proceeds only when the loaded ad is still the one held in
                                    // nativeAd; a newer request, or a cleared field, makes this
                                    // callback return.
                                    if (nativeAd != null) {
                                        if (nativeAd != ad) {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                    inflateAd(activity, nativeAd);

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.e(Constants.TAG, "Native FAN error: " + adError.getErrorMessage());
                                    // On error, aManager.showNativeWithNameView receives the AdMob
                                    // id and the container name.
                                    aManager.showNativeWithNameView(activity, admob_ads_id, namView);
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            })
                            .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // With String nameView ( idView )
    public static void showNativeWithNameView(Activity activity, String fan_ads_id, String admob_ads_id, String name_container_View) {
        // Empties the previous native container and resolves the new one by name in the activity
        // before loading.
        try {

            if (view_Native != null) {
                view_Native.removeAllViews();
            }
            view_Native = activity.findViewById(Utility.getIdView(activity, name_container_View));
            showNative(activity, fan_ads_id, admob_ads_id, name_container_View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // With View nativeView ( Contains Native View )
    public static void showNative(View view, String fan_ads_id, String admob_ads_id, String name_container_View) {
        // Looks the container up inside the given view and casts that view's context to Activity
        // for the load.
        try {
            if (view_Native != null) {
                view_Native.removeAllViews();
            }
            view_Native = view.findViewById(Utility.getIdView(view.getContext(), name_container_View));
            showNative((Activity) view.getContext(), fan_ads_id, admob_ads_id, name_container_View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Binds a loaded native ad to the native_fan_layout layout; that layout must contain every
     * view id looked up below, or a null view throws and the exception is only printed.
     */
    public static void inflateAd(Activity activity, NativeAd nativeAd) {
        try {
            // Releases any earlier view binding of this ad before new views are registered at the
            // end.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            lnAdView = (LinearLayout) inflater.inflate(Utility.getIdLayout(activity, "native_fan_layout"), view_Native, false);

            // The layout was inflated with view_Native as its parent only to take its layout
            // params; it is added here after the old children are removed.
            if (view_Native != null) {
                view_Native.removeAllViews();
                view_Native.addView(lnAdView);
            }

            // ( Needed ) Create an AdOptionsView and add it to the AdOptionsView.
            LinearLayout adChoicesContainer = lnAdView.findViewById(Utility.getIdView(activity, "ad_choices_container"));
            // The ad choices view goes in at index 0 after the container is cleared, so rebinding
            // does not duplicate it.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, null);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            MediaView nativeAdIcon = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_icon"));
            TextView nativeAdTitle = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_title"));
            MediaView nativeAdMedia = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_media"));
            TextView nativeAdSocialContext = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_social_context"));
            TextView nativeAdBody = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_body"));
            TextView sponsoredLabel = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_sponsored_label"));
            Button nativeAdCallToAction = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_call_to_action"));

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action,
            // unlike GONE.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are registered as clickable.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // The media and icon views are passed separately so the SDK fills them itself.
            nativeAd.registerViewForInteraction(
                    lnAdView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Show Loading Dialog
    public static void showDialog(Activity activity) {
        // Builds a near-full-screen loading dialog in code, with a centred spinner and a
        // "Loading..." label under it.
        try {
            if (activity == null) return;
            if (activity.isFinishing()) return;
            // Keeps a dialog that is already showing for this same activity; one from another
            // activity, or one not showing, is torn down and rebuilt.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    if (activity.equals(mCurrentActivity)) {
                        return;
                    }
                }
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            // Screen size in pixels, used to size the window below.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mDialog = new Dialog(activity);
            mCurrentActivity = activity;
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            RelativeLayout rltContent = new RelativeLayout(activity);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#EFF0F1"));
            // Corner radius and stroke are raw pixel values, not dp.
            gradientDrawable.setCornerRadius(10);
            gradientDrawable.setStroke(2, Color.WHITE);
            rltContent.setBackground(gradientDrawable);

            mDialog.setContentView(rltContent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialog.getWindow().getAttributes());
            // 99% of the screen; for example, 1080 × 1920 pixels gives 1069 × 1900 after
            // truncation to int.
            lp.width = (int) (metrics.widthPixels * 0.99);
            lp.height = (int) (metrics.heightPixels * 0.99);
            mDialog.getWindow().setAttributes(lp);
            // A transparent window background leaves only the rounded rectangle visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = mDialog.getWindow();
            window.setLayout((int) (metrics.widthPixels * 0.99), (int) (metrics.heightPixels * 0.99));

            // Progressbar
            RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(150, 150);
            // Fixed 150 × 150 pixel spinner, centred in the content.
            paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ProgressBar progressBar = new ProgressBar(activity);

            // View.generateViewId exists only from API 17, so older versions use ViewCompat; the
            // id is needed for the BELOW rule on the label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                progressBar.setId(View.generateViewId());
            } else {
                progressBar.setId(ViewCompat.generateViewId());
            }
            progressBar.setLayoutParams(paramsProgress);
            rltContent.addView(progressBar);

            // TextView Des
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            txtParams.addRule(RelativeLayout.BELOW, progressBar.getId());
            TextView txtDes = new TextView(activity);
            txtDes.setText("Loading...");
            txtDes.setTextColor(Color.BLACK);
            txtDes.setLayoutParams(txtParams);
            rltContent.addView(txtDes);
            // Neither an outside touch nor the back key closes the dialog; only dismissDialog
            // does.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            // The show call is posted to the UI thread, so showDialog can also be called from
            // another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only when a dialog is showing; it replaces any pending DismissTask with a new one run
     * on the thread pool.
     */
    public static void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                if (mDismissTask != null) {
                    // An unfinished earlier task is cancelled so that only the newest one
                    // dismisses.
                    if (mDismissTask.isCancelled() == false) mDismissTask.cancel(true);
                    mDismissTask = null;
                }
                mDismissTask = new DismissTask();
                mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The background step does nothing; the task exists so that onPostExecute runs the dismissal
     * on the main thread.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Checks again, because the dialog may have been closed or replaced while the task
                // was queued.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Show Inter Late Ad
    public static void showFullAdsLate(Activity activity, String fan_ads_id, String admob_ads_id) {
        // Shows an interstitial first on the FIRST_SHOW-th call and then every (NEXT_SHOW −
        // FIRST_SHOW) calls, when NEXT_SHOW is larger; with values 2 and 5, for example, ads
        // appear on calls 2, 5, 8 and 11.
        try {
            // The counter is static, so calls from every activity share it.
            count++;
            Log.d(Constants.TAG, "Count Show Ads: " + count);
            if (count == Constants.FIRST_SHOW) {
                ShowFullAds(activity, fan_ads_id, admob_ads_id);
            }
            if (count == Constants.NEXT_SHOW) {
                ShowFullAds(activity, fan_ads_id, admob_ads_id);
                // Resetting to FIRST_SHOW rather than 0 makes the next show come (NEXT_SHOW −
                // FIRST_SHOW) calls later.
                count = Constants.FIRST_SHOW;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Show OnResume
    public static void showOnResume(Activity activity, String fan_ads_id, String admob_ads_id) {
        // Advances the ad counter and then calls RateApp.rateApp on every call.
        try {
            showFullAdsLate(activity, fan_ads_id, admob_ads_id);
            // Passes the two ad counter constants, each reduced by 2, and 0.
            RateApp.rateApp(activity, Constants.FIRST_SHOW - 2, Constants.NEXT_SHOW - 2, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
