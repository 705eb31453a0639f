/*
 * Shows the events from the shared DataManager and joins MainActivity's refresh through
 * RefreshFragment. onCreateView sets the bar title and shows the events already loaded. onStart
 * registers the tab and may start a refresh. doneLoading rebuilds the list from the new data and
 * ends the spinner.
 */
package com.velberia.android.velberia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.utils.Utils;

/**
 * The events tab: spacewalks, dockings and the like, soonest first.
 */
public class EventsFragment extends RefreshFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        // Without this, onCreateOptionsMenu is not called and the search item would stay visible.
        setHasOptionsMenu(true);

        ActionBar bar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.nav_label_events);
            bar.setDisplayShowTitleEnabled(true);
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setSwipeRefresh(view.findViewById(R.id.swipe_refresh));
        showEvents();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerAndRefreshIfDue();
    }

    /**
     * Draws the events again, in the time format that the settings may have changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always sets an adapter through showEvents, so getAdapter is not null by the
        // time the fragment resumes.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Events cannot be searched; findItem relies on the menu already holding action_search, or
        // this throws a NullPointerException.
        menu.findItem(R.id.action_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showEvents() {
        // Builds a new adapter over the DataManager's current events, so the list shows whatever
        // was last loaded.
        recyclerView.setAdapter(new EntryAdapter(Utils.dm.getEvents(), requireActivity(), false));
    }

    @Override
    public void doneLoading() {
        // doneLoading may arrive before the view exists or after the fragment has left its
        // activity; the list is then skipped, but the spinner is still stopped.
        if (recyclerView != null && getActivity() != null) {
            showEvents();
        }
        stopRefreshing();
    }
}
