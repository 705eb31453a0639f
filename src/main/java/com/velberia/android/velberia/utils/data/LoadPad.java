/*
 * Builds one Pad per entry of the pads JSON "list" array, setting the id first and letting
 * Parser.parse fill in the remaining fields. A non-empty result is passed to Utils.dm.setPads and
 * the raw text is cached under pad_data.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads pad data from API
public class LoadPad extends DataLoader {

    public LoadPad(Context context, boolean preFetch) {
        super(context, preFetch, R.string.pad_data, "pads2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Pad> pads = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        String lastUpdate = obj.getString("last_update");
        // Evaluated before the loop, so an unparseable last_update aborts with ParseException and
        // leaves the stored pads unchanged.
        long time = TimeUtils.getUTCDate(lastUpdate).getTime();
        for(int i = 0; i < list.length(); i++){
            JSONObject json = list.getJSONObject(i);
            Pad pad = new Pad(json.getInt("id"));
            Parser.parse(pad, json);
            pads.add(pad);
        }
        if(pads.size() > 0){
            Utils.dm.setPads(pads);
            if(getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(
                        R.string.pad_data), s);
                if (isFetch()) {
                    // Written only when isFetch() is true; "pads" is the key LoadChanges reads for
                    // Changes.setPads.
                    Utils.writeLong(getContext(), "pads", time);
                }
            }
        }
    }
}
