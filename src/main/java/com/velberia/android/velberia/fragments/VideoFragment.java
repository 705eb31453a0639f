/*
 * Shows the videos page of the Starship tab. onCreateView sets up the list, the parent
 * StarshipFragment passes the videos to updateVideos, and endRefresh hides the spinner once
 * fetching ends. A pull to refresh asks the parent to fetch.
 */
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
import com.velberia.android.velberia.adapters.VideoAdapter;
import com.velberia.android.velberia.data.Video;

import java.util.ArrayList;

/**
 * The videos page of the Starship tab.
 */
public class VideoFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // requireParentFragment throws when this page is not nested in a fragment, and the cast
        // fails for any parent but a StarshipFragment.
        swipeRefresh.setOnRefreshListener(() -> ((StarshipFragment) requireParentFragment()).startRefreshing());
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    public void updateVideos(ArrayList<Video> videos) {
        // recyclerView is null before onCreateView, so this must come after it; each call replaces
        // the adapter with one over the list given.
        recyclerView.setAdapter(new VideoAdapter(videos, this));
    }

    public void endRefresh() {
        // Null before onCreateView, so an early call does nothing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
