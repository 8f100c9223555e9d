package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.io.File;
import java.util.Arrays;

/**
 * The LUT packs of the filter store. A pack unpacks into files/filter_shop/&lt;packKey&gt;/ with
 * its LUT images in filter/ and a same-named preview for each in thumb/; the default preference
 * &lt;packKey&gt; holds 1 once it is installed.
 */
public class FilterShop {
    public static final String[] PACK_KEYS = {"outside_r", "blackwhite", "life", "portrait_b", "portrait_m",
            "seaside_a", "foodie_a", "stilllife_c", "architecture_m", "outside_v", "season"};

    public static String getShopDir(String filesDirPath) {
        return new File(filesDirPath, "filter_shop").getAbsolutePath();
    }

    /** The pack's LUT images, sorted by name; empty when the pack is not unpacked. */
    public static String[] getFilterPaths(String filesDirPath, String packKey) {
        return list(new File(new File(getShopDir(filesDirPath), packKey), "filter"));
    }

    /** The previews, parallel to getFilterPaths. */
    public static String[] getThumbPaths(String filesDirPath, String packKey) {
        return list(new File(new File(getShopDir(filesDirPath), packKey), "thumb"));
    }

    private static String[] list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }
}
