/*
 * Hosts a profile update flow as a ViewPager2 whose pages come from a list of PageType values,
 * with a back button and a confirm button. Swiping is disabled, so pages change only through
 * setCurrentItem calls and the listeners wired in the constructor, which receive this layout. The
 * step index, set from outside, and pendingValue, an unconfirmed selection, together decide
 * through updateButtons whether back and confirm are enabled. setPages diffs a new page list into
 * the adapter.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.ui.minichat.buttons.BorderedButtonLayout;
import com.ui.minichat.buttons.VideoChatButton;
import com.utils.PagerDiffUtil;
import com.utils.extensions.ViewPager2Kt;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import mini.video.chat.R;

import adapter.PageType;
import adapter.PagerAdapter;

import app.ui.listeners.ProfileClickListener;
import app.ui.listeners.ProfilePageListener;
import app.ui.listeners.SexSelectionHandler;
import app.ui.listeners.UpdateProfileInterface;

public final class UpdateProfileLayout extends FrameLayout {
    public int step;
    public int oldStep;
    public UpdateProfileInterface updateProfileInterface;
    /**
     * While non-null, the back key and back button state treat the page as having an unconfirmed
     * choice.
     */
    public String pendingValue;
    public Integer ageValue;
    /**
     * Starts with only the SEX page, and this list is handed to the adapter in the constructor.
     */
    public ArrayList<PageType> pages = CollectionsKt.arrayListOf(PageType.SEX);
    public ViewPager2 viewPager;
    public BorderedButtonLayout backButton;
    public PagerAdapter adapter;
    public VideoChatButton confirmButton;

    public UpdateProfileLayout(Context context, AttributeSet set) {
        super(context, set);
        View view = View.inflate(getContext(), R.layout.update_profile_layout, null);
        viewPager = view.findViewById(R.id.updateProfileViewPager);
        TextView titleTextView = view.findViewById(R.id.updateProfileTitleTextView);
        backButton = view.findViewById(R.id.updateProfileBackButton);
        adapter = new PagerAdapter(getContext(), pages, new SexSelectionHandler(this));
        viewPager.setAdapter(adapter);
        ViewPager2Kt.reduceDragSensitivity(viewPager);
        confirmButton = view.findViewById(R.id.confirmButton);
        confirmButton.setEnabled(true);
        addView(view);
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ProfilePageListener(this));
        backButton.setOnClickListener(new ProfileClickListener(this, 0));
        confirmButton.setOnClickListener(new ProfileClickListener(this, 1));
    }

    /**
     * Discards the pending selection, disables confirm with its animation and sends the adapter's
     * MotionLayout, if any, back to its start state.
     */
    public final void returnToStart() {
        pendingValue = null;
        confirmButton.setEnabledWithAnimation(false);
        MotionLayout motionLayout = adapter.motionLayout;
        if (motionLayout != null) {
            motionLayout.transitionToState(R.id.start);
        }
    }

    public final void updateButtons() {
        // Back is usable on any page after the first, or on any page while a selection is pending;
        // step 0 with nothing pending leaves it disabled at half opacity.
        if (pendingValue == null) {
            backButton.setClickable(step != 0);
            backButton.setEnabled(step != 0);
            backButton.setAlpha(step == 0 ? 0.5F : 1.0F);
        } else {
            backButton.setClickable(true);
            backButton.setEnabled(true);
            backButton.setAlpha(1.0F);
        }
        if (pages.size() > 0) {
            // An out-of-range step stops here, after back is updated but before confirm is
            // touched.
            if (step >= pages.size()) {
                return;
            }
            int defaultSelection = pages.get(step).defaultSelection;
            // A page with default selection 0 keeps confirm disabled until the user picks
            // something.
            confirmButton.setEnabled(defaultSelection != 0 || pendingValue != null);
        }
    }

    public final int getOldStep() {
        return oldStep;
    }

    public final ArrayList<PageType> getPages() {
        return pages;
    }

    public final int getStep() {
        return step;
    }

    public final UpdateProfileInterface getUpdateProfileInterface() {
        return updateProfileInterface;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = this.step;
        // On the first page the key is not consumed, so the back press passes on.
        if (step == 0) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a selection pending, back only cancels it and stays on the page.
            if (pendingValue != null) {
                returnToStart();
            } else {
                viewPager.setCurrentItem(step - 1, true);
            }
            return true;
        }
        return false;
    }

    public final void setOldStep(int oldStep) {
        this.oldStep = oldStep;
    }

    public final void setPages(ArrayList<PageType> value) {
        this.pages = value;
        if (adapter != null) {
            // The diff compares the adapter's current list with the new one. The adapter's list is
            // replaced before dispatch so notified positions match the new item count.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PagerDiffUtil(adapter.pages, value));
            adapter.pages = pages;
            result.dispatchUpdatesTo(adapter);
            updateButtons();
            // An AGE page gets a default of 18; without one the age is cleared. With no adapter,
            // ageValue is left unchanged.
            if (pages.contains(PageType.AGE)) {
                ageValue = 18;
            } else {
                ageValue = null;
            }
        }
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setUpdateProfileInterface(UpdateProfileInterface updateProfileInterface) {
        this.updateProfileInterface = updateProfileInterface;
    }
}
