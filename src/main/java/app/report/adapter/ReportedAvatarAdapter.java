package app.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.ReportCallback;

import kotlin.jvm.internal.Intrinsics;
import com.model.uimodels.ReportedUserModel;

import java.util.List;

import mini.video.chat.R;

/**
 * List of reported-user avatars, each showing its bitmap and selected state.
 */
public final class ReportedAvatarAdapter extends RecyclerView.Adapter {
    public final List items;
    public final ReportCallback callback;

    public ReportedAvatarAdapter(final List items, final ReportCallback listener) {
        super();
        Intrinsics.checkNotNullParameter(items, "objects");
        this.items = items;
        this.callback = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast comes before the check, so a holder of any other type throws
        // ClassCastException.
        final ReportedAvatarHolder reportedAvatarHolder = (ReportedAvatarHolder)viewHolder;
        Intrinsics.checkNotNullParameter(reportedAvatarHolder, "holder");
        final List items = this.items;
        final Object item = items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        final ReportedUserModel reportedUserModel = (ReportedUserModel)item;
        // Items must be ReportedUserModel values whose selected is not null.
        final Boolean selected = reportedUserModel.selected;
        Intrinsics.checkNotNullExpressionValue(selected, "selected");
        final boolean booleanValue = selected;
        reportedAvatarHolder.avatar.getMainImageView().setImageBitmap(reportedUserModel.bitmap);
        final Boolean selected2 = reportedUserModel.selected;
        Intrinsics.checkNotNullExpressionValue(selected2, "selected");
        reportedAvatarHolder.avatar.setSelectedItem(selected2);
        // pt4 of right padding spaces the avatars; the last one gets none, but a single item is
        // also position 0 and keeps it.
        final int padding = (int)reportedAvatarHolder.itemView.getResources().getDimension(R.dimen.pt4);
        if (position == 0) {
            reportedAvatarHolder.avatar.setPadding(0, 0, padding, 0);
        }
        else if (position == items.size() - 1) {
            reportedAvatarHolder.avatar.setPadding(0, 0, 0, 0);
        }
        else {
            reportedAvatarHolder.avatar.setPadding(0, 0, padding, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated unattached; RecyclerView adds the view itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_abuse_item, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        final RecyclerView.ViewHolder viewHolder = new ReportedAvatarHolder(inflate);
        // The click listener is set once per holder, not on every bind, and carries the adapter
        // and the holder.
        viewHolder.itemView.setOnClickListener(v -> callback.onItemClick(viewHolder.getAdapterPosition()));
        return viewHolder;
    }
}
