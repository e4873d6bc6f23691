package app.ui.lists;

import com.model.uimodels.countryModel.CountryModel;

import java.util.Comparator;

/** Order of the country list: "ZZ" (any country) first, then by name in the current language. */
public final class CountryOrder implements Comparator<Object> {
    public static final CountryOrder INSTANCE = new CountryOrder();

    private CountryOrder() {
    }

    @Override
    public int compare(Object first, Object second) {
        // A list holding anything but CountryModel throws ClassCastException here.
        CountryModel a = (CountryModel) first;
        CountryModel b = (CountryModel) second;
        boolean anyA = "ZZ".equals(a.countryCode);
        boolean anyB = "ZZ".equals(b.countryCode);
        if (anyA || anyB) {
            // Two "ZZ" entries compare equal, so the comparator stays consistent.
            return anyA == anyB ? 0 : anyA ? -1 : 1;
        }
        // String.valueOf turns a missing name into "null". compareTo compares UTF-16 code units,
        // so upper case sorts before lower case and no locale rules apply.
        return String.valueOf(a.countryTranslatedName).compareTo(String.valueOf(b.countryTranslatedName));
    }
}
