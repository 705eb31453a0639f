/*
 * Lists missions in cards after sorting the given list in place by Mission's natural order.
 * Binding fills the name, the description and a details row of payload count, mass and orbit,
 * hiding whatever is unknown. Tapping a card opens the mission's wiki URL, or shows a toast when
 * there is none.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Mission;
import com.velberia.android.velberia.utils.OpenURL;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.MissionViewHolder> {
    private final List<Mission> missions;
    private final Activity activity;
    
    public MissionAdapter(List<Mission> missions, Activity activity){
        this.missions = missions;
        this.activity = activity;
        // The passed list itself is sorted, not a copy, so the caller sees the new order and
        // onClick positions index this sorted order.
        Collections.sort(this.missions);
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_cardview, parent, false);
        return new MissionViewHolder(view, activity);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return missions != null ? missions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MissionViewHolder holder, int position){
        Mission mission = missions.get(position);
        
        if (mission.getName() != null)
            holder.missionName.setText(mission.getName());
        else
            holder.missionName.setText(R.string.unknown_mission);

        // Each field is shown again when known, so a recycled holder that once hid it shows it for
        // later missions. The same applies to payloads, mass, orbit and details.
        if (mission.getDescription() != null && !mission.getDescription().equals("")){
            holder.missionInfo.setText(mission.getDescription());
            holder.missionInfo.setVisibility(View.VISIBLE);
        } else {
            holder.missionInfo.setVisibility(View.GONE);
        }

        // Counts the detail fields shown; if it stays 0 the whole details container is hidden so
        // no empty row is left.
        int detailCount = 0;

        // -1 marks an unknown value for both payloads and mass.
        if (mission.getPayloads() != -1) {
            holder.payloads.setText("Payloads: " + mission.getPayloads());
            holder.payloads.setVisibility(View.VISIBLE);
            detailCount++;
        } else {
            holder.payloads.setVisibility(View.GONE);
        }

        if (mission.getMass() != -1) {
            // Locale.US grouping turns 1200000 into "Total Mass: 1,200,000 kg" whatever the device
            // locale.
            String mass = "Total Mass: " + NumberFormat.getNumberInstance(Locale.US).format(mission.getMass()) + " kg";
            holder.mass.setText(mass);
            holder.mass.setVisibility(View.VISIBLE);
            detailCount++;
        } else {
            holder.mass.setVisibility(View.GONE);
        }

        // The literal text "null" is treated as missing, as are null and empty.
        if (mission.getOrbit() != null && !mission.getOrbit().equals("") && !mission.getOrbit().equals("null")) {
            holder.orbit.setText(mission.getOrbit());
            holder.orbit.setVisibility(View.VISIBLE);
            detailCount++;
        } else {
            holder.orbit.setVisibility(View.GONE);
        }

        // Example: unknown payloads and orbit with a mass of 500 give a count of 1, so the details
        // stay visible showing only the mass.
        holder.details.setVisibility(detailCount == 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("WeakerAccess")
    public class MissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView missionName, missionInfo, orbit, mass, payloads;
        private final FlexboxLayout details;
        /**
         * The holder keeps the activity passed from onCreateViewHolder for opening URLs and
         * showing toasts.
         */
        private final Activity activity;

        MissionViewHolder(View v, Activity activity){
            super(v);
            missionName = v.findViewById(R.id.mission);
            missionInfo = v.findViewById(R.id.mission_info);
            orbit = v.findViewById(R.id.orbit);
            mass = v.findViewById(R.id.mass);
            payloads = v.findViewById(R.id.payloads);
            details = v.findViewById(R.id.details);

            this.activity = activity;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // A tap during a removal gives -1 and is ignored.
            if (this.getAdapterPosition() < 0)
                return;
            Mission mission = missions.get(this.getAdapterPosition());

            // A null mission or a null or empty wiki URL falls back to the toast.
            if (mission != null && mission.getWikiUrl() != null && !mission.getWikiUrl().equals("")) {
                OpenURL.open(mission.getWikiUrl(), activity);
            } else {
                Toast.makeText(activity, "There is no additional info for this mission.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
