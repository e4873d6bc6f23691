/*
 * Works out screen-class flags (long phone, tablet, square, small square) from an activity's
 * display and keeps them in static fields. It also gathers Build properties into a JSON object or
 * a hashed and encrypted fingerprint string. updateSreenParametres must run with an Activity
 * before the flags describe the device; until then isLongPhone reads true and the others read
 * false. The flags are static, so every caller sees the values from the most recent call. The
 * remaining methods read Build or resources directly and share no state with the flags.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoUtil {

    public static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();
    /**
     * Starts true, so a read before the first updateSreenParametres call treats the device as a
     * long phone.
     */
    private static boolean isLongPhone = true;
    private static boolean isTablet;
    private static boolean isSquare;
    /**
     * Public, and written directly by updateSreenParametres because it has no setter, unlike the
     * three flags above.
     */
    public static boolean isSmallSquare;

    /**
     * Returns true when the physical screen diagonal is at least 7 inches.
     */
    private boolean getDevice5Inch(Context context) {
        boolean device5Inch = false;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by the physical dots per inch on each axis gives inches; for example,
            // 1080 px at 400 dpi is 2.7 inches.
            float screenHeight = dm.heightPixels / dm.ydpi;
            float screenWidth = dm.widthPixels / dm.xdpi;
            double diagonalInches = Math.sqrt(
                    screenWidth * screenWidth + screenHeight * screenHeight);

            // By Pythagoras, 2.7 by 4.8 inches gives a diagonal of about 5.5 inches, so this stays
            // false.
            device5Inch = diagonalInches >= 7.0;
        } catch (Exception ignored) {
        }

        return device5Inch;
    }

    private DeviceInfoUtil() {
    }

    private boolean isTablet(Context context) {
        // Masks out the size bucket of screenLayout; both the LARGE and XLARGE buckets compare at
        // or above LARGE, so either counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Aspect-ratio limits for updateSreenParametres: a long side under 1.3 times the short side
     * counts as small square, and under 1.43 times counts as square.
     */
    private static final float smallSquareScreenFactor = 1.3f;
    private static final float squareScreenRatioFactor = 1.43f;
    /**
     * Diagonal in inches below which updateSreenParametres sets isLongPhone.
     */
    private static final float longPhoneScreenInchesFactor = 5.5f;

    private void measure(Activity activity, DisplayMetrics metrics) {
        // getRealMetrics fills the passed object in place with the full display size, system bars
        // included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    }

    public final boolean detectIsLandscapeRemoteCameraRendererByAngle(int angle) {
        // Only 0 and 180 count as landscape; any other value, such as 90, 270 or a negative angle,
        // returns false.
        return angle == 180 || angle == 0;
    }

    public final boolean isLongPhone() {
        return isLongPhone;
    }

    public final boolean isTablet() {
        return isTablet;
    }

    public final boolean isSquare() {
        return isSquare;
    }

    public final void setLongPhone(boolean longPhone) {
        isLongPhone = longPhone;
    }

    public final void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    public final void setSquare(boolean square) {
        isSquare = square;
    }

    /**
     * Recomputes all four screen flags from the activity's display; they keep their previous
     * values until this runs again or a setter is called.
     */
    public static final void updateSreenParametres(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        DeviceInfoUtil.INSTANCE.measure(activity, metrics);
        float longSidePx;
        float shortSidePx;

        // From API 30 the sides come from the current window bounds, which can be smaller than the
        // display in multi-window mode; earlier versions use the real display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();

            longSidePx = Math.max(bounds.width(), bounds.height());
            shortSidePx = Math.min(bounds.width(), bounds.height());
        } else {
            longSidePx = Math.max(metrics.heightPixels, metrics.widthPixels);
            shortSidePx = Math.min(metrics.heightPixels, metrics.widthPixels);
        }

        // Both sides are divided by densityDpi, the density bucket, rather than the exact xdpi and
        // ydpi; for example, 2400 by 1080 px at 420 dpi gives about 5.71 by 2.57 inches.
        double shortSideInches = shortSidePx / (double) metrics.densityDpi;
        double longSideInches = longSidePx / (double) metrics.densityDpi;

        double screenDiagonal = Math.sqrt(Math.pow(shortSideInches, 2) + Math.pow(longSideInches, 2));
        // The ratio is long side over short side, so it is at least 1. With the numbers above, the
        // diagonal is about 6.27 inches and the ratio about 2.22, so isLongPhone and both square
        // flags end up false.
        double ratio = Math.max(longSideInches, shortSideInches) / Math.min(longSideInches, shortSideInches);

        DeviceInfoUtil.INSTANCE.setLongPhone(screenDiagonal < longPhoneScreenInchesFactor);

        // Tablet detection uses the base context's resource configuration rather than the sizes
        // measured above.
        Context baseContext = activity.getBaseContext();
        boolean tabletValue = DeviceInfoUtil.INSTANCE.isTablet(baseContext);
        DeviceInfoUtil.INSTANCE.setTablet(tabletValue);

        // A ratio below 1.3 is also below 1.43, so isSmallSquare being true always implies
        // isSquare is true.
        boolean squareValue = ratio < squareScreenRatioFactor;
        DeviceInfoUtil.INSTANCE.setSquare(squareValue);

        boolean smallSquareValue = ratio < smallSquareScreenFactor;
        isSmallSquare = smallSquareValue;
    }

    /**
     * Builds a JSON object of Build and system properties under underscore keys. A failure keeps
     * whatever keys were already added, and the object is still returned, never null.
     */
    public final JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            String fingerPrint = Build.FINGERPRINT;
            String _OSVERSION = System.getProperty("os.version");
            String _RELEASE = Build.VERSION.RELEASE;
            String _DEVICE = Build.DEVICE;
            String _MODEL = Build.MODEL;
            String _PRODUCT = Build.PRODUCT;
            String _BRAND = Build.BRAND;
            String _DISPLAY = Build.DISPLAY;
            int _SDK_INT = Build.VERSION.SDK_INT;
            String _SDK = String.valueOf(_SDK_INT);
            String separator = ", ";
            // Joins the ABI array with a comma and space, for example "arm64-v8a, armeabi-v7a".
            String _SUPPORTED_ABIS = TextUtils.join(separator, Build.SUPPORTED_ABIS);
            String _CPU_ABI = Build.CPU_ABI;
            String _CPU_ABI2 = Build.CPU_ABI2;
            String _HARDWARE = Build.HARDWARE;
            String _ID = Build.ID;
            String _MANUFACTURER = Build.MANUFACTURER;
            String _SERIAL = "";
            // From API 26 the serial comes from getSerial, which throws without the required
            // permission; the exception is swallowed and _SERIAL stays empty.
            if (_SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    _SERIAL = Build.getSerial();
                } catch (Exception unused) {
                }
            } else {
                _SERIAL = Build.SERIAL;
            }
            String _USER = Build.USER;
            String _HOST = Build.HOST;

            // These three puts sit outside the inner catch, so an exception here skips every later
            // key and is caught silently by the outer catch.
            deviceInfo.put("_SUPPORTED_ABIS", _SUPPORTED_ABIS);
            deviceInfo.put("_CPU_ABI", _CPU_ABI);
            deviceInfo.put("_CPU_ABI2", _CPU_ABI2);

            // A JSONException in this block is printed and stops the remaining puts, but the three
            // ABI keys stay in the object.
            try {
                deviceInfo.put("_SDK", _SDK);
                deviceInfo.put("_FINGERPRINT", fingerPrint);
                deviceInfo.put("_OSVERSION", _OSVERSION);
                deviceInfo.put("_RELEASE", _RELEASE);
                deviceInfo.put("_DEVICE", _DEVICE);
                deviceInfo.put("_MODEL", _MODEL);
                deviceInfo.put("_PRODUCT", _PRODUCT);
                deviceInfo.put("_BRAND", _BRAND);
                deviceInfo.put("_DISPLAY", _DISPLAY);
                deviceInfo.put("_ID", _ID);
                deviceInfo.put("_HARDWARE", _HARDWARE);
                deviceInfo.put("_MANUFACTURER", _MANUFACTURER);
                deviceInfo.put("_SERIAL", _SERIAL);
                deviceInfo.put("_USER", _USER);
                deviceInfo.put("_HOST", _HOST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception unused) {
        }
        return deviceInfo;
    }

    /**
     * Hashes Build.FINGERPRINT with ByteUtils.SHA1, then passes the result to
     * RC4.encryptDataWithoutRandomSalt with a fixed key. If hashing throws, the raw fingerprint is
     * encrypted instead.
     */
    public final String getFingerprint() {
        String fingerPrint = Build.FINGERPRINT;
        try {
            fingerPrint = ByteUtils.SHA1(fingerPrint);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return RC4.encryptDataWithoutRandomSalt(fingerPrint, "RC4_KEY_PLACEHOLDER");
    }


    /**
     * Reads the resource display metrics, which follow the current orientation, so width and
     * height swap on rotation. They may differ from the real metrics used by
     * updateSreenParametres.
     */
    public final Point getScreenSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return new Point(width, height);
    }
}
