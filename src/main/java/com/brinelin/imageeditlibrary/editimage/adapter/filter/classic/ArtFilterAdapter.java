/*
 * Lists filesDir/filters/art sorted by name, one entry per file. Tapping an entry hands the caller
 * a LayerDrawable that puts that texture over the editor photo in OVERLAY mode, or null for the
 * Original entry.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.brinelin.imageeditlibrary.editimage.download.filter.FilterDownloadConfig;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

import java.io.File;

/** The art filters: the downloaded art textures laid over the photo in overlay mode. */
public class ArtFilterAdapter extends OverlayFilterAdapter {
    private final FilterCallback callback;

    public ArtFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // getArtDir and getHaloDir return the same filters directory, so only FOLDER_NAMES[0]
        // tells this pack apart from the halo one.
        super(context, thumbnail, new File(FilterDownloadConfig.getArtDir(context), FilterDownloadConfig.FOLDER_NAMES[0]),
                PorterDuff.Mode.OVERLAY);
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        // photoLayers returns null for position 0, so choosing Original passes null.
        callback.applyArtFilter(photoLayers(position), position, name);
    }
}
