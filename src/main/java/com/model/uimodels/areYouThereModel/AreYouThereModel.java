package com.model.uimodels.areYouThereModel;

import android.graphics.Bitmap;

/**
 * What the "are you there?" popup shows after the server found no face in the user's picture:
 * the user's frame, the countdown in seconds before the popup can be closed, and whether a camera
 * picture that is not black ends the countdown early.
 */
public class AreYouThereModel {
    public Bitmap bitmap;
    public int time;
    public boolean checkMotionEnabled;
}
