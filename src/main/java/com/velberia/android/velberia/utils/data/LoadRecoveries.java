/*
 * Parses the recoveries JSON "list" into Recovery objects that refer by id to a booster, a landing
 * zone and a launch, and also carry a success flag and three stats counters. A non-empty result is
 * passed to Utils.dm.setRecoveries and the raw text is cached under recovery_data; LoadLaunch
 * later attaches each recovery whose launch id equals its own.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads recoveries from the API
public class LoadRecoveries extends DataLoader {

    public LoadRecoveries(Context context, boolean preFetch) {
        super(context, preFetch, R.string.recovery_data, "recoveries2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Recovery> recoveries = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        String lastUpdate = obj.getString("last_update");
        long time = TimeUtils.getUTCDate(lastUpdate).getTime();
        for(int i = 0; i < list.length(); i++){
            JSONObject json = list.getJSONObject(i);
            Recovery recovery = new Recovery(json.getInt("id"));
            //optional ints for possible null values
            recovery.setBoosterID(json.optInt("booster", -1));
            // Success and the three stats fields use the strict getters, so a missing or null
            // value throws JSONException and aborts the whole parse.
            recovery.setSuccess(json.getBoolean("success"));
            // The landing zone id is read from the "location" field.
            recovery.setLandingZoneID(json.optInt("location", -1));
            recovery.setAttemptNum(json.getInt("stats_attempt_num"));
            recovery.setConsSuccess(json.getInt("stats_cons_success"));
            recovery.setResultNum(json.getInt("stats_result_num"));
            // A recovery without a launch keeps -1, so the equality check in LoadLaunch matches it
            // only to a launch whose id is also -1.
            recovery.setLaunchID(json.optInt("launch", -1));
            recoveries.add(recovery);
        }
        if(recoveries.size() > 0){
            Utils.dm.setRecoveries(recoveries);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.recovery_data), s);
                if (isFetch()) {
                    // Stored under the "recoveries" key, which LoadChanges reads back for
                    // Changes.setRecoveries.
                    Utils.writeLong(getContext(), "recoveries", time);
                }
            }
        }
    }
}
