/*
 * Builds a client identification string. initSocketHeader fills a static prefix from the version
 * code, device model and API level, and buildSocketHeader appends an online status that closes the
 * open parenthesis. Before initSocketHeader runs the prefix is empty, so the result is just " ok)"
 * or " nw)". getDomainFromUrl extracts a host.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.URI;
import java.net.URISyntaxException;

public class URLUtils {
    private static String socketHeaderString = "";
    public static void initSocketHeader(Context context){
        String versionName;
        try {
            versionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "UNKNOWN";
        }
        socketHeaderString = String.format("%s/%s (%s; %s;", "Minichat", versionName,
                Build.MODEL, String.format("Android %s", String.valueOf(Build.VERSION.SDK_INT)));

    }
    public static String buildSocketHeader(boolean isOnline) {
        String status = isOnline ? "ok" : "nw";
        return String.format("%s %s)", (socketHeaderString), status);
    }

    /**
     * Returns null on a syntax error; a string without a scheme, such as a bare host name, parses
     * as a path, so getHost also gives null.
     */
    public static String getDomainFromUrl(String inputHostName) {
        String determinedDomainStr = null;
        URI uri;
        try {
            uri = new URI(inputHostName);
            String host = uri.getHost();
            determinedDomainStr = host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return determinedDomainStr;
    }
}
