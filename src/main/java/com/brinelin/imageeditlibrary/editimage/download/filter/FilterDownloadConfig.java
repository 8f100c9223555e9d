/*
 * Both directory getters return the same filesDir/filters folder, so the two packs differ only by
 * their FOLDER_NAMES subfolder. Each index of DOWNLOAD_URLS pairs with the same index of
 * FOLDER_NAMES. A pack counts as downloaded as soon as its folder lists at least one entry.
 */
package com.brinelin.imageeditlibrary.editimage.download.filter;

import android.content.Context;

import java.io.File;

/**
 * Where the Art [0] and Halo [1] packs come from and where they unpack. DOWNLOAD_URLS are
 * relative to the filter server (FilterDownloader.resolve).
 */
public class FilterDownloadConfig {
    public static final String[] DOWNLOAD_URLS = {"filters/ArtFilters.zip", "filters/HaloFilters.zip"};
    public static final String[] FOLDER_NAMES = {"art", "halo"};

    public static String getArtDir(Context context) {
        return new File(context.getFilesDir(), "filters").getAbsolutePath();
    }

    public static String getHaloDir(Context context) {
        return new File(context.getFilesDir(), "filters").getAbsolutePath();
    }

    public static boolean isArtDownloaded(Context context) {
        return hasFiles(new File(getArtDir(context), FOLDER_NAMES[0]));
    }

    public static boolean isHaloDownloaded(Context context) {
        return hasFiles(new File(getHaloDir(context), FOLDER_NAMES[1]));
    }

    private static boolean hasFiles(File folder) {
        // list() returns null when the folder does not exist or is not a directory, which counts
        // as not downloaded.
        String[] names = folder.list();
        return names != null && names.length > 0;
    }
}
