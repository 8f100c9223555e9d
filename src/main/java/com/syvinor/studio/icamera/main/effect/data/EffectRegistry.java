package com.syvinor.studio.icamera.main.effect.data;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;

/** Installs downloaded effect zips and clears effect folders. */
public final class EffectRegistry {

    /**
     * Installs a downloaded effect zip "<key>.zip" as the folder <key> of its kind: frames
     * (frame_*), scenes (scenes_*), else the AR effects folder.
     */
    public static boolean extract(String zipPath) {
        String key = new File(zipPath).getName().replaceFirst("\\.zip$", "");
        String kindDir = key.startsWith("frame_") ? EffectStorage.getFramesDirPath()
                : key.startsWith("scenes_") ? EffectStorage.getScenesRootPath() : EffectStorage.getEffectDirPath();
        try {
            return !ZipUtils.unzipFile(zipPath, new File(kindDir, key).getAbsolutePath()).isEmpty();
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteDir(String path) {
        if (path == null) return;
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child.getAbsolutePath());
        }
        file.delete();
    }

    /** Installs the effect zips the app ships under assets/effect into the effect folder. */
    public static void refreshLocalEffects(Context context) {
        try {
            String[] zips = context.getAssets().list("effect");
            if (zips == null) return;
            for (String name : zips) {
                if (!name.endsWith(".zip")) continue;
                File zip = new File(EffectStorage.getEffectDirPath(), name);
                if (FileIOUtils.writeFileFromIS(zip, context.getAssets().open("effect/" + name))) {
                    extract(zip.getAbsolutePath());
                    zip.delete();
                }
            }
        } catch (IOException ignored) {
        }
    }
}
