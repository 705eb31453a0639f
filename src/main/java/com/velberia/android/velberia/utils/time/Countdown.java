/*
 * Turns the gap between two epoch-millisecond times into countdown text. timeDiff splits the
 * absolute difference into whole hours, minutes and seconds and keeps the signed difference as a
 * fourth element. getLMinus formats that as a zero-padded L-/L+ clock, and timeAsText spells it
 * out in words.
 */
package com.velberia.android.velberia.utils.time;

public class Countdown {

    public static String getLMinus(long launchTime, long currentTime) {
        String prefix = "L-";
        // At the exact launch instant the prefix is already "L+".
        if (currentTime >= launchTime) {
            prefix = "L+";
        }
        // A launch 3,723,000 ms after now gives {1, 2, 3, -3723000} and "L-01:02:03"; hours are
        // padded to at least two digits but never capped.
        long[] diff = Countdown.timeDiff(currentTime, launchTime);
        diff[3] = Math.abs(diff[3]);
        String hour = String.valueOf(diff[0]);
        String minute = String.valueOf(diff[1]);
        String second = String.valueOf(diff[2]);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        if (second.length() == 1) {
            second = "0" + second;
        }
        return prefix + hour + ":" + minute + ":" + second;
    }

    /**
     * Takes an array from timeDiff. With usePlus, seconds show only while the signed difference
     * lies in (-1000, 0]; otherwise they show when hours are 0 and seconds are non-zero. For {0,
     * 5, 7, ...} the result is "5 minutes and 7 seconds " with plurals, or "5 minute and 7 second
     * " without. A trailing space always remains, and an all-zero difference gives an empty
     * string.
     */
    public static String timeAsText(long[] timeDiffArray, boolean usePlus, boolean isPlural) {
        boolean hasHours = false;
        boolean showSeconds = false;
        if (usePlus) {
            showSeconds = timeDiffArray[3] > -1000 && timeDiffArray[3] <= 0;
        } else {
            showSeconds = timeDiffArray[0] == 0 && timeDiffArray[2] != 0;
        }
        if ((timeDiffArray[0] == 0) && (timeDiffArray[1] == 0) && timeDiffArray[2]!=0) {
            showSeconds = true;
        }
        String s = "";
        if (timeDiffArray[0] != 0) {
            if (isPlural && timeDiffArray[0] != 1) {
                s += timeDiffArray[0] + " hours ";
            } else {
                s += timeDiffArray[0] + " hour ";
            }
            hasHours = true;
        }
        if (timeDiffArray[1] != 0) {
            if (hasHours) {
                s += "and ";
            }
            if (isPlural && timeDiffArray[1] != 1) {
                s += timeDiffArray[1] + " minutes ";
            } else {
                s += timeDiffArray[1] + " minute ";
            }
            if (showSeconds) {
                s += "and ";
            }
        }
        if (showSeconds) {
            if (isPlural && timeDiffArray[2] != 1) {
                s += timeDiffArray[2] + " seconds ";
            } else {
                s += timeDiffArray[2] + " second ";
            }
        }

        return s;
    }

    public static long[] timeDiff(long a, long b) {
        long diff = a - b;
        diff = Math.abs(diff);

        // Integer division truncates each unit, so leftover milliseconds below one second are
        // dropped.
        long hours = diff / (1000 * 60 * 60);
        long minutes = (diff - hours * 1000 * 60 * 60) / (1000 * 60);
        long seconds = (diff - hours * 1000 * 60 * 60 - minutes * 60 * 1000) / 1000;
        if (seconds == 60) {
            minutes++;
            seconds = 0;
        }
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }

        return new long[]{hours, minutes, seconds, a - b};
    }
}
