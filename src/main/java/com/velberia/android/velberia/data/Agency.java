/*
 * Holds an agency that travels between screens as a Parcelable. Only the id is fixed at
 * construction; every other field is filled by setters afterwards and stays null or false until
 * set. The private Parcel constructor and writeToParcel must use the same field order, which
 * CREATOR relies on to rebuild an Agency.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launch service provider or rocket maker.
 */
public class Agency implements Parcelable {
    /**
     * The only field that cannot change after construction.
     */
    private final int id;
    private String name;
    private String countryCode;
    private String abbrev;
    private String wikiUrl;
    private boolean stats;
    private String twitterTimelineUrl;

    public Agency(int id) {
        this.id = id;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both in step.
     */
    private Agency(Parcel in) {
        id = in.readInt();
        name = in.readString();
        countryCode = in.readString();
        abbrev = in.readString();
        wikiUrl = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written below.
        stats = in.readByte() != 0;
        twitterTimelineUrl = in.readString();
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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public void setStats(boolean stats) {
        this.stats = stats;
    }

    public String getTwitterTimelineUrl() {
        return twitterTimelineUrl;
    }

    public void setTwitterTimelineUrl(String twitterTimelineUrl) {
        this.twitterTimelineUrl = twitterTimelineUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(abbrev);
        dest.writeString(wikiUrl);
        // Parcel has no boolean writer used here, so the flag goes out as one byte.
        dest.writeByte((byte) (stats ? 1 : 0));
        dest.writeString(twitterTimelineUrl);
    }

    /**
     * Android looks up this field by name to rebuild an Agency from a Parcel.
     */
    public static Parcelable.Creator<Agency> CREATOR = new Parcelable.Creator<Agency>() {
        public Agency createFromParcel(Parcel in) {
            return new Agency(in);
        }

        public Agency[] newArray(int size) {
            return new Agency[size];
        }
    };
}
