/*
 * Attribute ids passed to obtainStyledAttributes; index 0 is read as a boolean and index 1 as an
 * int.
 */
package app.gif;

public abstract class GifStyleable {
    public static final int[] styleableAttrs = {2130969140, 2130969354};
}
