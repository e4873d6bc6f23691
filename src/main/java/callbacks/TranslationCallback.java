package callbacks;

/** Result of a translation request: the reply body, or the error that ended the request. */
public interface TranslationCallback {
    void invoke(String response, Exception error);
}
