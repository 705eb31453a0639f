/*
 * Models an event that can be sent through a Parcel. It extends Entry with text fields, an image,
 * a location and date-TBD and time-TBD flags. setTime derives a display string and the day, month
 * and year from a timestamp. compareTo sorts events by those derived numbers, so setTime must run,
 * with the TBD flags already set, before events are sorted or shown.
 */
package com.velberia.android.velberia.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Event extends Entry implements Comparable<Event> {
    private String info;
    private String infoUrl;
    private String location;
    private String image;
    private String date;
    private boolean tbdTime;
    private boolean tbdDate;
    private int day;
    private int monthInt;
    private int yearInt;

    public Event(int id) {
        super(id);
    }

    /**
     * Reads the Entry part first, then each field in the order writeToParcel writes it; the two
     * methods must change together.
     */
    private Event(Parcel in) {
        super(in);
        info = in.readString();
        infoUrl = in.readString();
        tbdDate = in.readByte() != 0;
        tbdTime = in.readByte() != 0;
        location = in.readString();
        image = in.readString();
        yearInt = in.readInt();
        monthInt = in.readInt();
        day = in.readInt();
        date = in.readString();
    }

    public int getDay() {
        return day;
    }

    public int getYear() {
        return yearInt;
    }

    public int getMonth() {
        return monthInt;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public boolean isDateTBD() {
        return tbdDate;
    }

    public void setDateTBD(boolean tbd) {
        this.tbdDate = tbd;
    }

    public boolean isTimeTBD() {
        return tbdTime;
    }

    public void setTimeTBD(boolean tbd) {
        this.tbdTime = tbd;
    }

    /**
     * The TBD flags are read here, so setDateTBD and setTimeTBD must be called first; changing
     * them later leaves the date and the day fields stale.
     */
    public void setTime(long millis, Context context) {
        super.setTime(millis);

        SimpleDateFormat sdf = TimeUtils.getUserDateFormat(context);

        SimpleDateFormat nameFormatMonth = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat nameFormatYear = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat nameFormatDay = new SimpleDateFormat("EE", Locale.US);

        // Default display string in the user's format; it is replaced below when the date or the
        // time is TBD.
        date = sdf.format(new Date(getTime()));

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getTime()));
        // A TBD time is read in UTC so the calendar day does not move with the device zone: 01:00
        // UTC would fall on the previous day in a zone five hours behind.
        if (tbdTime) {
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            nameFormatMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
            nameFormatYear.setTimeZone(TimeZone.getTimeZone("UTC"));
            nameFormatDay.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            cal.setTimeZone(sdf.getTimeZone());
            nameFormatMonth.setTimeZone(sdf.getTimeZone());
            nameFormatYear.setTimeZone(sdf.getTimeZone());
            nameFormatDay.setTimeZone(sdf.getTimeZone());
        }
        String monthString = nameFormatMonth.format(cal.getTime());
        String yearString = nameFormatYear.format(cal.getTime());
        // Calendar.MONTH is zero-based, so January is stored as 0.
        monthInt = cal.get(Calendar.MONTH);
        yearInt = cal.get(Calendar.YEAR);
        day = cal.get(Calendar.DAY_OF_MONTH);

        // A TBD date wins over a TBD time and gives "Month, year"; a TBD time alone gives "NET
        // Month day, year".
        if (tbdDate) {
            date = monthString + ", " + yearString;
        } else if (tbdTime) {
            date = "NET " + monthString + " " + day + ", " + yearString;
        }
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(info);
        dest.writeString(infoUrl);
        // Booleans are written as single bytes, 1 for true, which the parcel constructor reads
        // back as != 0.
        dest.writeByte((byte) (tbdDate ? 1 : 0));
        dest.writeByte((byte) (tbdTime ? 1 : 0));
        dest.writeString(location);
        dest.writeString(image);
        dest.writeInt(yearInt);
        dest.writeInt(monthInt);
        dest.writeInt(day);
        dest.writeString(date);
    }

    public static Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Orders by year, then by month. Within the same month, an event with a TBD date sorts after
     * one with a fixed date, and day decides only when both or neither date is TBD.
     */
    public int compareTo(@NonNull Event event) {
        if (yearInt < event.getYear()) {
            return -1;
        } else if (yearInt > event.getYear()) {
            return 1;
        } else {
            if (monthInt < event.getMonth()) {
                return -1;
            } else if (monthInt > event.getMonth()) {
                return 1;
            } else if (tbdDate && !event.isDateTBD()) {
                return 1;
            } else if (!tbdDate && event.isDateTBD()) {
                return -1;
            } else {
                return Integer.compare(day, event.getDay());
            }
        }
    }
}
