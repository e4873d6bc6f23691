/*
 * Holds the SettingsContentObserver whose refreshVolume ContentObserverHandler calls on change.
 */
package app.peer;

public final class SettingsChangeCallback {

  public final SettingsContentObserver session;

  public SettingsChangeCallback(SettingsContentObserver settingsSession) {
    this.session = settingsSession;
  }
}
