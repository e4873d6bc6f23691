/*
 * Replays a captured call when run, with kind choosing the receiver. Kind 0 hands target, index
 * and payload to DeviceProfileWriter, and kind 1 passes the DRM listener payload and index to the
 * event dispatcher. Any other value passes the CopyOnWriteArraySet target, the index and the
 * payload event to ListenerSet.
 */
package androidx.profileinstaller;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

public final class TaskDispatcher implements Runnable {
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0:
                DeviceProfileWriter.a((DeviceProfileWriter) target, index, payload);
                return;
            case 1:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) payload, index);
                return;
            default:
                ListenerSet.a((CopyOnWriteArraySet) target, index, (ListenerSet.Event) payload);
                return;
        }
    }

    public TaskDispatcher(int index, Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Fixes kind to 1 for the DRM case, so the casts in run match the target and payload types.
     */
    public TaskDispatcher(DrmSessionEventListener.EventDispatcher target, DrmSessionEventListener payload, int index) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }
}
