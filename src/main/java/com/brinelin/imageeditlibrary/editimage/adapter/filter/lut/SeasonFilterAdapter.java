/*
 * Binds the season store pack to the strip, with one entry per unpacked LUT image. A tap passes
 * the caller a freshly decoded LutFilter for that entry, or null for Original or an image that
 * cannot be read.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The season pack of the filter store ("season"). */
public class SeasonFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public SeasonFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not downloaded, only Original
        // is listed.
        super(context, thumbnail, "season");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applySeasonFilter(lut(position), position, name);
    }
}
