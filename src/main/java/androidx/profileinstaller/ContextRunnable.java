/*
 * Runs one of two ProfileInstallerInitializer steps on the stored Context: kind 0 calls b, and any
 * other value, for example 1, calls c.
 */
package androidx.profileinstaller;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Context context = this.context;
        switch (kind) {
            case 0:
                ProfileInstallerInitializer.b(context);
                return;
            default:
                ProfileInstallerInitializer.c(context);
                return;
        }
    }

    /**
     * Context comes first and kind second.
     */
    public ContextRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }
}
