/*
 * Pairs a sex type code with a drawable resource; the one-argument constructor chooses the icon
 * from the code.
 */
package com.model.commonModels;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

import mini.video.chat.R;

public final class SexModel {
    private int type;
    public int resID;

    public final int getType() {
        return this.type;
    }


    public SexModel(int type,int resID) {
        this.type = type;
        this.resID = resID;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public SexModel(int type) {
        this.resID = R.drawable.icon_male;
        this.type = type;
        // Only code 1 (Male) gets the male icon. Every other value, including 2, 0 or any unknown
        // code, gets the female icon.
        this.resID = type != SexModel.SexType.Male.getType() ? R.drawable.icon_female : R.drawable.icon_male;
    }

    public enum SexType {
        Male(1),
        Female(2);

        /**
         * Built once from values() through Kotlin's enumEntries helper, giving the two constants
         * as a list.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        private final int type;

        SexType(int type) {
            this.type = type;
        }

        public static EnumEntries getEntries() {
            return entries;
        }

        public final int getType() {
            return type;
        }
    }
}
