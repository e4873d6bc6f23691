/*
 * Shows the errors held by an ErrorSnackbarView, reached through ErrorListCallback, as TextView
 * rows built in code. The callback's list is the only data, so getItemCount and onBindViewHolder
 * read it afresh each time. A tap removes that entry through the callback first, then tells the
 * RecyclerView which position went.
 */
package errorlist;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.model.ErrorModel;

import mini.video.chat.R;
import snackbar.ErrorListCallback;

/**
 * The error messages of an ErrorSnackbarView, one text row each: green for a success message, the
 * stop colour otherwise. Tapping a row dismisses it.
 */
public final class ErrorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ErrorListCallback callback;

    public ErrorListAdapter(ErrorListCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.pt8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(parent.getResources().getColor(R.color.white_color));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
        };
        textView.setOnClickListener(v -> {
            // The position is read at tap time because a recycled holder changes items;
            // NO_POSITION (-1) means the holder is detached or awaiting layout, and the tap is
            // then ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The list shrinks first, so the count the RecyclerView reads after
                // notifyItemRemoved already lacks the row; the callback may also hide the view
                // when no errors remain.
                callback.remove(position);
                notifyItemRemoved(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ErrorModel error = callback.getErrors().get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(error.getMessage());
        textView.setBackgroundColor(holder.itemView.getResources().getColor(error.isGreenMessage() ? R.color.colorPrimary : R.color.minichat_stop_color));
    }

    @Override
    public int getItemCount() {
        return callback.getErrors().size();
    }
}
