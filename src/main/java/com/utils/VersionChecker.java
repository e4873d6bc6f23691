/*
 * Static API-level checks against Build.VERSION.SDK_INT, returned as boxed Boolean;
 * checkIsJellyBeanOrUp and checkIsFiverOrUp return true without checking.
 */
package com.utils;

import android.os.Build;

public class VersionChecker {

    public static Boolean checkIsJellyBeanOrUp() {
        return true;
    }

    public static Boolean checkIsLollipopOrUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Boolean checkIsSevenOrUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static Boolean checkIsFiverOrUp() {
        return true;
    }

    /**
     * Strictly greater than P, so this is true from API 29 on.
     */
    public static Boolean checkIsTenOrUp() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static Boolean checkIs12OrUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static Boolean isApplySafeAreaPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


}
