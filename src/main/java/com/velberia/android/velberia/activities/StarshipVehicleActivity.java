/*
 * Shows one Starship vehicle and its tests, both passed in the intent, with no loading step. The
 * vehicle's text fields go straight into the views, its image loads through Glide when one is
 * given, and the tests are listed with an EntryAdapter. Unlike the other detail screens, this one
 * does not load the DataManager.
 */
package com.velberia.android.velberia.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.data.StarshipTest;
import com.velberia.android.velberia.data.StarshipVehicle;
import com.velberia.android.velberia.utils.GlideApp;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One Starship vehicle ("vehicle") and the tests it went through ("tests").
 */
public class StarshipVehicleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starship_vehicle);

        // The vehicle extra is required, and the activity throws on start without it; the tests
        // extra is read as it comes.
        StarshipVehicle vehicle = Objects.requireNonNull(getIntent().getParcelableExtra("vehicle"));
        ArrayList<StarshipTest> tests = getIntent().getParcelableArrayListExtra("tests");

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(vehicle.getName());
            bar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.name)).setText(vehicle.getName());
        ((TextView) findViewById(R.id.type)).setText(vehicle.getType());
        ((TextView) findViewById(R.id.status)).setText(vehicle.getStatus());
        ((TextView) findViewById(R.id.notes)).setText(vehicle.getNotes());
        // As on its card, an image of "null" is none.
        if (vehicle.getImage() != null && !vehicle.getImage().equals("null")) {
            // Glide fetches the image off the main thread and sets it into the view when it
            // arrives.
            GlideApp.with(this).load(vehicle.getImage()).into((ImageView) findViewById(R.id.image));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_tests);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The tests list is shown in the order it came in the intent.
        recyclerView.setAdapter(new EntryAdapter(tests, this, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled.
        return true;
    }
}
