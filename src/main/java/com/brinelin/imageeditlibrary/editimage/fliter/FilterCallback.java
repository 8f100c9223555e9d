/*
 * Declares the interface through which a filter list reports the chosen entry to its receiver,
 * with one method per filter family. The families differ only in what they hand over: a Filter
 * processor for fruit, nothing extra for vintage, a LayerDrawable for art and halo, and a
 * LutFilter for every other family. Every method also passes the entry's position and name, so the
 * receiver can mark the selection and label it.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.drawable.LayerDrawable;

import com.briravo.base.common.easylut.LutFilter;
import com.filter.photofilters.imageprocessors.Filter;

/**
 * What a filter list reports when an entry is chosen: the filter (or drawable) to apply, the
 * entry's position (0 is the original image) and its name.
 */
public interface FilterCallback {

    void applyFruitFilter(Filter processor, int curSel, String name);

    /**
     * Only the position and name are passed, so the receiver has to derive the effect from curSel
     * alone, for example as the mask of PhotoProcessing.processImage.
     */
    void applyVintageFilter(int curSel, String name);

    void applyArtFilter(LayerDrawable drawable, int curSel, String name);

    void applyHaloFilter(LayerDrawable drawable, int curSel, String name);

    void applySeasonFilter(LutFilter lut, int curSel, String name);

    void applyOutsideRFilter(LutFilter lut, int curSel, String name);

    void applyBlackWhiteFilter(LutFilter lut, int curSel, String name);

    void applyLifeFilter(LutFilter lut, int curSel, String name);

    void applyFoodieFilter(LutFilter lut, int curSel, String name);

    void applyPortraitBFilter(LutFilter lut, int curSel, String name);

    void applyPortraitMFilter(LutFilter lut, int curSel, String name);

    void applySeasideFilter(LutFilter lut, int curSel, String name);

    void applyStillLifeFilter(LutFilter lut, int curSel, String name);

    void applyArchitectureFilter(LutFilter lut, int curSel, String name);

    void applyOutsideVFilter(LutFilter lut, int curSel, String name);
}
