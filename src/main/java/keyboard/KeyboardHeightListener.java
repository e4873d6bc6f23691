package keyboard;

/**
 * Receives a keyboard height in pixels and the Configuration orientation it was measured in.
 */
public interface KeyboardHeightListener {

    void onKeyboardHeightChanged(int height, int orientation);
}
