/*
 * Lists Starship vehicles as cards with name, status, type, notes and image, and on a tap opens
 * StarshipVehicleActivity with the vehicle and the tests run on it. The click handler does not
 * take the tests from the vehicle. It filters the full test list in the StarshipData given to the
 * constructor, keeping each test whose vehicle id equals the tapped vehicle's id, and passes the
 * result as a parcelable list. When StarshipData is null, taps do nothing.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.StarshipVehicleActivity;
import com.velberia.android.velberia.data.StarshipData;
import com.velberia.android.velberia.data.StarshipTest;
import com.velberia.android.velberia.data.StarshipVehicle;
import com.velberia.android.velberia.utils.GlideApp;

import java.util.ArrayList;

public class StarshipVehicleAdapter extends RecyclerView.Adapter<StarshipVehicleAdapter.VehicleViewHolder> {

    private final ArrayList<StarshipVehicle> vehicles;
    private final Activity activity;
    private final StarshipData starshipData;

    public StarshipVehicleAdapter(ArrayList<StarshipVehicle> vehicles, Activity activity, StarshipData starshipData) {
        this.vehicles = vehicles;
        this.activity = activity;
        this.starshipData = starshipData;
    }

    @NonNull
    @Override
    public StarshipVehicleAdapter.VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View vehicleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.starship_vehicle_cardview, parent, false);

        return new VehicleViewHolder(vehicleView);
    }

    @Override
    public int getItemCount() {
        return (this.vehicles != null) ? this.vehicles.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull StarshipVehicleAdapter.VehicleViewHolder holder, final int position) {
        final StarshipVehicle vehicle = vehicles.get(position);

        holder.name.setText(vehicle.getName());
        holder.status.setText(vehicle.getStatus());
        holder.type.setText(vehicle.getType());
        holder.notes.setText(vehicle.getNotes());

        // An image counts as missing both when it is null and when it is the literal text "null";
        // either way the bundled clipart is loaded, so a recycled holder never keeps another
        // vehicle's picture.
        if(vehicle.getImage() != null && !vehicle.getImage().equals("null")) {
            GlideApp.with(activity)
                    .load(vehicle.getImage())
                    .into(holder.image);
        } else {
            GlideApp.with(activity)
                    .load(R.drawable.rocket_clipart)
                    .into(holder.image);
        }
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView name;
        private final TextView notes;
        private final TextView status;
        private final TextView type;
        private final ImageView image;

        VehicleViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            notes = view.findViewById(R.id.notes);
            status = view.findViewById(R.id.status);
            type = view.findViewById(R.id.type);
            image = view.findViewById(R.id.image);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Each condition guards the lookups after it: a negative position during removal, no
            // StarshipData, a position beyond the current list size, or a null entry each end the
            // click without opening anything.
            if (getAdapterPosition() >= 0 && starshipData != null && vehicles.size() > getAdapterPosition() && vehicles.get(getAdapterPosition()) != null) {
                final ArrayList<StarshipTest> tests = new ArrayList<>();

                final StarshipVehicle vehicle = vehicles.get(getAdapterPosition());

                // Tests keep the order they have in StarshipData; a vehicle with no matching tests
                // still opens, with an empty list.
                for(StarshipTest starshipTest : starshipData.getTests())
                    if(starshipTest.getVehicle().getId() == vehicle.getId())
                        tests.add(starshipTest);

                final Intent intent = new Intent(activity, StarshipVehicleActivity.class);
                // The vehicle is passed whole under the "vehicle" key, and the filtered tests go
                // under the "tests" key.
                intent.putExtra("vehicle", vehicle);
                intent.putParcelableArrayListExtra("tests", tests);
                activity.startActivity(intent);
            }
        }

    }

}
