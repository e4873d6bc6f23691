package com.model.webInfoModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The web page WebInfoActivity shows: the page name ("rules", "privacy" or "terms") and the title
 * of its header. It travels to the screen as the "webInfo" extra.
 */
public class WebInfoModel implements Parcelable {
    /**
     * The no-argument constructor leaves empty strings. A parcel that carried null strings gives
     * null here.
     */
    public String requestPage = "";
    public String headerTtitle = "";

    public WebInfoModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected WebInfoModel(Parcel in) {
        requestPage = in.readString();
        headerTtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestPage);
        dest.writeString(headerTtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebInfoModel> CREATOR = new Creator<WebInfoModel>() {
        @Override
        public WebInfoModel createFromParcel(Parcel in) {
            return new WebInfoModel(in);
        }

        @Override
        public WebInfoModel[] newArray(int size) {
            return new WebInfoModel[size];
        }
    };
}
