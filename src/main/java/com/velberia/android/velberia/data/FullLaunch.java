/*
 * Extends Launch with launch-window times, notes, an info link, missions and launch-count
 * statistics, and can be sent through a Parcel. The window setters turn a UTC timestamp string
 * into a display string and epoch milliseconds. When no usable value exists, they fall back to the
 * launch's net string and time. getNotes and getTimelineEmbed build their display text on each
 * call rather than storing it.
 */
package com.velberia.android.velberia.data;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FullLaunch extends Launch {
    private String windowStart;
    private String windowEnd;
    private long startTime;
    private long endTime;
    private String infoUrl;
    private String notes;
    /**
     * Starts as an empty list so the parcel constructor has a list for readTypedList to fill.
     */
    private ArrayList<Mission> missions = new ArrayList<>();
    private int lspNumLaunch;
    private int lspConsSuccess;
    private int lspResultNum;
    private int rocketNumLaunch;
    private int rocketConsSuccess;
    private int rocketResultNum;
    private int launchOfYear;

    /**
     * Each counter stays -1 until a setter gives it a value, and a parcel carries the -1 through
     * unchanged.
     */
    public FullLaunch(int id) {
        super(id);
        launchOfYear = -1;
        lspNumLaunch = -1;
        lspConsSuccess = -1;
        lspResultNum = -1;
        rocketNumLaunch = -1;
        rocketConsSuccess = -1;
        rocketResultNum = -1;
    }

    public FullLaunch(Parcel in) {
        // Launch's fields are read first, then these fields in the exact order writeToParcel
        // writes them; the two must change together.
        super(in);
        windowStart = in.readString();
        windowEnd = in.readString();
        notes = in.readString();
        infoUrl = in.readString();
        // The field initializer has already created missions by this point, so the list is not
        // null here.
        in.readTypedList(missions, Mission.CREATOR);
        startTime = in.readLong();
        endTime = in.readLong();
        launchOfYear = in.readInt();
        lspNumLaunch = in.readInt();
        lspConsSuccess = in.readInt();
        lspResultNum = in.readInt();
        rocketNumLaunch = in.readInt();
        rocketConsSuccess = in.readInt();
        rocketResultNum = in.readInt();
    }

    public String getWindowStart() {
        return windowStart;
    }

    public String getWindowEnd() {
        return windowEnd;
    }

    public void setWindowStart(String s, SimpleDateFormat sdf) {
        setWindowTime(s, sdf,true);
    }

    public void setWindowEnd(String s, SimpleDateFormat sdf) {
        setWindowTime(s, sdf,false);
    }

    private void setWindowTime(String s, SimpleDateFormat sdf, boolean setStart) {
        // The literal string "null" counts as a missing value, and a TBD time ignores the string
        // entirely, so the launch's time-TBD flag must be set before these setters run.
        if (s != null && !s.equals("null") && !isTimeTBD()) {
            try {
                // Parsing always uses the UTC format and sdf only controls the displayed string,
                // so the stored milliseconds do not depend on the display zone.
                Date date = TimeUtils.UTC_FORMAT.parse(s);
                if (setStart) {
                    windowStart = sdf.format(date);
                    startTime = date.getTime();
                } else {
                    windowEnd = sdf.format(date);
                    endTime = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Utils.logException(e);
            }
        } else {
            // As a fallback, the window takes the launch's own net string and time, so start and
            // end can hold the same values.
            if (setStart) {
                windowStart = getNet();
                startTime = getTime();
            } else {
                windowEnd = getNet();
                endTime = getTime();
            }
        }
    }

    public String getNotes() {
        String returnNotes = notes;
        // Only suborbital launches get a prefix, picked in this order: upcoming, then status ID 6,
        // then any other status. For example, a past launch with status 3 gets the "planned
        // trajectory was" wording.
        if (isSuborbital()) {
            if (isUpcoming()) {
                returnNotes = "The planned trajectory is suborbital. " + returnNotes;
            } else if (getStatusID() == 6) {
                returnNotes = "The trajectory was suborbital. " + returnNotes;
            } else {
                returnNotes = "The planned trajectory was suborbital. " + returnNotes;
            }
        }
        return returnNotes;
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

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTimelineEmbed(Activity activity) {
        // With a provider, the embed points at the provider's own timeline URL and uses the theme
        // from Utils. Without one, it falls back to a fixed list and the widget's default theme.
        if (getLSP() != null) {
            return "<a class=\"twitter-timeline\" " + Utils.getTwitterTheme(activity) + "href=\"" +
                    getLSP().getTwitterTimelineUrl() + "?ref_src=twsrc%5Etfw\">A Twitter List " +
                    "by examplelists</a> <script async " +
                    "src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
        } else {
            return "<a class=\"twitter-timeline\" " +
                    "href=\"https://twitter.com/examplelists/lists/other?ref_src=twsrc" +
                    "%5Etfw\">A Twitter List by examplelists</a> <script async " +
                    "src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
        }
    }


    public int getLaunchOfYear() {
        return launchOfYear;
    }

    public void setLaunchOfYear(int launchOfYear) {
        this.launchOfYear = launchOfYear;
    }

    public int getLspNumLaunch() {
        return lspNumLaunch;
    }

    public void setLspNumLaunch(int lspNumLaunch) {
        this.lspNumLaunch = lspNumLaunch;
    }

    public int getLspConsSuccess() {
        return lspConsSuccess;
    }

    public void setLspConsSuccess(int lspConsSuccess) {
        this.lspConsSuccess = lspConsSuccess;
    }

    public int getLspResultNum() {
        return lspResultNum;
    }

    public void setLspResultNum(int lspResultNum) {
        this.lspResultNum = lspResultNum;
    }

    public int getRocketNumLaunch() {
        return rocketNumLaunch;
    }

    public void setRocketNumLaunch(int rocketNumLaunch) {
        this.rocketNumLaunch = rocketNumLaunch;
    }

    public int getRocketConsSuccess() {
        return rocketConsSuccess;
    }

    public void setRocketConsSuccess(int rocketConsSuccess) {
        this.rocketConsSuccess = rocketConsSuccess;
    }

    public int getRocketResultNum() {
        return rocketResultNum;
    }

    public void setRocketResultNum(int rocketResultNum) {
        this.rocketResultNum = rocketResultNum;
    }

    public ArrayList<Mission> getMissions() {
        return missions;
    }

    public void setMissions(ArrayList<Mission> missions) {
        this.missions = missions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(windowStart);
        dest.writeString(windowEnd);
        dest.writeString(notes);
        dest.writeString(infoUrl);
        // Pairs with readTypedList, which uses Mission.CREATOR on the read side.
        dest.writeTypedList(missions);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(launchOfYear);
        dest.writeInt(lspNumLaunch);
        dest.writeInt(lspConsSuccess);
        dest.writeInt(lspResultNum);
        dest.writeInt(rocketNumLaunch);
        dest.writeInt(rocketConsSuccess);
        dest.writeInt(rocketResultNum);
    }

    public static Parcelable.Creator<FullLaunch> CREATOR = new Parcelable.Creator<FullLaunch>() {
        @Override
        public FullLaunch createFromParcel(Parcel source) {
            return new FullLaunch(source);
        }

        @Override
        public FullLaunch[] newArray(int size) {
            return new FullLaunch[size];
        }
    };
}
