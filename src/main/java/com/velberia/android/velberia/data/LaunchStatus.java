package com.velberia.android.velberia.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launch status such as "Go for Launch" or "Launch Successful", with the colour it is shown in.
 */
public class LaunchStatus implements Parcelable {
    private final int id;
    private String name;
    private int color;

    public LaunchStatus(int id) {
        this.id = id;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, then the colour as an int.
     */
    private LaunchStatus(Parcel in) {
        id = in.readInt();
        name = in.readString();
        color = in.readInt();
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Takes the colour as the API gives it, e.g. "#4CAF50", and keeps it as a colour int.
     */
    public void setColor(String color) {
        // Takes "#RRGGBB", "#AARRGGBB" or a few colour names; e.g. "#4CAF50" becomes 0xFF4CAF50
        // with full alpha added. Any other string throws IllegalArgumentException here.
        this.color = Color.parseColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(color);
    }

    public static Parcelable.Creator<LaunchStatus> CREATOR = new Parcelable.Creator<LaunchStatus>() {
        public LaunchStatus createFromParcel(Parcel in) {
            return new LaunchStatus(in);
        }

        public LaunchStatus[] newArray(int size) {
            return new LaunchStatus[size];
        }
    };
}
