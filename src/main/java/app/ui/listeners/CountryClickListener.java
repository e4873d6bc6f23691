package app.ui.listeners;

import com.model.uimodels.countryModel.CountryModel;

/** An interface for handling the click event of a country item in a country selection UI component. */
public interface CountryClickListener {

    /**
     * Called when an item is clicked.
     *
     * @param countryModel Object representing the country that was clicked.
     */
    void itemClicked(CountryModel countryModel);
}
