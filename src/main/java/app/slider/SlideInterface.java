package app.slider;

import app.sliderview.SlidePanel;

/**
 * Handle on the swipe-back panel an activity is wrapped in.
 */
public interface SlideInterface {
    /**
     * SlidePanel's default interface returns that panel itself.
     */
    SlidePanel getPanel();
}
