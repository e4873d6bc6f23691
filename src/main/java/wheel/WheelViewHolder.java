package wheel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder whose subclasses draw one wheel item from an untyped object.
 */
public abstract class WheelViewHolder extends RecyclerView.ViewHolder {
    /**
     * @param item the object used to customize the view
     */
    public abstract void bind(Object item);

    protected WheelViewHolder() {
        super(null);
    }

    protected WheelViewHolder(View itemView) {
        super(itemView);
    }
}
