/*
 * Declares what an image target must handle: load start, failure, a ready resource, clearing and
 * release, plus holding its request and callback.
 */
package app.target;

import com.bumptech.glide.manager.i_2;

import request.Request;

public interface ImageTarget extends i_2 {
    Request getRequest();

    void onLoadFailed();

    void onLoadStarted();

    void onResourceReady(Object obj);

    void setRequest(Request request);

    void setCallback(TargetCallback callback);

    void onLoadCleared();

    void onRelease();
}
