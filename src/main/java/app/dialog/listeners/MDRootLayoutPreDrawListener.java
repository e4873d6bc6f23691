/*
 * One-shot pre-draw check that waits until the watched view has been measured and then decides
 * whether its WebView content is taller than the view. If it is, the layout's b method gets the
 * view and both shadow flags. If not, layout.i and layout.j are cleared for whichever flags are
 * on. The listener then unregisters itself.
 */
package app.dialog.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class MDRootLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final MDRootLayout layout;
    public final View view;
    public final boolean showTopShadow;
    public final boolean showBottomShadow;

    public MDRootLayoutPreDrawListener(final MDRootLayout layout, final View view, final boolean showTopShadow) {
        this.layout = layout;
        this.view = view;
        this.showTopShadow = showTopShadow;
        // The bottom flag is fixed to true; only the top flag comes from the caller.
        this.showBottomShadow = true;
    }

    public boolean onPreDraw() {
        final View contentScrollView = this.view;
        // Before measurement the height is 0, so the check is skipped and runs again on the next
        // pre-draw pass.
        if (contentScrollView.getMeasuredHeight() != 0) {
            final MDRootLayout layout = this.layout;
            final View view = contentScrollView;
            // The view must be a WebView, or this cast throws ClassCastException.
            final WebView mdWebView = (WebView)view;
            final int y = MDRootLayout.y;
            int n;
            // Content height is multiplied by the scale. For example, content 1000 at scale 1.5
            // gives 1500, so a 1200-pixel view counts as scrollable.
            if (mdWebView.getMeasuredHeight() < mdWebView.getContentHeight() * mdWebView.getScale()) {
                n = 1;
            }
            else {
                n = 0;
            }
            final boolean showBottomShadow = this.showBottomShadow;
            final boolean showTopShadow = this.showTopShadow;
            if (n != 0) {
                layout.b((ViewGroup)view, showTopShadow, showBottomShadow);
            }
            else {
                if (showTopShadow) {
                    layout.i = false;
                }
                if (showBottomShadow) {
                    layout.j = false;
                }
            }
            // Removed only after a measured pass, so the work is not repeated on later frames.
            contentScrollView.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
