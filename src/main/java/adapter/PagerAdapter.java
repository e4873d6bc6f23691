package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.ui.listeners.SexSelectionHandler;
import mini.video.chat.R;

/**
 * Pager of profile-update pages; every entry of pages must be a PageType, and each picks one of
 * two layouts.
 */
public final class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MotionLayout motionLayout;
    public ArrayList pages;
    public final SexSelectionHandler callback;

    public PagerAdapter(final Context context, final ArrayList pagerDataEntities, final SexSelectionHandler callback) {
        super();
        Intrinsics.checkNotNullParameter(pagerDataEntities, "pages");
        this.pages = pagerDataEntities;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 maps to view type 0 (gender page); any other type maps to 1 (age page), matching
        // onCreateViewHolder.
        return ((PageType) pages.get(position)).type == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Entries are cast to PageType, so any other value in pages throws ClassCastException
        // here.
        final PageType pagerDataEntity = (PageType) pages.get(position);
        Intrinsics.checkNotNullExpressionValue(pagerDataEntity, "get(...)");
        final PageType pagerDataEntity2 = pagerDataEntity;
        if (viewHolder instanceof ProfileViewHolder) {
            ((ProfileViewHolder)viewHolder).bindProfileField(pagerDataEntity2, callback);
        }
        if (viewHolder instanceof ProfileViewHolder) {
            ((ProfileViewHolder)viewHolder).bindProfileField(pagerDataEntity2, callback);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        final PageType sexPage = PageType.SEX;
        View inflate;
        if (viewType == 1) {
            // Both layouts are inflated under AppTheme_NoActionBar whatever the parent's theme,
            // and left unattached for RecyclerView to add.
            inflate = LayoutInflater.from(new ContextThemeWrapper(viewGroup.getContext(), R.style.AppTheme_NoActionBar)).inflate(R.layout.update_profile_age_page, viewGroup, false);
            Intrinsics.checkNotNull(inflate);
        }
        else {
            inflate = LayoutInflater.from(new ContextThemeWrapper(viewGroup.getContext(), R.style.AppTheme_NoActionBar)).inflate(R.layout.update_profile_gender_page, viewGroup, false);
            Intrinsics.checkNotNull(inflate);
        }
        // Keeps only the MotionLayout of the page created most recently.
        motionLayout = (MotionLayout)inflate.findViewById(R.id.updateProfileMotionLayout);
        return (RecyclerView.ViewHolder)new ProfileViewHolder(inflate);
    }
}
