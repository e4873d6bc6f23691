/*
 * Callback interface whose methods all return void, so implementers send nothing back to the
 * caller. Each call carries the state to present: a UiState, an online count, WebRTC MediaStream
 * and VideoTrack objects, country, language and sex models, bitmaps, or frame-request data.
 */
package com.lanritia;

import android.graphics.Bitmap;

import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult;
import com.model.commonModels.SexModel;
import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.model.uimodels.countryModel.CountryModel;
import com.services.TranslationStateModel;

import uistate.UiState;

import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public interface UserInteractorHandler {
    void forceUpdateUIStateTo(UiState uiState);

    void onAddScreenToReportPack();

    void onBeginDialog(boolean dialogStarted);

    void onConnected();

    void onDataSDPReceived();

    void onEnd();

    void onError(String error);

    void onInterlocutorMessage(String message);

    void onInterlocutorWithDevice(boolean withDevice);

    void onLoading();

    void onOnline(long onlineCount);

    void onPeerClose();

    void onRemoveStream();

    void onSetupCountry(CountryModel countryModel);

    void onSetupLang(TranslationStateModel translationStateModel);

    void onSetupSex(SexModel sexModel);

    void onShowPopupWithBlackScreen(AreYouThereModel areYouThereModel);

    /**
     * The flag and the message arrive together in one call; the interface leaves the meaning of
     * each flag value to the implementer.
     */
    void onShowReconnectionProgress(boolean show, String message);

    void onSilenceConnected();

    void onSilentPrepareReconnect();

    void onSocialError();

    void onStopFromInteractor(boolean stop);

    void onStreamAdded(MediaStream mediaStream);

    /**
     * Receives two bitmaps and a MediaPipe HandLandmarkerResult together in a single call.
     */
    void onTest(Bitmap bitmap, Bitmap bitmap2, HandLandmarkerResult handLandmarkerResult);

    void onVideoTrackAdded(VideoTrack videoTrack);

    /**
     * The two frame-request methods differ only by argument type:
     * RequestedInterlocutorVideoFrameData here, RequestedVideoFrameData in the next.
     */
    void prepareInterlocutorScreenshotWithServerRequest(RequestedInterlocutorVideoFrameData requestedInterlocutorVideoFrameData);

    void prepareScreenshotWithServerRequest(RequestedVideoFrameData requestedVideoFrameData);
}
