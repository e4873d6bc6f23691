package com.model.profile;

import androidx.compose.runtime.internal.StabilityInferred;

import com.bumptech.glide.c;

import java.util.List;

@StabilityInferred(parameters = 0)
public final class Photos {

    public static final int $stable = 8;
    public List<PhotoData> photos;
    private int photosCount;

    /**
     * Fails rather than returning null when the list was never set.
     */
    public final List<PhotoData> getPhotos() {
        List<PhotoData> list = this.photos;
        if (list != null) {
            return list;
        }
        c.e0("photos");
        throw null;
    }

    /**
     * The count is stored separately and is not kept in step with the list size.
     */
    public final void setPhotos(List<PhotoData> list) {
        c.q(list, "<set-?>");
        this.photos = list;
    }

    public final int getPhotosCount() {
        return this.photosCount;
    }

    /**
     * No check against the list size or against negative values.
     */
    public final void setPhotosCount(int i) {
        this.photosCount = i;
    }
}
