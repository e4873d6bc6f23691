/*
 * Adds space below a view for the system bars and display cutout. On each insets dispatch, the
 * left, top and right padding are kept, and the bottom padding becomes the bottom inset plus a 24
 * dp gap.
 */
package app.ui.listeners;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ui.minichat.views.CountryView;
import com.utils.PixelUtils;

/** Custom listener to handle inset updates. */
public final class CountryInsetsListener implements OnApplyWindowInsetsListener {

    public final CountryView countryView;


    public CountryInsetsListener(CountryView countryView) {
        this.countryView = countryView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout()
                                              | WindowInsetsCompat.Type.systemBars());

        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int bottomInset = insets.bottom;

        float gapDp = 24.0f;
        int gapPx = PixelUtils.convertDpToPixel(gapDp, countryView.getContext());

        // Bottom padding is replaced, not added to, so repeated dispatches don't stack it; e.g. a
        // 48 px inset with a 72 px gap gives 120 px every time.
        v.setPadding(paddingLeft, paddingTop, paddingRight, bottomInset + gapPx);
        return windowInsets;
    }
}
