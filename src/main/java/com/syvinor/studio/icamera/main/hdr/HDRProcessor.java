package com.syvinor.studio.icamera.main.hdr;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Merges an exposure-bracketed burst [darker, base, brighter] into one photo, in Java on the
 * bitmaps' pixels. Each pixel's radiance is the average of the three exposures, each divided by
 * its relative exposure (its mean brightness over the base's) and weighted by how well exposed it
 * is; the radiance is then tone mapped back to 0..255. The result is written into the base bitmap,
 * which must be mutable, and the list then holds only that bitmap.
 */
public class HDRProcessor {
    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_CLAMP,
        TONEMAPALGORITHM_REINHARD
    }

    private final Context context;

    public HDRProcessor(Context context) {
        this.context = context;
    }

    public void processHDR(List<Bitmap> bitmaps, TonemappingAlgorithm algorithm) throws HDRProcessorException {
        if (bitmaps.size() != 3) {
            throw new HDRProcessorException(HDRProcessorException.INVALID_N_IMAGES);
        }
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new HDRProcessorException(HDRProcessorException.UNEQUAL_SIZES);
            }
        }
        int n = width * height;
        int[][] pixels = new int[3][n];
        double[] exposure = new double[3];
        for (int i = 0; i < 3; i++) {
            bitmaps.get(i).getPixels(pixels[i], 0, width, 0, 0, width, height);
            exposure[i] = meanBrightness(pixels[i]);
        }
        // relative exposure time of each image, the base being 1
        double baseBrightness = exposure[1];
        for (int i = 0; i < 3; i++) {
            exposure[i] = baseBrightness > 0 ? Math.max(exposure[i] / baseBrightness, 0.05) : 1.0;
        }
        float[] radiance = new float[n * 3];
        double logSum = 0;
        float maxLuminance = 0;
        for (int p = 0; p < n; p++) {
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                double sum = 0;
                double weights = 0;
                for (int i = 0; i < 3; i++) {
                    int value = (pixels[i][p] >> shift) & 0xff;
                    double weight = 1.0 - Math.abs(value / 127.5 - 1.0) + 1e-3;
                    sum += weight * value / exposure[i];
                    weights += weight;
                }
                radiance[p * 3 + c] = (float) (sum / weights / 255.0);
            }
            float luminance = luminance(radiance, p * 3);
            logSum += Math.log(1e-4 + luminance);
            maxLuminance = Math.max(maxLuminance, luminance);
        }
        // Reinhard: scale to a mid-grey key of 0.18 around the average, compress with the brightest
        // pixel as white
        double scale = algorithm == TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD
                ? 0.18 / Math.exp(logSum / n) : 1.0;
        double white = Math.max(maxLuminance * scale, 1e-3);
        int[] result = pixels[1];
        for (int p = 0; p < n; p++) {
            double l = luminance(radiance, p * 3);
            double factor = 1.0;
            if (algorithm == TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD && l > 0) {
                double scaled = l * scale;
                factor = scaled * (1 + scaled / (white * white)) / (1 + scaled) / l;
            }
            int argb = result[p] & 0xff000000;
            for (int c = 0; c < 3; c++) {
                int value = (int) Math.round(Math.min(1.0, radiance[p * 3 + c] * factor) * 255.0);
                argb |= Math.max(0, value) << (16 - 8 * c);
            }
            result[p] = argb;
        }
        Bitmap base = bitmaps.get(1);
        base.setPixels(result, 0, width, 0, 0, width, height);
        bitmaps.get(0).recycle();
        bitmaps.get(2).recycle();
        bitmaps.clear();
        bitmaps.add(base);
    }

    private static double meanBrightness(int[] pixels) {
        long sum = 0;
        for (int pixel : pixels) {
            sum += ((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff);
        }
        return sum / (3.0 * Math.max(pixels.length, 1));
    }

    private static float luminance(float[] rgb, int offset) {
        return 0.299f * rgb[offset] + 0.587f * rgb[offset + 1] + 0.114f * rgb[offset + 2];
    }
}
