package app.ui.listeners;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.ui.minichat.views.AreYouThereView;
import com.ui.minichat.views.banView.BanInfoView;

import ban.BanListener;
import kotlin.jvm.internal.Intrinsics;
import listeners.AreYouThereInterface;
import mini.video.chat.R;
import screens.ScreenView;

/**
 * Countdown timer shared by two views: mode 0 drives the OK button of an
 * {@link AreYouThereView}, any other mode drives the duration text of a {@link BanInfoView}.
 */
public final class ViewCountdownTimer extends CountDownTimer {

    public final ScreenView target;
    public final int mode;


    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param areYouThereView   {@link AreYouThereView} whose OK button shows the countdown.
     */
    public ViewCountdownTimer(AreYouThereView areYouThereView, long millisInFuture) {
        // Half-second ticks match the half-second units shown on the OK button.
        super(millisInFuture, 500);
        this.mode = 0;
        this.target = areYouThereView;
    }

    public ViewCountdownTimer(long millisInFuture, BanInfoView banInfoView) {
        // One-second ticks suit the hours:minutes:seconds duration text.
        super(millisInFuture, 1000);
        this.mode = 1;
        this.target = banInfoView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Mode 0 is set only by the AreYouThereView constructor; any other value casts target to
        // BanInfoView.
        switch (mode) {
            case 0: {
                // The timer ticks every 500 ms, so the label counts half-seconds: 3000 ms left
                // shows 6, 1500 ms shows 3.
                long timerFlag = (millisUntilFinished * 2) / 1000;
                ((AreYouThereView) target).getOkButton().getTextView().setText(String.valueOf(timerFlag));
                break;
            }
            default: {
                BanInfoView banInfoView = (BanInfoView) target;
                // The remaining time is stored before the text refresh so the text reflects this
                // tick.
                banInfoView.remainingTime = millisUntilFinished;
                ((BanInfoView) target).updateDurationText();
                break;
            }
        }
    }

    @Override
    public void onFinish() {
        switch (mode) {
            case 0: {
                AreYouThereView areYouThereView = (AreYouThereView) target;
                areYouThereView.getOkButton().getTextView().setText(R.string.ok);
                areYouThereView.getOkButton().setEnabled(true);

                // Clear areYouThereState
                AreYouThereInterface areYouThereInterface = areYouThereView.getAreYouThereInterface();
                if (areYouThereInterface != null) {
                    areYouThereInterface.clearAreYouThereState();
                }
                break;
            }
            default: {
                BanInfoView banInfoView = (BanInfoView) target;
                // The ban ends only while the ban view is visible; a hidden view keeps its text
                // and does not call endBan.
                if (banInfoView.getVisibility() == View.VISIBLE) {
                    TextView textView = banInfoView.durationTextView;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
                        // Reaching this line always ends in an exception, so a missing duration
                        // text view aborts the finish handling.
                        throw null;
                    }
                    textView.setText("00:00:00");

                    // Inform BanListener that ban is over
                    BanListener banListener = banInfoView.presenter;
                    if (banListener != null) {
                        banListener.endBan();
                    }
                }
                break;
            }
        }
    }
}
