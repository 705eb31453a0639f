/*
 * Holds one flight restriction as plain text: altitude, date, NOTAM, image and url, with the id
 * fixed at construction. Nothing is parsed or checked, so values are shown as given.
 */
package com.velberia.android.velberia.data;

/**
 * A temporary flight restriction (NOTAM) over the launch site.
 */
public class TFR {
    private final int id;
    private String altitude;
    private String date;
    private String image;
    /**
     * The upper-case field is reached through getNOTAM and setNOTAM.
     */
    private String NOTAM;
    private String url;

    public TFR(int id) {
        this.id = id;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNOTAM() {
        return NOTAM;
    }

    public void setNOTAM(String NOTAM) {
        this.NOTAM = NOTAM;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
