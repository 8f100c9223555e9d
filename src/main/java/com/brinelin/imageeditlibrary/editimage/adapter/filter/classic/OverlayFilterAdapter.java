/*
 * The constructor lists the folder once and sorts it, so entry position maps to
 * overlays.get(position - 1); a missing folder leaves only Original. layers() decodes the overlay
 * file again on every call and stacks it over the given photo. makePreview draws that stack onto a
 * new thumbnail-sized bitmap, while photoLayers builds it over the editor's full image for the
 * caller.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filters that lay a downloaded image over the photo with a blend mode. The entries are the
 * images in the pack folder, named after their files.
 */
abstract class OverlayFilterAdapter extends BaseFilterAdapter {
    private final List<File> overlays = new ArrayList<File>();
    private final PorterDuff.Mode mode;

    OverlayFilterAdapter(Context context, Bitmap thumbnail, File folder, PorterDuff.Mode mode) {
        super(context, thumbnail);
        this.mode = mode;
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Drops only the last extension: "flare.v2.png" becomes "flare.v2", and a name
                // without a dot is kept whole.
                names.add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                overlays.add(file);
            }
        }
    }

    /** The photo (the editor's main image) under entry position's overlay. */
    protected LayerDrawable layers(Bitmap photo, int position) {
        // position - 1 because entry 0 is Original and has no file, so position must be at least
        // 1.
        BitmapDrawable overlay = new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeFile(overlays.get(position - 1).getAbsolutePath()));
        // The blend mode is set on the upper layer's paint, so it mixes with the photo drawn
        // beneath it in the same canvas.
        overlay.getPaint().setXfermode(new PorterDuffXfermode(mode));
        return new LayerDrawable(new Drawable[]{new BitmapDrawable(context.getResources(), photo), overlay});
    }

    protected LayerDrawable photoLayers(int position) {
        if (position == 0) {
            return null;
        }
        // Outside the editor activity there is no main image, so the thumbnail stands in.
        Bitmap photo = context instanceof iCameraEditorActivity ? ((iCameraEditorActivity) context).mainBitmap : thumbnail;
        return layers(photo, position);
    }

    @Override
    protected Bitmap makePreview(int position) {
        // Both layers are drawn into this bitmap's bounds, so an overlay of any size is stretched
        // to the thumbnail's dimensions.
        Bitmap preview = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
        LayerDrawable drawable = layers(thumbnail, position);
        // Without bounds the LayerDrawable has an empty rectangle and draws nothing.
        drawable.setBounds(0, 0, preview.getWidth(), preview.getHeight());
        drawable.draw(new Canvas(preview));
        return preview;
    }
}
