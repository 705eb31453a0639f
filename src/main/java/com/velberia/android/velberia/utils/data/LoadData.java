package com.velberia.android.velberia.utils.data;

import android.app.Activity;
import android.content.Context;

import com.velberia.android.velberia.data.Changes;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.widgets.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Fetches data from API and updates data cache.
 */
public class LoadData {

    /**
     * If data should be fetched from API. Utilizes the stored time of the last load.
     * @param context       the parent context.
     * @return      True if data should be fetched.
     */
    public static boolean shouldLoad(Context context) {
        // Reads the time of the last complete load; loadData writes it only after every step
        // succeeds.
        long lastLoad = Utils.readLong(context, "changes");
        long now = System.currentTimeMillis();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(now - lastLoad);
        // Reloads when more than 10 seconds have passed, e.g. a last load 11000 ms ago gives 11
        // seconds and returns true.
        return seconds > 10;
    }

    /**
     * Loads data if it needs to update. If data doesnt need an update but is not on the device,
     * data is loaded.
     * @param changes     {@link Changes} containing the latest change dates for each API call.
     * @param context     parent context.
     */
    public static void loadData(Changes changes, Context context){
        // Each step runs when the server reports a change or the cached list is empty, and a
        // failed fetch stops the whole chain.
        System.out.println("Start load: " + new SimpleDateFormat("HH:mm:ss",
                Locale.US).format(Calendar.getInstance().getTime()));
        //landing zones
        if((changes.isLandingZones() || Utils.dm.getLandingZones().size() == 0) &&
                !new LoadLandingZones(context, true).fetchData()){
            return;
        }
        //launch statuses
        if((changes.isStatuses() || Utils.dm.getStatuses().size() == 0) &&
                !new LoadLaunchStatuses(context, true).fetchData()){
            return;
        }
        //agencies
        if((changes.isAgencies() || Utils.dm.getAgencies().size() == 0))
        {
            // Printed whenever the agencies step runs, not only on failure.
            System.out.println("fail");
            if(!new LoadAgencies(context, true).fetchData()){
                return;
            }
        }
        //pads
        if((changes.isPads() || Utils.dm.getPads().size() == 0) &&
                 !new LoadPad(context, true).fetchData()) {
                return;
        }
        //rockets
        if ((changes.isRockets() || Utils.dm.getRockets().size() == 0) &&
                !new LoadRockets(context, true).fetchData()) {
            return;
        }
        //rocket configs
        if((changes.isConfigs() || Utils.dm.getRocketConfigs().size() == 0) &&
                !new LoadRocketConfigs(context, true).fetchData()){
            return;
        }
        //boosters
        if((changes.isBoosters() || Utils.dm.getBoosters().size() == 0) &&
                !new LoadBoosters(context, true).fetchData()){
            return;
        }
        //launches
        if((changes.isLaunches() || Utils.dm.getUpcomingLaunches().size() == 0
                || Utils.dm.getPastLaunches().size() == 0) &&
                !new LoadLaunches(context, true).fetchData()){
            return;
        }
        //recoveries
        if((changes.isRecoveries() || Utils.dm.getRecoveries().size() == 0) &&
                !new LoadRecoveries(context, true).fetchData()){
            return;
        }
        //articles
        if((changes.isArticles() || Utils.dm.getArticles().size() == 0) &&
                !new LoadArticles(context, true).fetchData()){
            return;
        }
        //events
        if((changes.isEvents() || Utils.dm.getEvents().size() == 0)
                && !new LoadEvents(context, true).fetchData()){
            return;
        }
        // Reached only when no step failed, so a partial load leaves the old timestamp and
        // shouldLoad keeps returning true.
        Utils.writeLong(context, "changes", System.currentTimeMillis());
    }

    /**
     * Called when all data has loaded. Checks if the widget needs to update.
     * @param activity  the parent {@link Activity}.
     */
    public static void doneLoading(Activity activity){
        // Objects are linked and the widget updated only when the cache reports nothing missing.
        if(!Utils.dm.missingData()) {
            Utils.dm.loadAllObjects();
            setWidget(activity);
        }
        System.out.println("End load: " + new SimpleDateFormat("HH:mm:ss",
                Locale.US).format(Calendar.getInstance().getTime()));
    }

    //saves the first upcoming launch with status 2 as widget data
    private static void setWidget(Activity activity){
        ArrayList<Launch> list = Utils.dm.getUpcomingLaunches();
        Launch newLaunch = null;
        // Stops at the first match, so the earliest upcoming launch with status 2 wins; with none,
        // the widget data is left unchanged.
        for(int i = 0; i < list.size() && newLaunch == null; i++){
            if(list.get(i).getStatusID() == 2) {
                newLaunch = list.get(i);
            }
        }
        if(newLaunch != null){
            WidgetUtils.saveWidgetData(newLaunch, activity);
        }
    }
}
