/*
 * Binds the seaside_a store pack to the strip, with one entry per LUT image in its folder. A tap
 * hands the caller a LutFilter decoded from disk on each tap, or null for Original or an
 * unreadable image.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The seaside pack of the filter store ("seaside_a"). */
public class SeasideFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public SeasideFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not unpacked, only Original is
        // listed.
        super(context, thumbnail, "seaside_a");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applySeasideFilter(lut(position), position, name);
    }
}
