/*
 * Lists reusable boosters from Utils.dm, sorted, in a RecyclerView with a fast scroller, and
 * supports text search over them. configureBoosters must run before configureSearch, because
 * suggestions are built from the boosters list it fills. filter swaps in an adapter over the
 * matching boosters and refreshes up to five completions, and resetSearch restores the full list.
 * Each swap binds the fast scroller to the recycler view again.
 */
package com.velberia.android.velberia.fragments;

import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.ReusableVehicleAdapter;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ReuseFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private ReusableVehicleAdapter reuseAdapter;
    /**
     * Full sorted booster list, never filtered in place, so resetSearch can rebuild from it.
     */
    private ArrayList<Booster> boosters;
    /**
     * Completion candidates, kept shortest first by setSuggestions.
     */
    private ArrayList<String> searchSuggestions;
    private SimpleCursorAdapter searchAdapter;
    private FastScroller fastScroller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rocket, container, false);
        // This screen contributes no options menu items.
        setHasOptionsMenu(false);

        configureBoosters();
        configureSearch();

        // The recycler view's own fast scroller
        fastScroller= view.findViewById(R.id.fastscroll);
        // Connect it to the recyclerview
        fastScroller.setRecyclerView(recyclerView);

        return view;
    }

    private void configureBoosters() {
        boosters = new ArrayList<>();

        // When the data manager has no boosters the list stays empty; otherwise its list is sorted
        // by Booster's natural order before display.
        if (Utils.dm.getBoosters() != null) {
            boosters = Utils.dm.getBoosters();
            Collections.sort(boosters);
        }

        reuseAdapter = new ReusableVehicleAdapter(boosters, getActivity());

        recyclerView = view.findViewById(R.id.recyclerview_rocket);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(view.findViewById(R.id.fragment_rocket).getContext()));
        recyclerView.setAdapter(reuseAdapter);
    }

    private void configureSearch() {
        String[] columnsToDisplay = { "rocketSearch" };
        int[] layoutIDsToUse = { android.R.id.text1 };
        //noinspection deprecation
        searchAdapter = new SimpleCursorAdapter(getActivity(),
        android.R.layout.simple_list_item_1, null, columnsToDisplay, layoutIDsToUse,
        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        ) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);

                return view;
            }
        };

        // Suggestions are built once from the full list, so filtering never narrows them.
        setSuggestions(boosters);
    }

    public void filter(String query) {
        populateSearchAdapter(query);

        // Boosters that don't match are removed from a copy so the full list stays intact for
        // resetSearch.
        ArrayList<Booster> copy = new ArrayList<>(boosters);
        for (Booster booster: boosters) {
            // Case-insensitive substring match on each booster's search text: the query "b10"
            // keeps a booster whose text contains "B1049".
            if (!booster.getSearchText().toLowerCase().contains(query.toLowerCase())) {
                copy.remove(booster);
            }
        }

        // A new adapter replaces the old one rather than updating it, so the fast scroller is
        // bound again to follow it.
        reuseAdapter = new ReusableVehicleAdapter(copy, getActivity());
        recyclerView.setAdapter(reuseAdapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    /**
     * Restores the full sorted list with a fresh adapter; the suggestion cursor is left as it was.
     */
    public void resetSearch() {
        reuseAdapter = new ReusableVehicleAdapter(boosters, getActivity());
        recyclerView.setAdapter(reuseAdapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    /**
     * Collects rocket names, agency abbreviations and names, rocket family names and booster
     * names, with duplicates removed by the HashSet. A name exactly equal to "Falcon Heavy" also
     * adds "Falcon Heavy Center Core".
     */
    public void setSuggestions(ArrayList<Booster> boosters) {
        Set<String> suggestions = new HashSet<>();

        for (Booster booster : boosters) {
            RocketConfig rocketConfig = booster.getRocketConfig();
            if (rocketConfig != null) {
                suggestions.add(rocketConfig.getName());

                if (rocketConfig.getName().equals("Falcon Heavy")) {
                    suggestions.add("Falcon Heavy Center Core");
                }

                if (rocketConfig.getAgency() != null) {
                    suggestions.add(rocketConfig.getAgency().getAbbrev());
                    suggestions.add(rocketConfig.getAgency().getName());
                }

                if (rocketConfig.getRocket() != null) {
                    suggestions.add(rocketConfig.getRocket().getFamilyName());
                }
            }

            suggestions.add(booster.getName());
        }

        searchSuggestions = new ArrayList<>(suggestions);

        // Shortest first, so short terms fill the five-row cap in populateSearchAdapter first;
        // ties keep the HashSet's unspecified order.
        Collections.sort(searchSuggestions, (a, b) -> Integer.compare(a.length(), b.length()));
    }

    /**
     * Uses the same rules as the launch search: case-insensitive startsWith, entries containing
     * "unknown" skipped, at most five rows. The "rocketSearch" column must match the adapter's
     * display column.
     */
    private void populateSearchAdapter(String query) {
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "rocketSearch"});

        int count = 0;
        for (String suggestion: searchSuggestions) {
            if (count < 5 && suggestion.toLowerCase().startsWith(query.toLowerCase())
                    && !suggestion.toLowerCase().contains("unknown")) {
                c.addRow(new Object[] {count, suggestion});
                count++;
            }
        }

        // Actually tell our adapter to show all the results we found
        searchAdapter.changeCursor(c);
    }
}
