/*
 * The loader builds Booster objects from the booster JSON with their name, status, configuration
 * id and sort number. It replaces the manager's boosters and caches the raw text only if at least
 * one booster is read. The last_update time goes under "boosters" only after a network fetch.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads reusable boosters from the API
public class LoadBoosters extends DataLoader {

    public LoadBoosters(Context context, boolean preFetch) {
        super(context, preFetch, R.string.booster_data, "boosters2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Booster> boosters = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        long time = TimeUtils.getUTCDate(obj.getString("last_update")).getTime();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Booster booster = new Booster(json.getInt("id"));
            booster.setName(json.getString("name"));
            booster.setStatus(json.getString("status"));
            // A booster without a configuration gets -1. Linking then looks that id up and
            // normally finds nothing, which leaves the booster with no configuration.
            booster.setRocketConfigID(json.optInt("rocket_config", -1));
            // The sort number defaults to 0 when absent, so such boosters share the lowest value.
            booster.setSortNumber(json.optInt("sort_number", 0));
            boosters.add(booster);
        }
        // An empty list keeps both the old boosters and the old cache.
        if (boosters.size() > 0) {
            Utils.dm.setBoosters(boosters);
            if (getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(R.string.booster_data), s);
                if (isFetch()) {
                    Utils.writeLong(getContext(), "boosters", time);
                }
            }
        }
    }
}
