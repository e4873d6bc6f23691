/*
 * Carries a list of photos together with a separate count. The count is stored on its own, so it
 * need not equal the list size. Reading the list before setPhotos throws, and setPhotos rejects
 * null.
 */
package com.model.profile;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Photos {

    public List<PhotoData> photos;
    private int photosCount;

    public final List<PhotoData> getPhotos() {
        List<PhotoData> list = this.photos;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("photos");
        throw null;
    }

    public final void setPhotos(List<PhotoData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.photos = list;
    }

    public final int getPhotosCount() {
        return this.photosCount;
    }

    public final void setPhotosCount(int i) {
        this.photosCount = i;
    }
}
