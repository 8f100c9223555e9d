/*
 * Adds seven named entries after Original. A preview passes a mutable copy of the thumbnail plus
 * the entry position to PhotoProcessing.processImage, while a tap passes only the position and
 * name, with no filter object.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

/** The vintage filters of PhotoProcessing; an entry's position is its mask. */
public class VintageFilterAdapter extends BaseFilterAdapter {
    private final FilterCallback callback;

    public VintageFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        super(context, thumbnail);
        this.callback = callback;
        // Array order is what ties each name to a processing mask: Sepia gets 1, and so on up to
        // Aged at 7. Reordering the array relabels the filters.
        String[] vintage = {"Sepia", "Faded", "Warm", "Cool", "Lomo", "Noir", "Aged"};
        for (String name : vintage) {
            names.add(name);
        }
    }

    @Override
    protected Bitmap makePreview(int position) {
        // Copied so the thumbnail shown by pending rows is not the bitmap being processed.
        return PhotoProcessing.processImage(thumbnail.copy(Bitmap.Config.ARGB_8888, true), position);
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        callback.applyVintageFilter(position, name);
    }
}
