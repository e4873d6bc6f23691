package com.model.uimodels.areYouThereModel;

import android.graphics.Bitmap;

/**
 * The server's "are you there?" request: the user's frame the popup shows, the countdown in seconds
 * before it can be closed, and whether motion in front of the camera may end the countdown early.
 */
public final class AreYouThereModel {
    public Bitmap bitmap;
    public int time;
    public boolean checkMotionEnabled;
}
