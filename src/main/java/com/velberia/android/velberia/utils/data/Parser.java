/*
 * Static helpers that copy JSON fields into model objects the caller already created, often from
 * an id. Fields read with getString, getInt, getBoolean or getDouble are required and throw
 * JSONException when absent, while optInt fields fall back to -1 as a "not given" value. The
 * launch parser reads single-letter keys and formats its net time with the user's preferred
 * format, or with a fixed UTC format when no context is given.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.data.Agency;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    public static void parse(Rocket rocket, JSONObject object) throws JSONException {
        rocket.setName(object.getString("name"));
        rocket.setStats(object.getBoolean("stats"));
        rocket.setSuborbital(object.getBoolean("suborbital"));
        rocket.setFamilyName(object.getString("family_name"));
        rocket.setWikiUrl(object.getString("wiki_url"));
    }

    public static void parse(Agency agency, JSONObject obj) throws JSONException {
        agency.setName(obj.getString("name"));
        agency.setCountryCode(obj.getString("country_code"));
        agency.setAbbrev(obj.getString("abbrev"));
        agency.setWikiUrl(obj.getString("wiki_url"));
        // The boolean stats flag is read from the stats_num_launches key.
        agency.setStats(obj.getBoolean("stats_num_launches"));
        agency.setTwitterTimelineUrl(obj.getString("twitter_list_url"));
    }

    /**
     * Appends to the given list without clearing it; if one entry throws, the configs before it
     * remain in the list.
     */
    public static void parse(ArrayList<RocketConfig> configs, JSONArray array)
            throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            RocketConfig config = new RocketConfig(object.getInt("id"));
            // Optional numbers default to -1; for example, a config with no "price" key, or with a
            // value optInt can't read as a number, gets price -1.
            config.setRocketID(object.optInt("rocket", -1));
            config.setName(object.getString("name"));
            config.setHeight(object.optInt("height", -1));
            config.setPayloadGTO(object.optInt("payload_gto", -1));
            config.setPayloadLEO(object.optInt("payload_leo", -1));
            config.setThrust(object.optInt("liftoff_thrust", -1));
            config.setFairingDiameter(object.optInt("fairing_diameter", -1));
            config.setFairingHeight(object.optInt("fairing_height", -1));
            config.setStages(object.optInt("stages", -1));
            config.setStrapOns(object.optInt("strap_ons", -1));
            config.setPrice(object.optInt("price", -1));
            config.setStatus(object.getString("status"));
            config.setImage(object.getString("image"));
            config.setAgencyID(object.optInt("agency", -1));
            config.setAgencyName(object.getString("agency_abbrev"));

            configs.add(config);
        }
    }

    public static void parse(Launch launch, JSONObject object, Context context)
            throws JSONException {
        launch.setSuborbital(object.getBoolean("o"));
        launch.setUnconfirmedLiftoff(object.getBoolean("u"));
        launch.setName(object.getString("n"));
        launch.setStatusID(object.optInt("s", -1));
        // With a null context, the fixed TEST_FORMAT is used, so no preferences are needed.
        if (context != null) {
            launch.setNetTime(object.getString("t"), TimeUtils.getUserDateFormat(context));
        } else {
            launch.setNetTime(object.getString("t"), TimeUtils.TEST_FORMAT);
        }
        launch.setLspID(object.optInt("l", -1));
        launch.setPadID(object.optInt("p", -1));
        launch.setRocketConfigID(object.optInt("r", -1));
    }

    /**
     * "location" is read as a numeric id, while "location_name" supplies the display text.
     */
    public static void parse(Pad pad, JSONObject object) throws JSONException {
        pad.setName(object.getString("name"));
        pad.setLatitude(object.getDouble("latitude"));
        pad.setLongitude(object.getDouble("longitude"));
        pad.setTenantID(object.optInt("agency", -1));
        pad.setWikiUrl(object.getString("wiki_url"));
        pad.setLocationID(object.optInt("location", -1));
        pad.setSuborbital(object.getBoolean("suborbital"));
        pad.setLocation(object.getString("location_name"));
    }
}
