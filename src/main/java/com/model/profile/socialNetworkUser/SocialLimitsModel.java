/*
 * Keeps the current social limits in step with two inputs, the limits data and the premium flag.
 * Setting either one recomputes the current limits whenever data is present, copying complaints,
 * images, subscriptions and dialogs from the premium or default set, so the two setters may be
 * called in either order. Setting the data to null leaves the previous current values as they
 * were.
 */
package com.model.profile.socialNetworkUser;

import kotlin.jvm.internal.Intrinsics;

public final class SocialLimitsModel {

    private CurrentSocialLimitsModel currentLimits = new CurrentSocialLimitsModel();
    private SocialLimitsData socialLimits;
    private boolean isPremiumLimits;

    public final CurrentSocialLimitsModel getCurrentLimits() {
        return this.currentLimits;
    }

    public final void setCurrentLimits(CurrentSocialLimitsModel currentSocialLimitsModel) {
        Intrinsics.checkNotNullParameter(currentSocialLimitsModel, "<set-?>");
        this.currentLimits = currentSocialLimitsModel;
    }

    public final SocialLimitsData getSocialLimits() {
        return this.socialLimits;
    }

    public final void setSocialLimits(SocialLimitsData socialLimitsData) {
        this.socialLimits = socialLimitsData;
        if (socialLimitsData != null) {
            updateLimits(socialLimitsData);
        }
    }

    public final boolean isPremiumLimits() {
        return this.isPremiumLimits;
    }

    public final void setPremiumLimits(boolean isPremiumLimits) {
        this.isPremiumLimits = isPremiumLimits;
        SocialLimitsData socialLimitsData = this.socialLimits;
        if (socialLimitsData != null) {
            updateLimits(socialLimitsData);
        }
    }

    /**
     * Example: with premium off, the default set's dialog count becomes the current dialog count;
     * switching premium on overwrites all four values from the premium set.
     */
    private final void updateLimits(SocialLimitsData socialLimits) {
        UnusedSocialLimitsModel premiumSocialLimits;
        if (this.isPremiumLimits) {
            premiumSocialLimits = socialLimits.getPremiumSocialLimits();
        } else {
            premiumSocialLimits = socialLimits.getDefaultSocialLimits();
        }
        this.currentLimits.setCurrentComplaints(premiumSocialLimits.getComplaints());
        this.currentLimits.setCurrentImages(premiumSocialLimits.getImages());
        this.currentLimits.setCurrentSubscriptions(premiumSocialLimits.getSubscriptions());
        this.currentLimits.setCurrentDialogs(premiumSocialLimits.getDialogs());
    }
}
