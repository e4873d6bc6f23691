package app.peer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards settings changes to the SettingsChangeCallback in callback, if one is set.
 */
public final class ContentObserverHandler extends ContentObserver {

  public ContentObserverHandler(Handler handler) {
    super(handler);
  }

  public SettingsChangeCallback callback;

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    // Read the field once so clearing it elsewhere cannot null it between check and call.
    SettingsChangeCallback settingsChangeCallback = callback;
    if (settingsChangeCallback != null) {
      settingsChangeCallback.session.refreshVolume();
    }
  }
}
