/*
 * Lists the missions flown by either a booster or a rocket, chosen by the extras on the starting
 * intent. A booster arrives as an int id and is looked up in the shared Utils.dm, so loadDM has to
 * run first. A rocket arrives as a Parcelable and gets its launches attached by the data manager
 * before display. The chosen object's launches feed an EntryAdapter shown in a vertical
 * RecyclerView, and the action bar title names the selection.
 */
package com.velberia.android.velberia.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.FullRocket;
import com.velberia.android.velberia.utils.Utils;

import java.util.Objects;

public class LaunchesActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launches);
    
        // Load DM
        Utils.loadDM(this.getBaseContext());
    
        // Get our booster
        final Booster BOOSTER;
        // The "Booster" extra is an id, not an object, so it resolves through Utils.dm, which the
        // loadDM call just above fills in.
        if (getIntent().getExtras().containsKey("Booster")) {
            Bundle bundle = getIntent().getExtras();
            Objects.requireNonNull(bundle);
            BOOSTER = Utils.dm.getBooster(bundle.getInt("Booster"));
        } else BOOSTER = null;
    
        // Get our rocket
        final FullRocket ROCKET;
        if (getIntent().getExtras().containsKey("Rocket")) {
            Bundle bundle = getIntent().getExtras();
            Objects.requireNonNull(bundle);
            ROCKET = bundle.getParcelable("Rocket");
        } else ROCKET = null;
    
        // Stop if there is neither a booster nor a rocket
        if (BOOSTER == null && ROCKET == null) return;
    
        EntryAdapter entryAdapter = null;
    
        // Set title only if we have a booster
        if (BOOSTER != null) {
            //noinspection ConstantConditions
            getSupportActionBar().setTitle("Missions with " + BOOSTER.getName());
        
            entryAdapter = new EntryAdapter(BOOSTER.getLaunches(), this, false);
        }
    
        // Checked after the booster, so when both extras are present the rocket's title and
        // adapter replace the booster's.
        if (ROCKET != null) {
            //noinspection ConstantConditions
            getSupportActionBar().setTitle("Missions with " + ROCKET.getName());
        
            // The unparcelled rocket has its launches attached here, before getLaunches is read
            // for the adapter.
            Utils.dm.addLaunchesToRocket(ROCKET);
            entryAdapter = new EntryAdapter(ROCKET.getLaunches(), this, false);
        }
        
        // Show the launches of the booster\rocket
        RecyclerView recyclerView = findViewById(R.id.recyclerview_launch);
        
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseContext()));
        recyclerView.setAdapter(entryAdapter);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        // Home closes the screen; every selection returns true as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
    
        return true;
    }
}
