package app.ui.listeners;

/// Holder for two boolean flags.
public final class ToggleFlags {
	
	/**
	 * Both flags start false until set.
	 */
	public boolean enabled;
	public boolean visible;
	
} /// End of the ToggleFlags class.
