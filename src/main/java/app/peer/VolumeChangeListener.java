package app.peer;

/**
 * Two callbacks that take an int volume: one for changes, one for start.
 */
public interface VolumeChangeListener {

  void volumeChanged(int volume);

  void volumeAtStart(int volume);
}
