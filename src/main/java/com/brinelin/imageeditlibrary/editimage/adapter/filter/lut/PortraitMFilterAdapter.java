/*
 * Binds the portrait_m store pack to the strip, with one entry per unpacked LUT image. A tap
 * passes the caller that image's LutFilter, freshly decoded, or null for Original or a file that
 * fails to decode.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The portrait M pack of the filter store ("portrait_m"). */
public class PortraitMFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public PortraitMFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not installed, only Original
        // is listed.
        super(context, thumbnail, "portrait_m");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyPortraitMFilter(lut(position), position, name);
    }
}
