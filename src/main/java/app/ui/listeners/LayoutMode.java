package app.ui.listeners;

/**
 * How VideoChatView arranges its parts: COMMON for ordinary screens, SQUARE for square and small
 * square ones, UNKNOW before a mode has been chosen.
 */
public enum LayoutMode {
    COMMON,
    SQUARE,
    /**
     * Spelled UNKNOW; valueOf and any stored names must use that spelling.
     */
    UNKNOW
}
