/*
 * Converts dp to whole pixels through the context's display metrics.
 */
package com.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for layout sizes.
 */
public final class PixelUtils {
    private PixelUtils() {
    }

    public static int convertDpToPixel(float dp, Context context) {
        // The cast truncates, so 0.75 px becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
