/*
 * Holds one weather reading for display: a description plus the wind, gust and temperature values,
 * with location and icon kept through setters only. No units are applied or converted here.
 * BocaFragment rounds the temperature and prints the wind and gusts as they are.
 */
package com.velberia.android.velberia.data;

/**
 * The weather at Starbase. Gusts are -1 when the API has none.
 */
public class Weather {
    private final int id;
    private String description;
    private String location;
    private String icon;
    /**
     * -1 marks no gusts and is checked by exact comparison; before setGusts runs the value is 0,
     * which shows as gusts 0, not as none.
     */
    private double gusts;
    private double wind;
    private double temp;

    public Weather(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getGusts() {
        return gusts;
    }

    public void setGusts(double gusts) {
        this.gusts = gusts;
    }

    public double getWind() {
        return wind;
    }

    public void setWind(double wind) {
        this.wind = wind;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
