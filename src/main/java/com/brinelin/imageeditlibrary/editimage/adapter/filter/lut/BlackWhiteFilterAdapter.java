/*
 * Binds the blackwhite store pack to the strip, with one entry per LUT image in the pack. A tap
 * hands the caller a LutFilter freshly decoded from that image, or null for Original or a file
 * that cannot be decoded.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The black and white pack of the filter store ("blackwhite"). */
public class BlackWhiteFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public BlackWhiteFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not downloaded, only Original
        // is listed.
        super(context, thumbnail, "blackwhite");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyBlackWhiteFilter(lut(position), position, name);
    }
}
