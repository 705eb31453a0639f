/*
 * Shows a scrollable list of orbital rockets with fast scrolling and a text search that narrows
 * the list and offers completion suggestions. onCreateView loads the rockets, then wires the
 * RecyclerView, the suggestion adapter and the FastScroller, so filter and resetSearch may only be
 * called after it has run. Each filter call rebuilds the suggestion cursor and a fresh
 * RocketAdapter from the full list. resetSearch puts the full list back, and searching never
 * modifies the rockets list itself.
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
import com.velberia.android.velberia.adapters.RocketAdapter;
import com.velberia.android.velberia.data.Agency;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RocketFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Full, unfiltered list. It starts empty in onCreate and stays empty unless onCreateView finds
     * rocket configs loaded.
     */
    private ArrayList<Rocket> rockets;
    private FastScroller fastScroller;
    private View view;
    private RocketAdapter rocketAdapter;
    /**
     * Distinct agency names, agency abbreviations, rocket names and family names, sorted shortest
     * first; populateSearchAdapter scans it in that order.
     */
    private ArrayList<String> searchSuggestions;
    /**
     * Maps the cursor column named rocketSearch into the standard text1 view. It holds no cursor
     * until the first filter call supplies one.
     */
    private SimpleCursorAdapter searchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rockets = new ArrayList<>();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate layout
        view = inflater.inflate(R.layout.fragment_rocket, container, false);
        setHasOptionsMenu(false);

        // The rockets are read only when getRocketConfigs is non-null; otherwise the empty list
        // created in onCreate is shown.
        if (Utils.dm.getRocketConfigs() != null) {
            rockets = Utils.dm.getOrbitalRockets();
        }

        // Recycle view
        configureRockets();

        // Search
        configureSearch();

        // Fast scrolling
        fastScroller = view.findViewById(R.id.fastscroll);
        // Must come after configureRockets, which is what assigns recyclerView.
        fastScroller.setRecyclerView(recyclerView);

        return view;
    }

    private void configureSearch() {
        String[] from = new String[] { "rocketSearch" };
        int[] to = new int[] { android.R.id.text1 };
        searchAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
                null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Forces white text on every suggestion row, overriding the default list item
                // colour.
                View view = super.getView(position, convertView, parent);
                TextView row = view.findViewById(android.R.id.text1);
                row.setTextColor(Color.WHITE);
                return view;
            }
        };
        // Builds the suggestions from the rockets loaded in onCreateView, so it must run after
        // they are assigned.
        setSuggestions(rockets);
    }

    private void configureRockets() {
        rocketAdapter = new RocketAdapter(rockets, getActivity());
        recyclerView = view.findViewById(R.id.recyclerview_rocket);
        // Item changes never resize the RecyclerView itself, which lets layout skip re-measuring
        // it on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.findViewById(R.id.fragment_rocket).getContext()));
        recyclerView.setAdapter(rocketAdapter);
    }

    /**
     * Matching is a case-insensitive substring test on each rocket's search text. For example,
     * "fal" keeps a rocket whose search text contains "Falcon 9", and an empty query keeps every
     * rocket. A new adapter replaces the old one each time, and the fast scroller is re-bound so
     * it tracks that adapter.
     */
    public void filter(String newText) {
        populateSearchAdapter(newText);
        List<Rocket> searched = new ArrayList<>(rockets);
        for (Rocket rocket : rockets) {
            if (!rocket.getSearchText().toLowerCase().contains(newText.toLowerCase())) {
                searched.remove(rocket);
            }
        }
        rocketAdapter = new RocketAdapter(searched, getActivity());
        recyclerView.setAdapter(rocketAdapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    public void resetSearch() {
        rocketAdapter = new RocketAdapter(rockets, getActivity());
        recyclerView.setAdapter(rocketAdapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    /**
     * Duplicate strings collapse in the set, and agency entries are skipped for a rocket with no
     * agency. The list is then sorted by length alone, so strings of equal length keep the set's
     * unspecified iteration order.
     */
    public void setSuggestions(ArrayList<Rocket> rockets) {
        HashSet<String> distinctSuggestions = new HashSet<>();
        for (Rocket rocket : rockets) {
            Agency agency = rocket.getAgency();
            if (agency != null) {
                distinctSuggestions.add(agency.getAbbrev());
                distinctSuggestions.add(agency.getName());
            }
            distinctSuggestions.add(rocket.getName());
            distinctSuggestions.add(rocket.getFamilyName());
        }
        searchSuggestions = new ArrayList<>(distinctSuggestions);
        // Sort
        Collections.sort(searchSuggestions, (object1, object2) -> Integer.compare(object1.length(), object2.length()));
    }

    /**
     * Takes at most five suggestions that start with the query, ignoring case, and skips any
     * containing "unknown". Because the list is sorted by length, the five shortest matches win,
     * and their row ids run from 0 to 4.
     */
    private void populateSearchAdapter(String newText) {
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "rocketSearch"});
        int added = 0;
        Iterator<String> iter = searchSuggestions.iterator();
        while (iter.hasNext() && added < 5) {
            String suggestion = iter.next();
            if (suggestion.toLowerCase().startsWith(newText.toLowerCase()) && !suggestion.toLowerCase().contains("unknown")) {
                c.addRow(new Object[]{added, suggestion});
                added++;
            }
        }
        // changeCursor closes the previous cursor, so each earlier MatrixCursor is released when a
        // new query arrives.
        searchAdapter.changeCursor(c);
    }

}
