/*
 * Builds a header bar by inflating a layout under a fixed theme and keeping references to its
 * title text, card container and back button. The constructor binds those three children through
 * the setters, then pads the back icon, registers an inset listener when the version check allows
 * it, installs a rounded outline and applies a text colour read from XML attributes. The getters
 * throw when a reference is still null, so children must be read only after the constructor has
 * bound them. onSizeChanged decides on every resize whether the outline actually clips the
 * content.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ui.minichat.buttons.IconButton;
import com.utils.DeviceInfoUtil;
import com.utils.VersionChecker;
import com.utils.extensions.IntKt;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

import viewhelpers.RoundedOutlineProvider;
import app.ui.listeners.WindowInsetsDispatcher;

public final class HeaderView extends FrameLayout {
    public TextView headerTextView;
    public FrameLayout cardView;
    public IconButton backButton;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The theme wrapper makes the inflated children resolve their styles from SplashTheme
        // instead of the host's theme; the view is inflated without a parent and attached by the
        // addView call below.
        View mainView = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme), R.layout.header_layout, null);
        addView(mainView);

        View viewById = mainView.findViewById(R.id.headerTextView);
        setHeaderTextView((TextView) viewById);
        View viewById2 = mainView.findViewById(R.id.cardView);
        setCardView((FrameLayout) viewById2);
        View viewById3 = mainView.findViewById(R.id.headerBackImageView);
        setBackButton((IconButton) viewById3);

        // Only the left padding is set: IntKt.getToPx(4) converts 4 to pixels and the other three
        // sides are zero.
        getBackButton().getImageView().setPadding(IntKt.getToPx(4), 0, 0, 0);

        // When the check fails no listener is set, so window insets get the default handling.
        Boolean isApplySafeAreaPadding = VersionChecker.isApplySafeAreaPadding();
        if (isApplySafeAreaPadding) {
            setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(this, 0));
        }

        // The outline is installed on every device, but it only clips when onSizeChanged turns
        // clipping on.
        float defaultCornerSize = (float) IntKt.getToPx(4);
        setOutlineProvider(new RoundedOutlineProvider(defaultCornerSize));

        // Any exception while reading the attributes is swallowed, so the title keeps the colour
        // from the layout.
        try {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

            // Attribute index 1 supplies the title colour; when the XML does not set it,
            // white_color is used.
            getHeaderTextView().setTextColor(typedArray.getColor(1, getResources().getColor(R.color.white_color)));
            // Attribute 0 is read, but its value is not used
            typedArray.getBoolean(0, true);
            // recycle hands the TypedArray back for reuse, so it must come after every read from
            // it.
            typedArray.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * Intrinsics.throwUninitializedPropertyAccessException throws, so the return after it is never
     * reached; the same pattern guards the other two getters.
     */
    public final IconButton getBackButton() {
        IconButton iconButton = this.backButton;
        if (iconButton != null) {
            return iconButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("backButton");
        return null;
    }

    public final FrameLayout getCardView() {
        FrameLayout frameLayout = this.cardView;
        if (frameLayout != null) {
            return frameLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cardView");
        return null;
    }

    public final TextView getHeaderTextView() {
        TextView textView = this.headerTextView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("headerTextView");
        return null;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rounded corners are clipped only on tablets
        setClipToOutline(DeviceInfoUtil.INSTANCE.isTablet());
    }

    public final void setCustomGradient(boolean isTablet) {
    }

    /**
     * The setters only replace the stored reference; they do not add or remove anything in the
     * view hierarchy.
     */
    public final void setBackButton(IconButton iconButton) {
        this.backButton = iconButton;
    }

    public final void setCardView(FrameLayout frameLayout) {
        this.cardView = frameLayout;
    }

    public final void setHeaderTextView(TextView textView) {
        this.headerTextView = textView;
    }
}
