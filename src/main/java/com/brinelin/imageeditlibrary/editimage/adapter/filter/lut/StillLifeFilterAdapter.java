/*
 * Binds the stilllife_c store pack to the strip, with one entry per LUT image in its folder. A tap
 * hands the caller that entry's LutFilter, decoded anew, or null for Original or an unreadable
 * file.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The still life pack of the filter store ("stilllife_c"). */
public class StillLifeFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public StillLifeFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the folder is missing, only Original is
        // listed.
        super(context, thumbnail, "stilllife_c");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyStillLifeFilter(lut(position), position, name);
    }
}
