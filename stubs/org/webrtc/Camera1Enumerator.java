// Stand-in for org.webrtc.Camera1Enumerator of the WebRTC Android library (native-only, cannot run
// on the JVM). Written from the app's callers. It lists the cameras of android.hardware.Camera
// (under Robolectric: those added with ShadowCamera.addCameraInfo).
package org.webrtc;

import android.hardware.Camera;

/** The device's cameras as the camera1 API numbers them, named "0", "1", ... */
public class Camera1Enumerator implements CameraEnumerator {
    /** captureToTexture chooses texture or byte-buffer frames in WebRTC; both are alike here. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        // WebRTC's camera1 names also carry the facing and orientation; here the name is only the
        // index.
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(i);
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    private int facing(String deviceName) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Integer.parseInt(deviceName), info);
            return info.facing;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, eventsHandler, this);
    }
}
