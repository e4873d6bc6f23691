/*
 * Shows the ban screen. setBanData takes a BanModel, picks one of two layouts by whether the ban
 * has a quote, rebuilds the view tree through rebuildLayout, and fills in the title, reason,
 * avatar, ban ID and unban controls. rebuildLayout replaces contentView and re-binds every child
 * field, so code that writes to those fields must run after it. A countdown timer is created from
 * the ban duration only while none exists, and updateDurationText turns remainingTime into the
 * duration line. On a configuration change the layout is inflated again and the stored model is
 * applied to the new views.
 */
package com.ui.minichat.views.banView;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.OneShotPreDrawListener;

import com.lanritia.BanModel;
import com.ui.minichat.buttons.VideoChatButton;
import com.utils.DrawableUtils;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

import screens.ScreenView;

import app.ui.listeners.ViewCountdownTimer;

import ban.BanListener;
import ban.BanViewClickListener;

public final class BanInfoView extends ScreenView {
    /**
     * The layout currently attached. rebuildLayout removes it before inflating a replacement, so
     * repeated rebuilds do not stack layouts.
     */
    public View contentView;
    /**
     * True when the current ban has a non-empty quote. It chooses ban_layout over
     * ban_layout_large_screen in rebuildLayout and decides whether textBanContainer is shown.
     */
    public boolean showQuote;
    /**
     * Milliseconds left on the ban, read by updateDurationText; nothing in this class assigns it.
     */
    public long remainingTime;
    public BanListener presenter;
    public TextView idTextView;
    public TextView durationTextView;
    public TextView reasonTextView;
    public TextView promoteTextView;
    public ImageView avatarView;
    public TextView banTextView;
    public FrameLayout textBanContainer;
    public VideoChatButton button;
    /**
     * Created in setBanData only while it is null, so applying data again after a configuration
     * change keeps the running countdown instead of starting a second one.
     */
    public CountDownTimer countDownTimer;
    public TextView titleTextView;
    /**
     * Last non-null model passed to setBanData, kept so onConfigurationChanged can refill the
     * rebuilt views.
     */
    public BanModel banModel;

    public BanInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Below only the reconnection/update screen: a ban hides every other popup.
        this.priority = 3;
        rebuildLayout();
    }

    /**
     * Inflates the layout chosen by showQuote and re-binds every view field to the new instance.
     * Callers that change showQuote must call this again before writing to the fields, because the
     * old views are detached. Each lookup is cast without a check, and the Intrinsics calls throw
     * if a view the code writes to is missing from the inflated layout.
     */
    public final void rebuildLayout() {
        View existingView = this.contentView;
        if (existingView != null) {
            removeView(existingView);
        }
        if (this.showQuote) {
            this.contentView = View.inflate(this.getContext(), R.layout.ban_layout, null);
        } else {
            this.contentView = View.inflate(this.getContext(), R.layout.ban_layout_large_screen, null);
        }

        View layout = this.contentView;
        if (layout != null) {
            // Clipping is turned off so children may draw outside their own bounds and this view's
            // padding.
            this.setClipChildren(false);
            this.setClipToPadding(false);
            View findViewById = layout.findViewById(R.id.idTextView);
            this.idTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.titleTextView);
            this.titleTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.durationTextView);
            this.durationTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.reasonTextView);
            this.reasonTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.promoteTextView);
            this.promoteTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.imageView);
            this.avatarView = (ImageView)findViewById;
            findViewById = layout.findViewById(R.id.banTextView);
            this.banTextView = (TextView)findViewById;
            findViewById = layout.findViewById(R.id.unbanButton);
            this.button = (VideoChatButton)findViewById;
            findViewById = layout.findViewById(R.id.textBanContainer);
            this.textBanContainer = (FrameLayout)findViewById;
            TextView textView = this.reasonTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("reasonTextView");
                throw null;
            }
            textView.setMaxLines(6);
            textView = this.titleTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
                throw null;
            }
            textView.setMaxLines(3);
            textView = this.promoteTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("promoteTextView");
                throw null;
            }
            textView.setMaxLines(6);
            ImageView imageView = this.avatarView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("avatarView");
                throw null;
            }
            // The bubble background for banTextView is built once, just before the avatar's next
            // draw, so layout has already run. pt4 gives the corner size and pt10 the triangle
            // size passed to drawRightBubble, both read as pixel sizes for the current screen.
            OneShotPreDrawListener.add(imageView, () -> {
                int corner = getContext().getResources().getDimensionPixelSize(R.dimen.pt4);
                int triangle = getContext().getResources().getDimensionPixelSize(R.dimen.pt10);
                banTextView.setBackground(DrawableUtils.drawRightBubble(triangle, corner, getContext().getResources().getColor(R.color.colorPrimary)));
                invalidate();
            });
            textView = this.banTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("banTextView");
                throw null;
            }
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            VideoChatButton unbanButton = this.button;
            if (unbanButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("button");
                throw null;
            }
            unbanButton.getTextView().setText(R.string.remove_ban);
        }

        // Each listener gets this view and an index: 0 for the duration line, 1 for the reason
        // line and 2 for the unban button.
        View clickTarget = this.durationTextView;
        if (clickTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
            throw null;
        }
        clickTarget.setOnClickListener(new BanViewClickListener(this, 0));
        clickTarget = this.reasonTextView;
        if (clickTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reasonTextView");
            throw null;
        }
        clickTarget.setOnClickListener(new BanViewClickListener(this, 1));
        clickTarget = this.button;
        if (clickTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("button");
            throw null;
        }
        clickTarget.setOnClickListener(new BanViewClickListener(this, 2));
        // Added last, after every field and listener is set on the new layout.
        this.addView(this.contentView);
    }

    /**
     * A null model is ignored and the screen stays as it was. onConfigurationChanged relies on
     * this when no ban has been set yet.
     */
    public final void setBanData(BanModel model) {
        if (model != null) {
            this.banModel = model;
            // Starts true; only a duration within the one-year limit below clears it.
            boolean hideDuration = true;

            // Exceptions from reading the quote or rebuilding are swallowed, so the remaining
            // fields are still filled on whichever layout is attached.
            try {
                // showQuote is updated in both branches before rebuildLayout, because
                // rebuildLayout reads it to pick the layout.
                if (!Intrinsics.areEqual(model.getBanData().getQuote(), "")) {
                    this.showQuote = true;
                    this.rebuildLayout();
                    TextView quoteView = this.banTextView;
                    if (quoteView != null) {
                        quoteView.setText(model.getBanData().getQuote());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("banTextView");
                        throw null;
                    }
                } else {
                    this.showQuote = false;
                    this.rebuildLayout();
                }
            } catch (Exception ignored) {
            }

            TextView titleView = this.titleTextView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
                throw null;
            }
            titleView.setText(R.string.you_have_been_banned_from_chat);
            long reason = model.getBanData().getReason();
            String key = "reason_" + reason;
            // The string is looked up by name, e.g. reason 3 reads "reason_3". If no such string
            // exists, getIdentifier returns 0 and the reason is left empty.
            int reasonId = this.getContext().getResources().getIdentifier(key, "string", this.getContext().getPackageName());
            String reasonText = reasonId != 0 ? this.getContext().getResources().getString(reasonId) : "";
            SpannableString reasonSpannable = new SpannableString(this.getResources().getString(R.string.Reason) + " " + reasonText);
            // The label and one space come before the reason text. If the Reason string has 6
            // characters, start is 7, and the underline and color cover index 7 to the end, which
            // is only the reason text. When the reason text is empty, start equals the length and
            // both spans are empty.
            int start = this.getResources().getString(R.string.Reason).length() + 1;
            reasonSpannable.setSpan(new UnderlineSpan(), start, reasonSpannable.length(), 0);
            reasonSpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.minichat_stop_color)), start, reasonSpannable.length(), 0);
            ImageView avatar = this.avatarView;
            if (avatar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("avatarView");
                throw null;
            }
            avatar.setImageBitmap(model.getBitmap());
            TextView promoteView = this.promoteTextView;
            if (promoteView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("promoteTextView");
                throw null;
            }
            promoteView.setText(R.string.you_can_return_to_the_chat_immediately_by_paying_for_unban);
            // Only this flag together with reason 6 hides the button, promote text and duration.
            // Every other case sets all three back to visible.
            if (model.getUnbanForKidsDisabled()) {
                // reason 6 cannot be lifted by paying, so the unban controls are hidden
                if (reason == 6L) {
                    View target = this.button;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("button");
                        throw null;
                    }
                    // 8 is View.GONE, so the hidden views take no space.
                    target.setVisibility(8);
                    target = this.promoteTextView;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("promoteTextView");
                        throw null;
                    }
                    target.setVisibility(8);
                    target = this.durationTextView;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
                        throw null;
                    }
                    target.setVisibility(8);
                } else {
                    View target = this.button;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("button");
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    target.setVisibility(0);
                    target = this.promoteTextView;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("promoteTextView");
                        throw null;
                    }
                    target.setVisibility(0);
                    target = this.durationTextView;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
                        throw null;
                    }
                    target.setVisibility(0);
                }
            } else {
                View target = this.button;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("button");
                    throw null;
                }
                target.setVisibility(0);
                target = this.promoteTextView;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("promoteTextView");
                    throw null;
                }
                target.setVisibility(0);
                target = this.durationTextView;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
                    throw null;
                }
                target.setVisibility(0);
            }

            TextView idView = this.idTextView;
            if (idView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idTextView");
                throw null;
            }
            // For example, ban ID 12345 shows as ID:12345.
            String idText = String.format("ID:%s", model.getBanData().getBanID());
            idView.setText(idText);
            VideoChatButton unbanButton = this.button;
            if (unbanButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("button");
                throw null;
            }
            unbanButton.getTextView().setText(R.string.remove_ban);
            TextView reasonView = this.reasonTextView;
            if (reasonView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("reasonTextView");
                throw null;
            }
            reasonView.setText(reasonSpannable);
            // The quote container follows showQuote, which the try block above set for this model.
            if (this.showQuote) {
                View container = this.textBanContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textBanContainer");
                    throw null;
                }
                container.setVisibility(0);
            } else {
                View container = this.textBanContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textBanContainer");
                    throw null;
                }
                container.setVisibility(8);
            }

            // The duration is in seconds. It is multiplied by 1000 for the timer and compared
            // below with 31536000, which is 365 × 86400.
            long duration = model.getBanData().getDuration();
            if (this.countDownTimer == null) {
                // For example, a 7200 second ban gives 7200000 ms.
                long millis = duration * 1000;

                try {
                    // If construction or start throws, the field stays null and the next
                    // setBanData call tries again.
                    this.countDownTimer = new ViewCountdownTimer(millis, this).start();
                } catch (Exception ignored) {
                }
            }

            // bans longer than a year show no countdown
            if (model.getBanData().getDuration() <= 31536000L) {
                hideDuration = false;
            }

            // Runs after the visibility branches above, so it overrides their VISIBLE setting. For
            // example, a 31536001 second ban hides the duration even when paying is allowed, while
            // 31536000 keeps it.
            if (hideDuration) {
                View durationView = this.durationTextView;
                if (durationView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
                    throw null;
                }
                durationView.setVisibility(8);
            }
        }
    }

    /**
     * remainingTime is in milliseconds. For example, 3723000 ms shows as 01:02:03. Hours are not
     * wrapped at 24, so 90000000 ms shows as 25:00:00.
     */
    public final void updateDurationText() {
        long remainingMillis = this.remainingTime;
        long MILLIS_IN_SECOND = (long)1000;
        long MILLIS_IN_MINUTE = (long)60 * MILLIS_IN_SECOND;
        long MILLIS_IN_HOUR = (long)60 * MILLIS_IN_MINUTE;
        long hours = remainingMillis / MILLIS_IN_HOUR;
        remainingMillis %= MILLIS_IN_HOUR;
        long minutes = remainingMillis / MILLIS_IN_MINUTE;
        remainingMillis %= MILLIS_IN_MINUTE;
        long seconds = remainingMillis / MILLIS_IN_SECOND;
        // %02d pads to two digits but does not cap them, so 360000000 ms prints as 100:00:00. The
        // Duration label comes first, separated by a space.
        String timeString = String.format("%s %02d:%02d:%02d", this.getContext().getString(R.string.Duration), hours, minutes, seconds);
        TextView durationView = this.durationTextView;
        if (durationView != null) {
            durationView.setText(timeString);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("durationTextView");
            throw null;
        }
    }

    /**
     * The new configuration can select different resources, so the layout is inflated again.
     * setBanData then refills the new views and, when a model is set, rebuilds once more.
     * updateDurationText is needed because fresh views start without the countdown text. The
     * running timer is not restarted, because countDownTimer is already set.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.rebuildLayout();
        this.setBanData(this.banModel);
        this.updateDurationText();
    }
}
