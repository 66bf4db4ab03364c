/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.beldarex.colorsplash.util;

import android.content.Context;

public class DimenUtil {

    /**
     * Adding 0.5 rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // e.g. 48 dp at density 1.5 gives 72.5, cast to 72.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
