/*
 * Runnable whose kind fixes the target's type: 0 expects a MainActivity$10, 1 a MainActivity$14
 * and any other kind a MainApplication. A mismatch throws ClassCastException.
 */
package mini.video.chat;

public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity$10.invokeFirstFrameRendered((MainActivity$10) this.target);
                return;
            case 1:
                MainActivity$14.invokeFirstFrameRendered((MainActivity$14) this.target);
                return;
            default:
                MainApplication.runMainLooper((MainApplication) this.target);
                return;
        }
    }
}
