package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Storage checks and names for recordings.
 */
public final class StorageUtil {
    /** Below this many free bytes on the shared storage a recording is not started. */
    static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    /** True when the shared storage is missing or has less than LOW_STORAGE_BYTES free. */
    public static boolean isStorageLow(Context context) {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return true;
            }
            File root = Environment.getExternalStorageDirectory();
            return new StatFs(root.getAbsolutePath()).getAvailableBytes() < LOW_STORAGE_BYTES;
        } catch (Exception e) {
            return true;
        }
    }

    /** A video file name from the current time, to append to a folder: /VID_20240131_154502.mp4. */
    public static String timestampSuffix() {
        return File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + ".mp4";
    }
}
