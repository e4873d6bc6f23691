package com.bumptech.glide;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks under the short name that the decompiled files call them by
 * (not a Glide class; Glide has no class of this name).
 */
public final class c {
    private c() {
    }

    public static void q(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void p(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void n(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean e(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void e0(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void X() {
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }
}
