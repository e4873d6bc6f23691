package app.ui.listeners;

/**
 * The action of a VideoChatButton, run when the button is pressed and released inside it.
 */
public interface ActionListener {
    /**
     * Called on the UI thread right after the button's performClick.
     */
    void runMainAction();
}
