/*
 * Models one launch: its raw and display time, calendar parts, status, recoveries, rocket
 * configuration, provider and pad, plus the numeric ids of those linked records. setNetTime parses
 * the raw UTC time string and fills the month, year and day fields used for sorting and search. It
 * then picks the display text from statusID and the liftoff flag, and updateTimeZone replays it
 * with the user's format. statusID drives the TBD, upcoming and message choices, but the TBD
 * checks also need a non-null status object. compareTo orders launches by calendar day, then by
 * how exact their time is.
 */
package com.velberia.android.velberia.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Launch extends Entry implements Comparable<Launch> {
    private String netUnformat;
    private String net;
    /**
     * month and year stay "NA" until setNetTime parses a time successfully.
     */
    private String month = "NA";
    private int day;
    private int monthInt;
    private String year = "NA";
    private int yearInt;
    private boolean unconfirmedLiftoff;
    private boolean suborbital;
    private LaunchStatus status;
    private final ArrayList<Recovery> recoveries = new ArrayList<>();
    private RocketConfig rocketConfig;
    private Agency lsp;
    private Pad pad;
    private int rocketConfigID;
    private int lspID;
    private int statusID;
    private int padID;

    public Launch(int id) {
        super(id);
        // A new launch starts with the status that Utils.dm returns for 0, while statusID itself
        // stays 0.
        status = Utils.dm.getStatus(0);
    }

    public Launch(Parcel in) {
        super(in);
        net = in.readString();
        netUnformat = in.readString();
        month = in.readString();
        year = in.readString();
        // Fields are read in exactly the order writeToParcel writes them. The class loader lets
        // Parcel find the concrete Parcelable classes.
        status = in.readParcelable(Launch.class.getClassLoader());
        // recoveries is final and already an empty list, so readTypedList appends into it.
        in.readTypedList(recoveries, Recovery.CREATOR);
        rocketConfig = in.readParcelable(RocketConfig.class.getClassLoader());
        lsp = in.readParcelable(Agency.class.getClassLoader());
        pad = in.readParcelable(Pad.class.getClassLoader());
        day = in.readInt();
        monthInt = in.readInt();
        yearInt = in.readInt();
        unconfirmedLiftoff = in.readByte() != 0;
        suborbital = in.readByte() != 0;
        rocketConfigID = in.readInt();
        lspID = in.readInt();
        statusID = in.readInt();
        padID = in.readInt();
    }

    public int getLspID() {
        return lspID;
    }

    public void setLspID(int lspID) {
        this.lspID = lspID;
    }

    public int getPadID() {
        return padID;
    }

    public void setPadID(int padID) {
        this.padID = padID;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    /**
     * Only empties the recovery list; every other field keeps its value.
     */
    public void clear() {
        recoveries.clear();
    }

    public void setRocketConfigID(int rocketConfigID) {
        this.rocketConfigID = rocketConfigID;
    }

    public int getRocketConfigID() {
        return rocketConfigID;
    }

    public String getFullName() {
        if (rocketConfig != null) {
            return rocketConfig.getName() + " | " + getName();
        } else {
            return getName();
        }
    }

    /**
     * Set status and statusID before calling, because the display text and the time zone chosen
     * below depend on them.
     */
    public void setNetTime(String netUnformat, SimpleDateFormat dateFormat) {
        this.netUnformat = netUnformat;

        String weekDay = "";

        try {
            // On a ParseException the rest of the try block is skipped. The time, month, year, day
            // and weekday then keep their earlier values (month and year are "NA" on a new
            // launch), and the message checks below still run.
            Date date = TimeUtils.getUTCDate(netUnformat);
            setTime(date.getTime());

            this.net = dateFormat.format(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            SimpleDateFormat monthFormat = new SimpleDateFormat(
                    "MMMM", Locale.US);
            SimpleDateFormat yearFormat = new SimpleDateFormat(
                    "yyyy", Locale.US);
            SimpleDateFormat weekDayFormat = new SimpleDateFormat(
                    "EE", Locale.US);

            // A launch without a fixed time keeps its UTC calendar day, so the user's zone cannot
            // shift a date-only launch onto a neighbouring day. Exact times use the zone of the
            // caller's format.
            if (isTimeTBD()) {
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                weekDayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            } else {
                cal.setTimeZone(dateFormat.getTimeZone());
                monthFormat.setTimeZone(dateFormat.getTimeZone());
                yearFormat.setTimeZone(dateFormat.getTimeZone());
                weekDayFormat.setTimeZone(dateFormat.getTimeZone());

            }

            month = monthFormat.format(cal.getTime());
            year = yearFormat.format(cal.getTime());
            // Calendar.MONTH is zero-based, so monthInt runs from 0 to 11 while month holds the
            // English name.
            monthInt = cal.get(Calendar.MONTH);
            yearInt = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DATE);

            weekDay = weekDayFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            Utils.logException(e);
        }

        // These checks overwrite the formatted time. statusID 0 gives "NET <month>, <year>" and
        // statusID 1 gives "NET <month> <day>, <year>", and both need a non-null status. Statuses
        // 3 and 4 replace the text with a hold or scrub message when the launch is upcoming or
        // liftoff is not flagged unconfirmed; other such cases keep the dateFormat text. Only
        // statusID above 5 with an unconfirmed liftoff gets the weekday form, such as "Sat <month>
        // <day>, <year>".
        if (isDateTBD()) {
            this.net = "NET " + month + ", " + year;
        } else if (isTimeTBD()) {
            this.net = "NET " + month + " " + day + ", " + year;
        } else if (isUpcoming() || !unconfirmedLiftoff) {
            if (statusID == 4) {
                this.net = "The launch attempt has been scrubbed.";
            } else if (statusID == 3) {
                this.net = "The countdown is in a hold.";
            }
        } else {
            this.net = weekDay + " " + month + " " + day + ", " + year;
        }
    }

    public ArrayList<Recovery> getRecoveries() {
        return recoveries;
    }

    public void addRecovery(Recovery recovery) {
        recoveries.add(recovery);
    }

    public String getNet() {
        return net;
    }

    public int getDay() {
        return day;
    }

    public LaunchStatus getStatus() {
        return status;
    }

    public void setLSP(Agency lsp) {
        this.lsp = lsp;
    }

    /**
     * Falls back to the rocket configuration's agency when no provider was set directly. The
     * result can still be null.
     */
    public Agency getLSP() {
        Agency agency = lsp;

        if (agency == null && rocketConfig != null) {
            agency = rocketConfig.getAgency();
        }

        return agency;
    }

    public void setStatus(LaunchStatus status) {
        this.status = status;
    }

    public RocketConfig getRocketConfig() {
        return rocketConfig;
    }

    public void setRocketConfig(RocketConfig rocketConfig) {
        this.rocketConfig = rocketConfig;
    }

    public Pad getPad() {
        return pad;
    }

    public void setPad(Pad pad) {
        this.pad = pad;
    }

    public String getYear() {
        return year;
    }


    /**
     * A null status makes both TBD checks false whatever statusID is. statusID 0 counts as both
     * date TBD and time TBD, and statusID 1 counts as time TBD only.
     */
    public boolean isDateTBD() {
        if (status == null)
            return false;

        return statusID == 0;
    }

    public boolean isTimeTBD() {
        if (status == null)
            return false;

        return statusID <= 1;
    }

    public boolean isLiftoffUnconfirmed() {
        return unconfirmedLiftoff;
    }

    public void setUnconfirmedLiftoff(boolean unconfirmedLiftoff) {
        this.unconfirmedLiftoff = unconfirmedLiftoff;
    }

    public boolean isSuborbital() {
        return suborbital;
    }

    public void setSuborbital(boolean suborbital) {
        this.suborbital = suborbital;
    }

    /**
     * Reformats from the stored raw string, so setNetTime must have run at least once before this
     * is called.
     */
    public void updateTimeZone(Context context) {
        setNetTime(netUnformat, TimeUtils.getUserDateFormat(context));
    }


    /**
     * Joins the name, pad, boosters and landing zones, month and year, rocket configuration,
     * provider, status name and a "suborbital" marker into one space-separated string for text
     * search. getName() must be non-null, because StringBuilder(String) throws on null.
     */
    public String getSearchText() {
        StringBuilder stringBuilder = new StringBuilder(getName());

        if (pad != null && pad.getName() != null) {
            stringBuilder.append(" ").append(pad.getName()).append(" ")
                    .append(pad.getLocation());
        }

        for (Recovery recovery : recoveries) {
            if (recovery.getBooster() != null) {
                stringBuilder.append(" ").append(recovery.getBooster().getName());
            }

            if (recovery.getLandingZone() != null) {
                stringBuilder.append(" ").append(recovery.getLandingZone().getName());
                stringBuilder.append(" ").append(recovery.getLandingZone().getAbbrev());
            }
        }

        stringBuilder.append(" ").append(month).append(" ").append(year);

        if (rocketConfig != null) {
            stringBuilder.append(" ").append(rocketConfig.getSearchText());
        }

        if (getLSP() != null) {
            stringBuilder.append(" ").append(getLSP().getAbbrev()).append(" ")
                    .append(getLSP().getName());
        }

        if (status != null) {
            stringBuilder.append(" ").append(status.getName());
        }

        if (suborbital) {
            stringBuilder.append(" ").append("suborbital");
        }

        return stringBuilder.toString();
    }

    /**
     * Every statusID up to 5, including the TBD values 0 and 1, counts as upcoming.
     */
    public boolean isUpcoming() {
        return statusID <= 5;
    }

    public int getMonthInt() {
        return monthInt;
    }

    public int getYearInt() {
        return yearInt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(net);
        dest.writeString(netUnformat);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeParcelable(status, flags);
        dest.writeTypedList(recoveries);
        dest.writeParcelable(rocketConfig, flags);
        dest.writeParcelable(lsp, flags);
        dest.writeParcelable(pad, flags);
        dest.writeInt(day);
        dest.writeInt(monthInt);
        dest.writeInt(yearInt);
        dest.writeByte((byte) (unconfirmedLiftoff ? 1 : 0));
        dest.writeByte((byte) (suborbital ? 1 : 0));
        dest.writeInt(rocketConfigID);
        dest.writeInt(lspID);
        dest.writeInt(statusID);
        dest.writeInt(padID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Launch another) {
        if (yearInt < another.getYearInt()) {
            return -1;
        } else if (yearInt > another.getYearInt()) {
            return 1;
        } else if (monthInt < another.getMonthInt()) {
            return -1;
        } else if (monthInt > another.getMonthInt()) {
            return 1;
        } else if (day < another.getDay()) {
            return -1;
        } else if (day > another.getDay()) {
            return 1;
        } else if (isTimeTBD() && !another.isTimeTBD()) {
            return 1;
        } else if (!isTimeTBD() && another.isTimeTBD()) {
            return -1;
        } else if (isDateTBD() && !another.isDateTBD()) {
            return 1;
        } else if (!isDateTBD() && another.isDateTBD()) {
            return -1;
        } else if (!getTime().equals(another.getTime())) {
            return Long.compare(getTime(), another.getTime());
        } else {
            return getName().compareTo(another.getName());
        }
    }

    public static Parcelable.Creator<Launch> CREATOR = new Parcelable.Creator<Launch>() {
        public Launch createFromParcel(Parcel in) {
            return new Launch(in);
        }

        public Launch[] newArray(int size) {
            return new Launch[size];
        }
    };
}
