package com.velberia.android.velberia.utils.data;

import android.content.Context;
import android.util.Log;

import com.velberia.android.velberia.data.Changes;
import com.velberia.android.velberia.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the change dates from the API.
 */
public class LoadChanges {

    //Tag used when logging output
    private final String LOG_TAG = LoadChanges.class.getSimpleName();

    //Instance of the context
    private final Context context;

    public LoadChanges(Context context){
        this.context = context;
    }

    /**
     * Fetches the data and creates a instance of {@link Changes}.
     * @return instance of {@link Changes}.
     */
    public Changes downloadData(){
        Changes changes = new Changes();
        // A null builder means the download failed; json then stays empty and parsing is skipped.
        StringBuilder builder = Utils.readJsonStr(Utils.API + "changes", LOG_TAG);
        String json = "";
        if(builder != null) {
            System.out.println("downloading latest changes");
            json = builder.toString();
        }

        // On an empty or unparsable response the returned Changes keeps whatever defaults its
        // constructor gives, so callers always get a non-null object.
        if(!json.equals("")){
            //convert to json array and get access to the contents
            try {
                setData(context, json, changes);
            } catch (JSONException e) {
                // Parse errors are logged and swallowed; entries set before the failing one stay
                // set on the returned object.
                Log.w(LOG_TAG, e.getMessage(), e);
                Utils.logException(e);
            }
        }
        return changes;
    }

    /**
     * Parses the fetched data.
     * @param context     instance of the parent context.
     * @param json        json formatted String containing a list of {@link Changes}.
     * @param changes     instance of {@link Changes}.
     * @throws JSONException  thrown if data string cannot be parsed.
     */
    private void setData(Context context, String json, Changes changes) throws JSONException {
        // The response is a top-level array of objects, each with a "name" and a "date".
        JSONArray jsonList = new JSONArray(json);

        // Each entry pairs the server's change date with the locally stored load time under the
        // same key, so Changes can decide which sets are stale.
        for(int i = 0; i < jsonList.length(); i++){
            JSONObject jsonObject = jsonList.getJSONObject(i);
            String name = jsonObject.getString("name");
            // Names not listed here are ignored; a duplicate name calls its setter again with the
            // later date.
            switch(name){
                case "agencies":
                    changes.setAgencies(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "launches":
                    changes.setLaunches(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "articles":
                    changes.setArticles(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "statuses":
                    changes.setStatuses(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "events":
                    changes.setEvents(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "configs":
                    changes.setConfigs(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "recoveries":
                    changes.setRecoveries(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "pads":
                    changes.setPads(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "landingzones":
                    changes.setLandingZones(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "rockets":
                    changes.setRockets(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;
                case "boosters":
                    changes.setBoosters(jsonObject.getString("date"),
                            Utils.readLong(context, name));
                    break;

            }
        }
    }
}
