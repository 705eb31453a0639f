package com.velberia.android.velberia.widgets;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.time.Instant;

/**
 * Hands the next launch to the home-screen widget, which reads it from MMKV.
 */
public class WidgetUtils {

    /**
     * Stores the launch, and the display settings the widget takes from the app's settings, in the
     * form LaunchWidget reads, then redraws every placed widget.
     */
    public static void saveWidgetData(Launch launch, Context context) {
        JsonObject status = new JsonObject();
        status.addProperty("id", launch.getStatusID());

        JsonObject widgetLaunch = new JsonObject();
        widgetLaunch.addProperty("id", launch.getId());
        widgetLaunch.addProperty("name", launch.getName());
        widgetLaunch.add("status", status);
        if (launch.getTime() != null) {
            widgetLaunch.addProperty("liftoffTime", Instant.ofEpochMilli(launch.getTime()).toString());
        }
        if (launch.getRocketConfig() != null) {
            widgetLaunch.addProperty("configName", launch.getRocketConfig().getName());
            widgetLaunch.addProperty("thumbnail", launch.getRocketConfig().getImage());
        }
        if (launch.getLSP() != null) {
            widgetLaunch.addProperty("lspName", launch.getLSP().getName());
        }
        if (launch.getPad() != null) {
            widgetLaunch.addProperty("padName", launch.getPad().getName());
            widgetLaunch.addProperty("locationName", launch.getPad().getLocation());
        }
        JsonArray launches = new JsonArray();
        launches.add(widgetLaunch);

        JsonObject settings = new JsonObject();
        settings.addProperty("use24HourTime", TimeUtils.is24HourFormat(context));
        settings.addProperty("useUTC", !TimeUtils.isLocalTime(context));

        MMKV mmkv = MMKV.mmkvWithID("mmkv.default", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("upcomingLaunchesStateForWidget", launches.toString());
        mmkv.encode("settingsState", settings.toString());

        com.velberia.android.velberia.Utils.updateWidget(context);
    }
}
