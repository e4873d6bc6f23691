/*
 * Inflates the start-screen welcome layout under SplashTheme, adds it as this view's only child,
 * and exposes its rules text view through a getter.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

public final class StartScreenRulesWithSettingsView extends FrameLayout {
    public View mainView;
    public TextView textView;

    public StartScreenRulesWithSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a null root, the inflated view gets FrameLayout's default match-parent params when
        // it is added.
        View view = View.inflate(new ContextThemeWrapper(this.getContext(), R.style.SplashTheme), R.layout.start_screen_welcome_chat_list_view, null);
        this.mainView = view;
        addView(view);

        // If the layout lacks rulesTextView, the field is set to null and getTextView then throws.
        View findViewById = this.mainView.findViewById(R.id.rulesTextView);
        this.setTextView((TextView) findViewById);
    }

    /**
     * Throws if the text view was never assigned; the constructor always assigns it.
     */
    public final TextView getTextView() {
        TextView textView = this.textView;
        if (textView != null) return textView;
        Intrinsics.throwUninitializedPropertyAccessException("textView");
        throw null;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }
}
