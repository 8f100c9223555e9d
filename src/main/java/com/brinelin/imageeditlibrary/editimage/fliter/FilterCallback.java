package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.drawable.LayerDrawable;

import com.briravo.base.common.easylut.d;
import com.filter.photofilters.imageprocessors.Filter;

/**
 * What a filter list reports when an entry is chosen: the filter (or drawable) to apply, the
 * entry's position (0 is the original image) and its name.
 */
public interface FilterCallback {

    void applyFruitFilter(Filter processor, int curSel, String name);

    void applyVintageFilter(int curSel, String name);

    void applyArtFilter(LayerDrawable drawable, int curSel, String name);

    void applyHaloFilter(LayerDrawable drawable, int curSel, String name);

    void applySeasonFilter(d lut, int curSel, String name);

    void applyOutsideRFilter(d lut, int curSel, String name);

    void applyBlackWhiteFilter(d lut, int curSel, String name);

    void applyLifeFilter(d lut, int curSel, String name);

    void applyFoodieFilter(d lut, int curSel, String name);

    void applyPortraitBFilter(d lut, int curSel, String name);

    void applyPortraitMFilter(d lut, int curSel, String name);

    void applySeasideFilter(d lut, int curSel, String name);

    void applyStillLifeFilter(d lut, int curSel, String name);

    void applyArchitectureFilter(d lut, int curSel, String name);

    void applyOutsideVFilter(d lut, int curSel, String name);
}
