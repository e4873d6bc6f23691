/*
 * Pairs a video capturer with a device name in two public, mutable fields.
 */
package org.webrtc;

public class VideoCapturerWithDeviceName {
    public String mDeviceName;
    public VideoCapturer videoCapturer;
}
