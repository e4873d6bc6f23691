/*
 * Builds the video chat start screen by inflating a themed layout into this frame and keeping
 * references to its online counter, search label, search animation, start logo and error layout.
 * setVisualState records a ChatState and shows or hides those children to match it. setOnline
 * pushes the online count to the counter only while the recorded state is STOP.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ui.minichat.buttons.IconButton;

import mini.video.chat.R;

import app.ui.listeners.ChatState;

public final class StartScreenView extends FrameLayout {
    public IconButton settingsButton;
    /**
     * Starts as STOP, so setOnline updates the counter until another state is set.
     */
    public ChatState visualState = ChatState.STOP;
    public View mainView;
    public OnlineUsersView onlineUsersView;
    public TextView searchUserTextView;
    public SearchLogoView searchLogoView;
    public ImageView startLogoView;
    public ConstraintLayout errorLogoLayout;

    public StartScreenView(Context context, AttributeSet set) {
        super(context, set);
        // The ContextThemeWrapper makes the layout resolve theme attributes against SplashTheme.
        // Inflating with a null parent drops the root's own layout attributes, so addView gives it
        // the FrameLayout default of match_parent in both directions.
        mainView = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme),
                R.layout.start_screen_layout, null);
        addView(mainView);
        onlineUsersView = mainView.findViewById(R.id.onlineUsersView);
        searchUserTextView = mainView.findViewById(R.id.searchTextView);
        searchLogoView = mainView.findViewById(R.id.searchLogoView);
        startLogoView = mainView.findViewById(R.id.logoStartScreenView);
        errorLogoLayout = mainView.findViewById(R.id.errorLogoLayout);
        setSettingsButton(mainView.findViewById(R.id.videochatSettingsImageButton));
        // Sets the label text up front. SEARCH sets this text again because CONNECTION_OFF
        // replaces it with the no-connection message.
        searchUserTextView.setText(R.string.searching_the_partner);
    }

    public final IconButton getSettingsButton() {
        return settingsButton;
    }

    // The online counter is only refreshed while the screen is idle
    public final void setOnline(long online) {
        if (visualState == ChatState.STOP) {
            onlineUsersView.setOnline(online);
        }
    }

    public final void setSettingsButton(IconButton settingsButton) {
        this.settingsButton = settingsButton;
    }

    public final void setVisualState(ChatState visualState) {
        // The state is stored before any branch, so it changes even for values no branch below
        // handles, and setOnline is gated by it from this call on.
        this.visualState = visualState;
        if (visualState == ChatState.SEARCH) {
            onlineUsersView.setVisibility(View.INVISIBLE);
            startLogoView.setVisibility(View.INVISIBLE);
            searchUserTextView.setVisibility(View.VISIBLE);
            searchUserTextView.setText(R.string.searching_the_partner);
            searchLogoView.setVisibility(View.VISIBLE);
            searchLogoView.setSearching(true);
            errorLogoLayout.setVisibility(View.INVISIBLE);
        } else if (visualState == ChatState.STOP) {
            onlineUsersView.setVisibility(View.VISIBLE);
            startLogoView.setVisibility(View.VISIBLE);
            searchUserTextView.setVisibility(View.INVISIBLE);
            searchLogoView.setVisibility(View.INVISIBLE);
            // Restores full opacity, since CONNECTION_OFF and CONNECTING dim the start logo to
            // half.
            startLogoView.setAlpha(1.0F);
            errorLogoLayout.setVisibility(View.INVISIBLE);
        } else if (visualState == ChatState.CONNECTION_OFF) {
            searchLogoView.setVisibility(View.VISIBLE);
            searchLogoView.setSearching(false);
            startLogoView.setVisibility(View.INVISIBLE);
            startLogoView.setAlpha(0.5F);
            errorLogoLayout.setVisibility(View.VISIBLE);
            onlineUsersView.setVisibility(View.INVISIBLE);
            searchUserTextView.setText(R.string.no_active_internet_connections);
            searchUserTextView.setVisibility(View.VISIBLE);
        } else if (visualState == ChatState.CONNECTING) {
            // Leaves the search label's text and visibility as the previous state set them; after
            // CONNECTION_OFF, for example, it still shows the no-connection message.
            searchLogoView.setSearching(false);
            searchLogoView.setVisibility(View.VISIBLE);
            startLogoView.setVisibility(View.INVISIBLE);
            errorLogoLayout.setVisibility(View.INVISIBLE);
            startLogoView.setAlpha(0.5F);
            onlineUsersView.setVisibility(View.INVISIBLE);
        }
    }
}
