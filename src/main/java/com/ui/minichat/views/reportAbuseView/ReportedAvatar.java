/*
 * Builds an avatar tile for abuse reporting by inflating a layout under a fixed theme and adding
 * it as this view's child. The constructor looks up a bottom badge icon and a bordered frame once.
 * XML attributes choose the badge drawable and whether the badge starts visible. setSelectedItem
 * later shows or hides the badge and the border together with the selected flag.
 */
package com.ui.minichat.views.reportAbuseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import mini.video.chat.R;

public final class ReportedAvatar extends FrameLayout {
    public View mainView;
    public ImageView mainImageView;
    public boolean selected;
    public ImageView bottomImageView;
    public FrameLayout frameBorderLayout;

    public ReportedAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with a null parent and then added explicitly, so the root's
        // layout params come from addView rather than from a parent during inflation.
        View view = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme),
                R.layout.report_avatar_layout, null);
        setMainView(view);
        addView(getMainView());
        bottomImageView = getMainView().findViewById(R.id.bottomBadIcon);
        setMainImageView(getMainView().findViewById(R.id.mainBadImageView));
        frameBorderLayout = getMainView().findViewById(R.id.frameBorderLayout);
        ConstraintLayout mainImageContainer = getMainView().findViewById(R.id.mainImageContainer);
        // Index 1 gives the badge drawable and defaults to the report selection icon. Index 0
        // decides whether the badge starts visible and defaults to hidden. The array is recycled
        // only after both reads.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ReportedAvatar, 0, 0);
        int bottomIconRes = array.getResourceId(1, R.drawable.ic_minichat_report_abuse_selection);
        boolean showBottomIcon = array.getBoolean(0, false);
        frameBorderLayout.setBackground(getResources().getDrawable(R.drawable.avatar_border));
        bottomImageView.setVisibility(showBottomIcon ? View.VISIBLE : View.GONE);
        bottomImageView.setImageResource(bottomIconRes);
        array.recycle();
    }

    public final ImageView getMainImageView() {
        return mainImageView;
    }

    public final View getMainView() {
        return mainView;
    }

    public final void setMainImageView(ImageView mainImageView) {
        this.mainImageView = mainImageView;
    }

    public final void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Badge and border share one visibility rule, so the first call overrides the badge's XML
     * starting visibility. The border stays visible from construction until this is first called
     * with false.
     */
    public final void setSelectedItem(boolean selected) {
        this.selected = selected;
        bottomImageView.setVisibility(selected ? View.VISIBLE : View.GONE);
        frameBorderLayout.setVisibility(this.selected ? View.VISIBLE : View.GONE);
    }
}
