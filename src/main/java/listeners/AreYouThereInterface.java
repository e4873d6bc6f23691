package listeners;

/**
 * Told by the "are you there?" popup when its countdown has run out, so the saved
 * are-you-there state can be cleared.
 */
public interface AreYouThereInterface {
    void clearAreYouThereState();
}
