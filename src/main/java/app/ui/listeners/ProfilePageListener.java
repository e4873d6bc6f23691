package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.ui.minichat.views.UpdateProfileLayout;

/**
 * Custom listener to update the layout's step and buttons according to the current page.
 */
public final class ProfilePageListener extends ViewPager2.OnPageChangeCallback {

    public final UpdateProfileLayout layout;


    public ProfilePageListener(UpdateProfileLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Update step from swipe action
        UpdateProfileLayout updateProfileLayout = layout;
        // Swipes set the step directly so the buttons agree with the shown page.
        updateProfileLayout.setStep(position);
        updateProfileLayout.updateButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        // Once scrolling is idle and the step changed, update the buttons
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            UpdateProfileLayout updateProfileLayout = layout;
            // Comparing against the old step avoids refreshing the buttons on idle states without
            // a page change.
            if (updateProfileLayout.getOldStep() != updateProfileLayout.getStep()) {
                updateProfileLayout.setOldStep(updateProfileLayout.getStep());
                updateProfileLayout.updateButtons();
            }
        }
    }
}
