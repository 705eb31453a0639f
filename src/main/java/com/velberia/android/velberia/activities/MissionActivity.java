/*
 * Shows one launch in two passes. onCreate first takes the id from the intent extras and fills the
 * screen from any matching launch already in Utils.dm's upcoming and past lists. It then starts a
 * DetailsLoader that runs a LoadLaunch over a new FullLaunch. Only when that load returns true and
 * the activity still exists does showDetails repaint everything from the FullLaunch. showLaunch
 * serves both passes, since the FullLaunch is passed to it as a Launch.
 */
package com.velberia.android.velberia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.BoosterAdapter;
import com.velberia.android.velberia.adapters.MissionAdapter;
import com.velberia.android.velberia.data.FullLaunch;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.OpenURL;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadLaunch;

import java.util.Objects;

/**
 * The details of one launch, given as its id ("LaunchID") or as the launch itself ("Launch"): what
 * the DataManager knows at once, then the full details from launch_details2/.
 */
public class MissionActivity extends AppCompatActivity {
    /**
     * Starts out holding only the id; LoadLaunch fills it in the background, and showDetails reads
     * it once the load succeeds.
     */
    private FullLaunch launch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);

        // Load DM
        Utils.loadDM(this.getBaseContext());

        Bundle bundle = getIntent().getExtras();
        // Throws a NullPointerException when the activity is started with no extras at all.
        Objects.requireNonNull(bundle);
        int id;
        // "LaunchID" wins when both keys are present; with neither, getParcelable returns null and
        // requireNonNull throws.
        if (bundle.containsKey("LaunchID")) {
            id = bundle.getInt("LaunchID");
        } else {
            Launch given = bundle.getParcelable("Launch");
            id = Objects.requireNonNull(given).getId();
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Both lists are scanned to the end, and each match calls showLaunch again, so if the id
        // turns up more than once the last match is what stays on screen.
        for (Launch known : Utils.dm.getUpcomingLaunches()) {
            if (known.getId() == id) {
                showLaunch(known);
            }
        }
        for (Launch known : Utils.dm.getPastLaunches()) {
            if (known.getId() == id) {
                showLaunch(known);
            }
        }

        // If the load fails, showDetails never runs and the quick view from the lists is all the
        // user sees; an id in neither list leaves the layout's own text.
        launch = new FullLaunch(id);
        // The method reference works as a Consumer of MissionActivity, so the private showDetails
        // runs on the activity that DetailsLoader gets back from its weak reference.
        new DetailsLoader<>(this, new LoadLaunch(getBaseContext(), launch), MissionActivity::showDetails).execute();
    }

    /**
     * Fills in what a launch of the list already holds.
     */
    private void showLaunch(Launch shown) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(shown.getName());
        }
        setText(R.id.launch_name, shown.getName());
        setText(R.id.launch_rocket, shown.getRocketConfig() != null ? shown.getRocketConfig().getName()
                : getString(R.string.unknown_rocket));
        setText(R.id.launch_agency, shown.getLSP() != null ? shown.getLSP().getName()
                : getString(R.string.unknown_agency));
        setText(R.id.launch_net, shown.getNet());
        // Unlike the other fields, a missing status has no fallback string, and the status view is
        // given null.
        setText(R.id.launch_status, shown.getStatus() != null ? shown.getStatus().getName() : null);
        // Joins the pad's name and location with a comma, e.g. "LC-39A" and "Florida" give
        // "LC-39A, Florida".
        setText(R.id.launch_pad, shown.getPad() != null ? shown.getPad().getName() + ", "
                + shown.getPad().getLocation() : getString(R.string.unknown_location));
    }

    /**
     * Adds the details: window, notes, statistics, missions, boosters and the links.
     */
    private void showDetails() {
        // Runs again on the FullLaunch so the basic fields show the loaded values rather than
        // those from the list.
        showLaunch(launch);
        setText(R.id.launch_window, getString(R.string.window, launch.getWindowStart(), launch.getWindowEnd()));
        setText(R.id.launch_notes, launch.getNotes());
        setText(R.id.launch_stats, getStatistics());

        RecyclerView missions = findViewById(R.id.recyclerview_missions);
        missions.setLayoutManager(new LinearLayoutManager(this));
        missions.setAdapter(new MissionAdapter(launch.getMissions(), this));

        RecyclerView boosters = findViewById(R.id.recyclerview_boosters);
        boosters.setLayoutManager(new LinearLayoutManager(this));
        // The third argument is true only for launches that are no longer upcoming.
        boosters.setAdapter(new BoosterAdapter(launch.getRecoveries(), this, !launch.isUpcoming(), launch));

        View watch = findViewById(R.id.watch);
        // A button with no link, null or empty, is never given a listener and keeps the visibility
        // the layout gives it.
        if (launch.getVidUrl() != null && !launch.getVidUrl().isEmpty()) {
            watch.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(launch.getVidUrl()))));
            watch.setVisibility(View.VISIBLE);
        }
        View info = findViewById(R.id.info);
        if (launch.getInfoUrl() != null && !launch.getInfoUrl().isEmpty()) {
            info.setOnClickListener(v -> OpenURL.open(launch.getInfoUrl(), this));
            info.setVisibility(View.VISIBLE);
        }
        // The live tracker is offered from TRACKER_HOURS before liftoff to as long after it.
        View tracker = findViewById(R.id.tracker);
        // A null time hides the tracker. The long literal keeps the hour-to-millisecond product in
        // long, and abs treats before and after liftoff alike. With a TRACKER_HOURS of 2, the
        // limit is 7,200,000 ms, and the check is strict, so exactly 2 hours away stays hidden.
        if (launch.getTime() != null && Math.abs(launch.getTime() - System.currentTimeMillis())
                < Utils.TRACKER_HOURS * 3_600_000L) {
            tracker.setOnClickListener(v -> startActivity(
                    new Intent(this, LiveTrackerActivity.class).putExtra("Launch", launch)));
            tracker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * E.g. "11th launch of the year. 101st SpaceX launch. 201st Falcon 9 Block 5 launch."; a
     * count of -1 is unknown and left out.
     */
    private String getStatistics() {
        // Each part ends in a space so the parts join cleanly; trim drops the last space when the
        // rocket part is missing, and the result is empty when all three counts are -1.
        StringBuilder stats = new StringBuilder();
        if (launch.getLaunchOfYear() != -1) {
            stats.append(Utils.ordinal(launch.getLaunchOfYear())).append(" launch of the year. ");
        }
        // An agency or rocket count is left out when its name is unknown, even if the count is
        // set.
        if (launch.getLspNumLaunch() != -1 && launch.getLSP() != null) {
            stats.append(Utils.ordinal(launch.getLspNumLaunch())).append(" ")
                    .append(launch.getLSP().getName()).append(" launch. ");
        }
        if (launch.getRocketNumLaunch() != -1 && launch.getRocketConfig() != null) {
            stats.append(Utils.ordinal(launch.getRocketNumLaunch())).append(" ")
                    .append(launch.getRocketConfig().getName()).append(" launch.");
        }
        return stats.toString().trim();
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, not only the home button.
        return true;
    }
}
