/*
 * Hosts two launch lists, upcoming and past, in a ViewPager kept in step with a TabLayout, and
 * drives search, favorites filtering and refresh for both. Pager.getItem creates each
 * LaunchFragment and stores it in upcoming or past, so the methods that forward to them first
 * check for null. Query text goes from the SearchView into search, then through filter to both
 * tabs and into populateSearchAdapter. populateSearchAdapter draws at most five completions from
 * searchSuggestions, which setSuggestions rebuilds for the selected tab. Refresh requests go to
 * MainActivity, and startRefreshing, stopRefreshing and doneLoading pass refresh state and
 * reloaded data on to both tabs.
 */
package com.velberia.android.velberia.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.activities.SettingsActivity;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.data.RocketConfig;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LaunchTabFragment extends RefreshFragment
        implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {
    /**
     * Current query text. onCreateView sets it to "" when null so later equals and length calls
     * have a value; it lives on the fragment, not the view.
     */
    private String search;
    private View view;
    private ViewPager viewPager;
    private SearchView searchView;
    private SimpleCursorAdapter searchAdapter;
    private ActionBar bar;
    private MaterialButton favoriteButton;
    /**
     * Assigned by Pager.getItem when the pager creates each page and null until then, which is why
     * callers test them.
     */
    private LaunchFragment upcoming;
    private LaunchFragment past;
    private ArrayList<String> searchSuggestions;
    /**
     * True once a non-blank query is typed and cleared by resetSearch; with a non-empty search it
     * makes onPrepareOptionsMenu reopen the search field.
     */
    private boolean filtered;

    public LaunchTabFragment() {
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_launch, container, false);
        super.onCreate(savedInstanceState);

        if (search == null) {
            search = "";
        }

        configureTabLayout();
        configureFavoritesButton();

        setHasOptionsMenu(true);

        bar = ((AppCompatActivity)requireActivity())
                .getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.launch_fragment_title));
            // The title shows only when no search text is held.
            bar.setDisplayShowTitleEnabled(search.equals(""));
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)requireActivity()).setFragment(this);

        // Refresh runs when loading is due or MainActivity is already refreshing, and is posted
        // 100 ms later on this thread's looper instead of running inline.
        if (LoadData.shouldLoad(getContext()) ||
                ((MainActivity)requireActivity()).getRefreshing()) {
            new Handler().postDelayed(this::refresh, 100);
        }
    }

    private void configureFavoritesButton() {
        favoriteButton = view.findViewById(R.id.action_button);

        // With no favorites saved, favorites mode is forced off before the label is chosen, so the
        // button reads "Favorites".
        if (Utils.getFavorites(getActivity()).size() == 0)
            ((MainActivity) requireActivity()).setFavorites(false);

        if (((MainActivity) requireActivity()).getFavorites())
            favoriteButton.setText("Show All");
        else
            favoriteButton.setText("Favorites");

        favoriteButton.setOnClickListener(clickedView -> {
            // Entering favorites mode with none saved shows a dialog whose yes button opens
            // SettingsActivity; otherwise the mode is stored through Utils.setShowFavorites and on
            // MainActivity, and both tabs filter to favorites.
            if (!((MainActivity) requireActivity()).getFavorites()) {
                if (Utils.getFavorites(requireActivity()).size() == 0) {
                    final Dialog dialog = new Dialog(requireActivity());
                    dialog.setContentView(R.layout.favorites);
                    dialog.findViewById(R.id.yes).setOnClickListener(v -> {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intent);
                    });
                    dialog.findViewById(R.id.no).setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                } else {
                    Utils.setShowFavorites(requireActivity(), true);
                    ((MainActivity) requireActivity()).setFavorites(true);
                    favoriteButton.setText("Show All");
                    upcoming.filterFavorites();
                    past.filterFavorites();
                }
            } else {
                // Leaving favorites mode rebuilds both lists without the favorites filter but
                // keeps the current search text.
                Utils.setShowFavorites(requireActivity(), false);
                ((MainActivity) requireActivity()).setFavorites(false);
                favoriteButton.setText("Favorites");
                upcoming.configureLaunches(false, search, false);
                past.configureLaunches(false, search, false);
            }
        });
    }

    private void configureTabLayout() {
        viewPager = view.findViewById(R.id.pager);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // tabCount is 2 here, so the pager has exactly the two pages added above.
        final Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());

        // This display column name must match the one populateSearchAdapter puts in its
        // MatrixCursor.
        String[] columnsToDisplay = { "launchSearch" };
        int[] layoutIDsToUse = { android.R.id.text1 };
        //noinspection deprecation
        searchAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, null,    columnsToDisplay,
                layoutIDsToUse, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        ) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);

                return view;
            }
        };

        // With a limit of 2 and only two pages, neither page is destroyed while off screen, so
        // both tab fragments stay alive to be filtered and refreshed together.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator, and the listener below maps tab taps back to pager pages,
        // keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Switching tabs rebuilds searchSuggestions from the data manager's upcoming or
                // past list, so completions come from the list the tab shows; the null checks wait
                // for the pager to create the fragments.
                if (tab.getPosition() == 0 && upcoming != null)
                    setSuggestions(Utils.dm.getUpcomingLaunches());
                else if (past != null)
                    setSuggestions(Utils.dm.getPastLaunches());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Initial suggestions match whichever page the pager currently shows.
        if (viewPager.getCurrentItem() == 0) {
            setSuggestions(Utils.dm.getUpcomingLaunches());
        } else {
            setSuggestions(Utils.dm.getPastLaunches());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        searchView.setSuggestionsAdapter(searchAdapter);
        searchView.setQueryHint("Search");

        // When the menu is rebuilt with a query active, the field reopens with the old text;
        // submitting it runs onQueryTextSubmit, which clears focus, and filter reapplies the query
        // to both tabs.
        if (filtered && search.length() > 0) {
            searchView.setIconified(false);
            searchView.setQuery(search, true);
            searchItem.expandActionView();
            searchView.clearFocus();
            filter();
        } else {
            searchView.setIconified(true);
            searchView.clearFocus();
        }

        searchView.setOnSearchClickListener(clickedView -> {
            searchView.setQuery(search, false);
            bar.setDisplayShowTitleEnabled(false);
        });

        // The closing text is saved into search; returning false lets SearchView run its default
        // close handling.
        searchView.setOnCloseListener(() -> {
            search = searchView.getQuery().toString();
            bar.setDisplayShowTitleEnabled(true);
            return false;
        });

        // If a suggestion is clicked
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            // Never use
            public boolean onSuggestionSelect(int position) {
                // Returning true tells SearchView the highlight event is handled, so its default
                // handling is skipped.
                return true;
            }

            // When we click a suggestion do this
            public boolean onSuggestionClick(int position) {
                // Do the usual stuff, get a Cursor object
                final MatrixCursor cursor = (MatrixCursor) searchAdapter.getItem(position);

                // Column 1 holds the suggestion text after _ID at column 0; setting it as the
                // query also fires onQueryTextChange, which filters both tabs.
                String selectedItem = cursor.getString(1);

                // Set the query in our searchview widget to the chosen suggestion
                searchView.setQuery(selectedItem, true);

                return true;
            }
        });
    }

    /**
     * Clears query state and has each created tab fragment rebuild its list for the current
     * favorites mode; the getActivity checks make this a no-op while detached.
     */
    public void resetSearch() {
        filtered = false;
        search = "";

        if (getActivity() != null && upcoming != null)
            upcoming.resetSearch(((MainActivity) getActivity()).getFavorites());

        if (getActivity() != null && past != null)
            past.resetSearch(((MainActivity) getActivity()).getFavorites());
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Blank or null text resets both tabs: deleting the last character of "f" leaves "", so
        // resetSearch runs. Both branches return false, leaving SearchView's default handling in
        // place.
        if (newText != null && !newText.trim().isEmpty()) {
            search = newText;
            populateSearchAdapter(newText);

            filtered = true;
            filter();

            return false;
        } else {
            resetSearch();
        }

        return false;
    }

    /**
     * Applies search to both tabs with MainActivity's favorites mode; requireActivity throws if
     * the fragment is detached.
     */
    public void filter() {
        if (upcoming != null)
            upcoming.filter(search, ((MainActivity) requireActivity()).getFavorites());

        if (past != null)
            past.filter(search, ((MainActivity) requireActivity()).getFavorites());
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
     * Builds up to five completions that start with the query, ignoring case and skipping any that
     * contain "unknown". searchSuggestions is sorted by length, so the shortest matches win: for
     * "fal" with ["Falcon 9", "Falcon Heavy"] the rows are (0, "Falcon 9") and (1, "Falcon
     * Heavy"). The row counter doubles as the _ID value.
     */
    private void populateSearchAdapter(String query) {
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "launchSearch"});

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

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning true marks the submit as handled so SearchView takes no further action; the
        // query text stays in the field.
        searchView.clearFocus();
        return true;
    }

    public void setSuggestions(ArrayList<Launch> launches) {
        // The HashSet removes duplicates across launches, and any rocket name containing "falcon
        // 9" in any case collapses to the single entry "Falcon 9".
        Set<String> suggestions = new HashSet<>();

        for (Launch launch : launches) {
            final RocketConfig rocketConfig = launch.getRocketConfig();
            if (rocketConfig != null) {
                if (rocketConfig.getName().toLowerCase()
                        .contains("falcon 9"))
                    suggestions.add("Falcon 9");
                else
                    suggestions.add(rocketConfig.getName());

                if (rocketConfig.getRocket() != null) {
                    suggestions.add(rocketConfig.getRocket().getName());
                    suggestions.add(rocketConfig.getRocket().getFamilyName());
                }
            }

            if (launch.getLSP() != null) {
                suggestions.add(launch.getLSP().getAbbrev());
                suggestions.add(launch.getLSP().getName());
            }

            if (launch.getPad() != null) {
                suggestions.add(launch.getPad().getLocation());
                suggestions.add(launch.getPad().getName());
            }

            for (Recovery r : launch.getRecoveries()) {
                if (r.getBooster() != null)
                    suggestions.add(r.getBooster().getName());
                if (r.getLandingZone() != null) {
                    suggestions.add(r.getLandingZone().getName());
                    suggestions.add(r.getLandingZone().getAbbrev());
                }
            }

            if (launch.getStatus() != null)
                suggestions.add(launch.getStatus().getName());
        }

        searchSuggestions = new ArrayList<>(suggestions);
        // Sorting by length puts short terms first, so they fill the five-row cap in
        // populateSearchAdapter first; equal lengths keep the HashSet's unspecified iteration
        // order.
        Collections.sort(searchSuggestions, (a, b) -> Integer.compare(a.length(), b.length()));
    }

    /**
     * Creates the LaunchFragment pages with a "past" flag, false for position 0 and true for any
     * other, and publishes each to the outer fields.
     */
    private class Pager extends FragmentStatePagerAdapter {
        int tabCount;

        /**
         * With this behavior only the page on screen reaches the resumed state; the other stays
         * started.
         */
        private Pager(FragmentManager fm, int tabCount) {
            //noinspection deprecation
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call replaces the stored reference, so upcoming and past always point to the
            // most recently created fragments.
            if (position == 0) {
                upcoming = new LaunchFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("past", false);
                upcoming.setArguments(bundle);
                return upcoming;
            }

            past = new LaunchFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("past", true);
            past.setArguments(bundle);
            return past;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means this adapter saves no page state.
            return null;
        }
    }

    /**
     * Hands the reload to MainActivity and does nothing when detached.
     */
    public void refresh() {
        if (getActivity() != null)
            ((MainActivity) getActivity()).startRefresh();
    }

    @Override
    public void doneLoading() {
        // Rebuilds each tab's list with the current favorites mode and search, passing true as the
        // third argument where the favorites button passes false; a tab that is not attached is
        // skipped.
        if (getActivity() != null) {
            if (upcoming != null && upcoming.getActivity() != null)
                upcoming.configureLaunches(((MainActivity) getActivity()).getFavorites(), search,
                        true);
            if (past != null && past.getActivity() != null)
                past.configureLaunches(((MainActivity) getActivity()).getFavorites(), search,
                        true);
        }
    }

    @Override
    public void startRefreshing() {
        // Posting to the main looper lets callers on any thread use this, while the tabs are
        // updated on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (upcoming != null)
                upcoming.startRefreshing();

            if (past != null)
                past.startRefreshing();
        });
    }

    @Override
    public void stopRefreshing() {
        // Unlike startRefreshing, this runs on the caller's thread.
        if (upcoming != null)
            upcoming.stopRefreshing();
        if (past != null)
            past.stopRefreshing();
    }
}
