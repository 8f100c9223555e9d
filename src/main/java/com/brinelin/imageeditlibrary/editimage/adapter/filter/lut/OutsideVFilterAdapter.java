/*
 * Binds the outside_v store pack to the strip, with one entry per LUT image in its folder. A tap
 * hands the caller a LutFilter decoded anew from that file, or null for Original or an unreadable
 * file.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The outdoor V pack of the filter store ("outside_v"). */
public class OutsideVFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public OutsideVFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not downloaded, only Original
        // is listed.
        super(context, thumbnail, "outside_v");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyOutsideVFilter(lut(position), position, name);
    }
}
