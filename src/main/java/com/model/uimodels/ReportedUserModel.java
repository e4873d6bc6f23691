/*
 * Carries a reported user's image as base64 text and as a bitmap, a pair id, a selection flag and
 * a user hash, and can travel in a Parcel. The nullable selection flag is written as one byte: 0
 * for null, 1 for true, 2 for false.
 */
package com.model.uimodels;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ReportedUserModel implements Parcelable {
    public static final Creator<ReportedUserModel> CREATOR = new Creator<ReportedUserModel>() {

        public ReportedUserModel createFromParcel(Parcel parcel) {
            return new ReportedUserModel(parcel);
        }

        public ReportedUserModel[] newArray(int i) {
            return new ReportedUserModel[i];
        }
    };
    public String base64Image;
    public Bitmap bitmap;
    public long pairId = 0;
    public Boolean selected = Boolean.valueOf(false);
    public String userdIdHashString = null;

    public int describeContents() {
        return 0;
    }

    public ReportedUserModel() {
    }

    /**
     * Reads in the write order: image text, bitmap, selection byte, hash, pair id. Any byte other
     * than 0 or 1 reads back as false.
     */
    public ReportedUserModel(Parcel parcel) {
        this.base64Image = parcel.readString();
        this.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        byte readByte = parcel.readByte();
        Boolean valueOf = Boolean.valueOf(true);
        if (readByte == (byte) 0) {
            valueOf = null;
        } else if (readByte != (byte) 1) {
            valueOf = Boolean.valueOf(false);
        }
        this.selected = valueOf;
        this.userdIdHashString = parcel.readString();
        this.pairId = parcel.readLong();
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.base64Image);
        parcel.writeParcelable(this.bitmap, i);
        parcel.writeByte(this.selected == null ? (byte) 0 : this.selected.booleanValue() ? (byte) 1 : (byte) 2);
        parcel.writeString(this.userdIdHashString);
        parcel.writeLong(this.pairId);
    }
}
