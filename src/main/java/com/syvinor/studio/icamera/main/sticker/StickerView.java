/*
 * Keeps stickers in an insertion-ordered map keyed by an increasing id and draws each one with its
 * matrix and a white outline of its bounds. A touch down near a sticker's top-left corner removes
 * that sticker and notifies the listener. A touch down inside a sticker starts a drag that shifts
 * its matrix on each move. getBank returns the live map itself, so callers see every addition and
 * removal.
 */
package com.syvinor.studio.icamera.main.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

/**
 * Seal stickers over the preview. Each added sticker sits in the bank under its id; a drag moves
 * the sticker under the finger, a tap on its upper-left corner removes it. GLRender burns the
 * bank into the photo at capture.
 */
public class StickerView extends View {

    public interface OnStickerRemovedListener {
        void onStickerRemoved();
    }

    /**
     * Half-size in pixels of the square around a sticker's top-left corner that counts as a tap on
     * the remove corner.
     */
    private static final float CORNER = 48f;
    private final LinkedHashMap<Integer, StickerEffect> bank = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private OnStickerRemovedListener removedListener;
    private StickerEffect dragged;
    private float lastX;
    private float lastY;
    /**
     * Only incremented, so the id of a removed sticker is not handed out again.
     */
    private int nextId;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LinkedHashMap<Integer, StickerEffect> getBank() {
        return bank;
    }

    public void setOnStickerRemovedListener(OnStickerRemovedListener listener) {
        removedListener = listener;
    }

    /** Places the bitmap at the centre of the view and returns its id. */
    public int addSticker(Bitmap bitmap) {
        StickerEffect sticker = new StickerEffect(bitmap);
        // Centres the bitmap in the view; rotate(0) then recomputes rect from the moved matrix,
        // which postTranslate alone leaves unchanged. Before layout, width and height are 0, so
        // the sticker is centred on the origin.
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        sticker.rotate(0);
        bank.put(nextId, sticker);
        setVisibility(VISIBLE);
        invalidate();
        // Returns the id just used and advances the counter.
        return nextId++;
    }

    public void removeSticker(int id) {
        // Only an id that was present triggers a redraw and the listener.
        if (bank.remove(id) != null) {
            invalidate();
            if (removedListener != null) removedListener.onStickerRemoved();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerEffect sticker : bank.values()) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
            canvas.drawRect(sticker.rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                Integer hitId = null;
                for (java.util.Map.Entry<Integer, StickerEffect> e : bank.entrySet()) {
                    StickerEffect s = e.getValue();
                    // The corner test is checked before containment, so a touch near the corner
                    // removes rather than drags. With overlapping stickers, the last match in
                    // insertion order wins for both removal and drag.
                    if (Math.abs(x - s.rect.left) < CORNER && Math.abs(y - s.rect.top) < CORNER) {
                        hitId = e.getKey();
                    } else if (s.rect.contains(x, y)) {
                        dragged = s;
                    }
                }
                if (hitId != null) {
                    removeSticker(hitId);
                    return true;
                }
                lastX = x;
                lastY = y;
                // Returning false when no sticker is hit lets the touch pass to the views below.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Moves by the finger's change since the last event; rotate(0) then refreshes
                    // rect for drawing and later hit tests.
                    dragged.matrix.postTranslate(x - lastX, y - lastY);
                    dragged.rotate(0);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return dragged != null;
            default:
                // Up, cancel and any other action end the drag.
                dragged = null;
                return false;
        }
    }
}
