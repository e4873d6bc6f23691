package terms;

/**
 * The documents the terms screen links to: the user agreement, the privacy policy and the chat
 * rules.
 */
public enum TermsLink {
    /**
     * A new value must also be handled by every TermsHandler's onClickFor.
     */
    TERMS,
    PRIVACY,
    RULES
}
