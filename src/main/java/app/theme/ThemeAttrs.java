package app.theme;

/**
 * Holds a single attribute id, so index 0 is the only valid position.
 */
public abstract class ThemeAttrs {
    // Attribute resource ids.
    public static final int[] themeAttrs = {2130969162};
}
