/*
 * Tries to load a resource id into an ImageView as a pl.droidsonroids.gif.c, setting it as the
 * image when z is true and as the background otherwise, and reports whether this worked.
 */
package app.gif;

import android.content.res.Resources;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class GifResourceLoader {
    /**
     * Only these resource type names are attempted; an id of any other type is refused before
     * anything is loaded.
     */
    public static final List supportedResourceTypes = Arrays.asList("raw", "drawable", "mipmap");

    public static boolean applyGifResource(ImageView imageView, boolean z, int i) {
        Resources resources = imageView.getResources();
        // Without resources the id cannot be resolved, so it reports false.
        if (resources == null) {
            return false;
        }
        try {
            if (supportedResourceTypes.contains(resources.getResourceTypeName(i))) {
                pl.droidsonroids.gif.c gifDrawable = new pl.droidsonroids.gif.c(resources, i);
                if (z) {
                    imageView.setImageDrawable(gifDrawable);
                } else {
                    imageView.setBackground(gifDrawable);
                }
                return true;
            }
            return false;
        } catch (IOException | Resources.NotFoundException unused) {
            return false;
        }
    }
}
