package app.ui.listeners;

import com.ui.minichat.views.CountryView;

/** Holds a reference to a {@link CountryView}. */
public final class CountryViewRef {

    /**
     * The reference is fixed at construction.
     */
    public final CountryView countryView;

    public CountryViewRef(CountryView countryView) {
        this.countryView = countryView;
    }
}
