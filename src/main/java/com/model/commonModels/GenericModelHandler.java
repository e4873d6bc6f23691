/*
 * Callback receiving either the fetched word array or an error message.
 */
package com.model.commonModels;

public interface GenericModelHandler {
    void success(String[] words);
    void failure(String errMsg);
}
