/*
 * The loader parses the agency JSON, which holds a list and a last_update stamp, into Agency
 * objects filled by Parser. When at least one agency is read, it replaces the manager's list and
 * caches the raw text under the agency_data key. The update time is stored only after a network
 * fetch.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Agency;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads agencies from the API
public class LoadAgencies extends DataLoader {

    public LoadAgencies(Context context, boolean preFetch) {
        super(context, preFetch, R.string.agency_data, "agencies2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Agency> agencies = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        // The stamp is parsed on a cache read too. If it is missing or malformed, an exception is
        // thrown before anything is stored.
        long time = TimeUtils.getUTCDate(obj.getString("last_update")).getTime();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Agency agency = new Agency(json.getInt("id"));
            Parser.parse(agency, json);
            agencies.add(agency);
        }
        // An empty list leaves the earlier agencies and their cache untouched.
        if (agencies.size() > 0) {
            Utils.dm.setAgencies(agencies);
            if (getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(R.string.agency_data), s);
                if (isFetch()) {
                    Utils.writeLong(getContext(), "agencies", time);
                }
            }
        }
    }
}
