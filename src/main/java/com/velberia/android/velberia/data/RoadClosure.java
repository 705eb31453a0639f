/*
 * Holds one road closure as four strings and a fixed id. It is not Parcelable and has no getter
 * for the id. The date and time are kept as text and never parsed, so the caller decides their
 * format.
 */
package com.velberia.android.velberia.data;

/**
 * A closure of the road to the Starbase launch site.
 */
public class RoadClosure {
    /**
     * Written only by the constructor and never read within this class.
     */
    private final int id;
    private String status;
    private String date;
    private String time;
    private String type;

    public RoadClosure(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
