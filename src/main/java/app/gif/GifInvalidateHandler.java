/*
 * Handler on the main thread that keeps its target only through a weak reference, so queued
 * messages don't keep the target alive; once it is collected, messages are dropped. A message
 * whose what is -1 calls invalidateSelf on the target.
 */
package app.gif;

import app.engine.jobs.Casts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class GifInvalidateHandler extends Handler {
    public final WeakReference<pl.droidsonroids.gif.c> drawableRef;

    public GifInvalidateHandler(pl.droidsonroids.gif.c gifDrawable) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent
        // the message.
        super(Looper.getMainLooper());
        this.drawableRef = new WeakReference<>(gifDrawable);
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        pl.droidsonroids.gif.c gifDrawable = this.drawableRef.get();
        if (gifDrawable == null) {
            return;
        }
        if (message.what == -1) {
            gifDrawable.invalidateSelf();
            return;
        }
        Iterator it = gifDrawable.m.iterator();
        if (it.hasNext()) {
            Casts.cast(it.next());
            throw null;
        }
    }
}
