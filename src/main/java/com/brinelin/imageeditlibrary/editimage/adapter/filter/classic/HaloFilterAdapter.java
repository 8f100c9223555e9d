/*
 * Lists filesDir/filters/halo sorted by name, one entry per file. Tapping an entry hands the
 * caller a LayerDrawable that puts that flare over the editor photo in SCREEN mode, or null for
 * the Original entry.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.brinelin.imageeditlibrary.editimage.download.filter.FilterDownloadConfig;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

import java.io.File;

/** The halo filters: the downloaded light flares laid over the photo in screen mode. */
public class HaloFilterAdapter extends OverlayFilterAdapter {
    private final FilterCallback callback;

    public HaloFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // getHaloDir returns the same directory as getArtDir, so only FOLDER_NAMES[1] tells this
        // pack apart from the art one.
        super(context, thumbnail, new File(FilterDownloadConfig.getHaloDir(context), FilterDownloadConfig.FOLDER_NAMES[1]),
                PorterDuff.Mode.SCREEN);
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        // photoLayers returns null for position 0, so choosing Original passes null.
        callback.applyHaloFilter(photoLayers(position), position, name);
    }
}
