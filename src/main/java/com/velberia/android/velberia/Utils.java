/*
 * Static helpers that read user settings from the default SharedPreferences, read and remove ints
 * in a private preferences file named "data", and redraw the placed LaunchWidget instances. Each
 * getter supplies its own default for a key that was never written. Seven options start enabled;
 * starship testing, 24-hour time, Celsius and location filtering start off.
 */
package com.velberia.android.velberia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class Utils {

    /**
     * Unlike UpdateWidgetService, which passes all the ids at once to updateWidgets, this redraws
     * each widget id in turn with updateAppWidget. When no widget is placed, nothing is called.
     */
    public static void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, LaunchWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int appWidgetId : appWidgetIds) {
            LaunchWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static boolean getOneDayPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("oneday", true);
    }

    public static boolean getOneHourPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("onehour", true);
    }

    public static boolean getTenMinutesPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tenminutes", true);
    }


    public static boolean getFifteenMinutesPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fifteenminutes", true);
    }


    public static boolean getManifestPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("manifest", true);
    }


    public static boolean getStarshipPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("starship_testing",
                false);
    }

    public static boolean getNewsPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("news", true);
    }


    public static boolean getWebcastPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("webcast", true);
    }

    /**
     * The stored keys "militaryTime" here and "timezone" below differ from the method names. A
     * rename must keep the stored key, or users lose their saved choice.
     */
    public static boolean is24HourFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("militaryTime",
                false);
    }

    public static boolean isLocalTime(Context context) {
        // Defaults to true when the "timezone" key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("timezone", true);
    }

    public static boolean getCelsius(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("celsius", false);
    }

    public static @NonNull
    Set<String> getFavorites(Context context) {
        // The empty default set is returned when nothing is stored. By SharedPreferences rules,
        // callers must not modify the returned set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("notif_locations", new HashSet<>());
    }

    public static boolean filterLocations(Context context) {
        // True only when at least one favourite exists and the filter flag is set. With an empty
        // set the && short-circuits, so the flag is not read and the result is false.
        return getFavorites(
                context).size() > 0 && PreferenceManager.getDefaultSharedPreferences(context)
                                                        .getBoolean("filter_locations", false);
    }

    public static int readInt(Context context, String key) {
        // Uses the separate private file "data", not the default preferences the getters above
        // read.
        SharedPreferences prefs = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        // Returns 0 for a missing key, so a caller cannot tell a stored 0 from no entry.
        return prefs.getInt(key, 0);
    }

    public static void removeInt(Context context, String key) {
        SharedPreferences.Editor storage = context.getSharedPreferences("data",
                Context.MODE_PRIVATE).edit();
        storage.remove(key);
        // apply writes to disk in the background, but readInt sees the removal at once.
        storage.apply();
    }

}
