/*
 * Holds a launch pad with its coordinates and location text, and travels between screens as a
 * Parcelable. The id is fixed; the name, position and other fields are set afterwards. Pads order
 * by name, ignoring case. The private Parcel constructor mirrors writeToParcel field for field,
 * and CREATOR uses it.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A launch pad and the place it stands; pads sort by name.
 */
public class Pad implements Parcelable, Comparable<Pad> {
    private final int id;
    private String name;
    /**
     * The coordinates default to 0.0 until set, which puts an unset pad at latitude 0, longitude
     * 0.
     */
    private double latitude;
    private double longitude;
    private int tenantID;
    private String wikiUrl;
    private int locationID;
    private boolean suborbital;
    private String location;

    public Pad(int id) {
        this.id = id;
    }

    /**
     * The read order must stay the same as the write order below, since parcel fields carry no
     * names.
     */
    private Pad(Parcel in) {
        id = in.readInt();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        tenantID = in.readInt();
        wikiUrl = in.readString();
        locationID = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        suborbital = in.readByte() != 0;
        location = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTenantID(int tenantID) {
        this.tenantID = tenantID;
    }

    public String getWikiUrl() {
        return wikiUrl;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    public void setSuborbital(boolean suborbital) {
        this.suborbital = suborbital;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Both names must be set before sorting, because a null on either side throws. Case is
     * ignored, so "lc-39a" and "LC-39A" compare as equal.
     */
    @Override
    public int compareTo(@NonNull Pad pad) {
        return name.compareToIgnoreCase(pad.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(tenantID);
        dest.writeString(wikiUrl);
        dest.writeInt(locationID);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (suborbital ? 1 : 0));
        dest.writeString(location);
    }

    /**
     * Android finds this field by name to rebuild a Pad from a Parcel.
     */
    public static Parcelable.Creator<Pad> CREATOR = new Parcelable.Creator<Pad>() {
        public Pad createFromParcel(Parcel in) {
            return new Pad(in);
        }

        public Pad[] newArray(int size) {
            return new Pad[size];
        }
    };
}
