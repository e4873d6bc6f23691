/*
 * Checks that PermissionManager turns a permission result into a device state: a granted camera
 * and a denied microphone give cameraAllowed true, microphoneAllowed false and a non-null denied
 * text.
 */
package com.syvitra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {
    @Test
    public void aGrantedCameraIsAllowedAndADeniedMicrophoneIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A one-element array so the lambda can store the callback's result.
        PermissionResult[] result = new PermissionResult[1];
        new PermissionManager().handleOnRequestPermissionsResult(activity,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, r -> result[0] = r);
        // Runs anything posted to the main looper so the callback has stored its result before it
        // is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(result[0].getDeviceState().cameraAllowed);
        assertFalse(result[0].getDeviceState().microphoneAllowed);
        assertNotNull(result[0].getDeniedString());
    }
}
