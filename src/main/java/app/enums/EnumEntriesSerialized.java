/*
 * Serialization proxy for the enum entries list: it keeps only the enum class and, on
 * deserialization, rebuilds a list from that class's current constants through
 * FailureResults.entriesOf.
 */
package app.enums;

import app.async.FailureResults;

import java.io.Serializable;

public final class EnumEntriesSerialized implements Serializable {

    public final Class enumClass;

    public EnumEntriesSerialized(Enum[] entries) {
        com.bumptech.glide.c.q(entries, "entries");
        // The array's component type is the enum class itself, e.g. a Color[] gives Color.
        Class componentType = entries.getClass().getComponentType();
        com.bumptech.glide.c.n(componentType);
        this.enumClass = componentType;
    }

    private final Object readResolve() {
        Object[] enumConstants = this.enumClass.getEnumConstants();
        com.bumptech.glide.c.p(enumConstants, "c.enumConstants");
        return FailureResults.entriesOf((Enum[]) enumConstants);
    }
}
