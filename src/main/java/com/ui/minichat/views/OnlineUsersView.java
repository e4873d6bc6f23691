/*
 * Shows an online-user count as animated ticker text followed by a suffix label. The view starts
 * hidden and only becomes visible through setOnline or setText. setOnline stores the count in
 * currentOnline, formats it through StringUtils, lowers the first letter of the suffix and
 * rewrites the suffix only when it differs. setText shows a raw int without touching currentOnline
 * and leaves the suffix's first letter as the resource has it. imageView is not bound by the
 * constructor, so getImageView throws until setImageView has been called.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.utils.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

import com.utils.FontLoader;

public final class OnlineUsersView extends FrameLayout {
    public TickerView onlineText;
    public TextView suffixText;
    public View mainView;
    public long currentOnline;
    public ImageView imageView;

    public OnlineUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme), R.layout.online_view, null);
        this.mainView = view;

        // This goes through the overridden setVisibility; no animation is attached yet, so only
        // the super call has an effect.
        setVisibility(GONE);
        addView(this.mainView);

        View viewById = this.mainView.findViewById(R.id.onlineText);
        this.onlineText = (TickerView) viewById;
        View viewById2 = this.mainView.findViewById(R.id.suffixTextView);
        this.suffixText = (TextView) viewById2;
        // The ticker animates only across the characters in these lists, here the digits.
        this.onlineText.setCharacterLists(TickerUtils.provideNumberList());
    }

    public final long getCurrentOnline() {
        return this.currentOnline;
    }

    public final ImageView getImageView() {
        ImageView imageView = this.imageView;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imageView");
        return null;
    }

    public final void setCurrentOnline(long currentOnline) {
        this.currentOnline = currentOnline;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void setOnline(long online) {
        this.currentOnline = online;
        setVisibility(VISIBLE);
        // Only the string form of the formatted text reaches the ticker, so any spans it carries
        // are dropped.
        SpannableString spannableText = StringUtils.makeSpannableWithForOnlineTextWithCount(online, getContext());
        this.onlineText.setText(spannableText.toString());
        String string2 = getResources().getString(R.string.users_online);
        String lowerCase = StringUtils.lowFirstLetter(string2);
        // Comparing first skips rewriting the suffix when it already holds the lowered text, as on
        // repeated updates.
        if (!this.suffixText.getText().equals(lowerCase)) {
            this.suffixText.setText(StringUtils.lowFirstLetter(getResources().getString(R.string.users_online)));
        }
        // The font is loaded again on every update and applied to the count, whereas setText
        // applies it to the suffix.
        this.onlineText.setTypeface(FontLoader.load(getContext(), "fonts/Roboto-Medium.ttf"));
        invalidate();
    }

    /**
     * Unlike setOnline, this does not update currentOnline, so getCurrentOnline can disagree with
     * the shown number.
     */
    public final void setText(int count) {
        setVisibility(VISIBLE);
        this.onlineText.setText(String.valueOf(count));
        this.suffixText.setText(getResources().getString(R.string.users_online));
        this.suffixText.setTypeface(FontLoader.load(getContext(), "fonts/Roboto-Medium.ttf"));
        invalidate();
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        // Any visibility other than VISIBLE cancels a running animation first, so it cannot keep playing
        // on a hidden view.
        if ((visibility != VISIBLE) && getAnimation() != null) {
            getAnimation().cancel();
        }
        super.setVisibility(visibility);
    }
}
