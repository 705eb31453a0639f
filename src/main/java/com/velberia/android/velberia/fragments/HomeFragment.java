/*
 * Shows the news articles and the launches of today's date in earlier years, both taken from the
 * shared DataManager, and joins MainActivity's refresh through RefreshFragment. onCreateView sets
 * up and fills both lists. onStart registers the tab and may start a refresh. doneLoading refills
 * both lists from the new data and ends the spinner.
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
import com.velberia.android.velberia.adapters.ArticleAdapter;
import com.velberia.android.velberia.adapters.EntryAdapter;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The home tab: the news, and the launches that lifted off on this day in earlier years.
 */
public class HomeFragment extends RefreshFragment {
    private RecyclerView articles;
    private RecyclerView onThisDay;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);

        ActionBar bar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.app_name);
            bar.setDisplayShowTitleEnabled(true);
        }

        articles = view.findViewById(R.id.recyclerview_articles);
        articles.setLayoutManager(new LinearLayoutManager(getContext()));
        onThisDay = view.findViewById(R.id.recyclerview_otd);
        onThisDay.setLayoutManager(new LinearLayoutManager(getContext()));
        setSwipeRefresh(view.findViewById(R.id.swipe_refresh));
        showData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerAndRefreshIfDue();
    }

    /**
     * Draws the launch dates again, in the time format that the settings may have changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the on-this-day list is redrawn here; the articles are left as they are.
        onThisDay.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.findItem(R.id.action_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showData() {
        articles.setAdapter(new ArticleAdapter(Utils.dm.getArticles(), this));

        // Read on each showData call, so the list follows today's date only when it is rebuilt,
        // not at midnight.
        Calendar today = Calendar.getInstance();
        ArrayList<Launch> launches = new ArrayList<>();
        for (Launch launch : Utils.dm.getPastLaunches()) {
            // Calendar.MONTH is zero-based, with January as 0, so this match relies on getMonthInt
            // counting the same way. A launch on day 14 of the same month a year earlier matches,
            // while one from this year does not, as the year must be strictly lower.
            if (launch.getDay() == today.get(Calendar.DAY_OF_MONTH)
                    && launch.getMonthInt() == today.get(Calendar.MONTH)
                    && launch.getYearInt() < today.get(Calendar.YEAR)) {
                launches.add(launch);
            }
        }
        onThisDay.setAdapter(new EntryAdapter(launches, requireActivity(), true));
    }

    @Override
    public void doneLoading() {
        // articles is null before onCreateView and the activity is null once detached; either way
        // only the spinner is stopped.
        if (articles != null && getActivity() != null) {
            showData();
        }
        stopRefreshing();
    }
}
