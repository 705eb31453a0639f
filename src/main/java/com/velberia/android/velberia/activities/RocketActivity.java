/*
 * Shows one rocket in two passes. onCreate builds a FullRocket from the "RocketID" extra and
 * copies the name and agency from any matching rocket in Utils.dm. It shows that name right away,
 * then starts a DetailsLoader that runs a LoadRocket. When the load succeeds, showDetails fills in
 * the family, the success rate, the notes and two lists. The launches button hands the same
 * FullRocket field to LaunchesActivity.
 */
package com.velberia.android.velberia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.PadAdapter;
import com.velberia.android.velberia.adapters.RocketConfigAdapter;
import com.velberia.android.velberia.data.FullRocket;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadRocket;


/**
 * The details of one rocket, given as its id ("RocketID"), from rocket_details/: its
 * configurations, launch sites and record, and a way to its launches.
 */
public class RocketActivity extends AppCompatActivity {
    private FullRocket rocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket);

        // Load DM
        Utils.loadDM(this.getBaseContext());

        // A missing extra gives -1, which finds no known rocket unless one has that id, and the
        // name then stays unset.
        int id = getIntent().getIntExtra("RocketID", -1);
        rocket = new FullRocket(id);
        // Until the details load, or if they can't, the rocket is shown as the app already has
        // it; the details do not name the agency, so that comes from here too.
        for (Rocket known : Utils.dm.getRockets()) {
            // Every match is copied, so if the id appears more than once the last match wins.
            if (known.getId() == id) {
                rocket.setName(known.getName());
                rocket.setAgencyID(known.getAgencyID());
                rocket.setAgency(known.getAgency());
            }
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // The name is shown before the background load so the screen is not blank while it runs.
        showName();

        // The lambda reads the rocket field when tapped, so the extra carries whatever has been
        // filled in by then.
        findViewById(R.id.launches_button).setOnClickListener(v ->
                startActivity(new Intent(this, LaunchesActivity.class).putExtra("Rocket", rocket)));

        // Detail views are filled only when the load returns true and the activity is still alive.
        new DetailsLoader<>(this, new LoadRocket(getBaseContext(), rocket), RocketActivity::showDetails).execute();
    }

    private void showName() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(rocket.getName());
        }
        ((TextView) findViewById(R.id.rocket_name)).setText(rocket.getName());
    }

    private void showDetails() {
        showName();
        ((TextView) findViewById(R.id.rocket_family)).setText(getString(R.string.family, rocket.getFamilyName()));
        // With no missions the success line is left as the layout has it.
        if (rocket.getMissionsNum() > 0) {
            ((TextView) findViewById(R.id.rocket_success)).setText(
                    getString(R.string.success_rate, rocket.getSuccessRate(), rocket.getMissionsNum()));
        }
        ((TextView) findViewById(R.id.rocket_notes)).setText(rocket.getNotes());

        RecyclerView configs = findViewById(R.id.recyclerview_configs);
        configs.setLayoutManager(new LinearLayoutManager(this));
        // When the agency is unknown, the adapter gets null in place of its name.
        configs.setAdapter(new RocketConfigAdapter(rocket.getConfigs(), this,
                rocket.getAgency() != null ? rocket.getAgency().getName() : null));

        RecyclerView pads = findViewById(R.id.recyclerview_pads);
        pads.setLayoutManager(new LinearLayoutManager(this));
        pads.setAdapter(new PadAdapter(rocket.getLaunchSites(), this));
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
