package com.syvinor.studio.icamera.main.effect.data;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;

/** Installs downloaded effect zips and clears effect folders. */
public final class EffectRegistry {

    /** Unzips a downloaded effect next to the zip (into the folder the zip sits in). */
    public static boolean extract(String zipPath) {
        File zip = new File(zipPath);
        try {
            return !ZipUtils.unzipFile(zipPath, zip.getParent()).isEmpty();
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
