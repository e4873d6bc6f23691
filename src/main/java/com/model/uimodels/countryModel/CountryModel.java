package com.model.uimodels.countryModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the filter list: its code ("ZZ" for any country), its name in the current
 * language, the name of its emoji image, and whether it is the selected one. It travels between
 * screens as the "countryCode" extra.
 */
public class CountryModel implements Parcelable {
    public String countryCode;
    public String countryTranslatedName;
    public String emojiFileName;
    public boolean selected;

    public CountryModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the strings.
     */
    protected CountryModel(Parcel in) {
        countryCode = in.readString();
        countryTranslatedName = in.readString();
        emojiFileName = in.readString();
        // A boolean travels as one byte: 1 for true, 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(countryTranslatedName);
        dest.writeString(emojiFileName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {
            return new CountryModel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            return new CountryModel[size];
        }
    };
}
