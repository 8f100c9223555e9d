package com.syvinor.studio.icamera.main.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syvinor.studio.icamera.main.glessential.CameraController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collage shots: the grid "RxC" (rows x columns) is filled cell by cell, one photo each, and the
 * last photo's file is replaced by the assembled collage. collageFlag is the number of cells
 * taken; the mask over the preview follows it. With auto collage on (collageMode 1–3) the next
 * shot follows after 125 ms, 500 ms or 2 s.
 */
final class CollageController {

    private static final long[] INTERVALS = {0L, 125L, 500L, 2000L};
    final CameraController cameraController;
    private final iCameraMainActivity activity;
    int collageFlag;
    private int rows;
    private int columns;
    private Bitmap collage;

    CollageController(iCameraMainActivity activity) {
        this.activity = activity;
        this.cameraController = activity.cameraController;
    }

    void start(String grid) {
        String[] parts = grid.split("x");
        rows = Integer.parseInt(parts[0]);
        columns = Integer.parseInt(parts[1]);
        reset();
        cameraController.collageMask.setGrid(rows, columns);
        cameraController.setCollageFlag(collageFlag);
    }

    void reset() {
        collageFlag = 0;
        if (collage != null) collage.recycle();
        collage = null;
    }

    boolean isActive() {
        return activity.isCollageMode && rows > 0;
    }

    /**
     * Takes the photo saved at path into the next cell. Returns true while the collage is not
     * complete (no review yet); the complete collage is written over path and false is returned.
     * If the collage cannot be written, true is returned so that no review follows.
     */
    boolean onShot(String path) {
        if (!isActive()) return false;
        Bitmap shot = BitmapFactory.decodeFile(path);
        if (shot == null) return true;
        if (collage == null) collage = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
        int cellW = collage.getWidth() / columns;
        int cellH = collage.getHeight() / rows;
        int left = (collageFlag % columns) * cellW;
        int top = (collageFlag / columns) * cellH;
        new Canvas(collage).drawBitmap(shot, null, new Rect(left, top, left + cellW, top + cellH), null);
        shot.recycle();
        collageFlag++;
        cameraController.setCollageFlag(collageFlag);
        if (collageFlag < rows * columns) {
            if (activity.collageMode > 0) {
                activity.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.takePhoto();
                    }
                }, INTERVALS[activity.collageMode]);
            }
            return true;
        }
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            saved = collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException ignored) {
        }
        reset();
        cameraController.setCollageFlag(collageFlag);
        return !saved;
    }
}
