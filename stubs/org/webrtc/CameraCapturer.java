// Part of the stand-in for the WebRTC Android library (native-only, cannot run on the JVM): the
// capturer that Camera1Enumerator and Camera2Enumerator create. No camera is opened; while
// capturing it delivers a test card (its hue taken from the camera name) of the asked size at the
// asked frame rate on the SurfaceTextureHelper's thread. As with camera2, a camera has one user: a
// capturer that starts on a camera another capturer holds takes it, and the other one stops with
// onCameraError("Camera disconnected").
package org.webrtc;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class CameraCapturer implements CameraVideoCapturer {
    /** Which capturer holds each open camera. */
    private static final Map<String, CameraCapturer> openCameras = new HashMap<>();

    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private final Object stateLock = new Object();
    private String cameraName;
    private SurfaceTextureHelper helper;
    private CapturerObserver observer;
    private ScheduledFuture<?> session;
    private int width, height, framerate;
    private long frameNumber;
    private boolean disposed;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        if (!Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            throw new IllegalArgumentException("Camera name " + cameraName + " does not match any known camera device.");
        }
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        helper = surfaceTextureHelper;
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        synchronized (stateLock) {
            if (disposed) throw new IllegalStateException("capturer is disposed");
            if (helper == null || observer == null) throw new IllegalStateException("CameraCapturer must be initialized before calling startCapture.");
            if (session != null) return;
            this.width = width;
            this.height = height;
            this.framerate = Math.max(1, framerate);
            // Here onCameraOpening and onCapturerStarted come on the caller's thread before
            // startCapture returns; WebRTC makes both calls later, on the camera thread, once the
            // camera has opened.
            if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
            observer.onCapturerStarted(true);
            frameNumber = 0;
            session = helper.thread.scheduleAtFixedRate(this::captureFrame, 0, 1000 / this.framerate, TimeUnit.MILLISECONDS);
        }
        takeCamera(cameraName);
    }

    /** Opens the camera for this capturer; whoever held it is disconnected. */
    private void takeCamera(String name) {
        CameraCapturer previous;
        synchronized (openCameras) {
            previous = openCameras.put(name, this);
        }
        if (previous != null && previous != this) previous.disconnect();
    }

    private void releaseCamera(String name) {
        synchronized (openCameras) {
            openCameras.remove(name, this);
        }
    }

    private void disconnect() {
        synchronized (stateLock) {
            if (session == null) return;
            session.cancel(false);
            session = null;
        }
        observer.onCapturerStopped();
        if (eventsHandler != null) eventsHandler.onCameraError("Camera disconnected");
    }

    private void captureFrame() {
        VideoFrame frame;
        synchronized (stateLock) {
            if (session == null) return;
            if (frameNumber == 0 && eventsHandler != null) eventsHandler.onFirstFrameAvailable();
            frame = VideoFrame.testCard(width, height, Math.abs(cameraName.hashCode() * 47) % 360, frameNumber++);
        }
        observer.onFrameCaptured(frame);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        synchronized (stateLock) {
            if (session == null) return;
            session.cancel(false);
            session = null;
            observer.onCapturerStopped();
            if (eventsHandler != null) eventsHandler.onCameraClosed();
            releaseCamera(cameraName);
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        startCapture(width, height, framerate);
    }

    /** Moves to the next camera of the enumerator; capture goes on with the same format. */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        String error = null;
        synchronized (stateLock) {
            if (names.length < 2) {
                error = "No camera to switch to.";
            } else if (session == null || helper == null) {
                error = "switchCamera: camera is not running.";
            } else {
                releaseCamera(cameraName);
                cameraName = names[(Arrays.asList(names).indexOf(cameraName) + 1) % names.length];
            }
        }
        if (error == null) takeCamera(cameraName);
        if (switchEventsHandler == null) return;
        if (error != null) {
            switchEventsHandler.onCameraSwitchError(error);
            return;
        }
        boolean front = enumerator.isFrontFacing(cameraName);
        helper.thread.execute(() -> switchEventsHandler.onCameraSwitchDone(front));
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (stateLock) {
            disposed = true;
        }
    }
}
