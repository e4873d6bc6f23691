/*
 * Stores where a section starts and its header's index in the combined list.
 */
package adapter;

public final class SectionHeader {
    public final int startPosition;
    public int flatPosition;

    public SectionHeader(int startPosition) {
        this.startPosition = startPosition;
    }
}
