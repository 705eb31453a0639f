package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.data.FullLaunch;
import com.velberia.android.velberia.data.Mission;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads extended launch data from API.
 */
public class LoadLaunch extends DataLoader {

    private final FullLaunch launch;

    public LoadLaunch(Context context, FullLaunch launch) {
        //add launch ID to URL
        super(context, true, -1, "launch_details2/" + launch.getId());
        this.launch = launch;
    }

    /**
     * parses the downloaded data.
     * @param s    {@link String} containing the json object.
     * @throws JSONException     thrown if String cannot be converted to JSON.
     */
    @Override
    public void setData(String s) throws JSONException {
        JSONArray array = new JSONArray(s);
        // An empty array leaves the launch as it was.
        if(array.length() > 0) {
            JSONObject object = array.getJSONObject(0);
            // Parser fills the base fields first, including the IDs used below to link status,
            // agency, pad and config.
            Parser.parse(launch, object, getContext());
            //add window start and window end to the launch object, parsed according to the
            //device settings.  Without a context, the test format is used.
            if(getContext() != null){
                launch.setWindowStart(object.getString("window_open"),
                        TimeUtils.getUserDateFormat(getContext()));
                launch.setWindowEnd(object.getString("window_close"),
                        TimeUtils.getUserDateFormat(getContext()));
            }else{
                // Both window ends read the same "t" field in this branch.
                launch.setWindowStart(object.getString("t"), TimeUtils.TEST_FORMAT);
                launch.setWindowEnd(object.getString("t"), TimeUtils.TEST_FORMAT);
            }
            launch.setVidUrl(object.getString("vid_url"));
            launch.setInfoUrl(object.getString("info_url"));
            launch.setNotes(object.getString("notes"));
            launch.setLaunchOfYear(object.getInt("stats_launch_of_year"));
            launch.setLspNumLaunch(object.getInt("stats_lsp_num_launch"));
            launch.setLspConsSuccess(object.getInt("stats_lsp_cons_success"));
            launch.setLspResultNum(object.getInt("stats_lsp_result_num"));
            launch.setRocketNumLaunch(object.getInt("stats_rocket_num_launch"));
            launch.setRocketConsSuccess(object.getInt("stats_rocket_cons_success"));
            launch.setRocketResultNum(object.getInt("stats_rocket_result_num"));
            //get the linked data objects
            launch.setStatus(Utils.dm.getStatus(launch.getStatusID()));
            launch.setLSP(Utils.dm.getAgency(launch.getLspID()));
            launch.setPad(Utils.dm.getPad(launch.getPadID()));
            launch.setRocketConfig(Utils.dm.getRocketConfig(launch.getRocketConfigID()));
            //get missions array
            ArrayList<Mission> missions = new ArrayList<>();
            JSONArray missionArray = object.getJSONArray("missions");
            for(int i = 0; i < missionArray.length(); i++){
                JSONObject missionObject = missionArray.getJSONObject(i);
                Mission mission = new Mission(missionObject.getInt("id"));
                mission.setName(missionObject.getString("name"));
                //force optInt for these since they may not always return a value
                mission.setPayloads(missionObject.optInt("payloads", -1));
                mission.setMass(missionObject.optInt("mass", -1));
                mission.setDescription(missionObject.getString("description"));
                mission.setWikiUrl(missionObject.getString("wiki_url"));
                mission.setLaunchID(missionObject.optInt("launch", -1));
                mission.setOrbit(missionObject.getString("orbit"));
                missions.add(mission);
            }
            // Relies on Mission's natural ordering.
            Collections.sort(missions);
            launch.setMissions(missions);

            //get the recoveries for the launch
            for(Recovery recovery: Utils.dm.getRecoveries()){
                if(recovery.getLaunchID() == launch.getId()){
                    launch.addRecovery(recovery);
                }
            }

        }
    }
}
