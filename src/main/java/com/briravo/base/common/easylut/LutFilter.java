package com.briravo.base.common.easylut;

import android.graphics.Bitmap;

/**
 * A colour look-up-table filter built from a LUT image. The image holds N blue slices of N x N
 * cells (red across, green down), laid out in rows of tiles: a 512x512 image is 8 x 8 tiles of
 * 64 levels, a 64x64 image is 4 x 4 tiles of 16 levels, and a 4096x64 strip is 64 tiles in a row.
 */
public class LutFilter {
    private final int[] table;
    private final int width;
    private final int levels;
    private final int tilesPerRow;

    public LutFilter(Bitmap lut) {
        width = lut.getWidth();
        int height = lut.getHeight();
        levels = (int) Math.round(Math.cbrt((double) width * height));
        tilesPerRow = width / levels;
        table = new int[width * height];
        lut.getPixels(table, 0, width, 0, 0, width, height);
    }

    /** Returns a new bitmap with every pixel of src mapped through the table; src is left as is. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int max = levels - 1;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (((p >> 16) & 0xff) * max + 127) / 255;
            int g = (((p >> 8) & 0xff) * max + 127) / 255;
            int b = ((p & 0xff) * max + 127) / 255;
            int x = (b % tilesPerRow) * levels + r;
            int y = (b / tilesPerRow) * levels + g;
            pixels[i] = (p & 0xff000000) | (table[y * width + x] & 0x00ffffff);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
