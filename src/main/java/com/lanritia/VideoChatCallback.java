/*
 * One class serving two callback interfaces, each forwarding to a static VideoChatInteractor
 * method along with the stored interactor. onScreenshotReady always casts handler to
 * AreYouThereModel, which the first constructor stores with kind 0. result picks its path by kind
 * and casts handler to the type that path needs.
 */
package com.lanritia;

import android.graphics.Bitmap;

import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.user.ReadLocalStorageHandler;

import org.json.JSONObject;
import org.webrtc.AppRTCGLView;

public final class VideoChatCallback implements AppRTCGLView.ScreenshotCallback, ReadLocalStorageHandler {
    public VideoChatCallback(AreYouThereModel model, VideoChatInteractor interactor) {
        this.kind = 0;
        this.handler = model;
        this.interactor = interactor;
    }

    public VideoChatCallback(VideoChatInteractor interactor, Object handler, int kind) {
        this.kind = kind;
        this.interactor = interactor;
        this.handler = handler;
    }

    @Override
    public final void onScreenshotReady(Bitmap bitmap) {
        VideoChatInteractor.runNoFaceDataOnUi(bitmap, (AreYouThereModel)this.handler, this.interactor);
    }

    @Override
    public final void result(RegistrationData registrationData, JSONObject json) {
        // Every kind except 1, including 0, takes the cache-reading path with a
        // ReadLocalStorageHandler.
        if (kind != 1) {
            VideoChatInteractor.runReadUserRegistrationCache(interactor, (ReadLocalStorageHandler)handler, registrationData, json);
            return;
        }
        VideoChatInteractor.runLoginOnUi(registrationData, json, interactor, (VideoChatInteractor.UserLoginHandler)handler);
    }

    public final int kind;
    public final Object handler;
    public final VideoChatInteractor interactor;
}
