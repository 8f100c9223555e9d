package com.brinelin.imageeditlibrary.editimage.adapter.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.BaseFilterAdapter;
import com.briravo.base.common.easylut.LutFilter;

import java.io.File;

/**
 * The filters of one store pack: each entry is a LUT image of the pack, named after its file,
 * with the pack's own preview image when it has one.
 */
abstract class LutFilterAdapter extends BaseFilterAdapter {
    private final String[] filterPaths;
    private final String[] thumbPaths;

    LutFilterAdapter(Context context, Bitmap thumbnail, String packKey) {
        super(context, thumbnail);
        String filesDir = context.getFilesDir().getAbsolutePath();
        filterPaths = FilterShop.getFilterPaths(filesDir, packKey);
        thumbPaths = FilterShop.getThumbPaths(filesDir, packKey);
        for (String path : filterPaths) {
            String name = new File(path).getName();
            names.add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
    }

    /** The LUT filter of entry position, or null for entry 0 or an unreadable image. */
    protected LutFilter lut(int position) {
        if (position == 0) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeFile(filterPaths[position - 1]);
        return image == null ? null : new LutFilter(image);
    }

    @Override
    protected Bitmap makePreview(int position) {
        if (position - 1 < thumbPaths.length) {
            Bitmap thumb = BitmapFactory.decodeFile(thumbPaths[position - 1]);
            if (thumb != null) {
                return thumb;
            }
        }
        LutFilter filter = lut(position);
        return filter == null ? null : filter.apply(thumbnail);
    }
}
