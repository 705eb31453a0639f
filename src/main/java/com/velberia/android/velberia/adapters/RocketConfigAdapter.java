/*
 * Lists rocket configurations as cards with name, photo, agency, status and a set of numeric
 * specs, and opens RocketActivity for the underlying rocket when a card is tapped. The constructor
 * used decides two things. With an lsp string every card shows that text as its agency, and only
 * then do taps open anything. With the two-argument constructor lsp stays null, agency comes from
 * each config, and taps do nothing. Each numeric spec goes through displayStat, which hides the
 * view for -1 and otherwise shows the value with US digit grouping between a label and a unit.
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
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.GlideApp;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RocketConfigAdapter extends RecyclerView.Adapter<RocketConfigAdapter.RocketViewHolder> {

    private final List<RocketConfig> rocketConfigs;
    private final Activity activity;
    /**
     * Left null by the two-argument constructor; both the agency text and the click handler check
     * it.
     */
    private String lsp;

    public RocketConfigAdapter(List<RocketConfig> rocketConfigs, Activity activity) {
        this.rocketConfigs = rocketConfigs;
        this.activity = activity;
    }

    public RocketConfigAdapter(List<RocketConfig> rocketConfigs, Activity activity, String lsp) {
        this.rocketConfigs = rocketConfigs;
        this.activity = activity;
        this.lsp = lsp;
    }

    @Override
    public RocketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rocketView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.rocketconfig_cardview, parent, false);

        return new RocketViewHolder(rocketView, rocketConfigs);
    }

    @Override
    public int getItemCount() {
        return (rocketConfigs != null) ? rocketConfigs.size() : 0;
    }

    @Override
    public void onBindViewHolder(RocketViewHolder holder, final int position) {
        final RocketConfig config = rocketConfigs.get(position);

        if (config == null)
            return;

        holder.rocketName.setText(config.getName());

        GlideApp.with(activity)
                    .load(config.getImage())
                    .into(holder.rocketPhoto);

        // Order of preference for the agency line: the lsp given to the constructor, then the
        // config's own agency name, then the unknown-agency string.
        if(lsp != null)
            holder.agency.setText(lsp);
        else if(config.getAgencyName() != null)
            holder.agency.setText(config.getAgencyName());
        else
            holder.agency.setText(R.string.unknown_agency);

        holder.agency.setVisibility(View.VISIBLE);
        holder.status.setText(config.getStatus());
        // Each spec is shown or hidden on its own, so a card lists only the values the config has;
        // height 70 gives "Height: 70 m" while a stages value of -1 removes that line.
        displayStat(holder.height, config.getHeight(), "Height: ", " m");
        displayStat(holder.fairingDiameter, config.getFairingDiameter(), "Fairing (dia): ", " m");
        displayStat(holder.fairingHeight, config.getFairingHeight(), "Fairing (ht): ", " m");
        // Price has no label, only the currency sign and unit: 62 becomes "$62 million".
        displayStat(holder.price, config.getPrice(), "$", " million");
        displayStat(holder.thrust, config.getThrust(), "Thrust: ", " kN");
        displayStat(holder.stages, config.getStages(), "Stages: ", "");
        displayStat(holder.strapOns, config.getStrapOns(), "Strap-ons: ", "");
        displayStat(holder.payloadLEO, config.getPayloadLEO(), "LEO: ", " kg");
        displayStat(holder.payloadGTO, config.getPayloadGTO(), "GTO: ", " kg");
    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RocketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView rocketName;
        private final TextView agency;
        private final TextView price;
        private final TextView status;
        private final TextView height;
        private final TextView fairingDiameter;
        private final TextView fairingHeight;
        private final TextView thrust;
        private final TextView stages;
        private final TextView strapOns;
        private final TextView payloadLEO;
        private final TextView payloadGTO;
        private final ImageView rocketPhoto;

        private final List<RocketConfig> rocketConfigs;

        RocketViewHolder(View itemView, List<RocketConfig> rocketConfigs) {
            super(itemView);

            rocketName = itemView.findViewById(R.id.rocket_name);
            agency = itemView.findViewById(R.id.agency);
            rocketPhoto = itemView.findViewById(R.id.rocket_photo);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            payloadLEO = itemView.findViewById(R.id.payload_leo);
            payloadGTO = itemView.findViewById(R.id.payload_gto);
            height = itemView.findViewById(R.id.height);
            fairingDiameter = itemView.findViewById(R.id.fairing_diameter);
            fairingHeight = itemView.findViewById(R.id.fairing_height);
            stages = itemView.findViewById(R.id.stages);
            strapOns = itemView.findViewById(R.id.srbs);
            thrust = itemView.findViewById(R.id.thrust);

            this.rocketConfigs = rocketConfigs;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the item is being removed or laid out gives -1 and is ignored.
            if (getAdapterPosition() < 0)
                return;
            final RocketConfig config = rocketConfigs.get(getAdapterPosition());

            // Clicks lead anywhere only for adapters built with an lsp and for configs linked to a
            // rocket; the intent carries getRocketID(), not the config itself.
            if (config != null && lsp != null && config.getRocket() != null) {
                final Intent intent = new Intent(activity.getBaseContext(), RocketActivity.class);
                intent.putExtra("RocketID", config.getRocketID());

                activity.startActivity(intent);
            }
        }

    }

    /**
     * A value of -1 marks a missing spec; any other value, negative ones included, is shown, so
     * 22800 with "LEO: " and " kg" yields "LEO: 22,800 kg". Setting VISIBLE again is needed
     * because an earlier bind of a recycled holder may have hidden this view.
     */
    private void displayStat(TextView statView, int value, String prefix, String postfix) {
        if(value == -1)
            statView.setVisibility(View.GONE);
        else {
            statView.setText(prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + postfix);
            statView.setVisibility(View.VISIBLE);
        }
    }

}
