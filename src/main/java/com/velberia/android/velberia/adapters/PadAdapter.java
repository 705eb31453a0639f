/*
 * Lists pads by display name in cards and opens a pad's wiki URL when its card is tapped, showing
 * a toast when there is none.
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

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.utils.OpenURL;

import java.util.List;

public class PadAdapter extends RecyclerView.Adapter<PadAdapter.PadViewHolder> {
    private final List<Pad> pads;
    private final Activity activity;
    
    public PadAdapter(List<Pad> pads, Activity activity){
        this.pads = pads;
        this.activity = activity;
    }

    @NonNull
    @Override
    public PadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_cardview, parent, false);
        return new PadViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return pads != null ? pads.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final PadViewHolder holder, int position){
        Pad pad = pads.get(position);
        
        // A null pad, null name or empty name shows the unknown-pad string.
        if (pad != null && pad.getName() != null && !pad.getName().equals("")){
            // The check is case-sensitive; a name containing "Unknown" is replaced by the pad's
            // location text.
            if (pad.getName().contains("Unknown"))
                holder.padName.setText(pad.getLocation());
            else
                holder.padName.setText(pad.getName());
        }
        else
            holder.padName.setText(R.string.unknown_pad);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("WeakerAccess")
    public class PadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView padName;

        PadViewHolder(View v){
            super(v);
            padName = v.findViewById(R.id.pad_name);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // Like MissionAdapter, a tap during a removal gives -1 and is ignored.
            if (this.getAdapterPosition() < 0)
                return;
            // This adapter keeps the list in the order given, so the position indexes pads
            // directly.
            Pad pad = pads.get(this.getAdapterPosition());

            if (pad != null && pad.getWikiUrl() != null && !pad.getWikiUrl().equals("")){
                OpenURL.open(pad.getWikiUrl(), activity);
            } else {
                // The toast uses the application context instead of the activity.
                Toast.makeText(activity.getApplicationContext(), "No additional info found.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
