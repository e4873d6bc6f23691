package app.slider;

/**
 * How a swipe-back panel behaves: the edge it is dragged from, the drag sensitivity, the scrim
 * drawn over the uncovered part (color, alpha while fully open and while slid away), the fling
 * velocity (px/s) and the share of the width past which a release closes the screen, whether only
 * a drag starting at the edge counts and how wide that edge is (share of the width).
 */
public final class SlideConfig {
    /** Dragged from the left edge towards the right. */
    public static final int POSITION_LEFT = 1;
    /** Dragged from the right edge towards the left. */
    public static final int POSITION_RIGHT = 2;

    public int position = POSITION_LEFT;
    public float sensitivity = 1.0f;
    /**
     * The color's own alpha scales the scrim alpha in SlidePanel.onDraw.
     */
    public int scrimColor = 0xFF000000;
    public float scrimStartAlpha = 0.8f;
    public float scrimEndAlpha = 0.0f;
    public float velocityThreshold = 5.0f;
    /**
     * On a 1080 px wide panel, a slow release closes the screen once the content is more than 270
     * px in.
     */
    public float distanceThreshold = 0.25f;
    /**
     * False by default, so a drag starting anywhere on the panel can slide it.
     */
    public boolean edgeOnly;
    /**
     * On a 1080 px wide panel, the edge strip is 194.4 px wide.
     */
    public float edgeSize = 0.18f;
    public SlideListener listener;
}
