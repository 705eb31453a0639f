/*
 * Fills one FullRocket in place from a detail response, fetched under a path built from the
 * rocket's id. setData reads the first element of a JSON array in this order: the shared fields
 * through Parser, launch statistics, notes and configurations. It then asks the shared data
 * manager to attach launches and finally builds a sorted list of launch pads. An empty array
 * leaves the rocket unchanged.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.data.FullRocket;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRocket extends DataLoader {

    private final FullRocket rocket;

    public LoadRocket(Context context, FullRocket rocket) {
        // Passes -1 where the list loaders pass a string resource id, and appends the id to the
        // path, so id 12 gives "rocket_details/12".
        super(context, true, -1, "rocket_details/" + rocket.getId());
        this.rocket = rocket;
    }

    @Override
    public void setData(String rawData) throws JSONException {
        JSONArray array = new JSONArray(rawData);
        // Only element 0 is read; a missing required key throws JSONException partway through, and
        // the setters already called stay applied.
        if (array.length() > 0) {
            JSONObject object = array.getJSONObject(0);
            Parser.parse(rocket, object);
            rocket.setConsNum(object.getInt("stats_cons_success"));
            rocket.setSuccessNum(object.getInt("stats_num_success"));
            rocket.setPartialNum(object.getInt("stats_num_partial"));
            rocket.setFailureNum(object.getInt("stats_num_failure"));
            rocket.setNotes(object.getString("notes"));
            ArrayList<RocketConfig> configs = new ArrayList<>();
            Parser.parse(configs, object.getJSONArray("rocket_configs"));
            rocket.setConfigs(configs);

            Utils.dm.addLaunchesToRocket(rocket);
            ArrayList<Pad> pads = new ArrayList<>();
            JSONArray siteArray = object.getJSONArray("launch_sites");
            for (int i = 0; i < siteArray.length(); i++) {
                JSONObject siteObject = siteArray.getJSONObject(i);
                JSONObject padObject = siteObject.getJSONObject("pad");
                Pad pad = new Pad(padObject.getInt("id"));
                Parser.parse(pad, padObject);
                // Pads whose name contains "unknown" in any letter case, or the combined text
                // "SLC-40 or LC-39A", are left out of the site list.
                if (!(pad.getName().toLowerCase().contains("unknown") ||
                        pad.getName().contains("SLC-40 or LC-39A"))) {
                    pads.add(pad);
                }
            }
            // Orders the pads by Pad's natural ordering.
            Collections.sort(pads);
            rocket.setLaunchSites(pads);
        }
    }
}
