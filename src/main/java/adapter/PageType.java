package adapter;

/**
 * A page of the profile-update pager. type picks the page layout (0 the gender page, otherwise
 * the age page), index the fields ProfileViewHolder binds (0 the sex buttons, 1 the age picker),
 * and defaultSelection is the value the page starts with: none (0) for sex, 18 for age.
 */
public enum PageType {
    SEX(0, 0, 0),
    AGE(1, 1, 18);

    public final int type;
    public final int index;
    public final int defaultSelection;

    /**
     * The two codes are equal today, but type picks the layout and index the binding, so they can
     * diverge.
     */
    PageType(int type, int index, int defaultSelection) {
        this.type = type;
        this.index = index;
        this.defaultSelection = defaultSelection;
    }
}
