/*
 * Decides whether an update is needed: non-debuggable builds check types 3 and 1, debuggable
 * builds 2 and 0. The first of each pair forces true, the second compares versions (type 1, app
 * 10, server 12 gives true), and any other type gives false.
 */
package com.utils;

public class UpdateUtils {
    public static Boolean needUpdate(int appBuildType, int serverVersion, boolean isDebuggable, int appVersion) {
        if (!isDebuggable) {

            if (appBuildType == 3) {
                return true;
            } else if (appBuildType == 1) {
                return appVersion < serverVersion;
            }
        } else {

            if (appBuildType == 2) {
                return true;
            } else if (appBuildType == 0) {
                return appVersion < serverVersion;
            }
        }
        return false;
    }
}
