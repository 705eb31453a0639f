/*
 * Parses the rocket configuration list, stores it sorted in the shared data manager and caches the
 * raw response under the config_data key. On a fetch it also saves the response's last_update
 * time, in milliseconds, under "configs". An empty list changes nothing, so it never overwrites
 * the cache.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRocketConfigs extends DataLoader {

    public LoadRocketConfigs(Context context, boolean isFetch) {
        super(context, isFetch, R.string.config_data, "configs2");
    }

    @Override
    public void setData(String data) throws JSONException, ParseException {
        ArrayList<RocketConfig> configs = new ArrayList<>();
        JSONObject object = new JSONObject(data);
        JSONArray array = object.getJSONArray("list");
        // An unparseable last_update throws ParseException here, before any list is stored or
        // written.
        long minFetchTime = TimeUtils.getUTCDate(
                object.getString("last_update")).getTime();
        Parser.parse(configs, array);

        if (configs.size() > 0) {
            Collections.sort(configs);
            Utils.dm.setRocketConfigs(configs);

            // Without a context, the manager still gets the list but nothing is written to
            // storage.
            if (getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(R.string.config_data),
                        data);
                if (isFetch()) {
                    Utils.writeLong(getContext(), "configs", minFetchTime);
                }
            }
        }
    }
}
