/*
 * Observer whose kind chooses the MainActivity handler. Kind 0 expects a LangModel and every other
 * kind a Boolean, so the observed value's type must match the kind or the cast throws.
 */
package mini.video.chat;

import androidx.lifecycle.Observer;

import com.model.uimodels.LangModel;

public final class MainObserver implements Observer {
    public final int kind;
    public final MainActivity target;

    public MainObserver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.target = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity.runApplyLang((MainActivity) this.target, (LangModel) obj);
                return;
            case 1:
                MainActivity.runLogoutObserver((MainActivity) this.target, (Boolean) obj);
                return;
            case 2:
                MainActivity.runApplyTranslateMessages((MainActivity) this.target, (Boolean) obj);
                return;
            // Any kind other than 0, 1 or 2 runs the state observer.
            default:
                MainActivity.runStateObserver((MainActivity) this.target, (Boolean) obj);
                return;
        }
    }
}
