package app.ui.listeners;

import com.model.uimodels.countryModel.CountryModel;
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

    /**
     * A tapped country goes to the view's click listener; taps before one is set do nothing.
     */
    public void itemClicked(CountryModel item) {
        CountryClickListener listener = countryView.countryClickListener;
        if (listener != null) {
            listener.itemClicked(item);
        }
    }
}
