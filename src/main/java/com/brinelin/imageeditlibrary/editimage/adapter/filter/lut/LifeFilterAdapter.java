/*
 * Binds the life store pack to the strip, with one entry per unpacked LUT image. A tap passes the
 * caller a freshly decoded LutFilter for that entry, or null for Original or an image that fails
 * to decode.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The everyday life pack of the filter store ("life"). */
public class LifeFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public LifeFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not installed, only Original
        // is listed.
        super(context, thumbnail, "life");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyLifeFilter(lut(position), position, name);
    }
}
