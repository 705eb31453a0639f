/*
 * Holds one immutable name and carries it through a Parcel as a single string, which the private
 * Parcel constructor reads back.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Patron implements Parcelable {
    private final String name;

    public Patron(String name) {
        this.name = name;
    }

    private Patron(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * Rebuilds a Patron by reading the one name string that writeToParcel wrote.
     */
    public static Parcelable.Creator<Patron> CREATOR = new Parcelable.Creator<Patron>() {
        public Patron createFromParcel(Parcel in) {
            return new Patron(in);
        }

        public Patron[] newArray(int size) {
            return new Patron[size];
        }
    };
}
