/*
 * Callback interface whose single method receives an Android Bitmap.
 */
package org.webrtc.managers;

import android.graphics.Bitmap;

public interface ReportAbuseCaptureInterface
{
    void captureDone(Bitmap img);
}
