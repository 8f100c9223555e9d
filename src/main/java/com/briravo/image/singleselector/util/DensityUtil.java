/*
 * Multiplies dp by the display density: 16 dp at density 2.0 gives 32 px.
 */
package com.briravo.image.singleselector.util;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
