package app.peer;

import android.database.ContentObserver;

/**
 * Forwards settings changes to the SettingsChangeCallback in target, if one is set.
 */
public final class ContentObserverHandler extends ContentObserver {

  protected ContentObserverHandler() {
    super(null);
  }

  public SettingsChangeCallback target;

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    // Read the field once so clearing it elsewhere cannot null it between check and call.
    SettingsChangeCallback settingsChangeCallback = target;
    if (settingsChangeCallback != null) {
      settingsChangeCallback.session.restartVolumeJob();
    }
  }
}
