/*
 * Re-evaluates the layout's edge flags on every RecyclerView scroll. It checks whether any button
 * in layout.c is non-null and not GONE. It then passes that result, the group and the two shadow
 * options to MDRootLayout.a, and invalidates the layout so the outcome is drawn.
 */
package app.dialog.listeners;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class MDRootLayoutScrollListener extends RecyclerView.OnScrollListener {
    public final MDRootLayout layout;
    public final ViewGroup group;
    public final boolean showTopShadow;
    public final boolean showBottomShadow;

    public MDRootLayoutScrollListener(final MDRootLayout layout, final ViewGroup group, final boolean showTopShadow, final boolean showBottomShadow) {
        this.layout = layout;
        this.group = group;
        this.showTopShadow = showTopShadow;
        this.showBottomShadow = showBottomShadow;
    }

    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        // Runs the base implementation before the layout is updated.
        super.onScrolled(recyclerView, dx, dy);
        final MDRootLayout layout = this.layout;
        boolean hasVisibleButton = false;
        final MDButton[] buttons = layout.c;
        // Same scan as the scroll-changed listener: the first non-null button that is not GONE
        // ends it, and an all-null array leaves the result false.
        for (int length = buttons.length, j = 0; j < length; ++j) {
            final Object o = buttons[j];
            if (o != null) {
                final View view = (View)o;
                if (view.getVisibility() != View.GONE) {
                    hasVisibleButton = true;
                    break;
                }
            }
        }
        // Uses the group given at construction, not the recyclerView argument of this call.
        MDRootLayout.a(layout, this.group, this.showTopShadow, this.showBottomShadow, hasVisibleButton);
        layout.invalidate();
    }
}
