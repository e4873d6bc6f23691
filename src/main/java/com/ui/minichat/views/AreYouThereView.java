/*
 * Prompt screen asking whether the user is still present, shown as a ScreenView. The constructor
 * inflates the layout under the splash theme, wires the OK button, image views and two text views,
 * and fills the texts through updateTexts. updateTexts runs again on every configuration change so
 * the resource strings match the new configuration. An optional AreYouThereInterface is held here
 * for other code to set and read.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;

import com.ui.minichat.buttons.VideoChatButton;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mini.video.chat.R;

import screens.ScreenView;

import listeners.AreYouThereInterface;

public final class AreYouThereView extends ScreenView {
    public View mainView;

    @NotNull
    public VideoChatButton okButton;

    @NotNull
    public TextView promoteTextView;

    @NotNull
    public TextView titleTextView;

    @Nullable
    public AreYouThereInterface areYouThereInterface;

    public ImageView badImageView;
    public int counter;
    public CountDownTimer countDownTimer;

    public AreYouThereView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Above report abuse, below the ban and reconnection/update screens.
        this.priority = 2;

        // Inflated with no parent and then added as the single child of this view.
        View view = View.inflate(new ContextThemeWrapper(this.getContext(), R.style.SplashTheme), R.layout.are_you_there_layout, null);
        this.mainView = view;
        this.addView(this.mainView);

        View okButtonView = view.findViewById(R.id.okButton);
        this.setOkButton((VideoChatButton)okButtonView);

        View cardViewView = view.findViewById(R.id.roundLayout);
        CardView roundLayout = (CardView)cardViewView;

        View badImageViewView = view.findViewById(R.id.badImageView);
        this.badImageView = (ImageView)badImageViewView;

        View goodImageViewView = view.findViewById(R.id.goodImageView);
        ImageView goodImageView = (ImageView)goodImageViewView;

        // A failure to load the image is swallowed, so the screen still builds with the good image
        // left empty.
        try {
            goodImageView.setImageResource(R.drawable.are_you_there_optimized);
        } catch (Exception e) {
        }

        View textView = view.findViewById(R.id.promoteTextView);
        this.promoteTextView = (TextView)textView;

        View titleTextViewView = view.findViewById(R.id.titleTextView);
        this.titleTextView = (TextView)titleTextViewView;
        // Runs after both text views are assigned; updateTexts throws if either is unset.
        this.updateTexts();
    }

    @Nullable
    public final AreYouThereInterface getAreYouThereInterface() {
        return this.areYouThereInterface;
    }

    /**
     * Throws UninitializedPropertyAccessException rather than returning null when the button was
     * never set.
     */
    @NotNull
    public final VideoChatButton getOkButton() {
        VideoChatButton okButton = this.okButton;
        if (okButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("okButton");
            throw null;
        }

        return okButton;
    }

    /**
     * Reapplying the texts picks up strings for the new configuration, such as a changed locale.
     */
    @Override
    public final void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateTexts();
    }

    public final void setAreYouThereInterface(@Nullable AreYouThereInterface areYouThereInterface) {
        this.areYouThereInterface = areYouThereInterface;
    }

    public final void setOkButton(@NotNull VideoChatButton videoChatButton) {
        this.okButton = videoChatButton;
    }

    /**
     * Both texts are fixed resources; an unset title or promote view raises
     * UninitializedPropertyAccessException before any later text is set.
     */
    public final void updateTexts() {
        TextView textView = this.titleTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textTitleView");
            throw null;
        }
        textView.setText(R.string.you_there);
        textView = this.promoteTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView");
            throw null;
        }
        textView.setText(R.string.users_wanna);
    }
}
