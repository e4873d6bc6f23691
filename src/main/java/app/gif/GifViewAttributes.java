/*
 * Reads playback settings from a view's XML attributes, then offers the standard src and
 * background attribute ids to GifResourceLoader. The no-argument constructor gives the defaults:
 * autoPlay false, loopCount -1 and both ids 0.
 */
package app.gif;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class GifViewAttributes {
    public final boolean autoPlay;
    public final int backgroundResId;
    public final int loopCount;
    public final int srcResId;

    public GifViewAttributes() {
        this.autoPlay = false;
        this.loopCount = -1;
        this.srcResId = 0;
        this.backgroundResId = 0;
    }

    public GifViewAttributes(ImageView imageView, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = imageView.getContext().obtainStyledAttributes(attributeSet, GifStyleable.styleableAttrs, 0, 0);
        // Indexes 0 and 1 follow the order of GifStyleable.styleableAttrs; absent values fall back
        // to false and -1.
        this.autoPlay = obtainStyledAttributes.getBoolean(0, false);
        this.loopCount = obtainStyledAttributes.getInt(1, -1);
        // The TypedArray is recycled before the resource lookups, since only the two values above
        // come from it.
        obtainStyledAttributes.recycle();
        this.srcResId = getResourceId(imageView, attributeSet, true);
        this.backgroundResId = getResourceId(imageView, attributeSet, false);
    }

    public static int getResourceId(ImageView imageView, AttributeSet attributeSet, boolean z) {
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", z ? "src" : "background", 0);
        // 0 is the default for a missing attribute, so only positive ids are examined.
        if (attributeResourceValue > 0) {
            String resourceTypeName = imageView.getResources().getResourceTypeName(attributeResourceValue);
            // Returns the id only when its type is supported but applying it failed; a successful
            // apply or an unsupported type gives 0. E.g. a raw id that loads returns 0, and a raw
            // id whose load fails returns the id itself.
            if (GifResourceLoader.supportedResourceTypes.contains(resourceTypeName) && !GifResourceLoader.applyGifResource(imageView, z, attributeResourceValue)) {
                return attributeResourceValue;
            }
            return 0;
        }
        return 0;
    }
}
