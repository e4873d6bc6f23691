package app.ui.listeners;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import kotlin.jvm.internal.Intrinsics;

/**
 * Smooth scroller with a fixed speed of one millisecond per pixel.
 */
public final class SlowSmoothScroller extends LinearSmoothScroller {

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        Intrinsics.checkNotNullParameter(displayMetrics, "displayMetrics");
        // One millisecond per pixel, whatever the density: a 300 px scroll takes about 300 ms.
        return 1.0f;
    }

    public SlowSmoothScroller(Context context) {
        super(context);
    }
}
