/*
 * Date helpers around SimpleDateFormat: a fixed UTC parser for server timestamps, and display
 * formats chosen from two default-preference flags. "militaryTime" selects a 24-hour clock and is
 * off by default. "timezone" selects the device zone and is on by default, otherwise UTC is used.
 * getUserDateString parses a UTC timestamp and re-formats it for display.
 */
package com.velberia.android.velberia.utils.time;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class TimeUtils {

    public static final SimpleDateFormat UTC_FORMAT;
    public static final SimpleDateFormat TEST_FORMAT;

    static {
        // The pattern has no zone or fractional seconds, so text like "2020-01-02T03:04:05" is
        // read as a UTC time.
        UTC_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // A 12-hour display pattern in UTC, for callers without a context.
        TEST_FORMAT = new SimpleDateFormat("EE MMMM d, yyyy h:mm a z", Locale.US);
        UTC_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        TEST_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static SimpleDateFormat getUserDateFormat(Context context) {
        // Each call builds a new formatter; the 24-hour pattern uses "H:mm" and drops the AM/PM
        // marker.
        SimpleDateFormat sdf = is24HourFormat(context) ?
                new SimpleDateFormat("EE MMMM d, yyyy H:mm z", Locale.US) :
                new SimpleDateFormat("EE MMMM d, yyyy h:mm a z", Locale.US);
        setTimeZone(context, sdf);
        return sdf;
    }

    public static SimpleDateFormat getUserDateFormatNoTime(Context context) {
        SimpleDateFormat sdf = is24HourFormat(context) ?
                new SimpleDateFormat("EE MMMM d, yyyy", Locale.US) :
                new SimpleDateFormat("EE MMMM d, yyyy", Locale.US);
        setTimeZone(context, sdf);
        return sdf;
    }

    public static String getUserDateString(String in, Context context) throws ParseException {
        SimpleDateFormat sdf = getUserDateFormat(context);
        // The input must match UTC_FORMAT, or parse throws ParseException before anything is
        // formatted.
        Date date = UTC_FORMAT.parse(in);
        return sdf.format(Objects.requireNonNull(date));
    }

    public static Date getUTCDate(String in) throws ParseException {
        return UTC_FORMAT.parse(in);
    }

    private static void setTimeZone(Context context, SimpleDateFormat sdf) {
        // The device's default zone is used unless the "timezone" preference has been set to
        // false.
        if (isLocalTime(context)) {
            sdf.setTimeZone(TimeZone.getDefault());
        } else {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }

    public static boolean is24HourFormat(Context context) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("militaryTime", false);
    }

    public static boolean isLocalTime(Context context) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("timezone", true);
    }
}
