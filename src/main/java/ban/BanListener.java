package ban;

/**
 * What the ban screen reports: the ban has run out, the reason link was tapped, or the user asks
 * to remove the ban by paying.
 */
public interface BanListener {
    void endBan();

    void reasonLinkClick();

    void removeBanClick();
}
