/*
 * Each entry is a photofilters Filter built from the listed sub-filters and stored in filters,
 * parallel to names. filters[0] is null for Original, so list indices line up with adapter
 * positions. A preview runs the entry's filter on a mutable ARGB_8888 copy of the thumbnail, and a
 * tap passes the same Filter object to the caller.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.filter.photofilters.imageprocessors.Filter;
import com.filter.photofilters.imageprocessors.SubFilter;
import com.filter.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.filter.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.filter.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.filter.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

/** The fruit filters: colour grades made of photofilters sub-filters. */
public class FruitFilterAdapter extends BaseFilterAdapter {
    private final List<Filter> filters = new ArrayList<Filter>();
    private final FilterCallback callback;

    public FruitFilterAdapter(Context context, Bitmap thumbnail, FilterCallback callback) {
        super(context, thumbnail);
        this.callback = callback;
        // A placeholder that keeps filters.get(position) aligned with names.get(position);
        // makePreview is never asked for position 0.
        filters.add(null);
        add("Lemon", new ColorOverlaySubFilter(40, 0.6f, 0.6f, -0.3f), new SaturationSubfilter(1.2f));
        add("Cherry", new ColorOverlaySubFilter(40, 0.7f, -0.2f, 0.1f), new ContrastSubFilter(1.1f));
        add("Mint", new ColorOverlaySubFilter(40, -0.3f, 0.5f, 0.3f), new BrightnessSubFilter(10));
        add("Berry", new ColorOverlaySubFilter(40, 0.3f, -0.3f, 0.6f), new SaturationSubfilter(1.3f));
        add("Peach", new ColorOverlaySubFilter(30, 0.8f, 0.4f, 0.1f), new BrightnessSubFilter(15),
                new ContrastSubFilter(0.9f));
        add("Lime", new ColorOverlaySubFilter(40, 0.2f, 0.7f, -0.2f), new ContrastSubFilter(1.2f));
    }

    /**
     * Appends the name and the filter together, so the two lists always stay the same length.
     */
    private void add(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        names.add(name);
        filters.add(filter);
    }

    @Override
    protected Bitmap makePreview(int position) {
        // The filter receives a fresh copy, so the shared thumbnail that pending rows display is
        // never handed to processFilter.
        return filters.get(position).processFilter(thumbnail.copy(Bitmap.Config.ARGB_8888, true));
    }

    @Override
    protected void onFilterSelected(int position, String name) {
        // For Original this passes a null filter.
        callback.applyFruitFilter(filters.get(position), position, name);
    }
}
