/*
 * Caches the views of one chat row (message text, icon and an optional waiting logo) for
 * ChatMessageAdapter to fill in on bind. The waiting logo may be missing from the inflated layout,
 * so it is nullable. When it is present, its searching state is switched on once, when the holder
 * is created.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.minichat.views.SearchLogoView;

import mini.video.chat.R;

public final class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_TYPE = 0;

    @NonNull
    public final TextView messageText;
    @NonNull
    public final ImageView chatImageIcon;
    @Nullable
    public final SearchLogoView waitingLogoView;

    public ChatMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        View child = itemView.findViewById(R.id.textView);
        messageText = (TextView)child;
        child = itemView.findViewById(R.id.chatImageIcon);
        chatImageIcon = (ImageView)child;
        waitingLogoView = itemView.findViewById(R.id.chatWaitingLogoView);
        if(waitingLogoView != null) {
            waitingLogoView.setSearching(true);
        }
    }
}
