/*
 * Shows either a search animation or a connecting indicator, using a compact or a full layout
 * chosen by the mini XML attribute. The constructor reads mini first because it picks the layout,
 * then binds both indicators, attaches the layout and gives the search indicator a SearchIndicator
 * whose size argument also depends on mini. setSearching keeps the two indicators mutually
 * exclusive: exactly one is visible after each call.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.wang.avi.AVLoadingIndicatorView;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

import indicators.SearchIndicator;

public final class SearchLogoView extends FrameLayout {
    public AVLoadingIndicatorView indicatorView;
    public AVLoadingIndicatorView connectingIndicatorView;
    public View mainView;
    public boolean mini;

    public SearchLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 sets mini and defaults to false when the XML leaves it out.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchLogoView, 0, 0);
        this.mini = typedArray.getBoolean(0, false);
        typedArray.recycle();

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.SplashTheme);
        if (this.mini) {
            View view2 = View.inflate(ctw, R.layout.search_mini_logo_layout, null);
            this.mainView = view2;
        } else {
            View view3 = View.inflate(ctw, R.layout.search_logo_layout, null);
            this.mainView = view3;
        }
        // Both layouts contain indicatorView and indicatorConnectingView.
        View viewById = this.mainView.findViewById(R.id.indicatorView);
        this.indicatorView = (AVLoadingIndicatorView) viewById;
        View viewById2 = this.mainView.findViewById(R.id.indicatorConnectingView);
        this.connectingIndicatorView = (AVLoadingIndicatorView) viewById2;
        addView(this.mainView);

        // The argument is 6.0f when mini is true and 16.0f otherwise; only the search indicator
        // gets a custom indicator here.
        this.indicatorView.setIndicator(new SearchIndicator(this.mini ? 6.0f : 16.0f));
    }

    public final void setSearching(boolean isSearching) {
        AVLoadingIndicatorView aVLoadingIndicatorView = this.indicatorView;
        // Intrinsics throws on a null field, so the null assignment after it is never used.
        if (aVLoadingIndicatorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("indicatorView");
            aVLoadingIndicatorView = null;
        }
        // INVISIBLE rather than GONE keeps both indicators' space, so switching does not shift the
        // layout; for example setSearching(false) hides the search indicator and shows the
        // connecting one.
        aVLoadingIndicatorView.setVisibility(isSearching ? VISIBLE : INVISIBLE);
        AVLoadingIndicatorView aVLoadingIndicatorView2 = this.connectingIndicatorView;
        if (aVLoadingIndicatorView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectingIndicatorView");
            aVLoadingIndicatorView2 = null;
        }
        aVLoadingIndicatorView2.setVisibility(isSearching ? INVISIBLE : VISIBLE);
    }
}
