/*
 * A WheelPicker preset with a LangAdapter and a background strip drawn from wheel_picker_bg. The
 * adapter is created once, stored in a final field and passed to setAdapter, so getAdapter returns
 * the same instance the wheel uses.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.utils.extensions.IntKt;

import mini.video.chat.R;

import app.ui.listeners.LangAdapter;

import wheel.WheelPicker;

public final class MinichatWheelPickerView extends WheelPicker {
    public final LangAdapter adapter;

    public MinichatWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View wheelBackground = new View(context);
        wheelBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.wheel_picker_bg));
        LangAdapter langAdapter = new LangAdapter();
        this.adapter = langAdapter;
        setAdapter(langAdapter);
        // The strip is added after the adapter is set, then its layout params are adjusted below.
        addView(wheelBackground);

        ViewGroup.LayoutParams params = wheelBackground.getLayoutParams();
        // The params are changed only when the parent produced FrameLayout params; otherwise the
        // strip keeps whatever params addView gave it.
        FrameLayout.LayoutParams flParams = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null;
        if (flParams != null) {
            flParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, a height of 32 converted to pixels, centred vertically.
            flParams.height = IntKt.getToPx(32);
            flParams.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    public final LangAdapter getAdapter() {
        return this.adapter;
    }
}
