package com.velberia.android.velberia.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;

/**
 * A Starship test, such as a static fire or a flight, of one vehicle.
 */
public class StarshipTest extends Entry {
    private String notes;
    private String infoUrl;
    private String location;
    private LaunchStatus status;
    private String date;
    private StarshipVehicle vehicle;

    public StarshipTest(int id) {
        super(id);
    }

    private StarshipTest(Parcel in) {
        // Entry's fields come first, because super.writeToParcel writes them first; the reads
        // below must keep writeToParcel's order.
        super(in);
        notes = in.readString();
        infoUrl = in.readString();
        location = in.readString();
        status = in.readParcelable(LaunchStatus.class.getClassLoader());
        date = in.readString();
        vehicle = in.readParcelable(StarshipVehicle.class.getClassLoader());
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public LaunchStatus getStatus() {
        return status;
    }

    public void setStatus(LaunchStatus status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    /**
     * Takes the API's UTC time, e.g. "2030-05-01T14:00:00", and keeps it as the time and as text
     * in the user's date format. An unreadable time leaves both unset.
     */
    public void setDate(String utcDate, Context context) {
        try {
            // setTime runs before the text is built, so if only the second parse fails, the time
            // is set while date keeps its earlier value.
            setTime(TimeUtils.getUTCDate(utcDate).getTime());
            date = TimeUtils.getUserDateString(utcDate, context);
        } catch (ParseException e) {
            // A bad time is logged and swallowed, and the caller gets no signal, so getDate can
            // still be null after this call.
            e.printStackTrace();
            Utils.logException(e);
        }
    }

    public StarshipVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(StarshipVehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * As with launches, status ids up to 5 are still to come; a test without a status is too.
     */
    public boolean isUpcoming() {
        // E.g. a status id of 5 counts as upcoming and 6 does not. Null is checked first, so getID
        // is never called on it.
        return status == null || status.getID() <= 5;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(notes);
        dest.writeString(infoUrl);
        dest.writeString(location);
        dest.writeParcelable(status, flags);
        dest.writeString(date);
        dest.writeParcelable(vehicle, flags);
    }

    public static Parcelable.Creator<StarshipTest> CREATOR = new Parcelable.Creator<StarshipTest>() {
        public StarshipTest createFromParcel(Parcel in) {
            return new StarshipTest(in);
        }

        public StarshipTest[] newArray(int size) {
            return new StarshipTest[size];
        }
    };
}
