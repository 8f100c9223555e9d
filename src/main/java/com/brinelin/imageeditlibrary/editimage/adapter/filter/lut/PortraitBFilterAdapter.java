/*
 * Binds the portrait_b store pack to the strip, with one entry per unpacked LUT image. A tap
 * passes the caller that image's LutFilter, decoded again on each tap, or null for Original or a
 * file that fails to decode.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The portrait B pack of the filter store ("portrait_b"). */
public class PortraitBFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public PortraitBFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the folder is missing, only Original is
        // listed.
        super(context, thumbnail, "portrait_b");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyPortraitBFilter(lut(position), position, name);
    }
}
