/*
 * Binds the architecture_m store pack to the strip: entries are the pack's unpacked LUT images. A
 * tap hands the caller that entry's LutFilter, decoded anew from disk, or null for Original or an
 * unreadable image.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;

/** The architecture pack of the filter store ("architecture_m"). */
public class ArchitectureFilterAdapter extends LutFilterAdapter {
    private final FilterCallback callback;

    public ArchitectureFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        // Must match a FilterShop.PACK_KEYS entry; when the pack is not installed, the strip holds
        // only Original.
        super(context, thumbnail, "architecture_m");
        this.callback = callback;
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyArchitectureFilter(lut(position), position, name);
    }
}
