package wheel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value item for the text wheel; equality and hash cover id, text and enabled state.
 */
public final class WheelItem {

    public final String id;
    public final CharSequence text;
    public final boolean isEnabled;

    public WheelItem(String id, String text) {
        this.id = id;
        this.text = text;
        this.isEnabled = true;
    }

    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WheelItem))
            return false;
        WheelItem wheelItem = (WheelItem) obj;
        if (!Intrinsics.areEqual(this.id, wheelItem.id))
            return false;
        if (!Intrinsics.areEqual(this.text, wheelItem.text))
            return false;
        if (this.isEnabled != wheelItem.isEnabled)
            return false;
        return true;
    }

    public final int hashCode() {
        // id and text must be non-null here or hashing throws.
        int result = this.id.hashCode();
        result = result * 31 + this.text.hashCode();
        result = result * 31 + (this.isEnabled ? 1 : 0);
        return result;
    }

    public final String toString() {
        return "Item(id=" + this.id + ", text=" + this.text + ", isEnabled=" + this.isEnabled + ")";
    }
}
