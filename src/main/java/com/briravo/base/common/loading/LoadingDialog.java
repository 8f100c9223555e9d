/*
 * Shows a modal dialog with no title and a transparent background around a spinning RotateLoading
 * view of 48dp. show and dismiss start and stop the spinner together with the dialog, and the back
 * button cannot close the dialog. attachTo moves the window to a container's position on screen
 * and matches the container's size.
 */
package com.briravo.base.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog holding a RotateLoading spinner while work runs; attachTo centres it over a view.
 */
public class LoadingDialog extends Dialog {
    private final RotateLoading loading;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 48dp converted to pixels: at density 3.0 that is 144.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        loading = new RotateLoading(context);
        FrameLayout root = new FrameLayout(context);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and touches outside cannot close the dialog; only dismiss can.
        setCancelable(false);
    }

    /** Centres the spinner over the given container. */
    public void attachTo(FrameLayout container) {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        // Gravity set to top-start makes the x and y below absolute screen offsets, so the
        // window's corner lands on the container's corner and the centred spinner sits over its
        // middle.
        getWindow().setGravity(Gravity.TOP | Gravity.START);
        getWindow().getAttributes().x = location[0];
        getWindow().getAttributes().y = location[1];
        getWindow().setLayout(Math.max(container.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                Math.max(container.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        // The spinner starts only after the dialog is shown and stops before it is dismissed.
        loading.start();
    }

    @Override
    public void dismiss() {
        loading.stop();
        super.dismiss();
    }
}
