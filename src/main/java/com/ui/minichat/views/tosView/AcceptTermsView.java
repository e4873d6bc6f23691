/*
 * Shows a terms-acceptance card by inflating a themed layout and wiring the three document links
 * and the OK button to click listeners. Each listener carries this view and a distinct code from 0
 * to 3. The link labels are underlined, and the title is filled from a policy string resource. The
 * TermsHandler field is set from outside through setHandler and read back through
 * getParameterHandler, so it stays null until a caller supplies it.
 */
package com.ui.minichat.views.tosView;

import kotlin.text.StringsKt;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;

import listeners.TermsClickListener;

import terms.TermsHandler;

import com.ui.minichat.buttons.VideoChatButton;
import com.utils.extensions.StringExtensionKt;

import mini.video.chat.R;

public final class AcceptTermsView extends FrameLayout {
    public TermsHandler parameterHandler;
    public View mainView;
    public VideoChatButton okButton;
    public TextView titleTextView;
    public TextView termsTextView;
    public TextView rulesTextView;
    public TextView privacyTextView;

    public AcceptTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme), R.layout.accept_terms_layout,
                null);
        mainView = view;
        addView(view);
        okButton = mainView.findViewById(R.id.okButton);
        titleTextView = mainView.findViewById(R.id.termsTitleTextView);
        termsTextView = mainView.findViewById(R.id.userAgreementLinkTextView);
        rulesTextView = mainView.findViewById(R.id.chatRulesLinkTextView);
        privacyTextView = mainView.findViewById(R.id.privacyLinkTextView);
        CardView roundLayout = mainView.findViewById(R.id.roundLayout);
        // Codes 0, 1 and 2 go to the agreement, rules and privacy links in that order, and code 3
        // goes to the OK button. Each listener receives this view, so it can reach the handler set
        // later.
        termsTextView.setOnClickListener(new TermsClickListener(this, 0));
        rulesTextView.setOnClickListener(new TermsClickListener(this, 1));
        privacyTextView.setOnClickListener(new TermsClickListener(this, 2));
        okButton.setOnClickListener(new TermsClickListener(this, 3));
        // Each label is set again as an underlined span built from its current text, so the
        // wording from the layout is kept.
        termsTextView.setText(StringExtensionKt.underline(new SpannableString(termsTextView.getText())));
        rulesTextView.setText(StringExtensionKt.underline(new SpannableString(rulesTextView.getText())));
        privacyTextView.setText(StringExtensionKt.underline(new SpannableString(privacyTextView.getText())));
        // The raw policy string goes through remove with double-brace delimiters before any
        // punctuation edit.
        String policyText = StringExtensionKt.remove(getResources().getString(R.string.policy_text), "{{", "}}");
        // Only text ending in a period changes: for example "A.\nB." loses its last period,
        // becomes "A.\n\nB" once its line break is doubled, and ends as "A.\n\nB:". An empty
        // string makes charAt throw, the catch swallows it, and the empty text is shown unchanged.
        try {
            // Replace the trailing period with a colon and double the line breaks
            if (policyText.charAt(policyText.length() - 1) == '.') {
                policyText = StringsKt.removeRange(policyText, policyText.length() - 1, policyText.length()).toString();
                policyText = StringsKt.replace(policyText, "\n", "\n\n", false);
                policyText = policyText.concat(":");
            }
        } catch (Exception e) {}
        titleTextView.setText(policyText);
    }

    public final TermsHandler getParameterHandler() {
        return parameterHandler;
    }

    public final void setHandler(TermsHandler handler) {
        this.parameterHandler = handler;
    }
}
