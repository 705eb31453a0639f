/*
 * Shows each Recovery of one launch as a card with the booster name and flight number, the landing
 * zone on a coloured card, and a box of recovery counts. The past flag and the launch are fixed
 * for the whole adapter: past decides whether the colour reflects the outcome, and launch is
 * passed with each booster to count its flights. Tapping a card whose booster is known starts
 * LaunchesActivity with that booster's ID under the "Booster" extra. Every bind resets each view
 * it can change, so recycled cards keep nothing from an earlier item.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.LaunchesActivity;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.utils.Utils;

import java.util.List;

public class BoosterAdapter extends RecyclerView.Adapter<BoosterAdapter.BoosterViewHolder> {
	private final List<Recovery> recoveries;
	
	/**
	 * When true, a card with a landing zone other than Expendable or Preempted turns green or red
	 * by outcome. When false, every card gets the reuse colour.
	 */
	private final boolean past;
	
	private final Activity activity;
	/**
	 * Used only as the first argument when counting the booster's flights.
	 */
	private final Launch launch;
	
	public BoosterAdapter(List<Recovery> recoveries, Activity activity, boolean past, Launch launch) {
		this.recoveries = recoveries;
		this.past = past;
		this.activity = activity;
		this.launch = launch;
	}
	
	public class BoosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView name;
		private final TextView flights;
		private final CardView reuseCard;
		private final TextView reuseInfo;
		private final TextView recoveryNum;
		private final TextView recoveryNumInfo;
		private final TextView recoveryConsNum;
		private final TextView recoveryConsInfo;
		private final TextView recoveryResultNum;
		private final TextView recoveryResultNumInfo;
		private final FlexboxLayout statsLayout;
		/**
		 * The same activity the adapter received, passed in through onCreateViewHolder and used to
		 * start LaunchesActivity.
		 */
		private final Activity activity;
		
		BoosterViewHolder(View itemView, Activity activity) {
			super(itemView);
			
			name = itemView.findViewById(R.id.name);
			flights = itemView.findViewById(R.id.flight_num);
			reuseCard = itemView.findViewById(R.id.cardview_booster);
			reuseInfo = itemView.findViewById(R.id.reuse_info);
			recoveryNum = itemView.findViewById(R.id.recovery_num);
			recoveryNumInfo = itemView.findViewById(R.id.recovery_num_info);
			recoveryConsNum = itemView.findViewById(R.id.recovery_cons_success);
			recoveryConsInfo = itemView.findViewById(R.id.recovery_cons_success_info);
			recoveryResultNum = itemView.findViewById(R.id.recovery_result_num);
			recoveryResultNumInfo = itemView.findViewById(R.id.recovery_result_num_info);
			statsLayout = itemView.findViewById(R.id.recovery_stats_layout);
			
			this.activity = activity;
			
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			//on click open launches of booster
			if (getAdapterPosition() >= 0) {
				// The tap does nothing, with no message, when the position is past the end of the
				// list, the recovery is null, or its booster is null.
				if (recoveries.size() > getAdapterPosition() && recoveries.get(getAdapterPosition()) != null && recoveries.get(getAdapterPosition()).getBooster() != null) {
					final Intent intent = new Intent(activity, LaunchesActivity.class);
					// The receiving activity must look up this same key string to find the booster
					// ID.
					intent.putExtra("Booster", recoveries.get(getAdapterPosition()).getBooster().getID());
					activity.startActivity(intent);
				}
			}
		}
	}
	
	@NonNull
	@Override
	public BoosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new BoosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recovery_cardview, parent, false), activity);
	}
	
	@Override
	public int getItemCount() {
		if (recoveries != null) {
			return recoveries.size();
		}
		return 0;
	}
	
	@Override
	public void onBindViewHolder(@NonNull BoosterViewHolder holder, int position) {
		final Recovery recovery = recoveries.get(position);
		final Booster booster = recovery.getBooster();
		if (booster != null) {
			holder.name.setText(booster.getName());
			// The number comes from Utils.dm.countFlights for this launch and booster.
			holder.flights.setText("Flight #" + Utils.dm.countFlights(launch, booster));
			// Visibility is set again because this recycled holder may have been hidden by the
			// unknown-booster branch.
			holder.flights.setVisibility(View.VISIBLE);
		} else {
			holder.name.setText(activity.getString(R.string.unknown_booster));
			holder.flights.setVisibility(View.GONE);
		}
		
		// Without a landing zone the reuse text is empty.
		if (recovery.getLandingZone() != null) {
			holder.reuseInfo.setText(recovery.getLandingZone().getName());
		} else {
			holder.reuseInfo.setText("");
		}
		
		//background color for reuse
		if (past && recovery.getLandingZone() != null && !recovery.getLandingZone().getName().equals("Expendable") && !recovery.getLandingZone().getName().equals("Preempted")) {
			// Reached only for past launches with a named zone. For example, a past landing whose
			// wasSuccess is false turns the card red.
			if (recovery.wasSuccess()) {
				holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.green));
			} else {
				holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.red));
			}
		} else {
			// Every branch sets a colour, so a recycled card never keeps the previous item's
			// colour.
			holder.reuseCard.setCardBackgroundColor(activity.getResources().getColor(R.color.reuse));
		}
		
		//info box for rocket recoveries
		if (booster != null && booster.getRocketConfig() != null && booster.getRocketConfig().getRocket() != null) {
			// -1 marks a count as unknown. When all three are unknown the box is hidden; with
			// attempt 3, consecutive -1 and result 2, the box shows two rows.
			if (recovery.getAttemptNum() == (-1) && recovery.getConsSuccess() == (-1) && recovery.getResultNum() == (-1))
				holder.statsLayout.setVisibility(View.GONE);
			else {
				holder.statsLayout.setVisibility(View.VISIBLE);
				// The fields start empty, so a count that is unknown or not shown keeps no value
				// from a previously bound item.
				holder.recoveryNum.setText(""); holder.recoveryNumInfo.setText("");
				holder.recoveryConsNum.setText(""); holder.recoveryConsInfo.setText("");
				holder.recoveryResultNum.setText(""); holder.recoveryResultNumInfo.setText("");
				if (recovery.getAttemptNum() != (-1)) {
					holder.recoveryNum.setText(Utils.ordinal(recovery.getAttemptNum()));
					// getBooster and its rocket chain are non-null here, as checked before
					// entering this box.
					holder.recoveryNumInfo.setText(recovery.getBooster().getRocketConfig().getRocket().getFamilyName() + " recovery attempt");
				}
				// The consecutive count appears only for a successful recovery. With result 5 and
				// consecutive 5 the row stays empty; with result 5 and consecutive 2 both rows are
				// filled.
				if (recovery.getConsSuccess() != (-1) && recovery.wasSuccess()) {
					//consecutive count is only shown when it differs from the result number
					if (recovery.getResultNum() != recovery.getConsSuccess()) {
						holder.recoveryConsNum.setText(Utils.ordinal(recovery.getConsSuccess()));
						holder.recoveryConsInfo.setText("consecutive successful " + recovery.getBooster().getRocketConfig().getRocket().getFamilyName() + " recovery");
					}
				}
				if (recovery.getResultNum() != (-1)) {
					// Both branches show the same number, and only the word before the family name
					// differs.
					if (recovery.wasSuccess()) {
						holder.recoveryResultNum.setText(Utils.ordinal(recovery.getResultNum()));
						holder.recoveryResultNumInfo.setText("successful " + recovery.getBooster().getRocketConfig().getRocket().getFamilyName() + " recovery");
					} else {
						holder.recoveryResultNum.setText(Utils.ordinal(recovery.getResultNum()));
						holder.recoveryResultNumInfo.setText("failed " + recovery.getBooster().getRocketConfig().getRocket().getFamilyName() + " recovery");
					}
				}
			}
		} else {
			// The box needs the rocket's family name, so it is hidden when the booster, its rocket
			// config or its rocket is missing.
			holder.statsLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}
}
