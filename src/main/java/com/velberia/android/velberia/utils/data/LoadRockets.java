/*
 * Parses the rocket list into Rocket objects, each built from its id, agency and family ids plus
 * the fields Parser reads. A non-empty result replaces the rockets in the shared data manager, and
 * the raw text is cached under the rocket_data key. On a fetch, the last_update time in
 * milliseconds is also saved under "rockets".
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRockets extends DataLoader {

    public LoadRockets(Context context, boolean fetch) {
        super(context, fetch, R.string.rocket_data, "rockets2");
    }

    @Override
    public void setData(String data) throws JSONException, ParseException {
        ArrayList<Rocket> rockets = new ArrayList<>();
        JSONObject root = new JSONObject(data);
        JSONArray array = root.getJSONArray("list");
        long minFetchTime = TimeUtils.getUTCDate(
                root.getString("last_update")).getTime();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // id, agency and family use getInt, so a missing or non-numeric value throws and
            // aborts the whole list instead of defaulting to -1.
            Rocket rocket = new Rocket(object.getInt("id"));
            rocket.setAgencyID(object.getInt("agency"));
            rocket.setFamilyID(object.getInt("family"));
            Parser.parse(rocket, object);
            rockets.add(rocket);
        }

        // An empty list keeps the previous rockets and cached text.
        if (rockets.size() > 0) {
            Utils.dm.setRockets(rockets);

            if (getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(R.string.rocket_data),
                        data);
                if (isFetch()) {
                    Utils.writeLong(getContext(), "rockets", minFetchTime);
                }
            }
        }
    }
}
