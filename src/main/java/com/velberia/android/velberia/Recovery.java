/*
 * Holds one recovery record that Gson reads from JSON, filling the private fields through their
 * @SerializedName keys. The class has no setters, so the getters only return what parsing
 * produced.
 */
package com.velberia.android.velberia;

import com.google.gson.annotations.SerializedName;

public class Recovery {
    /**
     * id and statsFlightNum are primitive int, so a key missing from the JSON leaves them at 0
     * rather than null.
     */
    @SerializedName("id")
    private int id;
    /**
     * Nested object parsed with LandingZone's own field mapping; it stays null when the key is
     * absent.
     */
    @SerializedName("landingZone")
    private LandingZone landingZone;
    /**
     * The boxed Integer fields stay null when their key is absent, so callers must check for null
     * before unboxing them or doing arithmetic.
     */
    @SerializedName("launch")
    private Integer launch;
    @SerializedName("location")
    private Integer location;
    @SerializedName("stats_attempt_num")
    private Integer statsAttemptNum;
    @SerializedName("stats_cons_success")
    private Integer statsConsSuccess;
    @SerializedName("stats_flight_num")
    private int statsFlightNum;
    @SerializedName("stats_result_num")
    private Integer statsResultNum;
    @SerializedName("stats_turnaround")
    private Integer statsTurnaround;
    /**
     * Kept as a separate string from statsTurnaround; nothing here combines the two values.
     */
    @SerializedName("stats_turnaround_units")
    private String statsTurnaroundUnits;
    @SerializedName("status")
    private String status;
    @SerializedName("vehicle")
    private Integer vehicle;

    public int getId() {
        return id;
    }

    public LandingZone getLandingZone() {
        return landingZone;
    }

    public Integer getLaunch() {
        return launch;
    }

    public Integer getLocation() {
        return location;
    }

    public Integer getStatsAttemptNum() {
        return statsAttemptNum;
    }

    public Integer getStatsConsSuccess() {
        return statsConsSuccess;
    }

    public int getStatsFlightNum() {
        return statsFlightNum;
    }

    public Integer getStatsResultNum() {
        return statsResultNum;
    }

    public Integer getStatsTurnaround() {
        return statsTurnaround;
    }

    public String getStatsTurnaroundUnits() {
        return statsTurnaroundUnits;
    }

    public String getStatus() {
        return status;
    }

    public Integer getVehicle() {
        return vehicle;
    }
}
