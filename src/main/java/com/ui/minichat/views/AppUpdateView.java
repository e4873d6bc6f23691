/*
 * Full-screen notice shown as a ScreenView, with two modes chosen by the reconnection flag: a
 * reconnection mode whose message concerns a login on another device, and an update-required mode.
 * The layout is inflated under the splash theme, the button and message views are wired in the
 * constructor, and updateTexts rewrites both texts for the current mode; setReconnectionView
 * switches mode and refreshes at once.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ui.minichat.buttons.BorderedButtonLayout;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mini.video.chat.R;

import screens.ScreenView;

public final class AppUpdateView extends ScreenView {
    public View mainView;
    public boolean reconnection;

    @NotNull
    public ConstraintLayout topScreen;
    public BorderedButtonLayout button;
    public TextView textView;

    public AppUpdateView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The highest popup: without reconnecting or updating nothing else can go on.
        this.priority = 4;
        // Starts in reconnection mode, so the constructor's updateTexts shows the reconnection
        // texts.
        this.reconnection = true;

        // A themed wrapper context styles the inflated views without changing this view's own
        // context.
        View view = View.inflate(new ContextThemeWrapper(this.getContext(), R.style.SplashTheme), R.layout.app_update_required_full_layout, null);
        this.mainView = view;
        this.addView(this.mainView);

        View topScreenView = view.findViewById(R.id.topScreenLayout);
        this.setTopScreen((ConstraintLayout)topScreenView);

        View buttonView = view.findViewById(R.id.updateButton);
        this.setButton((BorderedButtonLayout)buttonView);

        View textView = view.findViewById(R.id.updateTextView);
        // Must be assigned before updateTexts, which throws UninitializedPropertyAccessException
        // on an unset textView.
        this.textView = (TextView)textView;
        this.updateTexts();
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when the button was
     * never set.
     */
    @NotNull
    public final BorderedButtonLayout getButton() {
        BorderedButtonLayout button = this.button;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("button");
            throw null;
        }

        return button;
    }

    @NotNull
    public final ConstraintLayout getTopScreen() {
        ConstraintLayout topScreen = this.topScreen;
        if (topScreen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topScreen");
            throw null;
        }

        return topScreen;
    }

    public final void setButton(@NotNull BorderedButtonLayout borderedButtonLayout) {
        this.button = borderedButtonLayout;
    }

    /**
     * Setting the flag alone would leave the old texts on screen, since it is only read by
     * updateTexts.
     */
    public final void setReconnectionView(boolean isReconnection) {
        this.reconnection = isReconnection;
        this.updateTexts();
    }

    public final void setTopScreen(@NotNull ConstraintLayout constraintLayout) {
        this.topScreen = constraintLayout;
    }

    public final void updateTexts() {
        // true gives the obnovit button text with the other-device message; false gives OK with
        // the update-required title.
        if (this.reconnection) {
            this.getButton().getTextView().setText(R.string.obnovit);
            TextView textView = this.textView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                throw null;
            }
            textView.setText(R.string.etot_polzovatiel_uzhie_zaloghinien_v_chatie_na_drughom_ustroistvie);
        } else {
            this.getButton().getTextView().setText(R.string.ok);
            TextView textView = this.textView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                throw null;
            }
            textView.setText(R.string.challenge_app_update_required_dialog_title);
        }
    }
}
