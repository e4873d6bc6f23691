/*
 * Makes each header row fill a whole grid row, while every other row takes one span. With a span
 * count of 3, a header at position 0 gets 3 and an item at position 1 gets 1.
 */
package adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SectionedAdapter section;
    public final GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(SectionedAdapter section, GridLayoutManager layoutManager) {
        this.section = section;
        this.layoutManager = layoutManager;
    }

    public int getSpanSize(int position) {
        return this.section.isHeader(position)?this.layoutManager.getSpanCount():1;
    }
}
