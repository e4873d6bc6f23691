/*
 * Bundles fixed avatar data with up to three bitmaps: the original, a cropped one and a
 * pre-cropped one. The data cannot be replaced after construction, while each bitmap can be
 * swapped through its own setter.
 */
package com.model.profile;

import android.graphics.Bitmap;

public final class OriginalAvatarModel {

    private Bitmap croppedAvatarBitmap;
    private final OriginalAvatarData data;
    private Bitmap originalAvatarBitmap;
    private Bitmap preCroppedAvatarBitmap;

    /**
     * Stores every argument as given; no bitmap is checked, so any of the three may be null here
     * and after a later set call.
     */
    public OriginalAvatarModel(OriginalAvatarData data, Bitmap originalAvatarBitmap, Bitmap croppedAvatarBitmap, Bitmap preCroppedAvatarBitmap) {
        this.data = data;
        this.originalAvatarBitmap = originalAvatarBitmap;
        this.croppedAvatarBitmap = croppedAvatarBitmap;
        this.preCroppedAvatarBitmap = preCroppedAvatarBitmap;
    }

    public final OriginalAvatarData getData() {
        return this.data;
    }

    public final Bitmap getOriginalAvatarBitmap() {
        return this.originalAvatarBitmap;
    }

    public final void setOriginalAvatarBitmap(Bitmap bitmap) {
        this.originalAvatarBitmap = bitmap;
    }

    public final Bitmap getCroppedAvatarBitmap() {
        return this.croppedAvatarBitmap;
    }

    public final void setCroppedAvatarBitmap(Bitmap bitmap) {
        this.croppedAvatarBitmap = bitmap;
    }

    public final Bitmap getPreCroppedAvatarBitmap() {
        return this.preCroppedAvatarBitmap;
    }

    public final void setPreCroppedAvatarBitmap(Bitmap bitmap) {
        this.preCroppedAvatarBitmap = bitmap;
    }
}
