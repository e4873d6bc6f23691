package com.model.uimodels.areYouThereModel;

/**
 * The server's "are you there?" request: whether motion in front of the camera may end the
 * popup's countdown early.
 */
public final class AreYouThereModel {
    public boolean checkMotionEnabled;
}
