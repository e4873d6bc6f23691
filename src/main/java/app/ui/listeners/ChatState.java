package app.ui.listeners;

/**
 * The stages of the video chat that the screen shows: stopped, searching for a partner,
 * connecting to the server, paired, the partner's stream showing, and no connection.
 */
public enum ChatState {
    STOP,
    SEARCH,
    CONNECTING,
    CONNECTED,
    STREAM_ADDED,
    CONNECTION_OFF
}
