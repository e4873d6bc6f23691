package app.ui.lists;

import android.content.Context;

import com.model.uimodels.countryModel.CountryModel;
import com.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public abstract class CountryList {
	
	public static ArrayList countries = new ArrayList();
	public static final ArrayList allCountries = new ArrayList();
	public static final ArrayList userCountries = new ArrayList();
	public static ArrayList preferredCountryCodes = new ArrayList();
	public static final String[] COUNTRY_CODES = new String[]{"ZZ", "AU", "AR", "BE", "BG", "BA", "BR", "GB", "HU", "VE", "GR", "DK", "IL", "IN", "ID", "IE", "ES", "IT", "CA", "CN", "CO", "LV", "LT", "MK", "MY", "MX", "NL", "NZ", "NO", "PE", "PL", "PT", "RO", "RS", "SK", "SI", "US", "TW", "TH", "TR", "PH", "FI", "FR", "HR", "CZ", "CL", "SE", "KR", "JP", "AT", "DE", "CH", "BY", "KZ", "MD", "RU", "UA"};
	public static final String[] EMOJI_FILE_NAMES = new String[COUNTRY_CODES.length];
	
	static {
		final int size = COUNTRY_CODES.length;
		for (int i = 0; i < size; i++) {
			// "ZZ" maps to "zz", the same value toEmojiFileName returns, so this array stays
			// index-aligned with COUNTRY_CODES.
			if (i == 0) {
				EMOJI_FILE_NAMES[i] = "zz";
			} else {
				EMOJI_FILE_NAMES[i] = toEmojiFileName(COUNTRY_CODES[i]);
			}
		}
	}

	public static final void addCountry(Context con) {
		// Trimming runs first, so at most four distinct preferred codes become entries.
		trimPreferredCountries();
		final int size = preferredCountryCodes.size();
		final ArrayList list = userCountries;
		list.clear();
		for (int i = 0; i < size; i++) {
			CountryModel model = new CountryModel();
			String code = (String) preferredCountryCodes.get(i);
			model.countryCode = code;
			Intrinsics.checkNotNullExpressionValue(code, "countryCode");
			model.emojiFileName = toEmojiFileName(code);
			try {
				model.countryTranslatedName = con.getString(con.getResources().getIdentifier(model.countryCode, "string", con.getApplicationContext().getPackageName()));
			} catch (Exception e) {
				model.countryTranslatedName = "";
			}
			// A code with no string resource gets an empty name and is left out of userCountries.
			if (!Intrinsics.areEqual(model.countryTranslatedName, "")) {
				list.add(model);
			}
		}
		// userCountries is rebuilt before the merge, so the shown list reflects the current
		// preferred codes.
		rebuildCountryList();
	}

	// Adds the code to allCountries unless it is already there; a known code yields the "ZZ" placeholder.
	public static CountryModel addCountryCode(Context context, String countryCode) {
		CountryModel model = new CountryModel();
		model.countryCode = "ZZ";
		model.emojiFileName = "zz";
		final ArrayList list = allCountries;
		final int size = list.size();
		boolean failed = context == null;
		for (int i = 0; i < size; i++) {
			if (Intrinsics.areEqual(((CountryModel) list.get(i)).countryCode, countryCode)) {
				return model;
			}
		}
		if (context != null) {
			try {
				model.countryCode = countryCode;
				model.emojiFileName = countryCode != null ? toEmojiFileName(countryCode) : null;
				model.countryTranslatedName = context.getString(context.getResources().getIdentifier(countryCode, "string", context.getApplicationContext().getPackageName()));
			} catch (Exception e) {
				failed = true;
			}
		}
		if (!failed) {
			list.add(model);
			Collections.sort(list, CountryOrder.INSTANCE);
		}
		return model;
	}
	
	public static final CountryModel findCountry(Context con, String countryCode) {
		CountryModel model = new CountryModel();
		model.countryCode = "ZZ";
		model.emojiFileName = "zz";
		model.countryTranslatedName = "";
		final ArrayList list = allCountries;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			// A code that is not found keeps the "ZZ" defaults. Without a context the name stays
			// empty even when the code matches.
			if (Intrinsics.areEqual(countryCode, ((CountryModel) list.get(i)).countryCode)) {
				model.countryCode = ((CountryModel) list.get(i)).countryCode;
				model.emojiFileName = ((CountryModel) list.get(i)).emojiFileName;
				if (con != null) {
				    model.countryTranslatedName = con.getString(con.getResources().getIdentifier(model.countryCode, "string", con.getApplicationContext().getPackageName()));
				}
			}
		}
		return model;
	}

	public static ArrayList getCountries() {
		return countries;
	}

	/** Fills the list from the string resources on first use, then adds the preferred countries. */
	public static void loadCountries(Context context) {
		if (allCountries.isEmpty()) {
			initCountryList(context);
		}
		addCountry(context);
	}

    public static String toEmojiFileName(String cc) {
	    var s = cc;
	    if (!Intrinsics.areEqual(cc, "ZZ")) {
            // Locale.ROOT keeps the result independent of the device language, so "TR" gives "tr"
            // everywhere. For example, "US" becomes "us".
            s = s.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(s, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        } else {
	        s = "zz";
        }
	    return s;
    }

    public static final void trimPreferredCountries() {
		// Duplicates are removed before the cut, so six codes with one repeat keep the first four
		// of the five distinct ones.
		ArrayUtils.removeDuplicates(preferredCountryCodes);
		// subList is a view of the old list, so it is copied into a new list.
		preferredCountryCodes = new ArrayList(preferredCountryCodes.subList(0, Math.min(preferredCountryCodes.size(), 4)));
	}
	
	public static final void selectCountry(String countryCode) {
		final ArrayList list = allCountries;
		try {
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				((CountryModel) list.get(i)).selected = Intrinsics.areEqual(countryCode, ((CountryModel) list.get(i)).countryCode);
			}
		} catch (Exception unused) {
		}
	}
	
	/**
	 * Only a NullPointerException is caught here. If one is thrown mid-loop, the list keeps the
	 * entries added so far, unsorted.
	 */
	public static void initCountryList(Context context) {
		final String[] globalCountryCodes = COUNTRY_CODES;
		Intrinsics.checkNotNullParameter(context, "context");
		final ArrayList list = allCountries;
		try {
			list.clear();
            final int size = globalCountryCodes.length;
            for (int i = 0; i < size; i++) {
				CountryModel model = new CountryModel();
				model.countryCode = globalCountryCodes[i];
				model.emojiFileName = EMOJI_FILE_NAMES[i];
				model.countryTranslatedName = context.getString(context.getResources().getIdentifier(globalCountryCodes[i], "string", context.getApplicationContext().getPackageName()));
				list.add(model);
			}
            // Same comparator as in addCountryCode, so inserted codes follow the same order as the
            // initial list.
            Collections.sort(list, CountryOrder.INSTANCE);
        } catch (NullPointerException unused) {
		}
	}

    public static final void rebuildCountryList() {
		countries.clear();
		// Copies allCountries, so inserting user countries does not change the master list.
		countries = new ArrayList(allCountries);
		if (countries.size() > 0) {
			// Preferred entries go right after the first entry, so they appear twice: once near
			// the top and again in their sorted place.
			countries.addAll(1, userCountries);
		}
	}

	public static void markSelectedCountry(String countryCode) {
		// A null code leaves every selected flag as it was instead of clearing them.
		if (countryCode != null) {
			try {
				for (Object model : countries) {
					((CountryModel) model).selected = Intrinsics.areEqual(((CountryModel) model).countryCode, countryCode);
				}
			} catch (NullPointerException unused) {
			}
		}
	}

}
