/*
 * Mutable bean of getters and setters with no checks, so any setter accepts null and the matching
 * getter then returns it.
 */
package com.lanritia;

import android.graphics.Bitmap;

import com.model.commonModels.SexModel;

import mini.video.chat.R;

public final class BanModel {
    /**
     * Starts as a fresh BanData rather than null, so getBanData is non-null until
     * setBanData(null).
     */
    private BanData banData = new BanData();
    private boolean isLargeScreen;
    /**
     * Null until setBitmap is called.
     */
    private Bitmap bitmap;
    /**
     * Defaults to a SexModel built from 0 and the icon_male drawable resource.
     */
    private SexModel sexModel = new SexModel(0, R.drawable.icon_male);
    /**
     * Starts true, unlike isLargeScreen, which starts false.
     */
    private boolean unbanForKidsDisabled = true;

    public final BanData getBanData() {
        return this.banData;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final SexModel getSexModel() {
        return this.sexModel;
    }

    public final boolean getUnbanForKidsDisabled() {
        return this.unbanForKidsDisabled;
    }

    public final boolean isLargeScreen() {
        return this.isLargeScreen;
    }

    public final void setBanData(BanData banData) {
        this.banData = banData;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void setLargeScreen(boolean isLargeScreen) {
        this.isLargeScreen = isLargeScreen;
    }

    public final void setSexModel(SexModel sexModel) {
        this.sexModel = sexModel;
    }

    public final void setUnbanForKidsDisabled(boolean unbanForKidsDisabled) {
        this.unbanForKidsDisabled = unbanForKidsDisabled;
    }
}
