/*
 * Models a rocket booster with a status, a sort number and a rocket config, and can be sent
 * through a Parcel. Its flight count and launch list are not stored. Each call works them out by
 * scanning the shared launch lists in Utils.dm for recoveries whose booster equals this one.
 * getSearchText joins name, status and config details into one string for text search. compareTo
 * orders boosters by agency, then sort number, then name, each in descending order.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class Booster implements Parcelable, Comparable<Booster> {

    /**
     * Only the id is final and set at construction; every other field comes from setters or from a
     * Parcel.
     */
    private final int id;
    private int rocketConfigID;
    private String name;
    private RocketConfig rocketConfig;
    private String status;
    private int sortNumber;

    public Booster(int id) {
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every field after the change.
     */
    private Booster(Parcel in) {
        id = in.readInt();
        rocketConfigID = in.readInt();
        name = in.readString();
        rocketConfig = in.readParcelable(RocketConfig.class.getClassLoader());
        status = in.readString();
        sortNumber = in.readInt();
    }

    public void setRocketConfigID(int rocketConfigID) {
        this.rocketConfigID = rocketConfigID;
    }

    public int getRocketConfigID() {
        return rocketConfigID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    /**
     * Counts matches per recovery, not per launch: a past launch that lists this booster in two
     * recoveries adds 2.
     */
    public int getFlown() {
        ArrayList<Launch> launches = Utils.dm.getPastLaunches();
        int flown = 0;
        for (Launch launch : launches) {
            for (Recovery recovery : launch.getRecoveries()) {
                if (recovery.getBooster() != null && recovery.getBooster().equals(this)) {
                    flown++;
                }
            }
        }
        return flown;
    }

    public RocketConfig getRocketConfig() {
        return rocketConfig;
    }

    public void setRocketConfig(RocketConfig config) {
        this.rocketConfig = config;
    }

    public ArrayList<Launch> getLaunches() {
        // Upcoming launches are reversed before past ones are appended, so upcoming [A, B] and
        // past [C, D] give [B, A, C, D].
        ArrayList<Launch> launches = new ArrayList<>(getLaunches(Utils.dm.getUpcomingLaunches()));
        Collections.reverse(launches);
        launches.addAll(getLaunches(Utils.dm.getPastLaunches()));
        return launches;
    }

    /**
     * A launch is added once per matching recovery, so it can appear more than once in the result.
     */
    private ArrayList<Launch> getLaunches(ArrayList<Launch> launches) {
        ArrayList<Launch> returnLaunches = new ArrayList<>();
        for (Launch launch : launches) {
            for (Recovery recovery : launch.getRecoveries()) {
                if (recovery.getBooster() != null && recovery.getBooster().equals(this)) {
                    returnLaunches.add(launch);
                }
            }
        }
        return returnLaunches;
    }

    public String getSearchText() {
        StringBuilder builder = new StringBuilder(name);
        builder.append(" ");
        builder.append(getStatus());
        if (rocketConfig != null) {
            builder.append(" ");
            builder.append(rocketConfig.getName());
            // When the config has this one name, an extra phrase is appended so searches for that
            // longer term also match.
            if (rocketConfig.getName().equals("Falcon Heavy")) {
                builder.append(" ");
                builder.append("Falcon Heavy Center Core");
            }
            if (rocketConfig.getAgency() != null) {
                builder.append(" ");
                builder.append(rocketConfig.getAgency().getAbbrev());
                builder.append(" ");
                builder.append(rocketConfig.getAgency().getName());
            }
            if (rocketConfig.getRocket() != null) {
                builder.append(" ");
                builder.append(rocketConfig.getRocket().getFamilyName());
            }
        }
        return builder.toString();
    }

    public int getID() {
        return id;
    }

    public int compareTo(@NonNull Booster booster) {
        RocketConfig otherConfig = booster.getRocketConfig();
        // Agency order applies only when both configs and both agencies exist and the agency ids
        // differ; otherwise the comparison falls through to sortNumber.
        if (rocketConfig != null && otherConfig != null &&
                rocketConfig.getAgency() != null && otherConfig.getAgency() != null &&
                rocketConfig.getAgency().getId() != otherConfig.getAgency().getId()) {
            // The operands are swapped, so abbreviations sort in reverse alphabetical order,
            // ignoring case: "abc" sorts ahead of "abb".
            return otherConfig.getAgency().getAbbrev().toLowerCase().compareTo(
                    rocketConfig.getAgency().getAbbrev().toLowerCase());
        }
        // A higher sortNumber sorts first: 5 against 3 returns -1, placing the 5 ahead.
        if (sortNumber != booster.sortNumber) {
            if (sortNumber < booster.sortNumber) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // Equal sort numbers fall back to names in reverse order, ignoring case.
            return booster.getName().toLowerCase().compareTo(name.toLowerCase());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(rocketConfigID);
        dest.writeString(name);
        dest.writeParcelable(rocketConfig, flags);
        dest.writeString(status);
        dest.writeInt(sortNumber);
    }

    public static Creator<Booster> CREATOR = new Creator<Booster>() {
        @Override
        public Booster createFromParcel(Parcel source) {
            return new Booster(source);
        }

        @Override
        public Booster[] newArray(int size) {
            return new Booster[size];
        }
    };
}
