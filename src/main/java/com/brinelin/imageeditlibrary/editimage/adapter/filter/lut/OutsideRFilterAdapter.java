/*
 * Binds the outside_r store pack to the strip, with one entry per LUT image in its folder. A tap
 * hands the caller a LutFilter decoded from disk each time, or null for Original or an unreadable
 * file.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The outdoor pack of the filter store ("outside_r"). */
public class OutsideRFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public OutsideRFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not unpacked, only Original is
        // listed.
        super(context, thumbnail, "outside_r");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyOutsideRFilter(lut(position), position, name);
    }
}
