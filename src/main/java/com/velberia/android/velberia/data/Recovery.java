/*
 * Records one booster recovery for a launch: the booster and landing zone objects, a success flag,
 * attempt, consecutive-success and result counters, and the ids of the booster, landing zone and
 * launch. The linked objects and their ids are set separately, so either can be present without
 * the other. Parceling writes the id, booster, success flag, landing zone and six ints, and the
 * Parcel constructor reads them back in that same order.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Recovery implements Parcelable {

    /**
     * id is fixed at construction and has no setter.
     */
    private final int id;
    /**
     * booster and landingZone may be null; Launch.getSearchText checks both before using them.
     */
    private Booster booster;
    private LandingZone landingZone;
    private boolean success;
    private int attemptNum;
    private int consSuccess;
    private int resultNum;
    private int boosterID;
    private int landingZoneID;
    private int launchID;

    public Recovery(int id) {
        this.id = id;
    }

    public Recovery(Parcel in) {
        id = in.readInt();
        booster = in.readParcelable(Booster.class.getClassLoader());
        // The success flag sits between the two parcelables as one byte, where non-zero means
        // true. Moving it would break the reading of every later field.
        success = in.readByte() != 0;
        landingZone = in.readParcelable(LandingZone.class.getClassLoader());
        attemptNum = in.readInt();
        consSuccess = in.readInt();
        resultNum = in.readInt();
        boosterID = in.readInt();
        landingZoneID = in.readInt();
        launchID = in.readInt();
    }

    public int getLaunchID() {
        return launchID;
    }

    public void setLaunchID(int launchID) {
        this.launchID = launchID;
    }

    public int getBoosterID() {
        return boosterID;
    }

    public void setBoosterID(int boosterID) {
        this.boosterID = boosterID;
    }

    public int getLandingZoneID() {
        return landingZoneID;
    }

    public void setLandingZoneID(int landingZoneID) {
        this.landingZoneID = landingZoneID;
    }

    public int getAttemptNum() {
        return attemptNum;
    }

    public void setAttemptNum(int attemptNum) {
        this.attemptNum = attemptNum;
    }

    public int getConsSuccess() {
        return consSuccess;
    }

    public void setConsSuccess(int consSuccess) {
        this.consSuccess = consSuccess;
    }

    public int getResultNum() {
        return resultNum;
    }

    public void setResultNum(int resultNum) {
        this.resultNum = resultNum;
    }

    public int getId() {
        return id;
    }

    public Booster getBooster() {
        return booster;
    }

    public void setBooster(Booster booster) {
        this.booster = booster;
    }

    public LandingZone getLandingZone() {
        return landingZone;
    }

    public void setLandingZone(LandingZone landingZone) {
        this.landingZone = landingZone;
    }

    public boolean wasSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(booster, flags);
        // This byte must stay at the same position as in the Parcel constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeParcelable(landingZone, flags);
        dest.writeInt(attemptNum);
        dest.writeInt(consSuccess);
        dest.writeInt(resultNum);
        dest.writeInt(boosterID);
        dest.writeInt(landingZoneID);
        dest.writeInt(launchID);
    }

    public static Parcelable.Creator<Recovery> CREATOR = new Parcelable.Creator<Recovery>() {
        public Recovery createFromParcel(Parcel in) {
            return new Recovery(in);
        }

        public Recovery[] newArray(int size) {
            return new Recovery[size];
        }
    };
}
