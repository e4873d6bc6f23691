/*
 * Opens the country picker, scrolls to Germany's row and clicks it. It then checks that the
 * activity returns the country as its result and stores it among the saved fast-country codes.
 */
package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanritia.VideoChatInteractor;
import com.model.uimodels.countryModel.CountryModel;
import com.syvitra.SharedPreferencesManager;
import com.ui.minichat.views.CountryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import adapter.CountryPickerViewHolder;
import app.ui.lists.CountryList;

@RunWith(AppTestRunner.class)
public class CountryListActivityTest {

    @Test
    public void pickingACountryReturnsItToTheCallerAndSavesItAmongTheFastCountries() {
        // Empties the preferred codes and sets the interactor's countries to ZZ, so the row
        // position traced below depends only on the full list.
        CountryList.preferredCountryCodes = new ArrayList();
        VideoChatInteractor interactor = VideoChatInteractor.Companion.shared();
        interactor.selectedCountry.countryCode = "ZZ";
        interactor.chatServerUserCountry.countryCode = "ZZ";
        interactor.loginCountry.countryCode = "ZZ";
        CountryListActivity activity = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        CountryView view = activity.findViewById(R.id.countryView);
        RecyclerView list = view.listView;
        // no recent countries yet: a header, "any country", a header, then the rest of the full list
        int position = 0;
        // Starting at 1 skips the entry shown as "any country". Index i then shows at adapter
        // position i + 2, after both headers; for example, if DE is at index 5 it shows at
        // position 7.
        for (int i = 1; i < CountryList.allCountries.size(); i++) {
            if ("DE".equals(((CountryModel) CountryList.allCountries.get(i)).countryCode)) position = i + 2;
        }
        // Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition does not
        // return null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        CountryPickerViewHolder row = (CountryPickerViewHolder) list.findViewHolderForAdapterPosition(position);
        // The row shows the localized name from R.string.DE, which confirms the position reached
        // Germany.
        assertEquals(activity.getString(R.string.DE), row.pickerText.getText().toString());
        row.countryCard.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("DE", ((CountryModel) result.getParcelableExtra("countryCode")).countryCode);
        // With "" as the default, the stored JSON array is returned; a single pick stores ["DE"].
        assertEquals("[\"DE\"]", new SharedPreferencesManager(activity).fetchFastCountryCodes(""));
    }
}
