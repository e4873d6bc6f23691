/*
 * Defers a diagnostics report: the callback, code and payload captured at construction are passed
 * unchanged to one of two ProfileInstaller helpers when the runnable runs. Kind 0 calls b, and any
 * other value calls a.
 */
package androidx.profileinstaller;

public final class DiagnosticsRunnable implements Runnable {
    public final int code;
    public final ProfileInstaller.DiagnosticsCallback callback;
    public final int kind;
    public final Object payload;

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ProfileInstaller.DiagnosticsCallback callback = this.callback;
        Object payload = this.payload;
        int code = this.code;
        switch (kind) {
            case 0:
                ProfileInstaller.b(callback, code, payload);
                return;
            default:
                ProfileInstaller.a(callback, code, payload);
                return;
        }
    }

    /**
     * Parameter order differs from field order, and kind comes last.
     */
    public DiagnosticsRunnable(ProfileInstaller.DiagnosticsCallback callback, int code, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.payload = payload;
    }
}
