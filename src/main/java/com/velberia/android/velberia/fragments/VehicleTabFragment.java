/*
 * Hosts a two-page pager of rocket and reuse lists under one action-bar search box, plus a button
 * that opens PadMapActivity. Query text flows from onQueryTextChange into the shared search and
 * filtered fields, then through filter() into whichever of the two child pages the pager has
 * created; resetSearch clears both. Suggestions come from a list rebuilt per tab, from rocket
 * configs on the first page and from boosters on the second, and populateSearchAdapter turns its
 * prefix matches into cursor rows. onCreateView must build the pager before the search setup,
 * because the search setup reads the current page. onPrepareOptionsMenu later binds the menu's
 * SearchView to the adapter and restores an active filter.
 */
package com.velberia.android.velberia.fragments;

import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.activities.PadMapActivity;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

public class VehicleTabFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    private ViewPager viewPager;
    /**
     * Current query, shared by the menu restore, the search listeners and filter().
     * configureTabLayout replaces a null value with an empty string before this class reads it
     * elsewhere.
     */
    private String search;
    private SearchView searchView;
    private SimpleCursorAdapter searchAdapter;
    /**
     * Candidate strings for the open tab, sorted shortest first. The whole list is replaced on
     * each tab change and read by populateSearchAdapter.
     */
    private ArrayList<String> searchSuggestions;
    private View view;
    /**
     * Set once a non-blank query has been typed and cleared by resetSearch. Together with a
     * non-empty search, it makes onPrepareOptionsMenu reopen the search box.
     */
    private boolean filtered;
    /**
     * Pager.getItem assigns these each time it creates a page, so they hold the latest instances.
     * Either may still be null if its page has not been created, which filter and resetSearch
     * check.
     */
    private RocketFragment rocketFragment;
    private ReuseFragment reuseFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because configureTabLayout and configureSearch look up their views from
        // it.
        view = inflater.inflate(R.layout.fragment_tab, container, false);
        setHasOptionsMenu(true);
        // Must run before configureSearch, which reads viewPager's current page to pick the
        // suggestion source.
        configureTabLayout();
        configureSearch();

        FloatingActionButton fab = view.findViewById(R.id.action_button);
        fab.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_action_globe));
        fab.setOnClickListener(view -> startActivity(new Intent(getActivity(), PadMapActivity.class)));

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.vehicle_fragment_title);
            // The title shows only when there is no query. search is at least "" here because
            // configureTabLayout ran, so a non-empty query kept in this fragment instance hides
            // the title.
            actionBar.setDisplayShowTitleEnabled(search == null || search.equals(""));
        }

        return view;
    }

    @Override
    public void onStart() {
        // Casts the host to MainActivity, so any other host throws ClassCastException, and passes
        // null to its setFragment.
        super.onStart();
        ((MainActivity) requireActivity()).setFragment(null);
    }

    private void configureSearch() {
        // The adapter maps the cursor's "launchSearch" column, which populateSearchAdapter fills,
        // into each row's text1 view. It starts with no cursor.
        String[] from = {"launchSearch"};
        int[] to = {android.R.id.text1};
        searchAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, null, from, to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @Override
            public View getView(int pos, View v, ViewGroup parent) {
                // Forces white text on each row view produced by the default binding.
                View view = super.getView(pos, v, parent);
                TextView row = view.findViewById(android.R.id.text1);
                row.setTextColor(Color.WHITE);
                return view;
            }
        };

        // Fills searchSuggestions for the page shown at creation: page 0 uses rockets and any
        // other page uses reuse.
        if (viewPager.getCurrentItem() == 0) {
            setConfigSuggestions();
        } else {
            setBoosterSuggestions();
        }
    }

    private void configureTabLayout() {
        viewPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);

        if (search == null) {
            search = "";
        }

        tabLayout.addTab(tabLayout.newTab().setText("Rockets"));
        tabLayout.addTab(tabLayout.newTab().setText("Reuse"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count of two fixes the page count, and Pager builds the page for each position.
        final Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Keeps the tab strip in step with swipes. A swipe selects the matching tab, which runs
        // the listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab and switches the suggestion source to match.
                // Rows already shown in the dropdown stay until the next keystroke rebuilds them.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    setConfigSuggestions();
                } else {
                    setBoosterSuggestions();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(this);
        searchView.setSuggestionsAdapter(searchAdapter);
        searchView.setQueryHint("Search");

        // Reopens the box with the stored query when a filter is active, for example after the
        // menu is rebuilt. setQuery with false restores the text without submitting it, clearFocus
        // keeps the keyboard down, and filter() reapplies the query to the child pages.
        if (filtered && search.length() > 0) {
            searchView.setIconified(false);
            searchView.setQuery(search, false);
            item.expandActionView();
            searchView.clearFocus();
            filter();
        } else {
            searchView.setIconified(true);
            searchView.clearFocus();
        }

        // Opening the box refills it with the last query and hides the action-bar title.
        searchView.setOnSearchClickListener(view -> {
            searchView.setQuery(search, false);
            Objects.requireNonNull(((AppCompatActivity)requireActivity()).getSupportActionBar()).setDisplayShowTitleEnabled(false);
        });
        // On close, the current text is kept in search for the next open and the title returns.
        // Returning false lets SearchView continue with its default close handling.
        searchView.setOnCloseListener(() -> {
            search = searchView.getQuery().toString();
            Objects.requireNonNull(((AppCompatActivity)requireActivity()).getSupportActionBar()).setDisplayShowTitleEnabled(true);
            return false;
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // The adapter's item is its cursor moved to row i. Column 0 is _ID and column 1 is
                // "launchSearch". Setting the query with submit true fires onQueryTextChange,
                // which filters, and onQueryTextSubmit, which clears focus.
                MatrixCursor cursor = (MatrixCursor) searchAdapter.getItem(i);
                String text = cursor.getString(1);
                searchView.setQuery(text, true);
                return true;
            }
        });
    }

    /**
     * Clears the query state and tells each created child page to drop its filter. The child calls
     * are skipped when the fragment is not attached to an activity.
     */
    public void resetSearch() {
        filtered = false;
        search = "";


        if (getActivity() != null) {
            if (rocketFragment != null) {
                rocketFragment.resetSearch();
            }
            if (reuseFragment != null) {
                reuseFragment.resetSearch();
            }
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happened on each keystroke, so submitting only removes focus.
        // Returning true marks the submit as handled.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Blank or whitespace-only text clears the filter instead of matching everything.
        // Returning false leaves SearchView's default handling in place.
        if (newText == null || newText.trim().isEmpty()) {
            resetSearch();
            return false;
        }

        // Stores the raw text, refreshes the suggestion rows, then filters both pages with it.
        search = newText;
        populateSearchAdapter(newText);
        filtered = true;
        filter();

        return false;
    }


    /**
     * Sends the current query to each child page that exists. A page created later does not
     * receive it from this call.
     */
    public void filter() {
        if (rocketFragment != null) {
            rocketFragment.filter(search);
        }

        if (reuseFragment != null) {
            reuseFragment.filter(search);
        }
    }

    private void populateSearchAdapter(String query) {
        // Scans suggestions in shortest-first order and keeps at most five. A row is kept when its
        // lower-cased form starts with the lower-cased query and does not contain "unknown". num
        // serves as both the row _ID and the counter. For example, query "fa" with seven matching
        // entries keeps the five shortest.
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "launchSearch"});
        int num = 0;
        for (int i = 0; i < searchSuggestions.size() && num < 5; i++) {
            if (searchSuggestions.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                if (!searchSuggestions.get(i).toLowerCase().contains("unknown")) {
                    c.addRow(new Object[]{num, searchSuggestions.get(i)});
                    num++;
                }
            }
        }
        // changeCursor swaps in the new rows and closes the previous cursor.
        searchAdapter.changeCursor(c);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }


    /**
     * Builds a fresh child for each position: 0 is RocketFragment and any other position is
     * ReuseFragment.
     */
    private class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        private Pager(FragmentManager fm, int tabCount) {
            // Only the visible page is resumed; the other page goes no further than started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Recorded so that filter and resetSearch reach the page the pager now shows.
                rocketFragment = new RocketFragment();
                return rocketFragment;
            } else {
                reuseFragment = new ReuseFragment();
                return reuseFragment;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private void setConfigSuggestions() {
        // A set merges duplicate strings from different configs before the list is built.
        HashSet<String> suggestions = new HashSet<>();
        for (RocketConfig config : Utils.dm.getRocketConfigs()) {
            suggestions.addAll(getConfigSuggestions(config));
        }

        searchSuggestions = new ArrayList<>(suggestions);

        // Shorter strings come first, so the five-row cap in populateSearchAdapter prefers them.
        // Strings of equal length keep the set's iteration order, which is unspecified.
        Collections.sort(searchSuggestions, (o1, o2) -> Integer.compare(o1.length(), o2.length()));
    }

    private HashSet<String> getConfigSuggestions(RocketConfig config) {
        HashSet<String> suggestions = new HashSet<>();
        // Any name containing "falcon 9", in any case, collapses into the single suggestion
        // "Falcon 9". Other names are added as they are.
        if (config.getName().toLowerCase().contains("falcon 9")) {
            suggestions.add("Falcon 9");
        } else {
            suggestions.add(config.getName());
        }
        // Rocket and agency strings are added only when those parts are present.
        if (config.getRocket() != null) {
            suggestions.add(config.getRocket().getName());
            suggestions.add(config.getRocket().getFamilyName());
        }
        if (config.getAgency() != null) {
            suggestions.add(config.getAgency().getAbbrev());
            suggestions.add(config.getAgency().getName());
        }

        return suggestions;
    }

    private void setBoosterSuggestions() {
        HashSet<String> suggestions = new HashSet<>();
        // Combines each booster's config suggestions, when it has a config, with the booster's own
        // name and status.
        for (Booster booster : Utils.dm.getBoosters()) {
            if (booster.getRocketConfig() != null) {
                suggestions.addAll(getConfigSuggestions(booster.getRocketConfig()));
            }

            suggestions.add(booster.getName());
            suggestions.add(booster.getStatus());
        }

        searchSuggestions = new ArrayList<>(suggestions);
        Collections.sort(searchSuggestions, (o1, o2) -> Integer.compare(o1.length(), o2.length()));
    }
}
