/*
 * Gathers the Starship tab's data in one holder. Each list starts empty, so callers can loop over
 * it before any setter has run, while weather and the status manager stay null until set. Getters
 * hand back the stored lists themselves, so changes made through them change this holder, and
 * setters replace a list wholesale.
 */
package com.velberia.android.velberia.data;

import java.util.ArrayList;

/**
 * Everything the Starship tab shows, as fetched from starship_data/.
 */
public class StarshipData {
    private ArrayList<StarshipVehicle> vehicles = new ArrayList<>();
    private ArrayList<StarshipTest> tests = new ArrayList<>();
    /**
     * Starting empty means BocaFragment's loop over the closures runs zero times and shows its
     * no-closures text before data arrives.
     */
    private ArrayList<RoadClosure> closures = new ArrayList<>();
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Null until setWeather runs; readers must check before use.
     */
    private Weather weather;
    private ArrayList<TFR> tfrs = new ArrayList<>();
    /**
     * Null until set; BocaFragment treats a null manager as a status that is not shown.
     */
    private StarshipStatusManager statusManager;
    private ArrayList<StarshipStatus> statuses = new ArrayList<>();

    public ArrayList<StarshipVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<StarshipVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public ArrayList<StarshipTest> getTests() {
        return tests;
    }

    public void setTests(ArrayList<StarshipTest> tests) {
        this.tests = tests;
    }

    public ArrayList<RoadClosure> getClosures() {
        return closures;
    }

    public void setClosures(ArrayList<RoadClosure> closures) {
        this.closures = closures;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public ArrayList<TFR> getTFRs() {
        return tfrs;
    }

    public void setTFRs(ArrayList<TFR> tfrs) {
        this.tfrs = tfrs;
    }

    public StarshipStatusManager getStatusManager() {
        return statusManager;
    }

    public void setStatusManager(StarshipStatusManager statusManager) {
        this.statusManager = statusManager;
    }

    public void setStatuses(ArrayList<StarshipStatus> statuses) {
        this.statuses = statuses;
    }
}
