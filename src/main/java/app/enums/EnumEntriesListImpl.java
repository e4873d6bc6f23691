/*
 * List over an array of enum constants in which each constant's ordinal is also its index, so
 * contains, indexOf and lastIndexOf each test one array slot instead of scanning. The array is
 * stored by reference as given. When serialized, the list is replaced by an EnumEntriesSerialized
 * that records only the enum class.
 */
package app.enums;

import app.arrays.ArrayUtils;
import app.collections.BaseList;
import app.collections.BaseListCompanion;

import java.io.Serializable;

public final class EnumEntriesListImpl<T extends Enum<T>> extends BaseList implements EnumEntriesList, Serializable {
    public final T[] entries;

    public EnumEntriesListImpl(T[] entries) {
        com.bumptech.glide.c.q(entries, "entries");
        this.entries = entries;
    }

    /**
     * Java serialization writes the returned proxy in place of this object, so the entries array
     * is never written. Reading it back rebuilds a list from the enum class.
     */
    private final Object writeReplace() {
        return new EnumEntriesSerialized(this.entries);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum t = (Enum) element;
        com.bumptech.glide.c.q(t, "element");
        // Matches only when the slot at the element's ordinal holds that same instance, so a
        // constant of a different enum with an equal ordinal is rejected.
        return ((Enum) ArrayUtils.getOrNull(t.ordinal(), (Enum[]) this.entries)) == t;
    }

    @Override // java.util.List
    public T get(int index) {
        BaseListCompanion companion = BaseList.Companion;
        T[] tArr = this.entries;
        int length = tArr.length;
        companion.getClass();
        // The index is checked by the shared companion before the array is read.
        BaseListCompanion.checkElementIndex(index, length);
        return tArr[index];
    }

    @Override
    public int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum t2 = (Enum) element;
        com.bumptech.glide.c.q(t2, "element");
        int ordinal = t2.ordinal();
        // The ordinal is the answer only when its slot holds this exact constant; otherwise -1.
        if (((Enum) ArrayUtils.getOrNull(ordinal, (Enum[]) this.entries)) == t2) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum element2 = (Enum) element;
        com.bumptech.glide.c.q(element2, "element");
        // Delegates to indexOf, so the last index is the same ordinal-based answer as the first.
        return indexOf(element2);
    }
}
