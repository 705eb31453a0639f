/*
 * Holds one rocket's fields and carries them across Android Parcels. writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so the
 * two must change together, and FullRocket's own fields follow them. The agency travels as a
 * nested Parcelable. getSearchText joins the name, the family and, when an agency is linked, its
 * abbreviation and name into one string for matching.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rocket of a family, e.g. Falcon 9 of the Falcon family; its agency is linked by the
 * DataManager from the agency id.
 */
public class Rocket implements Parcelable {
    /**
     * Final and set only by a constructor; there is no setter, so a rocket keeps its id for life.
     */
    private final int id;
    private String name;
    private boolean stats;
    private boolean suborbital;
    private String familyName;
    private String wikiUrl;
    private int agencyID;
    private int familyID;
    private Agency agency;

    public Rocket(int id) {
        this.id = id;
    }

    /**
     * Reads what writeToParcel writes, in the same order; FullRocket reads its own fields after.
     */
    protected Rocket(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        stats = in.readByte() != 0;
        suborbital = in.readByte() != 0;
        familyName = in.readString();
        wikiUrl = in.readString();
        agencyID = in.readInt();
        familyID = in.readInt();
        // readParcelable needs Agency's class loader to rebuild the nested object; an agency
        // written as null reads back as null.
        agency = in.readParcelable(Agency.class.getClassLoader());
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

    public void setStats(boolean stats) {
        this.stats = stats;
    }

    public boolean isSuborbital() {
        return suborbital;
    }

    public void setSuborbital(boolean suborbital) {
        this.suborbital = suborbital;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public int getAgencyID() {
        return agencyID;
    }

    public void setAgencyID(int agencyID) {
        this.agencyID = agencyID;
    }

    public void setFamilyID(int familyID) {
        this.familyID = familyID;
    }

    public Agency getAgency() {
        return agency;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    /**
     * Name, family and the agency's abbreviation and name, separated by spaces, for text search.
     */
    public String getSearchText() {
        // new StringBuilder(name) throws a NullPointerException when name is null, so the name
        // must be set first; a null family appends the text "null". With no agency, name "Falcon
        // 9" and family "Falcon" give "Falcon 9 Falcon".
        StringBuilder builder = new StringBuilder(name).append(" ").append(familyName);
        if (agency != null) {
            builder.append(" ").append(agency.getAbbrev()).append(" ").append(agency.getName());
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (stats ? 1 : 0));
        dest.writeByte((byte) (suborbital ? 1 : 0));
        dest.writeString(familyName);
        dest.writeString(wikiUrl);
        dest.writeInt(agencyID);
        dest.writeInt(familyID);
        dest.writeParcelable(agency, flags);
    }

    /**
     * Android's Parcel uses this to rebuild rockets, and every rocket it reads goes through the
     * protected constructor.
     */
    public static Parcelable.Creator<Rocket> CREATOR = new Parcelable.Creator<Rocket>() {
        public Rocket createFromParcel(Parcel in) {
            return new Rocket(in);
        }

        public Rocket[] newArray(int size) {
            return new Rocket[size];
        }
    };
}
