/*
 * Lists reusable boosters as cards showing the rocket's name and photo, the booster's name and
 * status, and its flight count, and opens LaunchesActivity for a booster when its card is tapped.
 * The adapter and each view holder keep a reference to the same booster list. A click looks up the
 * booster at the holder's current adapter position and passes only its ID under the "Booster" key.
 * Photos are loaded with Glide from the rocket config's image, or from the bundled clipart when
 * the booster has no config.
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
import com.velberia.android.velberia.activities.LaunchesActivity;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.GlideApp;

import java.util.List;

public class ReusableVehicleAdapter extends RecyclerView.Adapter<ReusableVehicleAdapter.RocketViewHolder> {

    private final List<Booster> boosters;
    private final Activity activity;

    public ReusableVehicleAdapter(List<Booster> boosters, Activity activity) {
        this.boosters = boosters;
        this.activity = activity;
    }

    @Override
    public RocketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rocketView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reuse_cardview, parent, false);

        return new RocketViewHolder(rocketView, boosters);
    }

    @Override
    public int getItemCount() {
       return (boosters != null) ? boosters.size() : 0;
    }

    @Override
    public void onBindViewHolder(RocketViewHolder holder, final int position) {
        final Booster booster = boosters.get(position);

        final RocketConfig rocketConfig = booster.getRocketConfig();
        // For a booster flown 3 times this gives "Flights: 3".
        final String flights = "Flights: " + booster.getFlown();

        // With no rocket config the name falls back to a string resource and the photo to the
        // rocket clipart.
        if (rocketConfig != null) {
            String rocketName = rocketConfig.getName();

            // Only this one name is swapped for a longer label; every other config name is shown
            // as given.
            if(rocketName.equals("Falcon Heavy"))
                rocketName = "Falcon Heavy Center Core";

            holder.rocketName.setText(rocketName);

            GlideApp.with(activity)
                    .load(rocketConfig.getImage())
                    .into(holder.rocketPhoto);

        } else {
            holder.rocketName.setText(activity.getString(R.string.unknown_rocket));
            GlideApp.with(activity).load(R.drawable.rocket_clipart).into(holder.rocketPhoto);
        }

        // Status, flights and booster name are set whichever branch ran, so a recycled holder
        // never keeps these values from its last booster.
        holder.status.setText(booster.getStatus());
        holder.flights.setText(flights);
        holder.boosterName.setText(booster.getName());
    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class RocketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView rocketName;
        private final TextView boosterName;
        private final TextView flights;
        private final ImageView rocketPhoto;
        private final TextView status;

        /**
         * The same list the adapter binds from, so the position used in onClick points at the
         * booster that was bound to this card.
         */
        private final List<Booster> boosters;

        RocketViewHolder(View itemView, List<Booster> boosters) {
            super(itemView);

            rocketName = itemView.findViewById(R.id.rocket_name);
            boosterName = itemView.findViewById(R.id.booster_name);
            flights = itemView.findViewById(R.id.flights);
            rocketPhoto = itemView.findViewById(R.id.rocket_photo);
            status = itemView.findViewById(R.id.status);

            this.boosters = boosters;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click while the item is being removed gives -1 and is ignored.
            if (getAdapterPosition() < 0)
                return;
            final Intent intent = new Intent(activity, LaunchesActivity.class);
            // Only the ID goes into the intent; nothing else about the booster is passed to
            // LaunchesActivity here.
            intent.putExtra("Booster", boosters.get(getAdapterPosition()).getID());
            activity.startActivity(intent);
        }

    }
}
