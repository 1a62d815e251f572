/*
 * Lets a list of strings cross a Parcel. writeToParcel stores the whole list with one
 * writeStringList call, and CREATOR rebuilds a fresh instance with readStringList, keeping the
 * element order.
 */
package com.selvivo.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of strings that travels in a Bundle as one Parcelable (a navigation argument).
 */
public class ParcelableStringList extends ArrayList<String> implements Parcelable {
    public static final Creator<ParcelableStringList> CREATOR = new Creator<ParcelableStringList>() {
        @Override
        public ParcelableStringList createFromParcel(Parcel in) {
            ParcelableStringList list = new ParcelableStringList();
            // readStringList fills the given list in place; this read must mirror the single write
            // in writeToParcel.
            in.readStringList(list);
            return list;
        }

        @Override
        public ParcelableStringList[] newArray(int size) {
            return new ParcelableStringList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this);
    }
}
