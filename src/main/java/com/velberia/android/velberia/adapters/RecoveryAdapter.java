/*
 * Shows a launch's recoveries as small colored cards, each labeled with its landing zone
 * abbreviation, and opens MissionActivity for the launch when any card is tapped. For suborbital
 * launches the constructor puts an extra entry with id -1 at the front of the list.
 * onBindViewHolder recognizes that id and draws a purple "Suborbital" card instead of a landing
 * zone. Otherwise card color depends on the past flag: green or red by the recovery's success for
 * past launches, and a single reuse color for upcoming ones.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MissionActivity;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Recovery;

import java.util.List;

public class RecoveryAdapter extends RecyclerView.Adapter<RecoveryAdapter.RecoveryViewHolder> {

    private final List<Recovery> recoveries;
    private final Activity activity;
    private final boolean past;
    private final Launch launch;

    public RecoveryAdapter(List<Recovery> recoveries, Activity activity, boolean past, Launch launch) {
        this.recoveries = recoveries;
        this.past = past;
        this.activity = activity;
        this.launch = launch;

        // The marker is inserted into the caller's own list, not a copy, so the caller sees it
        // too; with three recoveries on a suborbital launch the list grows to four and position 0
        // is the marker.
        if(launch.isSuborbital()) {
            recoveries.add(0, new Recovery(-1));
        }
    }

    @NonNull
    @Override
    public RecoveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recoveryView = LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.recovery_cardview_small, parent, false);

        return new RecoveryViewHolder(recoveryView);
    }

    @Override
    public int getItemCount() {
        return (recoveries != null) ? recoveries.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecoveryViewHolder holder, final int position) {
        final Recovery recovery = recoveries.get(position);

        // Holders are recycled, so text color, card color and text are set on every bind rather
        // than taken from the layout.
        holder.reuseInfo.setTextColor(Color.WHITE);

        if(recovery.getId() == -1) {
            // suborbital, so set card to purple and set text to 'Suborbital'
            holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.purple));
            holder.reuseInfo.setText("Suborbital");

        } else {
            if(past) {
                if(recovery.wasSuccess())
                    holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.green));
                else
                    holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.red));

            } else
                holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.reuse));

            // Only real recoveries reach this branch, so the marker entry never has its landing
            // zone read.
            holder.reuseInfo.setText(recovery.getLandingZone().getAbbrev());
        }
    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RecoveryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CardView reuseCard;
        private final TextView reuseInfo;

        RecoveryViewHolder(View itemView) {
            super(itemView);

            reuseCard = itemView.findViewById(R.id.cardview_recovery);
            reuseInfo = itemView.findViewById(R.id.reuse_info);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every card leads to the same screen: the launch given to the constructor is passed
            // whole under the "Launch" key, whichever recovery was tapped.
            final Intent intent = new Intent(activity, MissionActivity.class);
            intent.putExtra("Launch", launch);
            activity.startActivity(intent);
        }

    }

}
