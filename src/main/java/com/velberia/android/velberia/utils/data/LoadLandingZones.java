package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.LandingZone;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads landing zone data from API.
 */
public class LoadLandingZones extends DataLoader {

    public LoadLandingZones(Context context, boolean preFetch) {
        // The cache key is the landingzone_data string resource and the endpoint is
        // "landingzones2".
        super(context, preFetch, R.string.landingzone_data, "landingzones2");
    }

    /**
     * Parses the downloaded data.
     * @param s    {@link String} containing the json object.
     * @throws JSONException     thrown if String cannot be converted to JSON.
     * @throws ParseException    thrown if time/date cannot be parsed.
     */
    @Override
    public void setData(String s) throws JSONException, ParseException {
        //create an empty landing zone array
        ArrayList<LandingZone> landingZones = new ArrayList<>();
        JSONObject object = new JSONObject(s);
        JSONArray array = object.getJSONArray("list");
        // Parsed before the loop; an unparsable last_update fails the whole load.
        long time = TimeUtils.getUTCDate(object.getString("last_update")).getTime();
        for(int i = 0; i < array.length(); i++){
            JSONObject zone = array.getJSONObject(i);
            LandingZone landingZone = new LandingZone(zone.getInt("id"));
            landingZone.setAbbrev(zone.getString("abbrev"));
            landingZone.setName(zone.getString("name"));
            landingZone.setLocation(zone.getString("location"));
            landingZones.add(landingZone);
        }
        // An empty list keeps the previous landing zones and stored time.
        if(landingZones.size() > 0){
            Utils.dm.setLandingZones(landingZones);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.landingzone_data), s);
                // Only a fresh download records the change time; cached reloads must not move it.
                if (isFetch()) {
                    Utils.writeLong(getContext(), "landingzones", time);
                }

            }
        }
    }
}
