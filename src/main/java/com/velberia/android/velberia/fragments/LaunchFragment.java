package com.velberia.android.velberia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;

/**
 * One page of the launches tab: the upcoming launches, or the past ones when the argument "past"
 * is true. The list can be narrowed to the favourite locations and to a search text.
 */
public class LaunchFragment extends Fragment {
    private boolean past;
    private boolean favorites;
    private String search = "";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        // requireArguments throws if the fragment was made without arguments; a missing "past"
        // reads as false, which gives the upcoming list.
        past = requireArguments().getBoolean("past");
        favorites = ((MainActivity) requireActivity()).getFavorites();

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Unlike the Starship pages, this refresh goes through MainActivity.
        swipeRefresh.setOnRefreshListener(() -> ((MainActivity) requireActivity()).startRefresh());

        showLaunches();
        return view;
    }

    /**
     * Draws the launches again, in the time format that the settings may have changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists by now, because showLaunches ran in onCreateView with the activity
        // attached.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the launches again, e.g. after new data has loaded.
     * @param stopRefresh true to end the refresh indicator too.
     */
    public void configureLaunches(boolean favorites, String search, boolean stopRefresh) {
        this.favorites = favorites;
        this.search = search;
        showLaunches();
        if (stopRefresh) {
            stopRefreshing();
        }
    }

    public void filterFavorites() {
        // The search text is kept, so both filters apply.
        favorites = true;
        showLaunches();
    }

    public void filter(String search, boolean favorites) {
        this.search = search;
        this.favorites = favorites;
        showLaunches();
    }

    public void resetSearch(boolean favorites) {
        this.search = "";
        this.favorites = favorites;
        showLaunches();
    }

    public void startRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Keeps the launches at a favourite location when favorites is on, and those whose search text
     * holds the search, ignoring case.
     */
    private void showLaunches() {
        // The activity may call this before the view exists or after a detach; nothing is shown
        // then.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        ArrayList<Launch> launches = new ArrayList<>();
        // A null search counts as empty, and an empty query matches every launch, since every
        // string contains "".
        String query = search == null ? "" : search.toLowerCase();
        for (Launch launch : past ? Utils.dm.getPastLaunches() : Utils.dm.getUpcomingLaunches()) {
            // Both sides are lowered in the default locale, so case does not matter to the match.
            if ((!favorites || Utils.isFavorite(launch, getActivity()))
                    && launch.getSearchText().toLowerCase().contains(query)) {
                launches.add(launch);
            }
        }
        recyclerView.setAdapter(new EntryAdapter(launches, getActivity(), false));
    }
}
