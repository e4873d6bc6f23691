/*
 * Checks, requests and interprets Android runtime permissions for an activity. A request goes out
 * through requestPermissions. The grant arrays that come back are passed to
 * handleOnRequestPermissionsResult, which posts dispatchPermissionResults to the main thread. That
 * method feeds every returned entry through five per-permission handlers, and each handler ignores
 * entries it does not own. Together they fill one PermissionResult with camera and microphone
 * flags and, for a denial with no rationale left to show, a denial string, then hand it to the
 * caller's Handler.
 */
package com.syvitra;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.utils.StringUtils;

import mini.video.chat.R;

public final class PermissionManager {
   /**
    * Runs all five handlers on every index, so each entry is matched only by the handler that owns
    * its name. The handlers run in a fixed order: camera, microphone, storage, phone state,
    * location. Expects permissions to hold at least grantedResults.length entries. With an empty
    * grantedResults the Handler is never called.
    */
   private static final void dispatchPermissionResults(
      int[] grantedResults,
      PermissionManager manager,
      Activity activity,
      String[] permissions,
      PermissionManager.Handler handler
   ) {
      PermissionResult permissionResult = new PermissionResult();
      if (grantedResults.length != 0) {
         int i = 0;

         for (int count = grantedResults.length; i < count; i++) {
            manager.handleCameraResult(activity, permissions[i], permissionResult, grantedResults[i]);
            manager.handleMicrophoneResult(activity, permissions[i], permissionResult, grantedResults[i]);
            manager.handleStorageResult(activity, permissions[i], permissionResult, grantedResults[i]);
            manager.handleDeviceStateResult(activity, permissions[i], permissionResult, grantedResults[i]);
            manager.handleLocationStateResult(activity, permissions[i], permissionResult, grantedResults[i]);
         }

         // Called once, after every entry has been processed, so the callback sees the combined
         // state of the whole request.
         handler.result(permissionResult);
      }
   }

   /**
    * Acts only on CAMERA. Returns true when the permission is granted, when it is another
    * permission, or when it is denied but a rationale may still be shown. Returns false only for a
    * denial with no rationale, which is the one case that stores a denial string. Example: a
    * denial with shouldShow false sets cameraAllowed to false, sets the string and returns false.
    */
   private final boolean handleCameraResult(Activity activity, String permission, PermissionResult permissionResult, int grantResult) {
      boolean isDeniedForSure = true;
      if ("android.permission.CAMERA".equals(permission)) {
         if (grantResult != PackageManager.PERMISSION_GRANTED) {
            permissionResult.getDeviceState().cameraAllowed = false;
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isDeniedForSure = shouldShow;
            if (!shouldShow) {
               // Combines the shared message resource with this permission's label resource.
               String deniedString = StringUtils.getPermissionStringFromStrings(
                  activity.getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),
                  activity.getString(R.string.kamiera)
               );
               permissionResult.setDeniedString(deniedString);
            }
         } else {
            permissionResult.getDeviceState().cameraAllowed = true;
            isDeniedForSure = true;
         }
      }

      return isDeniedForSure;
   }

   /**
    * Follows the camera pattern for READ_PHONE_STATE, but changes no DeviceState flag in either
    * branch.
    */
   private final boolean handleDeviceStateResult(Activity activity, String permission, PermissionResult permissionResult, int grantResult) {
      boolean isDeniedForSure = true;
      if ("android.permission.READ_PHONE_STATE".equals(permission)) {
         if (grantResult != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isDeniedForSure = shouldShow;
            if (!shouldShow) {
               String deniedString = StringUtils.getPermissionStringFromStrings(
                  activity.getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),
                  activity.getString(R.string.tieliefon)
               );
               permissionResult.setDeniedString(deniedString);
               isDeniedForSure = false;
            }
         } else {
            permissionResult.getDeviceState().getClass();
            isDeniedForSure = true;
         }
      }

      return isDeniedForSure;
   }

   /**
    * Matches ACCESS_COARSE_LOCATION only, so a request that asks just for fine location passes
    * through unchanged.
    */
   private final boolean handleLocationStateResult(Activity activity, String permission, PermissionResult permissionResult, int grantResult) {
      boolean isDeniedForSure = true;
      if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
         if (grantResult != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isDeniedForSure = shouldShow;
            if (!shouldShow) {
               String deniedString = StringUtils.getPermissionStringFromStrings(
                  activity.getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),
                  activity.getString(R.string.approximate_location)
               );
               permissionResult.setDeniedString(deniedString);
               isDeniedForSure = false;
            }
         } else {
            permissionResult.getDeviceState().getClass();
            isDeniedForSure = true;
         }
      }

      return isDeniedForSure;
   }

   /**
    * Mirrors the camera handler for RECORD_AUDIO and records the outcome in microphoneAllowed in
    * both branches.
    */
   private final boolean handleMicrophoneResult(Activity activity, String permission, PermissionResult permissionResult, int grantResult) {
      boolean isDeniedForSure = true;
      if ("android.permission.RECORD_AUDIO".equals(permission)) {
         if (grantResult != PackageManager.PERMISSION_GRANTED) {
            permissionResult.getDeviceState().microphoneAllowed = false;
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isDeniedForSure = shouldShow;
            if (!shouldShow) {
               String deniedString = StringUtils.getPermissionStringFromStrings(
                  activity.getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),
                  activity.getString(R.string.mikrofon)
               );
               permissionResult.setDeniedString(deniedString);
            }
         } else {
            permissionResult.getDeviceState().microphoneAllowed = true;
            isDeniedForSure = true;
         }
      }

      return isDeniedForSure;
   }

   /**
    * Treats READ and WRITE external storage alike under one label. If both are requested and
    * denied without a rationale, setDeniedString is called twice with the same text.
    */
   private final boolean handleStorageResult(Activity activity, String permission, PermissionResult permissionResult, int grantResult) {
      boolean isDeniedForSure = true;
      if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)
         || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
         if (grantResult != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isDeniedForSure = shouldShow;
            if (!shouldShow) {
               String deniedString = StringUtils.getPermissionStringFromStrings(
                  activity.getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),
                  activity.getString(R.string.khranilishchie)
               );
               permissionResult.setDeniedString(deniedString);
               isDeniedForSure = false;
            }
         } else {
            permissionResult.getDeviceState().getClass();
            isDeniedForSure = true;
         }
      }

      return isDeniedForSure;
   }

   /**
    * Posts instead of dispatching directly, so the Handler runs on the main thread only after the
    * current main-thread task returns. The arrays are read when the post runs, not when this
    * method is called.
    */
   public final void handleOnRequestPermissionsResult(Activity activity, String[] permissions, int[] grantedResults, PermissionManager.Handler handler) {
      new android.os.Handler(Looper.getMainLooper())
         .post(() -> dispatchPermissionResults(grantedResults, this, activity, permissions, handler));
   }

   /**
    * Returns true below API 23 without checking anything, and also for an empty array. Otherwise
    * it returns false at the first permission that is not granted, apart from the
    * POST_NOTIFICATIONS exception below.
    */
   public final boolean hasPermissions(Activity activity, String[] permissions) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         int i = 0;

         for (int count = permissions.length; i < count; i++) {
            String permission = permissions[i];
            // A denied notification permission without a rationale to show does not count as missing
            if ("android.permission.POST_NOTIFICATIONS".equals(permission)
               && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
               && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
               continue;
            }

            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Runs the same check for a plain Context but has no Activity for the rationale query. A denied
    * POST_NOTIFICATIONS therefore makes this overload return false.
    */
   public final boolean hasPermissions(Context context, String[] permissions) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         int i = 0;

         for (int count = permissions.length; i < count; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * The system answers through the activity's onRequestPermissionsResult with request code 1126.
    * A caller that matches on that code can pass the arrays to handleOnRequestPermissionsResult.
    */
   public final void requestPermissions(Activity activity, String[] permissions) {
      ActivityCompat.requestPermissions(activity, permissions, 1126);
   }

   /**
    * Receives one combined PermissionResult, on the main thread, per non-empty result.
    */
   public interface Handler {
      void result(PermissionResult result);
   }
}
