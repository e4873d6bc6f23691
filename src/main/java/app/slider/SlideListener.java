package app.slider;

/**
 * Told of a swipe-back panel's drag: its state (ViewDragHelper's STATE_*), how far the content is
 * still open (1 fully shown, 0 slid away), and when it settles open or closed. onSlideClosed
 * returns true when it finished the screen itself.
 */
public interface SlideListener {
    void onSlideStateChanged(int state);

    /**
     * Called on every position change of the content, while dragging and while settling.
     */
    void onSlideChange(float percent);

    void onSlideOpened();

    /**
     * Returning false lets the handler finish the activity.
     */
    boolean onSlideClosed();
}
