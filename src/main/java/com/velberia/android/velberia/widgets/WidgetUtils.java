package com.velberia.android.velberia.widgets;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.velberia.android.velberia.data.Agency;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.util.Date;

/**
 * Hands the next launch to the home-screen widget, which reads it from MMKV.
 */
public class WidgetUtils {

    /**
     * Stores the launch, and the display settings the widget takes from the app's settings, in the
     * form LaunchWidget reads, then redraws every placed widget. A launch that is not linked yet
     * gets its rocket configuration, provider and pad from the DataManager by their ids.
     */
    public static void saveWidgetData(Launch launch, Context context) {
        // A fallback is null when the DataManager lacks the id too. Its fields are then left out
        // of the JSON.
        RocketConfig config = launch.getRocketConfig() != null ? launch.getRocketConfig()
                : Utils.dm.getRocketConfig(launch.getRocketConfigID());
        Agency lsp = launch.getLSP() != null ? launch.getLSP() : Utils.dm.getAgency(launch.getLspID());
        Pad pad = launch.getPad() != null ? launch.getPad() : Utils.dm.getPad(launch.getPadID());

        // Only the status id is passed; the widget nests it as status.id.
        JsonObject status = new JsonObject();
        status.addProperty("id", launch.getStatusID());

        JsonObject widgetLaunch = new JsonObject();
        widgetLaunch.addProperty("id", launch.getId());
        widgetLaunch.addProperty("name", launch.getName());
        widgetLaunch.add("status", status);
        if (launch.getTime() != null) {
            // A "Z" is added to the formatted UTC time, giving e.g. "2031-06-01T00:00:00Z". A
            // launch without a time has no liftoffTime.
            widgetLaunch.addProperty("liftoffTime", TimeUtils.UTC_FORMAT.format(new Date(launch.getTime())) + "Z");
        }
        if (config != null) {
            widgetLaunch.addProperty("configName", config.getName());
            widgetLaunch.addProperty("thumbnail", config.getImage());
        }
        if (lsp != null) {
            widgetLaunch.addProperty("lspName", lsp.getName());
        }
        if (pad != null) {
            widgetLaunch.addProperty("padName", pad.getName());
            widgetLaunch.addProperty("locationName", pad.getLocation());
        }
        // The widget reads a list, but it is given only this one launch. Each save replaces the
        // last.
        JsonArray launches = new JsonArray();
        launches.add(widgetLaunch);

        JsonObject settings = new JsonObject();
        settings.addProperty("use24HourTime", TimeUtils.is24HourFormat(context));
        // useUTC is the inverse of the local-time setting.
        settings.addProperty("useUTC", !TimeUtils.isLocalTime(context));

        // The MMKV id and both keys must match what LaunchWidget reads. Multi-process mode lets
        // another process read the same store.
        MMKV mmkv = MMKV.mmkvWithID("mmkv.default", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("upcomingLaunchesStateForWidget", launches.toString());
        mmkv.encode("settingsState", settings.toString());

        // Redrawn only after both values are written, so the widget reads this launch and these
        // settings.
        com.velberia.android.velberia.Utils.updateWidget(context);
    }
}
