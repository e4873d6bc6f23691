package app.ui.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import mini.video.chat.R;
import wheel.WheelAdapter;
import wheel.WheelViewHolder;

/** Adapter that inflates the language picker items. */
public final class LangAdapter extends WheelAdapter {

    @Override
    public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lang_recycler_item_layout, parent, false);
        Intrinsics.checkNotNull(view);
        // Every view type gets the same holder class.
        return new LangViewHolder(view);
    }
}
