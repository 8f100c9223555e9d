package com.syvinor.studio.icamera.main.effect.storage;

import com.syvinor.studio.icamera.main.ui.iCameraApplication;

import java.io.File;

/** Where downloaded effect and sticker packs are unpacked. */
public class EffectStorage {

    public static String getRootPath() {
        return new File(iCameraApplication.getAppContext().getExternalFilesDir(null), "sticker").getPath();
    }
}
