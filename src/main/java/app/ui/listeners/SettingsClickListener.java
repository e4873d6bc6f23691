package app.ui.listeners;

import android.view.View;

import com.ui.minichat.views.SettingsView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the settings view.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final SettingsView settingsView;
    public final int mode;


    /**
     * @param settingsView {@link SettingsView} that handles the click.
     * @param mode         Mode to tailor the click event.
     */
    public SettingsClickListener(SettingsView settingsView, int mode) {
        // Any int is accepted; no mode changes the behaviour.
        this.mode = mode;
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View v) {
        // Both branches do the same thing, so every mode toggles the language wheel.
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(settingsView, "this$0");
                settingsView.toggleLangWheel();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(settingsView, "this$0");
                settingsView.toggleLangWheel();
                break;
            }
        }
    }
}
