/*
 * Static helpers for an image cache: a main-thread check, size and hash helpers, a copy that drops
 * nulls, and a Handler on the main looper that is created on first use. The class is abstract and
 * has only static members.
 */
package cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public abstract class ImageUtils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final char[] hexBuffer = new char[64];
    public static volatile Handler mainHandler;

    public ImageUtils() {
    }

    public static void checkMainThread() {
        // A thread without a looper gets null from myLooper and also fails this check.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    // Integer.MIN_VALUE is accepted as a valid value as well
    public static boolean bothPositive(int first, int second) {
        // For example, (5, MIN_VALUE) is true, while (0, 5) and (-1, 5) are false.
        if((first > 0 || first == Integer.MIN_VALUE) && (second > 0 || second == Integer.MIN_VALUE)) {
            return true;
        }

        return false;
    }

    public static boolean bothNullOrEqual(Object a, Object b) {
        return a == null?b == null:a.equals(b);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // A recycled bitmap throws, and the message includes its size and config.
        if(bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + bitmap + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig());
        } else {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException npe) {
                // fall back to row bytes * height
            }
            // For a 100x50 ARGB_8888 bitmap, 400 row bytes times 50 rows gives 20000.
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
    }

    public static int combineBooleanHash(int hash, boolean flag) {
        // Uses the same 31-multiplier scheme as combineHash, with true adding 1 and false 0. Hash
        // 2 with true gives 63.
        return hash * 31 + (flag?1:0);
    }

    public static int combineHash(int oldHash, Object o) {
        // A null object contributes 0, so null fields still give a stable hash.
        return oldHash * 31 + (o != null?o.hashCode():0);
    }

    public static ArrayList nonNullCopy(Set set) {
        // Keeps the set's iteration order and skips null elements. The capacity is the set size,
        // so the list never has to grow.
        ArrayList result = new ArrayList(set.size());
        Iterator iterator = set.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            if(o != null) {
                result.add(o);
            }
        }

        return result;
    }

    public static Handler getMainHandler() {
        // Double-checked creation: the volatile field means the unlocked first read sees only a
        // fully built Handler. The second check under the class lock stops two threads from each
        // creating one.
        if(mainHandler == null) {
            synchronized(ImageUtils.class) {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }
}
