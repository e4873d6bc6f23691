package app.ui.listeners;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ui.minichat.views.CountryView;
import com.utils.PixelUtils;
import kotlin.jvm.internal.Intrinsics;

/** Custom listener to handle inset updates. */
public final class CountryInsetsListener implements OnApplyWindowInsetsListener {

    public final CountryView countryView;


    public CountryInsetsListener(CountryView countryView) {
        this.countryView = countryView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        CountryView outerCountryView = this.countryView;

        Intrinsics.checkNotNullParameter(outerCountryView, "this$0");
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");

        // Bottom padding tracks both the system bars and any display cutout.
        Insets flags = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout()
                                              | WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(flags, "getInsets(...)");

        // Left, top and right padding are kept as they are; only the bottom padding changes.
        int maxValue = v.getPaddingLeft();
        int minValue = v.getPaddingTop();
        int underValue = v.getPaddingRight();
        int overValue = flags.bottom;

        float topValue = 24.0f;
        // A 24 dp gap is added above the bottom inset, converted to pixels for the view's density.
        int countryTopMargin = PixelUtils.convertDpToPixel(topValue, outerCountryView.getContext());

        v.setPadding(maxValue, minValue, underValue, overValue + countryTopMargin);
        // Insets are returned unconsumed so child views still receive them.
        return windowInsets;
    }
}
