package com.syvinor.studio.icamera.main.effect.data;

import com.syvinor.studio.icamera.main.ui.iCameraApplication;

import java.io.File;

/** Folders of the downloaded effects, under the app's external files folder. */
public final class EffectStorage {

    public static String legacyThumbsPath = getRootPath() + File.separator + "thumbs";
    public static String legacyPreviewPath = getRootPath() + File.separator + "preview";
    public static String legacyCachePath = getRootPath() + File.separator + "cache";

    /** Root of the effect data; the emoji and other sticker packs unpack here. */
    public static String getRootPath() {
        File base = iCameraApplication.getContext().getExternalFilesDir(null);
        if (base == null) base = iCameraApplication.getContext().getFilesDir();
        return new File(base, "effect").getAbsolutePath();
    }

    /** AR effects (new, summer stickers, glasses). */
    public static String getEffectDirPath() {
        return dir("effects");
    }

    public static String getFramesDirPath() {
        return dir("frames");
    }

    public static String getScenesRootPath() {
        return dir("scenes");
    }

    private static String dir(String name) {
        File dir = new File(getRootPath(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
