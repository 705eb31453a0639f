/*
 * Holds one mission of a launch and travels between screens as a Parcelable. Only the id is fixed;
 * every other field is set afterwards, and the ints default to 0 until a setter runs. Missions
 * order by id through compareTo. The parcel reads fields in the same order it writes them.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * One mission of a launch. Payloads and mass are -1 when unknown; missions sort by id.
 */
public class Mission implements Parcelable, Comparable<Mission> {
    private final int id;
    private String name;
    private int payloads;
    private int mass;
    private String description;
    private String wikiUrl;
    /**
     * Has a setter but no getter here, and is kept only through the parcel.
     */
    private int launchID;
    private String orbit;

    public Mission(int id) {
        this.id = id;
    }

    /**
     * Reads the eight fields in exactly the order writeToParcel writes them.
     */
    private Mission(Parcel in) {
        id = in.readInt();
        name = in.readString();
        payloads = in.readInt();
        mass = in.readInt();
        description = in.readString();
        wikiUrl = in.readString();
        launchID = in.readInt();
        orbit = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayloads() {
        return payloads;
    }

    public void setPayloads(int payloads) {
        this.payloads = payloads;
    }

    public int getMass() {
        return mass;
    }

    public void setMass(int mass) {
        this.mass = mass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWikiUrl() {
        return wikiUrl;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public void setLaunchID(int launchID) {
        this.launchID = launchID;
    }

    public String getOrbit() {
        return orbit;
    }

    public void setOrbit(String orbit) {
        this.orbit = orbit;
    }

    @Override
    public int compareTo(@NonNull Mission mission) {
        // Integer.compare avoids the overflow a subtraction could hit with far-apart ids. For
        // example, ids 3 and 7 give a negative result, so mission 3 sorts first.
        return Integer.compare(id, mission.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(payloads);
        dest.writeInt(mass);
        dest.writeString(description);
        dest.writeString(wikiUrl);
        dest.writeInt(launchID);
        dest.writeString(orbit);
    }

    /**
     * Android rebuilds a Mission from a Parcel through this field.
     */
    public static Parcelable.Creator<Mission> CREATOR = new Parcelable.Creator<Mission>() {
        public Mission createFromParcel(Parcel in) {
            return new Mission(in);
        }

        public Mission[] newArray(int size) {
            return new Mission[size];
        }
    };
}
