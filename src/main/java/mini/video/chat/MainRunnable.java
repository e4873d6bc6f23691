/*
 * Runnable whose kind picks one of four MainActivity tasks on target; kinds 0 to 2 map directly,
 * and any other value checks the geo permission.
 */
package mini.video.chat;

public final class MainRunnable implements Runnable {
    public final int kind;
    public final MainActivity target;

    public MainRunnable(MainActivity mainActivity, int i) {
        this.kind = i;
        this.target = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.runDetectClearFocus(this.target);
                return;
            case 1:
                MainActivity.runShowReportAbuseScreenshot(this.target);
                return;
            case 2:
                MainActivity.runKeyboardVisibility(this.target);
                return;
            // Default branch, reached by kind 3 or any unlisted value.
            default:
                MainActivity.runCheckGeoPermission(this.target);
                return;
        }
    }
}
