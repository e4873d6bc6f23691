/*
 * Robolectric tests that drive the settings screen through its own rows, dialogs and language
 * wheel, then check both the views and the shared view models held in the interactor's
 * ViewModelStore. Setup clears that store before building the activity, so each test starts with
 * fresh models. Teardown puts the locale back to English.
 */
package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lanritia.VideoChatInteractor;
import com.model.viewModels.LangSharedViewModel;
import com.model.viewModels.LogoutAndDeleteProfileSharedViewModel;
import com.model.viewModels.LogoutSharedViewModel;
import com.syvitra.locale.LocaleManager;
import com.ui.minichat.renderers.SettingsItemView;
import com.ui.minichat.views.SettingsView;

import app.ui.lists.LanguageList;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private SettingsView view;

    /** The shared model as the screens get it: from the interactor's store. */
    private static <T extends ViewModel> T shared(Class<T> type) {
        // Builds the provider on the interactor's store with the application's factory. `get` then
        // returns the same instance the screen got from that store, or a new one after a
        // `clear()`.
        return new ViewModelProvider(VideoChatInteractor.Companion.shared().getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())).get(type);
    }

    @Before
    public void openSettings() {
        // Drops models left by an earlier test, so every value asserted below comes from this
        // test's own clicks.
        VideoChatInteractor.Companion.shared().getViewModelStore().clear();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        view = activity.findViewById(R.id.settingsView);
    }

    @After
    public void backToEnglish() {
        // Both the app locale and the selected language are reset, because the wheel test changes
        // both and later tests would otherwise start in German.
        LocaleManager.shared().updateLocale(RuntimeEnvironment.getApplication(), "en");
        LocaleManager.shared().updateSelectedLang("en");
    }

    @Test
    public void translateRowFlipsTheSwitchAndTellsTheSharedModel() {
        // Reads the starting state instead of assuming "off", so the test holds either way.
        // Example: false before the click gives true on both the switch and the model.
        boolean before = view.getSettingsItemViewTranslate().aSwitch.isChecked();
        view.getSettingsItemViewTranslate().mainView.performClick();
        assertEquals(!before, view.getSettingsItemViewTranslate().aSwitch.isChecked());
        assertEquals(!before, shared(LangSharedViewModel.class).getIsTranslate().getValue());
    }

    @Test
    public void logoutAsksFirstThenReachesTheSharedModelAndCloses() {
        view.getSettingsItemViewLogout().mainView.performClick();
        // The first click must have shown a confirmation dialog, the latest one Robolectric saw.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button posted to the main looper before the asserts. After a
        // cancel the logout value stays unset and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shared(LogoutSharedViewModel.class).getLogout().getValue());
        assertFalse(activity.isFinishing());

        view.getSettingsItemViewLogout().mainView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, shared(LogoutSharedViewModel.class).getLogout().getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeleteThatFailsHidesTheSpinnerAndBringsTheArrowBack() {
        SettingsItemView delete = view.getSettingsItemViewDelete();
        delete.mainView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the deletion is pending, the row shows its spinner.
        assertEquals(View.VISIBLE, delete.spinner.getVisibility());
        // A failed result (false) pushed through the shared model must undo the pending state: the
        // spinner goes and the arrow is visible again.
        shared(LogoutAndDeleteProfileSharedViewModel.class).setLogoutAndDeleteProfileComplete(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, delete.spinner.getVisibility());
        assertEquals(View.VISIBLE, delete.findViewById(R.id.settingsArrowImageView).getVisibility());
    }

    @Test
    public void choosingALanguageOnTheWheelChangesTheLocaleAndTheSharedModel() {
        // Looks up German by code, so the test does not depend on the list order. `get()` throws
        // if the list has no "de".
        int german = LanguageList.LANGUAGES.indexOf(LanguageList.LANGUAGES.stream().filter(l -> l.langCode.equals("de")).findFirst().get());
        // Calls the wheel's listener directly, as a user's selection would.
        view.getLangWheelView().selectionListener.didSelectItem(view.getLangWheelView(), german);
        // The one choice must reach five places: the JVM default locale, the activity's base
        // configuration, LocaleManager, the "translateFrom" preference and the shared language
        // model.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", activity.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", LocaleManager.shared().currentLang.langCode);
        assertEquals("de", RuntimeEnvironment.getApplication().getSharedPreferences("omeTv", Context.MODE_PRIVATE).getString("translateFrom", null));
        assertEquals("de", shared(LangSharedViewModel.class).getLang().getValue().langCode);
    }
}
