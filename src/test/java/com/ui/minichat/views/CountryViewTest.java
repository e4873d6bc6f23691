/*
 * Builds a CountryView in a Robolectric activity with one stored recent country and one selected
 * country, then reads its RecyclerView rows. The selection is merged in front of the recent list
 * and saved again. The rows keep the order of header, any-country, recent countries, header and
 * full list, and tapping a country row hands that country to countryClickListener. The
 * VideoChatInteractor singleton is shared by the whole process, so the test sets its countries
 * before building the view and @After resets the selection to "ZZ".
 */
package com.ui.minichat.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritia.VideoChatInteractor;
import com.model.uimodels.countryModel.CountryModel;
import com.syvitra.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import adapter.CountryPickerViewHolder;
import app.ui.lists.CountryList;
import mini.video.chat.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CountryViewTest {

    /** Finds the row at the given list position, which must be a country row. */
    private static CountryPickerViewHolder row(RecyclerView list, int position) {
        // Rows exist only once laid out on screen, so the list scrolls to the position and the
        // looper runs before the holder is looked up.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return (CountryPickerViewHolder) holder;
    }

    /** The interactor is process-wide: later tests search without a country filter. */
    @After
    public void anyCountryAgain() {
        VideoChatInteractor.Companion.shared().selectedCountry.countryCode = "ZZ";
    }

    @Test
    public void recentCountriesComeFirstAndATapHandsTheCountryOn() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // A static list, reset here so an earlier test's values do not carry over.
        CountryList.preferredCountryCodes = new ArrayList();
        new SharedPreferencesManager(activity).storeFastCountryCodes("[\"DE\"]");
        VideoChatInteractor interactor = VideoChatInteractor.Companion.shared();
        interactor.selectedCountry.countryCode = "FR";
        interactor.chatServerUserCountry.countryCode = "ZZ";
        interactor.loginCountry.countryCode = "ZZ";

        CountryView view = new CountryView(activity, null);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        // the current selection joins the stored recent countries, in front, and is stored again
        assertEquals("[\"FR\",\"DE\"]", new SharedPreferencesManager(activity).fetchFastCountryCodes(""));
        // a header, "any country", the two recent ones, then a header before the full list
        RecyclerView list = view.listView;
        // Row 1 is the any-country row, which must be shown.
        assertEquals(View.VISIBLE, row(list, 1).mainItemView.getVisibility());
        assertEquals(activity.getString(mini.video.chat.R.string.FR), row(list, 2).pickerText.getText().toString());
        assertEquals(activity.getString(mini.video.chat.R.string.DE), row(list, 3).pickerText.getText().toString());
        assertEquals(CountryList.allCountries.size() + 2 + 2, list.getAdapter().getItemCount());

        List<String> picked = new ArrayList<>();
        view.countryClickListener = (CountryModel country) -> picked.add(country.countryCode);
        row(list, 3).countryCard.performClick();
        assertEquals(List.of("DE"), picked);
    }
}
