package config;

/** The emoji reactions of the settings screen; it has no members that callers use. */
public final class EmojiReactions {
}
