/*
 * Builds the Starbase page and fills it when its parent StarshipFragment hands it data.
 * onCreateView finds the views and sets up the three lists. updateStarshipData and updateWeather
 * then fill them, so they must not run before the view exists, as their view fields would still be
 * null. A pull to refresh asks the parent to fetch, and endRefresh hides the spinner afterward.
 * The page keeps no data of its own, and each update replaces the adapters.
 */
package com.velberia.android.velberia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.adapters.StarshipVehicleAdapter;
import com.velberia.android.velberia.adapters.TFRAdapter;
import com.velberia.android.velberia.data.RoadClosure;
import com.velberia.android.velberia.data.StarshipData;
import com.velberia.android.velberia.data.StarshipStatusManager;
import com.velberia.android.velberia.data.Weather;

/**
 * The Starbase page of the Starship tab: the site's status and weather, the vehicles, the tests,
 * the road closures and the flight restrictions.
 */
public class BocaFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private TextView statusTitle, statusText, weather, closures;
    private RecyclerView vehicles, tests, tfrs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boca, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // The Starship tab fetches the data for both of its pages.
        swipeRefresh.setOnRefreshListener(() -> ((StarshipFragment) requireParentFragment()).startRefreshing());
        statusTitle = view.findViewById(R.id.status_title);
        statusText = view.findViewById(R.id.status_text);
        weather = view.findViewById(R.id.weather);
        closures = view.findViewById(R.id.closures);
        vehicles = view.findViewById(R.id.recyclerview_vehicles);
        // Vehicles scroll sideways; tests and restrictions below use vertical lists.
        vehicles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tests = view.findViewById(R.id.recyclerview_tests);
        tests.setLayoutManager(new LinearLayoutManager(getContext()));
        tfrs = view.findViewById(R.id.recyclerview_tfrs);
        tfrs.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    public void updateStarshipData(StarshipData data) {
        StarshipStatusManager status = data.getStatusManager();
        // A null manager and a display flag of false both count as hidden; the texts are then set
        // to null, which clears whatever an earlier update showed.
        boolean shown = status != null && status.isDisplay();
        statusTitle.setText(shown ? status.getTitle() : null);
        statusText.setText(shown ? status.getSubtext() : null);
        // New adapters on every update, so each list is redrawn from the data given; the vehicle
        // adapter also receives the whole data object.
        vehicles.setAdapter(new StarshipVehicleAdapter(data.getVehicles(), requireActivity(), data));
        tests.setAdapter(new EntryAdapter(data.getTests(), requireActivity(), false));
        tfrs.setAdapter(new TFRAdapter(data.getTFRs(), requireActivity()));

        StringBuilder text = new StringBuilder();
        for (RoadClosure closure : data.getClosures()) {
            // A newline goes before every closure but the first, so two closures give two lines,
            // each as "type: date, time (status)".
            text.append(text.length() > 0 ? "\n" : "").append(closure.getType()).append(": ")
                    .append(closure.getDate()).append(", ").append(closure.getTime())
                    .append(" (").append(closure.getStatus()).append(")");
        }
        // With no closures the builder stays empty and the no_closures string is shown instead.
        closures.setText(text.length() > 0 ? text : getString(R.string.no_closures));
    }

    /**
     * Shows e.g. "Clear sky, 24°, wind 12.5, gusts 20"; gusts of -1 mean there are none.
     */
    public void updateWeather(Weather current) {
        // Math.round gives a whole degree, so 23.6 shows as 24; the wind is a double and prints
        // with a decimal, so 12 shows as "12.0".
        String text = current.getDescription() + ", " + Math.round(current.getTemp()) + "°, wind "
                + current.getWind();
        // Exact comparison with the -1 marker; real gusts also print as a double, so 20 shows as
        // "20.0".
        if (current.getGusts() != -1) {
            text += ", gusts " + current.getGusts();
        }
        weather.setText(text);
    }

    public void endRefresh() {
        // swipeRefresh is null until onCreateView has run, so an early call does nothing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
