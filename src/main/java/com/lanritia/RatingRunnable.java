/*
 * Runnable that runs one of two static VideoChatInteractor steps, chosen by constructor. Built
 * with a Bitmap, it sets kind 1 and calls runCheckNextFrame. Built with an Activity, it sets kind
 * 0 and calls applyRatingViewModel. The kind keeps the cast in run matching the object stored in
 * target.
 */
package com.lanritia;

import android.app.Activity;
import android.graphics.Bitmap;

public final class RatingRunnable implements Runnable {
    public RatingRunnable(Bitmap bitmap, VideoChatInteractor interactor) {
        this.kind = 1;
        this.target = bitmap;
        this.interactor = interactor;
    }

    public RatingRunnable(VideoChatInteractor interactor, Activity target) {
        this.kind = 0;
        this.interactor = interactor;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            VideoChatInteractor.runCheckNextFrame((Bitmap)target, interactor);
            return;
        }
        VideoChatInteractor.applyRatingViewModel(interactor, (Activity)target);
    }

    public final int kind;
    public final Object target;
    public final VideoChatInteractor interactor;
}
