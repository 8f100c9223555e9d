/*
 * Writes a photo to a file path, either encoding a Bitmap as JPEG or copying bytes already in JPEG
 * form. Both methods open the stream through open, which first creates any missing parent folders,
 * and close it before the callback is told anything. The callback gets null on success or the
 * exception that stopped the write.
 */
package com.syvinor.studio.icamera.main.util;

import android.graphics.Bitmap;

import com.syvinor.studio.icamera.main.camera.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes photos as JPEG files before returning, then tells the callback (if any) the outcome.
 */
public final class ImageSaver {
    /**
     * The Bitmap.compress quality on its 0–100 scale; higher keeps more detail in a larger file.
     */
    static final int JPEG_QUALITY = 95;

    public static void saveBitmap(Bitmap bitmap, String path, SaveCallback callback) {
        Exception error = null;
        try (OutputStream out = open(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                // compress reports failure by returning false instead of throwing, so the failure
                // is turned into an exception the callback can see.
                error = new IOException("could not encode " + path);
            }
        } catch (Exception e) {
            error = e;
        }
        // The callback is optional; with null, a failure is dropped without any trace.
        if (callback != null) {
            callback.onSaved(error);
        }
    }

    public static void saveBytes(String path, byte[] jpeg, SaveCallback callback) {
        Exception error = null;
        try (OutputStream out = open(path)) {
            out.write(jpeg);
        } catch (Exception e) {
            error = e;
        }
        if (callback != null) {
            callback.onSaved(error);
        }
    }

    private static OutputStream open(String path) throws IOException {
        File parent = new File(path).getParentFile();
        // getParentFile is null for a bare name such as "a.jpg", which is then written relative to
        // the working directory.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }
}
