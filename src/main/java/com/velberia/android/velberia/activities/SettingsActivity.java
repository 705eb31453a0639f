/*
 * Hosts SettingsFragment in a container and offers updateTimezones. That method re-formats the
 * times of every launch and event already in Utils.dm for the current time-zone and hour settings.
 * The DataManager is loaded in onCreate, so those lists are available before updateTimezones can
 * be called.
 */
package com.velberia.android.velberia.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Event;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.fragments.SettingsFragment;
import com.velberia.android.velberia.utils.Utils;

/**
 * Hosts the settings screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Load DM
        Utils.loadDM(this.getBaseContext());

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.menu_settings);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // On re-creation, the fragment manager brings back the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    /**
     * Writes the times of the loaded launches and events again, in the time zone and hour format
     * just chosen.
     */
    public void updateTimezones() {
        // Upcoming and past launches each re-format themselves through updateTimeZone.
        for (Launch launch : Utils.dm.getUpcomingLaunches()) {
            launch.updateTimeZone(this);
        }
        for (Launch launch : Utils.dm.getPastLaunches()) {
            launch.updateTimeZone(this);
        }
        for (Event event : Utils.dm.getEvents()) {
            // Events with no time are skipped, since passing a null Long where setTime needs a
            // long would throw when unboxed.
            if (event.getTime() != null) {
                // Sets the same milliseconds again, only so the displayed time is written anew for
                // this context.
                event.setTime(event.getTime(), this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is consumed.
        return true;
    }
}
