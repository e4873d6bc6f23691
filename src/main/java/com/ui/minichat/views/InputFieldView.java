/*
 * Inflates a message input row made of a text field and a send button, and configures the field as
 * a single-line editor whose keyboard action is Send. The constructor binds both children through
 * the setters before configuring the field, because the getters throw while a reference is null.
 * setEnabled keeps the children in step with the container: it dims the button, enables or
 * disables the field and clears any typed text when disabling.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageButton;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

public final class InputFieldView extends FrameLayout {
    public AppCompatImageButton sendImageButton;
    public EditText inputEditText;
    public View mainView;

    public InputFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children resolve styles from SplashTheme; the inflated view is kept in mainView and
        // attached with addView.
        View view = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme), R.layout.input_field_layout, null);
        mainView = view;
        addView(view);

        View viewById = mainView.findViewById(R.id.sendMessageImageButton);
        setSendImageButton((AppCompatImageButton) viewById);
        View viewById2 = mainView.findViewById(R.id.editText);
        setInputEditText((EditText) viewById2);
        // With a single line, Enter does not insert a newline, so the keyboard shows the IME
        // action set next.
        getInputEditText().setSingleLine();
        // Both flags are combined: NO_EXTRACT_UI stops the full-screen extract editor from
        // covering the screen in landscape, and ACTION_SEND makes the keyboard action key a Send
        // key.
        getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        getInputEditText().setHint(R.string.type_your_message);
    }

    public final EditText getInputEditText() {
        EditText editText = this.inputEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputEditText");
            return null;
        }
        return editText;
    }

    public final AppCompatImageButton getSendImageButton() {
        AppCompatImageButton appCompatImageButton = this.sendImageButton;
        if (appCompatImageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sendImageButton");
            return null;
        }
        return appCompatImageButton;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button is only faded to half alpha here; its own enabled state is not changed, only
        // the text field's is.
        getSendImageButton().setAlpha(enabled ? 1.0f : 0.5f);
        getInputEditText().setEnabled(enabled);
        // Disabling discards the draft, and enabling again does not bring it back.
        if (!enabled) {
            getInputEditText().setText("");
        }
    }

    public final void setInputEditText(EditText editText) {
        this.inputEditText = editText;
    }

    public final void setSendImageButton(AppCompatImageButton appCompatImageButton) {
        this.sendImageButton = appCompatImageButton;
    }
}
