package com.syvinor.studio.icamera.main.filter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Names, pack lists and thumbnails of the filter types.
 */
public final class FilterHelper {

    /** "Original" for NONE; otherwise the words of the constant, e.g. WARM_3 gives "Warm 3". */
    public static String getFilterName(FilterType type) {
        if (type == FilterType.NONE) {
            return "Original";
        }
        StringBuilder name = new StringBuilder();
        for (String word : type.name().split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.US));
        }
        return name.toString();
    }

    /** The filters of a downloaded pack, by its preference key such as "outside_r". */
    public static ArrayList<FilterType> getFilterList(String packKey) {
        ArrayList<FilterType> list = new ArrayList<>();
        String prefix = packKey.toUpperCase(Locale.US) + "_";
        for (FilterType type : FilterType.values()) {
            if (isDownloaded(type) && type.name().startsWith(prefix)) {
                list.add(type);
            }
        }
        return list;
    }

    /** True for the filters of the downloaded lookup-table packs. */
    public static boolean isDownloaded(FilterType type) {
        return type != null && type.ordinal() > FilterType.POP.ordinal() && type != FilterType.VIGNETTE_FILTER;
    }

    /** True for the filters drawn from a pack file by CustomFilter rather than by FilterFactory. */
    public static boolean isCustomFilter(FilterType type) {
        return isDownloaded(type);
    }

    /** The thumbnail unzipped into the files folder as the lower-case type name, or null. */
    public static Bitmap getFilterThumb(Context context, FilterType type) {
        File thumb = new File(context.getFilesDir(), type.toString().toLowerCase(Locale.US) + ".jpg");
        return thumb.isFile() ? BitmapFactory.decodeFile(thumb.getAbsolutePath()) : null;
    }
}
