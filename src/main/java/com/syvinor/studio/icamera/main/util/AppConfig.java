package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.os.Build;

import com.briravo.base.common.util.NetworkUtil;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Start-up configuration of the camera screen: which download server to use, the number of
 * effects of each kind and their download addresses. The servers are settings: the string
 * resources effect_server_cn / effect_server_us, which the system properties icamera.server.cn /
 * icamera.server.us override (a test points them at a server on this machine).
 */
public final class AppConfig {

    /** Downloads go to the China server (else the US one). */
    public static boolean useCnServer;
    /** The last download failed: the next one uses the backup list and warns that the server is busy. */
    public static boolean serverBusy;
    /** Label sent with the download analytics events. */
    public static String eventLabel = "";
    public static int effectCount = 20;
    public static int newEffectCount = 20;
    public static int frameCount = 20;
    public static int glassesCount = 20;
    public static int sceneCount = 20;
    public static ArrayList<String> cnFrameUrls = new ArrayList<>();
    public static ArrayList<String> usFrameUrls = new ArrayList<>();
    public static ArrayList<String> cnSceneUrls = new ArrayList<>();
    public static ArrayList<String> usSceneUrls = new ArrayList<>();
    public static ArrayList<String> cnBackupUrls = new ArrayList<>();
    public static ArrayList<String> usBackupUrls = new ArrayList<>();
    public static ArrayList<String> fallbackUrlsCn = new ArrayList<>();
    public static ArrayList<String> fallbackUrlsUs = new ArrayList<>();

    public static void loadBasics(Context context) {
        useCnServer = "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
        eventLabel = Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void loadFilterConfig(Context context) {
        serverBusy = false;
    }

    /** Long-press recording is on unless the camera is disabled. */
    public static void loadCameraConfig(Context context) {
        iCameraApplication.longPressRecordEnabled = !FileUtil.isCameraDisabled(context);
    }

    public static void loadVideoConfig(Context context) {
        iCameraApplication.videoSizeChanged = false;
    }

    public static void loadUiConfig(Context context) {
        ScreenUtil.tintStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Builds every kind's download list from the two server settings. */
    public static void loadEffectConfig(Context context) {
        String cn = server(context, "icamera.server.cn", R.string.effect_server_cn);
        String us = server(context, "icamera.server.us", R.string.effect_server_us);
        fill(cnFrameUrls, cn, "frames/frame_", frameCount);
        fill(usFrameUrls, us, "frames/frame_", frameCount);
        fill(cnSceneUrls, cn, "scenes/scenes_", sceneCount);
        fill(usSceneUrls, us, "scenes/scenes_", sceneCount);
        fill(cnBackupUrls, cn, "glasses/glasses_", glassesCount);
        fill(usBackupUrls, us, "glasses/glasses_", glassesCount);
        fill(fallbackUrlsCn, cn, "effects/effect_", newEffectCount);
        fill(fallbackUrlsUs, us, "effects/effect_", newEffectCount);
    }

    /**
     * The address of a download whose constant address is built into the code: on the server set
     * by icamera.server.cn / icamera.server.us when one is set, else the built-in address.
     */
    public static String serverUrl(String builtIn, String path) {
        String server = System.getProperty(useCnServer ? "icamera.server.cn" : "icamera.server.us");
        return server != null ? server + path : builtIn;
    }

    private static String server(Context context, String property, int res) {
        String value = System.getProperty(property);
        return value != null ? value : context.getString(res);
    }

    private static void fill(ArrayList<String> list, String server, String name, int count) {
        list.clear();
        for (int i = 0; i < count; i++) list.add(server + name + i + ".zip");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
