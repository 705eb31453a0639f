/*
 * Holds a booster landing zone that travels between screens as a Parcelable. Only the id is fixed;
 * abbrev, name and location are set afterwards. The private Parcel constructor reads the fields in
 * the same order writeToParcel writes them, which CREATOR depends on.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a booster lands: a drone ship, a landing pad, or "Expendable" when it is not recovered.
 */
public class LandingZone implements Parcelable {
    private final int id;
    private String abbrev;
    private String name;
    private String location;

    public LandingZone(int id) {
        this.id = id;
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    private LandingZone(Parcel in) {
        id = in.readInt();
        abbrev = in.readString();
        name = in.readString();
        location = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The location has a setter but no getter here, and is read back only through the parcel.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(abbrev);
        dest.writeString(name);
        dest.writeString(location);
    }

    /**
     * Used by Android to rebuild a LandingZone from a Parcel.
     */
    public static Parcelable.Creator<LandingZone> CREATOR = new Parcelable.Creator<LandingZone>() {
        public LandingZone createFromParcel(Parcel in) {
            return new LandingZone(in);
        }

        public LandingZone[] newArray(int size) {
            return new LandingZone[size];
        }
    };
}
