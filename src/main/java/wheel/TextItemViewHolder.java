package wheel;

import android.widget.TextView;

/**
 * The default view holder for the [WheelAdapter]
 */
public final class TextItemViewHolder extends WheelViewHolder {

    public final TextView textView;

    /**
     * @param textView the text item to be bound
     */
    public TextItemViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    @Override
    public final void bind(Object item) {
        // Any item bound here must be a WheelItem, or the cast throws.
        WheelItem item2 = (WheelItem) item;
        this.textView.setText(item2.text);
        this.textView.setEnabled(item2.isEnabled);
    }
}
