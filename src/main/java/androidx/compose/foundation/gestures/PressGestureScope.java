/*
 * Declares the receiver scope for press gestures. It extends Density, so unit conversions come
 * with it, and adds two release-waiting methods in continuation-passing form. The nested
 * DefaultImpls class holds static bodies for the Density conversions. Each body takes the scope as
 * an explicit first argument and forwards to the matching androidx.compose.ui.unit.a_2 method, a
 * through m, in declaration order.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.Stable;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DpRect;

import coroutines.Continuation;

public interface PressGestureScope extends Density {

    /**
     * Each method hands the scope itself to a_2 as the Density, so the result depends on the scope
     * passed in. Methods that share a base name differ by parameter type (long, float or int), and
     * the suffixes keep their names distinct.
     */
    public final class DefaultImpls {
        @Deprecated
        @Stable
        public static int roundToPx__R2X_6o(PressGestureScope pressGestureScope, long value) {
            return androidx.compose.ui.unit.a_2.a(pressGestureScope, value);
        }

        @Deprecated
        @Stable
        public static int roundToPx_0680j_4(PressGestureScope pressGestureScope, float f) {
            return androidx.compose.ui.unit.a_2.b(pressGestureScope, f);
        }

        @Deprecated
        @Stable
        public static float toDp_GaN1DYA(PressGestureScope pressGestureScope, long value) {
            return androidx.compose.ui.unit.a_2.c(pressGestureScope, value);
        }

        @Deprecated
        @Stable
        public static float toDp_u2uoSUM(PressGestureScope pressGestureScope, float f) {
            return androidx.compose.ui.unit.a_2.d(pressGestureScope, f);
        }

        @Deprecated
        @Stable
        public static float toDp_u2uoSUM_2(PressGestureScope pressGestureScope, int i) {
            return androidx.compose.ui.unit.a_2.e(pressGestureScope, i);
        }

        @Deprecated
        @Stable
        public static long toDpSize_k_rfVVM(PressGestureScope pressGestureScope, long value) {
            return androidx.compose.ui.unit.a_2.f(pressGestureScope, value);
        }

        @Deprecated
        @Stable
        public static float toPx__R2X_6o(PressGestureScope pressGestureScope, long value) {
            return androidx.compose.ui.unit.a_2.g(pressGestureScope, value);
        }

        @Deprecated
        @Stable
        public static float toPx_0680j_4(PressGestureScope pressGestureScope, float f) {
            return androidx.compose.ui.unit.a_2.h(pressGestureScope, f);
        }

        @Deprecated
        @Stable
        public static Rect toRect(PressGestureScope pressGestureScope, DpRect dpRect) {
            // dpRect is the only object parameter in this class and the only argument routed
            // through c.q, under the name of the receiver, before the conversion.
            com.bumptech.glide.c.q(dpRect, "$receiver");
            return androidx.compose.ui.unit.a_2.i(pressGestureScope, dpRect);
        }

        @Deprecated
        @Stable
        public static long toSize_XkaWNTQ(PressGestureScope pressGestureScope, long value) {
            return androidx.compose.ui.unit.a_2.j(pressGestureScope, value);
        }

        @Deprecated
        @Stable
        public static long toSp_0xMU5do(PressGestureScope pressGestureScope, float f) {
            return androidx.compose.ui.unit.a_2.k(pressGestureScope, f);
        }

        @Deprecated
        @Stable
        public static long toSp_kPz2Gy4(PressGestureScope pressGestureScope, float f) {
            return androidx.compose.ui.unit.a_2.l(pressGestureScope, f);
        }

        @Deprecated
        @Stable
        public static long toSp_kPz2Gy4_2(PressGestureScope pressGestureScope, int i) {
            return androidx.compose.ui.unit.a_2.m(pressGestureScope, i);
        }
    }

    /**
     * Both methods take the caller's continuation and return Object rather than a typed result,
     * and both have the same shape, so any difference between them lives only in implementations.
     */
    Object awaitRelease(Continuation continuation);

    Object tryAwaitRelease(Continuation continuation);
}
