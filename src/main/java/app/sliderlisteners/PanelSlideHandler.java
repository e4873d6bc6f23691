package app.sliderlisteners;

import android.app.Activity;

import app.slider.SlideConfig;
import app.sliderview.SlidePanel;

/**
 * Passes a swipe-back panel's events to the config's listener and finishes the activity, with no
 * transition, once the panel is slid away (unless the listener finished it).
 */
public final class PanelSlideHandler implements SlidePanel.OnPanelSlideListener {
    private final Activity activity;
    private final SlideConfig config;

    public PanelSlideHandler(Activity activity, SlideConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onStateChanged(int state) {
        // Events that arrive while no listener is set are dropped.
        if (config.listener != null) {
            config.listener.onSlideStateChanged(state);
        }
    }

    @Override
    public void onClosed() {
        // The listener is asked first; true means it dealt with the close, so the activity is not
        // finished here.
        if (config.listener != null && config.listener.onSlideClosed()) {
            return;
        }
        activity.finish();
        // Called right after finish() with 0, 0, so no exit animation plays after the content has
        // already slid away.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onOpened() {
        if (config.listener != null) {
            config.listener.onSlideOpened();
        }
    }

    @Override
    public void onSlideChange(float percent) {
        if (config.listener != null) {
            config.listener.onSlideChange(percent);
        }
    }
}
