/*
 * Lists temporary flight restrictions as cards showing the NOTAM, altitude, date and an image, and
 * opens a TFR's URL through OpenURL when its card is tapped. The view holder is an inner class, so
 * its click handler reads the adapter's own list and activity rather than copies.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.TFR;
import com.velberia.android.velberia.utils.GlideApp;
import com.velberia.android.velberia.utils.OpenURL;
import com.velberia.android.velberia.utils.Utils;

import java.util.List;

public class TFRAdapter extends RecyclerView.Adapter<TFRAdapter.TFRViewHolder> {

    private final List<TFR> tfrs;
    private final Activity activity;

    public TFRAdapter(List<TFR> tfrs, Activity activity) {
        this.tfrs = tfrs;
        this.activity = activity;

    }

    @NonNull
    @Override
    public TFRViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View tfrView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_tfr, parent, false);

        return new TFRViewHolder(tfrView);
    }

    @Override
    public int getItemCount() {
        return (tfrs != null) ? tfrs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TFRViewHolder holder, final int position) {
        final TFR tfr = tfrs.get(position);

        // All three text fields are set straight from the TFR's getters with no fallback text.
        holder.notam.setText(tfr.getNOTAM());
        holder.altitude.setText(tfr.getAltitude());
        holder.date.setText(tfr.getDate());
        // The card background comes from Utils.getCardColor for the activity and is applied on
        // every bind instead of being fixed in the layout.
        holder.card.setCardBackgroundColor(Utils.getCardColor(activity));

        // The image is loaded with Glide into the holder's view, so binding a recycled holder
        // starts a new load for that same view.
        GlideApp.with(activity)
                .load(tfr.getImage())
                .into(holder.image);
    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class TFRViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView notam;
        private final TextView altitude;
        private final TextView date;
        private final ImageView image;
        private final CardView card;

        TFRViewHolder(View view) {
            super(view);

            notam = view.findViewById(R.id.notam);
            altitude = view.findViewById(R.id.altitude);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.tfr_image);
            card = view.findViewById(R.id.tfr_card);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is checked against a negative value and the current list size, and a
            // null entry is skipped, before the TFR's URL is handed to OpenURL.open with the
            // activity.
            if(getAdapterPosition() >= 0 && tfrs.size() > getAdapterPosition() && tfrs.get(getAdapterPosition()) != null)
                OpenURL.open(tfrs.get(getAdapterPosition()).getUrl(), activity);

        }
    }
}
