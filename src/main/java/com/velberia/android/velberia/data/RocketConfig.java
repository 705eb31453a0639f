/*
 * Describes one rocket configuration: its name, linked Rocket and Agency with their ids, numeric
 * specs, status, image and agency name. getSearchText joins the name with rocket and agency
 * details for text search. compareTo orders configurations by name, ignoring case. Parceling
 * writes eighteen fields that mix ints, strings and nested parcelables, and the private Parcel
 * constructor reads them back in the same order.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RocketConfig implements Parcelable, Comparable<RocketConfig> {

    /**
     * id is set only by the constructors and has no setter.
     */
    private final int id;
    private int rocketID;
    private int agencyID;
    private String name;
    private Rocket rocket;
    /**
     * All nine specs are plain ints that default to 0 until set.
     */
    private int height, payloadGTO, payloadLEO, thrust, fairingDiameter, fairingHeight, stages, strapOns, price;
    /**
     * agencyName is a separate string from the agency object, and getSearchText does not use it.
     */
    private String status, image, agencyName;
    private Agency agency;

    public RocketConfig(int id) {
        this.id = id;
    }

    private RocketConfig(Parcel in) {
        id = in.readInt();
        rocketID = in.readInt();
        agencyID = in.readInt();
        name = in.readString();
        // Each nested parcelable is read with its own class loader. The read order must match
        // writeToParcel exactly.
        rocket = in.readParcelable(Rocket.class.getClassLoader());
        height = in.readInt();
        payloadGTO = in.readInt();
        payloadLEO = in.readInt();
        thrust = in.readInt();
        fairingDiameter = in.readInt();
        fairingHeight = in.readInt();
        stages = in.readInt();
        strapOns = in.readInt();
        price = in.readInt();
        status = in.readString();
        image = in.readString();
        agency = in.readParcelable(Agency.class.getClassLoader());
        agencyName = in.readString();
    }

    public int getRocketID() {
        return rocketID;
    }

    public void setRocketID(int rocketID) {
        this.rocketID = rocketID;
    }

    public int getAgencyID() {
        return agencyID;
    }

    public void setAgencyID(int agencyID) {
        this.agencyID = agencyID;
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

    public Rocket getRocket() {
        return rocket;
    }

    public void setRocket(Rocket rocket) {
        this.rocket = rocket;
    }

    /**
     * name must be non-null, because StringBuilder(String) throws on null. Rocket name, status and
     * family name are added only when the rocket and its name are non-null. Agency name and
     * abbreviation are added only when rocket is also non-null, so a config with an agency but no
     * rocket yields just its own name.
     */
    public String getSearchText() {
        StringBuilder stringBuilder = new StringBuilder(name);

        if (rocket != null) {

            if (rocket.getName() != null) {
                stringBuilder.append(" ")
                        .append(rocket.getName())
                        .append(" ").append(status)
                        .append(" ").append(rocket.getFamilyName());
            }

            if (agency != null) {
                if (agency.getName() != null) {
                    stringBuilder.append(" ").append(agency.getName());
                }

                if (agency.getAbbrev() != null) {
                    stringBuilder.append(" ").append(agency.getAbbrev());
                }
            }
        }

        return stringBuilder.toString();
    }

    public Agency getAgency() {
        return agency;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPayloadGTO() {
        return payloadGTO;
    }

    public void setPayloadGTO(int payloadGTO) {
        this.payloadGTO = payloadGTO;
    }

    public int getPayloadLEO() {
        return payloadLEO;
    }

    public void setPayloadLEO(int payloadLEO) {
        this.payloadLEO = payloadLEO;
    }

    public int getThrust() {
        return thrust;
    }

    public void setThrust(int thrust) {
        this.thrust = thrust;
    }

    public int getFairingDiameter() {
        return fairingDiameter;
    }

    public void setFairingDiameter(int fairingDiameter) {
        this.fairingDiameter = fairingDiameter;
    }

    public int getFairingHeight() {
        return fairingHeight;
    }

    public void setFairingHeight(int fairingHeight) {
        this.fairingHeight = fairingHeight;
    }

    public int getStages() {
        return stages;
    }

    public void setStages(int stages) {
        this.stages = stages;
    }

    public int getStrapOns() {
        return strapOns;
    }

    public void setStrapOns(int strapOns) {
        this.strapOns = strapOns;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written here in the order the Parcel constructor reads it. A new field
        // has to go at the same position in both methods.
        dest.writeInt(id);
        dest.writeInt(rocketID);
        dest.writeInt(agencyID);
        dest.writeString(name);
        dest.writeParcelable(rocket, flags);
        dest.writeInt(height);
        dest.writeInt(payloadGTO);
        dest.writeInt(payloadLEO);
        dest.writeInt(thrust);
        dest.writeInt(fairingDiameter);
        dest.writeInt(fairingHeight);
        dest.writeInt(stages);
        dest.writeInt(strapOns);
        dest.writeInt(price);
        dest.writeString(status);
        dest.writeString(image);
        dest.writeParcelable(agency, flags);
        dest.writeString(agencyName);
    }

    public static Parcelable.Creator<RocketConfig> CREATOR = new Parcelable.Creator<RocketConfig>() {
        public RocketConfig createFromParcel(Parcel in) {
            return new RocketConfig(in);
        }

        public RocketConfig[] newArray(int size) {
            return new RocketConfig[size];
        }
    };

    @Override
    public int compareTo(RocketConfig o) {
        // Lower-cases both names with the default locale before comparing, so "Alpha" and "alpha"
        // compare equal and return 0. Both names must be non-null.
        return name.toLowerCase().compareTo(o.getName().toLowerCase());
    }
}
