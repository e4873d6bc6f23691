/*
 * Default texture-buffer queries: the texture size falls back to the buffer's own width and
 * height, and crop-and-scale with a matrix is not supported.
 */
package org.webrtc;

import android.graphics.Matrix;

public abstract class TextureBufferDefaults {
    public static VideoFrame.TextureBuffer cropAndScaleTexture(VideoFrame.TextureBuffer textureBuffer, Matrix matrix, int width, int height) {
        // Always throws, so a caller that needs a transformed texture buffer must not rely on this
        // default.
        throw new UnsupportedOperationException("Not implemented");
    }

    public static int getTextureHeight(VideoFrame.TextureBuffer textureBuffer) {
        return textureBuffer.getHeight();
    }

    public static int getTextureWidth(VideoFrame.TextureBuffer textureBuffer) {
        return textureBuffer.getWidth();
    }
}
