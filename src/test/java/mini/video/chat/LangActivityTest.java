/*
 * Opens the language grid and clicks French. It then checks that the default Locale,
 * LocaleManager's current language and the shared LangSharedViewModel all become fr, and that the
 * activity finishes.
 */
package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContainer;
import com.lanritia.VideoChatInteractor;
import com.model.viewModels.LangSharedViewModel;
import com.syvitra.locale.LocaleManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LangActivityTest {
    /**
     * The default Locale and LocaleManager are process-wide, so resetting them to English keeps
     * later tests from running in French.
     */
    @After
    public void backToEnglish() {
        LocaleManager.shared().updateLocale(RuntimeEnvironment.getApplication(), "en");
        LocaleManager.shared().updateSelectedLang("en");
    }

    @Test
    public void pickingALanguageInTheGridChangesTheLocaleAndCloses() {
        // Clearing this store drops view models left by earlier tests, so the value read at the
        // end comes from this pick.
        VideoChatInteractor.Companion.shared().getViewModelStore().clear();
        LangActivity activity = Robolectric.buildActivity(LangActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.langRecyclerView);
        // Idling lets the RecyclerView lay out its children; before that, getChildCount is zero
        // and no French row is found.
        shadowOf(Looper.getMainLooper()).idle();
        TextView french = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.textPickerView);
            // The match is on the label text, but the click goes to the label's parent view, which
            // handles the row's click.
            if (text.getText().toString().equals("Français")) french = text;
        }
        ((android.view.View) french.getParent()).performClick();

        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", LocaleManager.shared().currentLang.langCode);
        // Reads the LangSharedViewModel from AppContainer's shared store, the one the pick is
        // expected to have updated.
        LangSharedViewModel model = new ViewModelProvider(AppContainer.Companion.getShared().getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(LangSharedViewModel.class);
        assertEquals("fr", model.getLang().getValue().langCode);
        assertTrue(activity.isFinishing());
    }
}
