/*
 * Declares twenty-three callbacks with no default bodies, so an implementor must supply each of
 * them. They take strings, longs, a boxed Boolean or Long, or no arguments at all, and return
 * nothing, so results can only flow back through the implementor's own state.
 */
package com.telbelia.ws;

public interface VideoChatMessageInterface {

    void onBeginDialog(String sdp);
    void onDescriptionReceived(String sdp);
    void onIceCandidateReceived(String candidate);
    void onInterlocutorMessage(String message);
    void onUpdateDataDialog(String message);
    /**
     * The Boolean here and the Long below are boxed, so an implementor that unboxes them must
     * handle null.
     */
    void onEndDialog(Boolean message);
    void onEndGCDDialog(Long dialogId);
    void onConnected();
    void onConnectionAborted();
    void onConnectionAbortedFromOtherClient();
    void onLoginMessage();
    void onServerError(String message);
    void onServerSocialLoginError();
    void onReported();
    void onMicrosoftToken(String microsoftToken);
    void onOnlineUsers(long onlineUsers);

    void onAdminIce(String candidate);
    /**
     * The only callback that takes two arguments, a string together with a long id.
     */
    void onAdminDescriptionReceived(String sdp, long adminId);
    void onProcessData();
    void onStreamForAdminRequest(long adminId);
    void onNoFaceDataReceived(String json);
    void onRequireScreenshotWithServerRequest(String json);
    void onRequireInterlocutorScreenshotWithServerRequest(String json);
}
