/*
 * Turns the statuses JSON, an object with a "list" array and a "last_update" string, into
 * LaunchStatus objects, passes them to Utils.dm.setStatuses and caches the raw text under the
 * status_data string resource. With a null context the list is still parsed and stored, but the
 * cache and timestamp writes are skipped.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.LaunchStatus;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads LaunchStatus objects from the API
public class LoadLaunchStatuses extends DataLoader {

    public LoadLaunchStatuses(Context context, boolean preFetch) {
        super(context, preFetch, R.string.status_data, "statuses2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<LaunchStatus> statuses = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        String lastUpdate = obj.getString("last_update");
        // Parsed before the loop, so a malformed last_update throws ParseException before any
        // status is built, and nothing is stored.
        long time = TimeUtils.getUTCDate(lastUpdate).getTime();
        for(int i = 0; i < list.length(); i++){
            JSONObject json = list.getJSONObject(i);
            LaunchStatus status = new LaunchStatus(json.getInt("id"));
            status.setName(json.getString("name"));
            status.setColor(json.getString("color"));
            statuses.add(status);
        }
        // An empty list leaves the previous statuses and the cached text untouched.
        if(statuses.size() > 0){
            Utils.dm.setStatuses(statuses);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.status_data), s);
                if (isFetch()) {
                    // This is the same "statuses" key that LoadChanges reads back with
                    // Utils.readLong when it builds Changes.
                    Utils.writeLong(getContext(), "statuses", time);
                }
            }
        }
    }
}
