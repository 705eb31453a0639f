/*
 * Extends Rocket with free-text notes, outcome counters, and lists of configurations, launch sites
 * and launches. It derives a total mission count and a formatted success rate from the counters.
 * The counters start at -1 and are filled by setters. Parceling writes the notes, the four
 * counters and the configuration and site lists after the Rocket fields, and the private Parcel
 * constructor must read them back in the same order.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FullRocket extends Rocket {

    private String notes;

    private int successNum;
    private int partialNum;
    private int failureNum;
    private int consNum;

    private ArrayList<RocketConfig> configs = new ArrayList<>();
    private ArrayList<Pad> launchSites = new ArrayList<>();
    private ArrayList<Launch> launches = new ArrayList<>();

    public FullRocket(int id) {
        super(id);
        // All four counters start at -1. getMissionsNum and getSuccessRate use them as they stand,
        // so calling either before the setters sums the -1 values.
        this.successNum = -1;
        this.partialNum = -1;
        this.failureNum = -1;
        this.consNum = -1;
    }

    public ArrayList<RocketConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(ArrayList<RocketConfig> configs) {
        this.configs = configs;
    }

    public ArrayList<Pad> getLaunchSites() {
        return launchSites;
    }

    public void setLaunchSites(ArrayList<Pad> launchSites) {
        this.launchSites = launchSites;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public int getPartialNum() {
        return partialNum;
    }

    public void setPartialNum(int partialNum) {
        this.partialNum = partialNum;
    }

    public int getFailureNum() {
        return failureNum;
    }

    public void setFailureNum(int failureNum) {
        this.failureNum = failureNum;
    }

    public int getConsNum() {
        return consNum;
    }

    public void setConsNum(int consNum) {
        this.consNum = consNum;
    }

    /**
     * Sum of failures, successes and partials; consNum is not part of the total.
     */
    public int getMissionsNum() {
        return failureNum + successNum + partialNum;
    }

    /**
     * A partial counts as half a success, so 7 successes, 1 partial and 2 failures give (7 + 0.5)
     * * 100 / 10 = 75, shown as "75%". The #.# pattern keeps at most one decimal, so 2 successes
     * and 1 failure give 66.666... and then "66.7%". With zero missions the double division is
     * 0/0, which gives NaN rather than throwing.
     */
    public String getSuccessRate() {
        double numFloat = (successNum + (partialNum * 0.5)) * 100d;
        double totalFloat = getMissionsNum();

        double percentage = numFloat/totalFloat;

        DecimalFormat df = new DecimalFormat("#.#");

        return df.format(percentage) + "%";
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<Launch> getLaunches() {
        return launches;
    }

    public void setLaunches(ArrayList<Launch> launches) {
        this.launches = launches;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(notes);
        dest.writeInt(successNum);
        dest.writeInt(partialNum);
        dest.writeInt(failureNum);
        dest.writeInt(consNum);
        // The launch list is not written, so a FullRocket rebuilt from a parcel has an empty
        // launch list.
        dest.writeTypedList(configs);
        dest.writeTypedList(launchSites);
    }

    private FullRocket(Parcel in) {
        super(in);

        notes = in.readString();
        successNum = in.readInt();
        partialNum = in.readInt();
        failureNum = in.readInt();
        consNum = in.readInt();
        // configs and launchSites are already empty lists here, because field initializers run
        // right after super(in), so readTypedList fills them in place.
        in.readTypedList(configs, RocketConfig.CREATOR);
        in.readTypedList(launchSites, Pad.CREATOR);
    }

    public static Parcelable.Creator<FullRocket> CREATOR = new Parcelable.Creator<FullRocket>() {
        public FullRocket createFromParcel(Parcel in) {
            return new FullRocket(in);
        }

        public FullRocket[] newArray(int size) {
            return new FullRocket[size];
        }
    };

}
