/*
 * Single click listener whose kind, fixed at construction, selects one of thirteen MainActivity
 * click handlers. Kinds 0 to 11 each map to one handler, and any other value hides the keyboard.
 */
package mini.video.chat;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Should match a case below; an unlisted number does not fail but runs the hide-keyboard
     * default.
     */
    public final int kind;
    public final MainActivity target;

    public MainClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.target = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Each branch passes target and the clicked view through unchanged.
                MainActivity.onReconnectClick(this.target, view);
                return;
            case 1:
                MainActivity.onUpdateButtonClick(this.target, view);
                return;
            case 2:
                MainActivity.onBadFrameCloseClick(this.target, view);
                return;
            case 3:
                MainActivity.onHideAreYouThereClick(this.target, view);
                return;
            case 4:
                MainActivity.onSendMessageClick(this.target, view);
                return;
            case 5:
                MainActivity.onRulesLinkClick(this.target, view);
                return;
            case 6:
                MainActivity.onReportButtonClick(this.target, view);
                return;
            case 7:
                MainActivity.onSwitchCameraClick(this.target, view);
                return;
            case 8:
                MainActivity.onCountryButtonClick(this.target, view);
                return;
            case 9:
                MainActivity.onSexButtonClick(this.target, view);
                return;
            case 10:
                MainActivity.onSettingsButtonClick(this.target, view);
                return;
            case 11:
                MainActivity.onRulesButtonClick(this.target, view);
                return;
            // Catch-all: any kind below 0 or above 11 ends here.
            default:
                MainActivity.onHideKeyboardClick(this.target, view);
                return;
        }
    }
}
