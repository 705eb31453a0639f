/*
 * Shows one map marker per launch pad known to Utils.dm. onCreate sets up osmdroid's configuration
 * before the layout inflates the MapView, loads the shared DataManager, and then adds a titled
 * marker for each pad, with its location as the sub-description. onResume and onPause pass the
 * activity's lifecycle on to the map.
 */
package com.velberia.android.velberia.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.utils.Utils;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A world map with a marker, named, at every launch pad the app knows.
 */
public class PadMapActivity extends AppCompatActivity {
    private MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid reads its settings, and the user agent it fetches tiles with, before the map
        // is made.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        // The package name serves as the user agent for tile requests.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_pad_map);

        // Load DM
        Utils.loadDM(this.getBaseContext());

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.pad_map);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        map = findViewById(R.id.map);
        map.setMultiTouchControls(true);
        // A low zoom level, so pads around the globe are in view at once.
        map.getController().setZoom(2.0);
        // Markers are added only here, so pads loaded after onCreate do not appear until the
        // activity is created again.
        for (Pad pad : Utils.dm.getPads()) {
            Marker marker = new Marker(map);
            // A pad whose coordinates were never set has 0.0 for both and is placed at latitude 0,
            // longitude 0.
            marker.setPosition(new GeoPoint(pad.getLatitude(), pad.getLongitude()));
            marker.setTitle(pad.getName());
            marker.setSubDescription(pad.getLocation());
            map.getOverlays().add(marker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is set in onCreate, which always runs before onResume, so it is not null here.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is consumed, whether or not it is the home button.
        return true;
    }
}
