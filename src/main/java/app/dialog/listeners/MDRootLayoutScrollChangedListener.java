/*
 * Recomputes the layout's edge flags each time the watched view scrolls, then invalidates the
 * layout so they are redrawn. It first checks whether any of the layout's buttons is present and
 * not GONE. For a WebView it works out both flags itself from the scroll position and the scaled
 * content height. Any other view group is handed to MDRootLayout.a, along with the same options
 * and the button result.
 */
package app.dialog.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class MDRootLayoutScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MDRootLayout layout;
    public final ViewGroup group;
    public final boolean showTopShadow;
    public final boolean showBottomShadow;

    public MDRootLayoutScrollChangedListener(final MDRootLayout layout, final ViewGroup group, final boolean showTopShadow, final boolean showBottomShadow) {
        this.layout = layout;
        this.group = group;
        this.showTopShadow = showTopShadow;
        this.showBottomShadow = showBottomShadow;
    }

    public void onScrollChanged() {
        final MDRootLayout layout = this.layout;
        final MDButton[] buttons = layout.c;
        boolean bottomShadow = false;
        boolean hasVisibleButton = false;
        // Stops at the first visible button; null entries and GONE buttons are ignored, so an
        // all-null array leaves the result false.
        for (int length = buttons.length, i = 0; i < length; ++i) {
            final Object o = buttons[i];
            if (o != null) {
                final View view = (View)o;
                if (view.getVisibility() != View.GONE) {
                    hasVisibleButton = true;
                    break;
                }
            }
        }
        final ViewGroup group = this.group;
        final boolean b = group instanceof WebView;
        final boolean showBottomShadow = this.showBottomShadow;
        final boolean showTopShadow = this.showTopShadow;
        if (b) {
            final WebView webView = (WebView)group;
            layout.getClass();
            // Each flag is written only when its option is on; otherwise the layout keeps its
            // current value.
            if (showTopShadow) {
                final View f_2 = layout.f_2;
                boolean topShadow;
                // True only when f_2 exists, is not GONE and the view has scrolled past its top;
                // at scrollY 0 with no top padding the sum is 0, so the flag is false.
                if ((f_2 != null) && (f_2.getVisibility() != View.GONE) && webView.getScrollY() + webView.getPaddingTop() > 0) {
                    topShadow = true;
                }
                else {
                    topShadow = false;
                }
                layout.i = topShadow;
            }
            if (showBottomShadow) {
                // False whenever no button is visible. Otherwise it is true while the visible
                // bottom is above the end of the content. Example: scrollY 300 plus height 1200
                // minus padding 0 is 1500; content 1000 at scale 1.5 is also 1500, and since 1500
                // is not smaller, the flag is false at the very bottom.
                if (hasVisibleButton && webView.getScrollY() + webView.getMeasuredHeight() - webView.getPaddingBottom() < webView.getContentHeight() * webView.getScale()) {
                    bottomShadow = true;
                }
                layout.j = bottomShadow;
            }
        }
        else {
            MDRootLayout.a(layout, group, showTopShadow, showBottomShadow, hasVisibleButton);
        }
        // Invalidating makes the layout redraw with the updated flags.
        layout.invalidate();
    }
}
