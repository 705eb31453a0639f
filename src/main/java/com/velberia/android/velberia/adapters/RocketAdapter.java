/*
 * Lists rockets as cards with name, photo and agency abbreviation, and opens RocketActivity with
 * the tapped rocket's ID. The photo does not come from the rocket itself. Each bind scans the
 * shared rocket config list from Utils.dm for the first config belonging to this rocket whose
 * image is not the default image URL, and falls back to that default image when none matches. The
 * view holder is a static nested class, so it receives the list and activity through its
 * constructor instead of reading the adapter's fields.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.RocketActivity;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.GlideApp;
import com.velberia.android.velberia.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class RocketAdapter extends RecyclerView.Adapter<RocketAdapter.RocketViewHolder> {

    private final List<Rocket> rockets;
    private final Activity activity;

    public RocketAdapter(List<Rocket> rockets, Activity activity) {
        this.rockets = rockets;
        this.activity = activity;
    }

    @Override
    public RocketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rocketView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rocket_cardview, parent, false);

        return new RocketViewHolder(rocketView, rockets, activity);
    }

    @Override
    public int getItemCount() {
        return (rockets != null) ? rockets.size() : 0;
    }

    @Override
    public void onBindViewHolder(RocketAdapter.RocketViewHolder holder, final int position) {
        final Rocket rocket = rockets.get(position);

        // A null entry is skipped, so none of this holder's views are set for it.
        if (rocket == null)
            return;

        holder.rocketName.setText(rocket.getName());

        RocketConfig rocketConfig = null;

        final List<RocketConfig> rocketConfigs = Utils.dm.getRocketConfigs();
        final Iterator<RocketConfig> iterator = rocketConfigs.iterator();

        // The loop stops at the first match, so when several configs belong to the same rocket the
        // earliest one in the list with a non-default image supplies the photo; configs with no
        // rocket are passed over.
        while (rocketConfig == null && iterator.hasNext()) {
            RocketConfig config = iterator.next();

            if(config.getRocket() != null) {
                if (config.getRocket().equals(rocket) && !config.getImage().equals("https://storage.googleapis.com/velberia/media/rockets/default.jpg"))
                    rocketConfig = config;
            }
        }

        // Both branches load into the same view, so on every bind that reaches here the holder's
        // previous photo is replaced.
        if(rocketConfig != null) {
            GlideApp.with(activity)
                    .load(rocketConfig.getImage())
                    .into(holder.rocketPhoto);
        } else {
            GlideApp.with(activity)
                    .load("https://storage.googleapis.com/velberia/media/rockets/default.jpg")
                    .into(holder.rocketPhoto);
        }

        if(rocket.getAgency() != null)
            holder.agency.setText(rocket.getAgency().getAbbrev());
        else
            holder.agency.setText(R.string.unknown_agency);

        // Agency visibility is set on each bind, whatever the layout's initial state.
        holder.agency.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class RocketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView rocketName;
        private final TextView agency;
        private final ImageView rocketPhoto;

        private final List<Rocket> rockets;
        private final Activity activity;

        RocketViewHolder(View itemView, List<Rocket> rockets, Activity activity) {
            super(itemView);

            rocketName = itemView.findViewById(R.id.rocket_name);
            agency = itemView.findViewById(R.id.agency);
            rocketPhoto = itemView.findViewById(R.id.rocket_photo);

            this.rockets = rockets;
            this.activity = activity;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(getAdapterPosition() >= 0) {
                final Rocket rocket = rockets.get(getAdapterPosition());

                // The intent is built from the activity's base context, but it is still started
                // through the activity itself.
                final Intent intent = new Intent(activity.getBaseContext(), RocketActivity.class);
                intent.putExtra("RocketID", rocket.getId());
                activity.startActivity(intent);
            }
        }

    }
}
