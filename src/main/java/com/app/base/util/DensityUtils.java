/*
 * Converts dp to pixels with the screen density, adding 0.5 before the int cast to round: at
 * density 3, 4.5dp gives 14 px.
 */
package com.app.base.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
