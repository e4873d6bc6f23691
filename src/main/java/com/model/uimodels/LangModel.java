/*
 * Describes a language by code and display name with a selection flag, and can travel in a Parcel.
 * The context constructor looks up a string resource named after the code and keeps a default
 * string when that lookup fails.
 */
package com.model.uimodels;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import mini.video.chat.R;

public class LangModel implements Parcelable {
    public static final Creator<LangModel> CREATOR = new Creator<LangModel>() {

        public LangModel createFromParcel(Parcel parcel) {
            return new LangModel(parcel);
        }

        public LangModel[] newArray(int i) {
            return new LangModel[i];
        }
    };
    public String langCode;
    public String langDisplayName;
    public boolean selected = false;

    public int describeContents() {
        return 0;
    }

    public LangModel(String langCode, String langDisplayName) {
        this.langCode = langCode;
        this.langDisplayName = langDisplayName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: display name, code, then the
     * selection byte; changing one order without the other swaps the values.
     */
    public LangModel(Parcel parcel) {
        this.langDisplayName = parcel.readString();
        this.langCode = parcel.readString();
        this.selected = parcel.readByte() != 0;
    }

    public LangModel(String langCode, Context context) {
        this.langCode = langCode;
        Resources resources;
        String lang = context.getString(R.string.lang);
        // getIdentifier returns 0 for a name with no matching resource and getString then throws,
        // so the empty catch keeps the default text.
        try {
            resources = context.getResources();
            int identifier = resources.getIdentifier(langCode, "string", context.getPackageName());
            resources = context.getResources();
            lang = resources.getString(identifier);
        } catch (Exception e) {
        }
        this.langDisplayName = lang;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.langDisplayName);
        parcel.writeString(this.langCode);
        parcel.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }
}
