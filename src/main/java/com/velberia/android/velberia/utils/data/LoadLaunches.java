/*
 * Fills one Launch per entry of the launches JSON "list", taking the id from the "i" field and the
 * rest from Parser.parse. Each launch is then split into an upcoming or past list by isUpcoming().
 * The two lists are stored and the raw text cached only together, and on a fetch the first
 * upcoming launch also goes to the widget.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;
import com.velberia.android.velberia.widgets.WidgetUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads launches from the API
public class LoadLaunches extends DataLoader {

    public LoadLaunches(Context context, boolean preFetch) {
        super(context, preFetch, R.string.launch_data, "launches2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Launch> upcomingLaunches = new ArrayList<>();
        ArrayList<Launch> pastLaunches = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        String lastUpdate = obj.getString("last_update");
        long time = TimeUtils.getUTCDate(lastUpdate).getTime();
        for(int i = 0; i < list.length(); i++){
            JSONObject json = list.getJSONObject(i);
            Launch launch = new Launch(json.getInt("i"));
            Parser.parse(launch, json, getContext());
            if(launch.isUpcoming()){
                upcomingLaunches.add(launch);
            }else{
                pastLaunches.add(launch);
            }
        }
        // Both lists must be non-empty: if, say, every entry is upcoming, nothing is stored, and
        // LoadData asks for launches again because it reloads when either list is empty.
        if(upcomingLaunches.size() > 0 && pastLaunches.size() > 0){
            //sort the arrays chronologically
            Collections.sort(upcomingLaunches);
            Collections.sort(pastLaunches);
            //reverse past array (we want most recent launches first)
            Collections.reverse(pastLaunches);
            Utils.dm.setUpcomingLaunches(upcomingLaunches);
            Utils.dm.setPastLaunches(pastLaunches);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.launch_data), s);
                if (isFetch()) {
                    // Index 0 is in range because the size check above needs at least one upcoming
                    // launch. The widget gets the first upcoming launch after sorting, whatever
                    // its status, unlike LoadData.setWidget.
                    Utils.writeLong(getContext(), "launches", time);
                    //update app widget here
                    WidgetUtils.saveWidgetData(upcomingLaunches.get(0), getContext());
                }
            }
        }
    }
}
