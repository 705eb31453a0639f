package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Event;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the event data from API.
 */
public class LoadEvents extends DataLoader {

    public LoadEvents(Context context, boolean preFetch) {
        // The cache key is the event_data string resource and the endpoint is "events2".
        super(context, preFetch, R.string.event_data, "events2");
    }

    /**
     * Parses the downloaded data.  Sorts the events in chronological order.
     * @param s    {@link String} containing the json object.
     * @throws JSONException     thrown if String cannot be converted to JSON.
     * @throws ParseException    thrown if time/date cannot be parsed.
     */
    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Event> events = new ArrayList<>();
        //get parent json object
        JSONObject obj = new JSONObject(s);
        //get list of children objects
        JSONArray list = obj.getJSONArray("list");
        //get the last update time
        String lastUpdate = obj.getString("last_update");
        // The server's last_update time is stored as the events change time, so it is parsed
        // before the loop; a bad value aborts the whole parse.
        long time = TimeUtils.getUTCDate(lastUpdate).getTime();
        //loop over data, parse each event and add it to the list
        for(int i = 0; i < list.length(); i++) {
            JSONObject event = list.getJSONObject(i);
            Event newEvent = new Event(event.getInt("id"));
            newEvent.setName(event.getString("name"));
            newEvent.setInfo(event.getString("info"));
            newEvent.setInfoUrl(event.getString("info_url"));
            newEvent.setVidUrl(event.getString("video_url"));
            newEvent.setDateTBD(event.getBoolean("tbddate"));
            newEvent.setTimeTBD(event.getBoolean("tbdtime"));
            newEvent.setLocation(event.getString("location"));
            newEvent.setImage(event.getString("image"));
            //here we set the event time, only when a context is available
            if(getContext() != null){
                long eventTime = TimeUtils.getUTCDate(
                        event.getString("date")).getTime();
                newEvent.setTime(eventTime, getContext());
            }
            events.add(newEvent);
        }
        //sort the array in chronological order
        Collections.sort(events);
        // An empty list leaves the previous cache and stored time untouched, so it is never
        // treated as a successful load.
        if(events.size() > 0){
            Utils.dm.setEvents(events);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.event_data), s);
                // The change time is written only for fetched data, not for data reloaded from the
                // local cache.
                if (isFetch()) {
                    Utils.writeLong(getContext(), "events", time);
                }
            }
        }
    }
}
