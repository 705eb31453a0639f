/*
 * Records, for each data type, whether a given update date is newer than a saved timestamp, so
 * callers can reload only the types that changed. Each setter passes its date string through load
 * and stores the result. hasChanges is true when any of the eleven flags is set. All flags start
 * false, so a type whose setter is never called counts as unchanged.
 */
package com.velberia.android.velberia.data;

import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;

public class Changes {
    private boolean agencies = false;
    private boolean rockets = false;
    private boolean configs = false;
    private boolean launches = false;
    private boolean boosters = false;
    private boolean landingZones = false;
    private boolean pads = false;
    private boolean events = false;
    private boolean recoveries = false;
    private boolean statuses = false;
    private boolean articles = false;

    public boolean hasChanges() {
        return agencies || rockets || configs || launches || boosters || landingZones || pads ||
                recoveries || statuses || articles || events;
    }

    public void setAgencies(String date, long savedDate) {
        agencies = load(date, savedDate);
    }

    public void setStatuses(String date, long savedDate) {
        statuses = load(date, savedDate);
    }

    public void setRockets(String date, long savedDate) {
        rockets = load(date, savedDate);
    }

    public void setConfigs(String date, long savedDate) {
        configs = load(date, savedDate);
    }

    public void setBoosters(String date, long savedDate) {
        boosters = load(date, savedDate);
    }

    public void setRecoveries(String date, long savedDate) {
        recoveries = load(date, savedDate);
    }

    public void setLaunches(String date, long savedDate) {
        launches = load(date, savedDate);
    }

    public void setEvents(String date, long savedDate) {
        events = load(date, savedDate);
    }

    public void setPads(String date, long savedDate) {
        pads = load(date, savedDate);
    }

    public void setLandingZones(String date, long savedDate) {
        landingZones = load(date, savedDate);
    }

    public void setArticles(String date, long savedDate) {
        articles = load(date, savedDate);
    }

    /**
     * Compares in milliseconds: a date that parses to 1000 against a savedDate of 500 gives true,
     * and equal values give false. If parsing fails, millis stays 0, so any saved time of zero or
     * more gives false and the type is treated as unchanged.
     */
    private boolean load(String date, long savedDate) {
        long millis = 0;
        try {
            millis = TimeUtils.getUTCDate(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return savedDate < millis;
    }

    public boolean isAgencies() {
        return agencies;
    }

    public boolean isRockets() {
        return rockets;
    }

    public boolean isConfigs() {
        return configs;
    }

    public boolean isLaunches() {
        return launches;
    }

    public boolean isBoosters() {
        return boosters;
    }

    public boolean isRecoveries() {
        return recoveries;
    }

    public boolean isLandingZones() {
        return landingZones;
    }

    public boolean isPads() {
        return pads;
    }

    public boolean isEvents() {
        return events;
    }

    public boolean isStatuses() {
        return statuses;
    }

    public boolean isArticles() {
        return articles;
    }
}
