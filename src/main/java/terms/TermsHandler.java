package terms;

/**
 * What the accept-terms screen reports: a tap on one of its document links, or acceptance.
 */
public interface TermsHandler {
    /**
     * Link taps are not acceptance; only onOkClick is.
     */
    void onClickFor(TermsLink link);

    void onOkClick();
}
