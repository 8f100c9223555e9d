/*
 * Binds the foodie_a store pack to the strip, with one entry per LUT image found on disk. A tap
 * passes the caller that entry's LutFilter, decoded again each time, or null for Original or an
 * unreadable image.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The food pack of the filter store ("foodie_a"). */
public class FoodieFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public FoodieFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the folder is missing, only Original is
        // listed.
        super(context, thumbnail, "foodie_a");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyFoodieFilter(lut(position), position, name);
    }
}
