/*
 * Draggable camera button drawn directly on a View. It paints one bitmap centred on (positionX,
 * positionY) and swaps to a pressed bitmap while a touch is down on it. It moves the centre while
 * the finger drags past the touch slop, and calls the registered FloatingClickListener when a
 * touch ends without dragging. The starting centre is read from default SharedPreferences.
 * setImageResource switches the normal bitmap, which also decides the pressed one through
 * getPressedRes.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.syvinor.iphone12.camera.ios14.icamera.R;

public class CoolFloatingCameraButton extends View {

    private int screenWidth;
    private int screenHeight;
    private int imageResId;
    private float positionX;
    private float positionY;
    /**
     * Half the bitmap's height, also used as the half-width, so the hit box is a square the size
     * of the bitmap's height. Integer division drops the odd pixel; for example, a 121 px bitmap
     * gives 60.
     */
    private float halfSize = 0.0f;
    private Paint paint;
    private Bitmap bitmap;
    private float touchDownX;
    private float touchDownY;

    /**
     * Set once a move exceeds touchSlop and cleared on ACTION_UP or ACTION_CANCEL. It separates a
     * drag from a click.
     */
    private boolean dragged = false;
    private int touchSlop;
    private FloatingClickListener floatingClickListener;
    Context context;

    public CoolFloatingCameraButton(Context context) {
        super(context);
        this.context = context;
        initButton();
    }

    public CoolFloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initButton();
    }

    public CoolFloatingCameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initButton();
    }

    private void initButton() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageResId = R.drawable.ic_floating_take_photo;
        bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        halfSize = bitmap.getHeight() / 2;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // When nothing is stored under these keys, the defaults place the centre halfSize from the
        // left edge and halfway down the screen.
        positionX = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_x", halfSize);
        positionY = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_y", screenHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        // Recomputed on each draw because setImageResource can swap in a bitmap of another size,
        // and the hit test in onTouchEvent uses the value set here.
        halfSize = bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, positionX - halfSize, positionY - halfSize, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != View.VISIBLE) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                // A down outside the square returns false, so this view gets no further events for
                // that gesture.
                if (touchDownY < positionY - halfSize || touchDownY > positionY + halfSize) {
                    return false;
                }
                if (touchDownX < positionX - halfSize || touchDownX > positionX + halfSize) {
                    return false;
                }
                bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Ending a drag only clears the flag. The listener fires only for a touch whose
                // moves all stayed within touchSlop of the down point.
                if (dragged) {
                    dragged = false;
                } else {
                    // 调用接口
                    floatingClickListener.onFloatingClick();
                }
                bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Distance is measured from the down point, not from the last move. With a
                // touchSlop of 24 px, a finger 10 px away still counts as a tap, while at 30 px
                // away the centre follows it.
                if (Math.abs(moveX - touchDownX) > touchSlop || Math.abs(moveY - touchDownY) > touchSlop) {
                    dragged = true;
                    //x轴视图的范围
                    if (moveX > halfSize && moveX < screenWidth - halfSize) {
                        // A coordinate outside (halfSize, size - halfSize) is ignored rather than
                        // clamped. The centre keeps its last accepted value, so the bitmap stays
                        // inside the screen bounds.
                        positionX = moveX;
                    }
                    //y轴视图的范围
                    if (moveY > halfSize && moveY < screenHeight - halfSize) {
                        positionY = moveY;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the drag flag and the normal bitmap but never counts
                // as a click.
                dragged = false;
                bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
                invalidate();
                return true;
            default:
                invalidate();
                return true;
        }
        return true;
    }

    public void setOnFloatingCBClickListener(FloatingClickListener floatingClickListener) {
        this.floatingClickListener = floatingClickListener;
    }

    public void setImageResource(int resId) {
        imageResId = resId;
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Maps each known normal drawable to its pressed counterpart. Any other resource falls back to
     * ic_take_photo_pressed.
     */
    public int getPressedRes() {
        switch (imageResId) {
            case R.drawable.ic_floating_take_photo:
                return R.drawable.ic_floating_take_photo_pressed;
            case R.drawable.ic_record:
                return R.drawable.ic_record_pressed;
            case R.drawable.ic_record_end:
                return R.drawable.ic_record_end_pressed;
            default:
                return R.drawable.ic_take_photo_pressed;
        }
    }

    /**
     * Current centre in view coordinates, changed only by dragging.
     */
    public float getFloatButtonPositionX() {
        return positionX;
    }

    public float getFloatButtonPositionY() {
        return positionY;
    }

    interface FloatingClickListener {
        void onFloatingClick();
    }
}
