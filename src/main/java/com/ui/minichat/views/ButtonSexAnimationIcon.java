/*
 * Container that inflates a motion-layout animation for a button icon directly into itself and
 * exposes the inner MotionLayout, whose getter throws if the field was never set.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mini.video.chat.R;

public final class ButtonSexAnimationIcon extends ConstraintLayout {
    @NotNull
    public MotionLayout motionLayout;

    public ButtonSexAnimationIcon(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children here, which is why findViewById
        // on this finds the MotionLayout.
        View.inflate(new ContextThemeWrapper(this.getContext(), R.style.AppTheme_NoActionBar), R.layout.button_sex_icon_animation_layout, this);
        View motionLayoutView = this.findViewById(R.id.buttonAnimationMotionLayout);
        this.setMotionLayout((MotionLayout)motionLayoutView);
    }

    @NotNull
    public final MotionLayout getMotionLayout() {
        MotionLayout motionLayout = this.motionLayout;
        if (motionLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("motionLayout");
            throw null;
        }

        return motionLayout;
    }

    /**
     * Replacing the field does not change which MotionLayout sits in the view tree.
     */
    public final void setMotionLayout(@NotNull MotionLayout motionLayout) {
        this.motionLayout = motionLayout;
    }
}
