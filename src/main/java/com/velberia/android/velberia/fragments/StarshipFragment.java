/*
 * Shows a Starship screen with two tabs, Starbase backed by BocaFragment and Videos backed by
 * VideoFragment, inside a ViewPager. onStart schedules fetchData after 100 ms. fetchData starts a
 * FetchStarship task when the network is up and otherwise keeps re-posting itself on the shared
 * handler until onStop clears it. The task downloads one JSON document in the background, parses
 * it section by section into a StarshipData, and on the main thread passes the results to the
 * child fragments before ending their refresh indicators. The child fragment fields are filled
 * only when the pager creates those pages, so every consumer must tolerate them being null.
 */
package com.velberia.android.velberia.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.data.RoadClosure;
import com.velberia.android.velberia.data.StarshipData;
import com.velberia.android.velberia.data.StarshipStatus;
import com.velberia.android.velberia.data.StarshipStatusManager;
import com.velberia.android.velberia.data.StarshipTest;
import com.velberia.android.velberia.data.StarshipVehicle;
import com.velberia.android.velberia.data.TFR;
import com.velberia.android.velberia.data.Video;
import com.velberia.android.velberia.data.Weather;
import com.velberia.android.velberia.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarshipFragment extends RefreshFragment {

    private View view;
    private ViewPager viewPager;
    private BocaFragment bocaFragment;
    private VideoFragment videoFragment;
    /**
     * Created on the thread that builds the fragment, so posted fetchData calls run on that
     * thread's looper; onStop removes everything queued here.
     */
    private final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate layout
        view = inflater.inflate(R.layout.fragment_starship, container, false);

        // Shareable URLs-----------------------------------------------------------------------
        View shareButton = view.findViewById(R.id.share_button);
        // Sends a plain-text share with a fixed subject and link through the system chooser, so
        // the user picks the receiving app.
        shareButton.setOnClickListener(view -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "StarshipData");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "www.rocketwatch.example/starship/");
            startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));
        });

        // Tab layout
        configureTabLayout();

        // Toolbar
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Starship");
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // Options menu
        setHasOptionsMenu(true);

        return view;
    }

    private void configureTabLayout() {
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Starbase"));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count equals the tab count, two, so each tab maps to exactly one page position.
        final Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager = view.findViewById(R.id.pager);
        // A limit of two keeps both pages alive when the user switches tabs, so the fragment
        // references used by onPostExecute stay attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps the two widgets in sync both ways:
        // swipes move the tab indicator and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void startRefreshing() {
        // Each call builds a new task, because an AsyncTask instance can execute only once.
        new FetchStarship(this).execute();
    }

    /**
     * The first check runs 100 ms after onStart.
     */
    private void fetchData() {
        if (Utils.isNetworkConnected(getActivity())) {
            startRefreshing();
        } else {
            // With no network, retries every three seconds until connected or stopped.
            handler.postDelayed(this::fetchData, 3000);
        }
    }

    @Override
    public void stopRefreshing() {
        // Both children are null-checked because the pager creates them only when their pages are
        // first built.
        if (bocaFragment != null) {
            bocaFragment.endRefresh();
        }
        if (videoFragment != null) {
            videoFragment.endRefresh();
        }
    }

    /**
     * Being static, the task holds no implicit reference to the fragment. The weak reference lets
     * the fragment be collected while a download is still running.
     */
    static class FetchStarship extends AsyncTask<Void, Void, StarshipData> {

        private final static String LOG_TAG = FetchStarship.class.getSimpleName();
        private final WeakReference<StarshipFragment> weakFragment;

        private FetchStarship(StarshipFragment fragment) {
            this.weakFragment = new WeakReference<>(fragment);
        }

        @Override
        protected StarshipData doInBackground(Void... params) {
            StarshipData starshipData = new StarshipData();

            // A null builder or an empty body leaves the string empty, and the method then returns
            // a StarshipData with no fields set.
            StringBuilder builder = Utils.readJsonStr(Utils.API + "starship_data/", LOG_TAG);
            String starshipJsonStr = "";
            if (builder != null) {
                starshipJsonStr = builder.toString();
            }

            if (!starshipJsonStr.equals("")) {
                try {
                    JSONObject object = new JSONObject(starshipJsonStr);
                    // Vehicles must be parsed and stored first, because getTests resolves each
                    // test's vehicle id against that list.
                    starshipData.setVehicles(getVehicles(object));
                    starshipData.setTests(getTests(object, starshipData.getVehicles()));
                    starshipData.setClosures(getClosures(object));
                    starshipData.setVideos(getVideos(object));
                    starshipData.setWeather(getWeather(object));
                    starshipData.setTFRs(getTFRs(object));
                    starshipData.setStatusManager(getStatusManager(object));
                    starshipData.setStatuses(getStatuses(object));
                } catch (JSONException e) {
                    Log.w(LOG_TAG, e.getMessage(), e);
                    // The exception is logged only while the fragment is still reachable.
                    if (weakFragment.get() != null) {
                        Utils.logException(e);
                    }
                }

            }
            return starshipData;
        }

        private ArrayList<StarshipVehicle> getVehicles(JSONObject object) throws JSONException {
            JSONArray vehicleArray = object.getJSONArray("vehicles");
            ArrayList<StarshipVehicle> starshipVehicles = new ArrayList<>();
            for (int i = 0; i < vehicleArray.length(); i++) {
                JSONObject current = vehicleArray.getJSONObject(i);
                // Every key is read with a strict getter, so one absent field throws JSONException
                // and aborts the whole parse.
                StarshipVehicle vehicle = new StarshipVehicle(current.getInt("id"));
                vehicle.setStatus(current.getString("status"));
                vehicle.setImage(current.getString("image"));
                vehicle.setType(current.getString("type"));
                vehicle.setName(current.getString("name"));
                vehicle.setNotes(current.getString("notes"));
                starshipVehicles.add(vehicle);
            }
            return starshipVehicles;
        }

        private ArrayList<StarshipTest> getTests(JSONObject object, ArrayList<StarshipVehicle> vehicles) throws JSONException {
            JSONArray testArray = object.getJSONArray("tests");
            ArrayList<StarshipTest> starshipTests = new ArrayList<>();
            for (int i = 0; i < testArray.length(); i++) {
                JSONObject current = testArray.getJSONObject(i);
                StarshipTest test = new StarshipTest(current.getInt("id"));
                test.setName(current.getString("name"));
                test.setNotes(current.getString("notes"));
                test.setInfoUrl(current.getString("info_url"));
                test.setVidUrl(current.getString("vid_url"));
                test.setLocation(current.getString("location"));
                // The numeric status is turned into a status object through getStatus, not stored
                // as a raw number.
                test.setStatus(Utils.dm.getStatus(current.getInt("status")));
                // The date needs the activity to format it. If the fragment or its activity is
                // gone, the test is kept without a date.
                if (weakFragment.get() != null && weakFragment.get().getActivity() != null) {
                    test.setDate(current.getString("date"), weakFragment.get().getActivity());
                }
                // Uses the first vehicle with a matching id, or null when no vehicle carries that
                // id.
                test.setVehicle(getVehicle(vehicles, current.getInt("starship_vehicle")));
                starshipTests.add(test);
            }
            return starshipTests;
        }

        private ArrayList<Video> getVideos(JSONObject object) throws JSONException {
            JSONArray videoArray = object.getJSONArray("videos");
            ArrayList<Video> videos = new ArrayList<>();
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject current = videoArray.getJSONObject(i);
                Video video = new Video(current.getInt("id"));
                video.setTitle(current.getString("title"));
                video.setImage(current.getString("thumbnail"));
                video.setUrl(current.getString("url"));
                // The video is added before its date is parsed, so an unparseable date still
                // leaves the video in the list, just without a date.
                videos.add(video);
                try {
                    // Rewrites the date for display, e.g. "2021-05-05" becomes "May 5, 2021". Both
                    // formats use UTC, so the calendar day cannot shift. A missing date key throws
                    // JSONException, which this ParseException handler does not catch.
                    SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat toFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                    fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    toFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = fromFormat.parse(current.getString("date"));
                    video.setDate(toFormat.format(Objects.requireNonNull(date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return videos;
        }

        private Weather getWeather(JSONObject object) throws JSONException {
            JSONObject weatherObject = object.getJSONObject("weather");
            Weather weather = new Weather(weatherObject.getInt("id"));
            weather.setDescription(weatherObject.getString("weather"));
            weather.setLocation(weatherObject.getString("location"));
            weather.setIcon(weatherObject.getString("icon"));
            // A JSON null for gusts is stored as -1, while the other numeric fields must be
            // present.
            if (weatherObject.isNull("gusts")) {
                weather.setGusts(-1);
            } else {
                weather.setGusts(weatherObject.getDouble("gusts"));
            }
            weather.setWind(weatherObject.getDouble("wind"));
            weather.setTemp(weatherObject.getDouble("temp"));
            return weather;
        }


        /**
         * Linear scan that skips null entries and returns the first vehicle whose id matches, or
         * null when none matches.
         */
        private StarshipVehicle getVehicle(ArrayList<StarshipVehicle> vehicles, int id) {
            for (StarshipVehicle vehicle: vehicles) {
                if (vehicle != null && vehicle.getId() == id) {
                    return vehicle;
                }
            }
            return null;
        }

        private ArrayList<RoadClosure> getClosures(JSONObject object) throws JSONException {
            JSONArray closureArray = object.getJSONArray("closures");
            ArrayList<RoadClosure> closures = new ArrayList<>();
            for (int i = 0; i < closureArray.length(); i++) {
                JSONObject current = closureArray.getJSONObject(i);
                RoadClosure closure = new RoadClosure(current.getInt("id"));
                closure.setStatus(current.getString("status"));
                closure.setDate(current.getString("date"));
                closure.setTime(current.getString("time"));
                closure.setType(current.getString("type"));
                closures.add(closure);
            }
            return closures;
        }

        private ArrayList<TFR> getTFRs(JSONObject object) throws JSONException {
            JSONArray tfrArray = object.getJSONArray("tfrs");
            ArrayList<TFR> tfrs = new ArrayList<>();
            for (int i = 0; i < tfrArray.length(); i++) {
                JSONObject current = tfrArray.getJSONObject(i);
                TFR tfr = new TFR(current.getInt("id"));
                tfr.setAltitude(current.getString("altitude"));
                // The TFR date comes from the detailed_date key, not a plain date key.
                tfr.setDate(current.getString("detailed_date"));
                tfr.setImage(current.getString("image"));
                tfr.setNOTAM(current.getString("notam"));
                tfr.setUrl(current.getString("url"));
                tfrs.add(tfr);
            }
            return tfrs;
        }

        private StarshipStatusManager getStatusManager(JSONObject object) throws JSONException {
            JSONObject statusManagerObject = object.getJSONObject("status_manager");
            StarshipStatusManager status = new StarshipStatusManager(statusManagerObject.getInt("id"));
            status.setTitle(statusManagerObject.getString("title"));
            status.setSubtext(statusManagerObject.getString("subtext"));
            // Carries the server's display flag as a boolean alongside the title and subtext.
            status.setDisplay(statusManagerObject.getBoolean("display"));
            status.setStarbaseLive(statusManagerObject.getString("starbase_live"));
            return status;
        }

        private ArrayList<StarshipStatus> getStatuses(JSONObject object) throws JSONException {
            JSONArray statusArray = object.getJSONArray("statuses");
            ArrayList<StarshipStatus> statuses = new ArrayList<>();
            for (int i = 0; i < statusArray.length(); i++) {
                JSONObject currentObject = statusArray.getJSONObject(i);
                StarshipStatus status = new StarshipStatus(currentObject.getInt("id"));
                status.setTitle(currentObject.getString("title"));
                status.setUrl(currentObject.getString("url"));
                status.setConfirmed(currentObject.getBoolean("confirmed"));
                statuses.add(status);
            }
            return statuses;
        }

        @Override
        public void onPostExecute(StarshipData starshipData) {
            StarshipFragment fragment = weakFragment.get();
            if (fragment != null && fragment.getBocaFragment() != null && fragment.getBocaFragment().getContext() != null) {
                fragment.getBocaFragment().updateStarshipData(starshipData);
                // Weather is null when parsing failed before that section, so it is forwarded only
                // when present.
                if (starshipData.getWeather() != null) {
                    fragment.getBocaFragment().updateWeather(starshipData.getWeather());
                }
                fragment.getVideoFragment().updateVideos(starshipData.getVideos());
                fragment.stopRefreshing();
            }
        }
    }

    @Override
    public void doneLoading() {

    }

    /**
     * Builds the pages on demand and records each created fragment in the outer fields that the
     * fetch results are sent to.
     */
    private class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        private Pager(FragmentManager fm, int tabCount) {
            // With this behavior only the visible page reaches the resumed state, and the other
            // page is held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
        }

        @Override
        public Parcelable saveState() {
            // Returning null discards the adapter's saved page state, so pages are rebuilt through
            // getItem instead of being restored.
            return null;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is the Starbase page; any other position yields the Videos page. Each
            // call replaces the stored reference with the new instance.
            if (position == 0) {
                bocaFragment = new BocaFragment();
                return bocaFragment;
            }
            videoFragment = new VideoFragment();
            return videoFragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) requireActivity()).setFragment(this);
        // The short delay defers the first network check until after the fragment has started.
        handler.postDelayed(this::fetchData, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback, which stops the offline retry loop. A task
        // that is already running is not cancelled.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Hides the search action that other screens show, since this screen has no search.
        menu.findItem(R.id.action_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private VideoFragment getVideoFragment() {
        return videoFragment;
    }

    private BocaFragment getBocaFragment() {
        return bocaFragment;
    }

}
