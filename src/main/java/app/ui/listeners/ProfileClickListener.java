package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ui.minichat.views.UpdateProfileLayout;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import adapter.PagerAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Custom listener to handle listeners for the corresponding buttons.
 * Next button serves as confirm button at the end.
 * Back button returns to the start if a value is pending, else to the previous page.
 */
public final class ProfileClickListener implements View.OnClickListener {

    public final UpdateProfileLayout profileLayout;
    public final int mode;


    /**
     * @param profileLayout {@link UpdateProfileLayout} that handles the click.
     * @param mode          {@link Integer} 0 for the back button, otherwise the next button.
     */
    public ProfileClickListener(UpdateProfileLayout profileLayout, int mode) {
        this.mode = mode;
        this.profileLayout = profileLayout;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: { // Handle back button
                Intrinsics.checkNotNullParameter(profileLayout, "this$0");
                // A pending value means a choice is in progress, so back resets to the start
                // rather than paging back.
                if (profileLayout.pendingValue != null) {
                    // Return to the start
                    profileLayout.returnToStart();
                    profileLayout.updateButtons();
                } else {
                    // Move back to previous page
                    ViewPager2 viewPager = profileLayout.viewPager;
                    if (viewPager != null) {
                        // Step 0 would request page -1; the pager handles that bound itself.
                        viewPager.setCurrentItem(profileLayout.step - 1, true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                        throw null;
                    }
                }
                break;
            }
            default: { // Handle next button
                Intrinsics.checkNotNullParameter(profileLayout, "this$0");
                // The step is advanced before the bounds check, so a past-the-end step marks the
                // flow as finished.
                ++profileLayout.step;

                // Advance the pager if the next step exists
                ViewPager2 viewPager = profileLayout.viewPager;
                if (viewPager != null) {
                    PagerAdapter pagerAdapter;

                    RecyclerView.Adapter adapter = viewPager.getAdapter();
                    if (adapter instanceof PagerAdapter) {
                        pagerAdapter = (PagerAdapter) adapter;
                    } else {
                        pagerAdapter = null;
                    }

                    // A non-PagerAdapter or null item list skips paging but still allows the
                    // finish check below.
                    if (pagerAdapter != null) {
                        ArrayList items = pagerAdapter.pages;
                        if (items != null) {
                            int size = items.size();
                            int step = profileLayout.step;
                            // On the last page no page change happens; the finish check below
                            // hides the layout instead.
                            if (step < size) {
                                // Move next page
                                ViewPager2 viewPager3 = profileLayout.viewPager;
                                if (viewPager3 != null) {
                                    viewPager3.setCurrentItem(step, true);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                                    throw null;
                                }
                            }
                        }
                    }

                    // Remove profile view if it is over
                    if (profileLayout.step >= profileLayout.pages.size()) {
                        profileLayout.setVisibility(View.GONE);

                        // Collect the filled in fields
                        Map<String, Object> info = new LinkedHashMap<>();

                        // Birth date derived from the entered age
                        Number ageValue = profileLayout.ageValue;
                        if (ageValue != null) {
                            // The birth date is the current date moved back by the age in years,
                            // so age 30 gives today's day and month, 30 years earlier.
                            DateUtils.DateModel dateYearsAgo = DateUtils.INSTANCE.dateYearsAgo(ageValue.intValue());
                            info.put("birthDay", dateYearsAgo.getDay());
                            info.put("birthMonth", dateYearsAgo.getMonth());
                            info.put("birthYear", dateYearsAgo.getYear());
                        }

                        // Hold the value of current user specified gender
                        String pendingValue = profileLayout.pendingValue;
                        if (pendingValue != null) {
                            info.put("sex", pendingValue);
                        }

                        // Pass the collected data to the activity
                        UpdateProfileInterface updateProfileInterface = profileLayout.updateProfileInterface;
                        if (updateProfileInterface != null) {
                            // The fields are nested under a single user key before upload.
                            Map<String, Object> userMap = Collections.singletonMap("user", info);
                            updateProfileInterface.uploadProfile(userMap);
                        }

                        // Update the buttons
                        profileLayout.updateButtons();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    // A missing pager ends in an exception before the step change takes effect on
                    // screen.
                    throw null;
                }
                break;
            }
        }
    }
}
