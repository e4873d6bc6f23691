package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import mini.video.chat.R;
import wheel.WheelViewHolder;

/** ViewHolder for a language picker item. */
public final class LangViewHolder extends WheelViewHolder {

    public LangViewHolder(View itemView) {
        super(itemView);
        View textPickerView = itemView.findViewById(R.id.textPickerView);
        Intrinsics.checkNotNullExpressionValue(textPickerView, "findViewById(...)");
        // The lookup fails fast if the layout lacks textPickerView.
        TextView textView = (TextView) textPickerView;
    }

    @Override
    public void bind(Object o) {
        // Binding never completes normally; it always ends in an exception.
        throw new kotlin.NotImplementedError();
    }
}
