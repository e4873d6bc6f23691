/*
 * Inflates the settings number-picker layout straight into this ConstraintLayout and keeps a
 * reference to its NumberPicker. The constructor binds the picker through setPicker, and getPicker
 * throws while that reference is null.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.shawnlin.numberpicker.NumberPicker;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

public final class NumberPickerLayout extends ConstraintLayout {
    public NumberPicker picker;

    public NumberPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly to this layout, so no
        // separate addView is needed, and the AppTheme_NoActionBar wrapper supplies their styles.
        View.inflate(new ContextThemeWrapper(getContext(), R.style.AppTheme_NoActionBar), R.layout.item_settings_number_picker, this);
        View findViewById = findViewById(R.id.numberPicker);
        setPicker((NumberPicker) findViewById);
    }

    /**
     * Intrinsics throws on a null picker, so the return null is never reached.
     */
    public final NumberPicker getPicker() {
        NumberPicker numberPicker = this.picker;
        if (numberPicker != null) {
            return numberPicker;
        }
        Intrinsics.throwUninitializedPropertyAccessException("picker");
        return null;
    }

    public final void setPicker(NumberPicker numberPicker) {
        this.picker = numberPicker;
    }
}
