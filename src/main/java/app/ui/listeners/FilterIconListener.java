package app.ui.listeners;

import android.graphics.Point;
import android.view.View;

import com.model.uimodels.countryModel.CountryModel;
import com.ui.minichat.views.VideoChatView;
import com.utils.extensions.IntKt;

import app.config.AppDefaults;
import strings.StringChecks;

/**
 * Custom listener to adjust size of country icon according to country type
 *
 * @param country       {@link CountryModel} The details of the country.
 * @param videoChatView {@link VideoChatView} Country icon will update accordingly.
 */
public final class FilterIconListener implements View.OnLayoutChangeListener {

    public final CountryModel country;
    public final VideoChatView videoChatView;


    public FilterIconListener(CountryModel country, VideoChatView videoChatView) {
        this.country = country;
        this.videoChatView = videoChatView;
    }

    /**
     * Called after the next layout; removes itself and resizes the filter icon.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // The listener removes itself first, so it runs once per registration.
        v.removeOnLayoutChangeListener(this);

        String countryCode = country.countryCode;
        AppDefaults.firstTracker.getClass();
        // The code zz takes the smaller icon size.
        boolean isUnknownCountry = StringChecks.matches(countryCode, "zz");
        final VideoChatView view = videoChatView;
        if (isUnknownCountry) {
            // Unknown country uses a 32 dp icon, converted to pixels.
            int countryIconSize = IntKt.getToPx(32);
            view.getFilterCountryButton().setIconSize(new Point(countryIconSize, countryIconSize));
        } else {
            // Known countries use a 44 dp icon.
            int countryIconSize = IntKt.getToPx(44);
            view.getFilterCountryButton().setIconSize(new Point(countryIconSize, countryIconSize));
        }
    }
}
