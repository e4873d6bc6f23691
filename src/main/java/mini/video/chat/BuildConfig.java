package mini.video.chat;

public final class BuildConfig {
    public static final String APPLICATION_ID = "mini.video.chat";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 104058;
    public static final String VERSION_NAME = "104058";
}
