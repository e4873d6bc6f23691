package config;

/** Build-time configuration of the app. */
public final class AppConfig {
    public static int flag = 0;
}
