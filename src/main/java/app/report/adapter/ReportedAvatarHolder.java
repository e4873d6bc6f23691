package app.report.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.ui.minichat.views.reportAbuseView.ReportedAvatar;

import mini.video.chat.R;

public final class ReportedAvatarHolder extends RecyclerView.ViewHolder {
    public final ReportedAvatar avatar;

    /**
     * The layout must hold a ReportedAvatar with id reportedImageView, or the cast fails.
     */
    public ReportedAvatarHolder(final View view) {
        super(view);
        final View viewById = view.findViewById(R.id.reportedImageView);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        avatar = (ReportedAvatar)viewById;
    }
}
