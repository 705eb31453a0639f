/*
 * Drives the app's detail screens under Robolectric over data from a local ApiServer, which
 * @Before starts and then loads into Utils.dm through TestSupport.refresh, so every test begins
 * from the same linked objects. Each screen is built from an intent that first goes through a
 * parcel round trip. List contents are read by binding a fresh view holder for each adapter
 * position rather than by reading laid-out children. Navigation is followed by tapping a card or
 * button, taking the started intent from the activity's shadow and starting the next screen from
 * it. Live tracker tests rewrite launch 1's details on the server before opening it, and keep each
 * tracker's controller so that @After can pause it before the server stops.
 */
package com.velberia.android.velberia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.TestSupport;
import com.velberia.android.velberia.data.FullLaunch;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.data.StarshipTest;
import com.velberia.android.velberia.data.StarshipVehicle;
import com.velberia.android.velberia.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ApiServer;

/**
 * The detail screens, started as the app starts them, over data from the API stand-in: a launch,
 * its live tracker, a rocket, the launches of a booster or rocket, the pad map, a Starship vehicle.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * HOUR works out to 3,600,000 ms; both place launch and window times relative to now.
     */
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    /**
     * Every tracker opened through tracker() is added here so that stop() can pause it; a tracker
     * built directly in a test is not added.
     */
    private final List<ActivityController<LiveTrackerActivity>> trackers = new ArrayList<>();
    /**
     * Truncated to whole seconds, so 12,345 ms becomes 12,000; every time derived from it then has
     * no milliseconds, and utc() prints it without a fraction.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private ApiServer server;

    @Before
    public void loadData() throws Exception {
        // startApi clears Utils.dm, so the refresh that follows must run before any screen reads
        // data.
        server = TestSupport.startApi();
        TestSupport.refresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Pausing cancels each live tracker's timer.
        for (ActivityController<LiveTrackerActivity> tracker : trackers) {
            tracker.pause();
        }
        server.stop();
    }

    /** The intent as the system hands it over: written to a parcel and read back. */
    private static Intent delivered(Intent sent) {
        // Writing the whole intent out and reading it back puts every extra, Parcelable ones
        // included, through its parcel code, as starting an activity on a device does.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without this, createFromParcel would begin at the
        // end of what was written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The intent has already been read, so the parcel can go back to its pool.
        parcel.recycle();
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Intents built in a test carry no component, so the target class is set here; for an
        // intent taken from a tap, this is the class that open has just checked.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        return Robolectric.buildActivity(type, delivered(intent)).setup().get();
    }

    /** The text of view id on each item the list's adapter binds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> items(Activity activity, int list, int id) {
        RecyclerView view = activity.findViewById(list);
        // Raw types let this one helper bind items from any adapter.
        RecyclerView.Adapter adapter = view.getAdapter();
        List<String> texts = new ArrayList<>();
        // A list with no adapter yet gives an empty result, which the runUntil conditions read as
        // not yet loaded. Each position gets its own new holder, so items that are not on screen
        // are read too.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The id must name a TextView in every item type of the list, or the cast fails.
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the item at position once the list shows it, and starts the screen that the tap asks for.
     */
    private static <T extends Activity> T open(Activity from, RecyclerView list, int position, Class<T> type) {
        // findViewHolderForAdapterPosition returns null until a layout pass has placed that item,
        // so the looper is run until it exists rather than tapping too early.
        TestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity returns the intent and removes it, so each tap's intent can be
        // taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The card of one list's item, bound again to another list's item as a recycled card is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View recycled(RecyclerView first, int firstItem, RecyclerView second, int secondItem) {
        RecyclerView.Adapter from = first.getAdapter(), to = second.getAdapter();
        // The first adapter makes and binds the holder, then the second adapter binds it again.
        // Anything the first item set that the second item lacks must be undone by the binding
        // code for the checks to pass, and both adapters must accept the same holder type.
        RecyclerView.ViewHolder holder = from.createViewHolder(first, from.getItemViewType(firstItem));
        from.bindViewHolder(holder, firstItem);
        to.bindViewHolder(holder, secondItem);
        return holder.itemView;
    }

    /** Taps a card of the list that the list does not bind, as one that is being removed. */
    private static void tapUnbound(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // With view type 0 and no bind, the holder has no adapter position, like a card being
        // animated out, and its click must start nothing.
        view.getAdapter().createViewHolder(view, 0).itemView.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        // String.valueOf turns a missing title into the text null, so an unset title fails the
        // comparison instead of throwing.
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    @Test
    public void aLaunchCardOrItsRecoveryCardOpensItsDetailsMissionsAndBoosters() {
        // Polar Weather Sat's details, made suborbital, with its provider's count unknown (-1).
        server.put("launch_details2/8", server.get("launch_details2/8").replace("\"o\": false", "\"o\": true")
                .replace("\"stats_lsp_num_launch\": 108", "\"stats_lsp_num_launch\": -1"));
        // B1080's launches: Crew-40, then Polar Weather Sat.
        LaunchesActivity launches = start(LaunchesActivity.class, new Intent().putExtra("Booster", 102));
        // Position 1 is Polar Weather Sat, the second of the booster's two cards.
        RecyclerView cards = launches.findViewById(R.id.recyclerview_launch);
        MissionActivity activity = open(launches, cards, 1, MissionActivity.class);
        // The mission page loads its details after it is shown, so its lists stay empty until the
        // server's reply has been bound.
        TestSupport.runUntil(() -> !items(activity, R.id.recyclerview_missions, R.id.mission).isEmpty());

        assertEquals("Polar Weather Sat", title(activity));
        assertEquals(Arrays.asList("Polar Weather Sat", "Cubesat Rideshare"),
                items(activity, R.id.recyclerview_missions, R.id.mission));
        assertEquals(Arrays.asList("Payloads: 1", "Payloads: 2"),
                items(activity, R.id.recyclerview_missions, R.id.payloads));
        assertEquals(Arrays.asList("B1080"), items(activity, R.id.recyclerview_boosters, R.id.name));
        assertEquals(Arrays.asList("Flight #1"), items(activity, R.id.recyclerview_boosters, R.id.flight_num));
        assertEquals("Space Launch Complex 4E, Vandenberg SFB, CA, USA", text(activity, R.id.launch_pad));
        // The suborbital sentence comes from the edited o flag and is placed ahead of the launch's
        // own notes.
        assertEquals("The trajectory was suborbital. Notes on Polar Weather Sat.", text(activity, R.id.launch_notes));
        // With the provider's count set to -1, no sentence for it appears, and only the year's
        // count and the rocket's count remain.
        assertEquals("18th launch of the year. 208th Falcon 9 Block 5 launch.", text(activity, R.id.launch_stats));

        // The recovery list nested in that same card opens the same launch's page.
        RecyclerView recoveries = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerview_recovery);
        assertEquals("Polar Weather Sat", title(open(launches, recoveries, 0, MissionActivity.class)));
    }

    @Test
    public void aRecycledCardShowsOnlyWhatItsNewMissionOrRecoveryHas() {
        // Polar Weather Sat's second mission with nothing known but its name.
        server.put("launch_details2/8", server.get("launch_details2/8")
                .replace("\"payloads\": 2, \"mass\": -1, \"description\": \"Two cubesats.\"",
                        "\"payloads\": -1, \"mass\": -1, \"description\": \"\"")
                .replace("\"orbit\": \"Sun-Synchronous Orbit\"}]}", "\"orbit\": \"null\"}]}"));
        MissionActivity polar = start(MissionActivity.class, new Intent().putExtra("LaunchID", 8));
        // Waits for both missions; the second now has no payload count, mass, description or
        // orbit.
        TestSupport.runUntil(() -> items(polar, R.id.recyclerview_missions, R.id.mission).size() == 2);
        RecyclerView missions = polar.findViewById(R.id.recyclerview_missions);

        // The sparse second mission is bound first and the full first mission after it, so every
        // section hidden by the first binding must be shown again.
        View card = recycled(missions, 1, missions, 0);
        for (int id : new int[] {R.id.mission_info, R.id.payloads, R.id.mass, R.id.orbit, R.id.details}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
        // The mass is shown with a thousands separator.
        assertEquals("Total Mass: 1,800 kg", ((TextView) card.findViewById(R.id.mass)).getText().toString());

        // B1067's recovery on Starlink Group 1-1 has all three counts; on Starlink Group 40-1 only
        // the attempt is known.
        MissionActivity past = start(MissionActivity.class, new Intent().putExtra("LaunchID", 6));
        MissionActivity upcoming = start(MissionActivity.class, new Intent().putExtra("LaunchID", 1));
        TestSupport.runUntil(() -> !items(past, R.id.recyclerview_boosters, R.id.name).isEmpty()
                && !items(upcoming, R.id.recyclerview_boosters, R.id.name).isEmpty());
        // Launch 6's recovery is bound first and launch 1's after it, so counts known only for the
        // first must be blanked.
        card = recycled(past.findViewById(R.id.recyclerview_boosters), 0, upcoming.findViewById(R.id.recyclerview_boosters), 0);
        // The recovery number is shown as an ordinal, so 301 reads 301st.
        assertEquals("301st", ((TextView) card.findViewById(R.id.recovery_num)).getText().toString());
        for (int id : new int[] {R.id.recovery_cons_success, R.id.recovery_cons_success_info,
                R.id.recovery_result_num, R.id.recovery_result_num_info}) {
            assertEquals("", ((TextView) card.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void aTapOnACardThatItsListNoLongerBindsIsIgnored() {
        RocketActivity rocket = start(RocketActivity.class, new Intent().putExtra("RocketID", 1));
        MissionActivity mission = start(MissionActivity.class, new Intent().putExtra("LaunchID", 8));
        // Waits until both screens have loaded their details, so the lists tapped below have
        // adapters.
        TestSupport.runUntil(() -> !items(rocket, R.id.recyclerview_pads, R.id.pad_name).isEmpty()
                && !items(mission, R.id.recyclerview_missions, R.id.mission).isEmpty());

        // Configs, pads and missions: in each list, a click on an unbound card must start no
        // activity.
        tapUnbound(rocket, R.id.recyclerview_configs);
        tapUnbound(rocket, R.id.recyclerview_pads);
        tapUnbound(mission, R.id.recyclerview_missions);
        assertNull(shadowOf(rocket).getNextStartedActivity());
        assertNull(shadowOf(mission).getNextStartedActivity());
    }

    @Test
    public void aBoosterListsItsLaunches() {
        LaunchesActivity activity = start(LaunchesActivity.class, new Intent().putExtra("Booster", 101));

        assertEquals("Missions with B1067", title(activity));
        assertEquals(Arrays.asList("Starlink Group 40-1", "Starlink Group 1-1"),
                items(activity, R.id.recyclerview_launch, R.id.name));
    }

    @Test
    public void aRocketCardOpensItsDetailsAndItsLaunches() {
        // Built without waiting for a refresh, since @Before has already filled Utils.dm.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_vehicles);
        // The vehicles tab and its list are added by a later fragment transaction, so the list is
        // used only once it exists.
        TestSupport.runUntil(() -> main.findViewById(R.id.recyclerview_rocket) != null);
        // Card 0 of the rocket list is Falcon 9.
        RocketActivity activity = open(main, main.findViewById(R.id.recyclerview_rocket), 0, RocketActivity.class);
        TestSupport.runUntil(() -> !items(activity, R.id.recyclerview_configs, R.id.rocket_name).isEmpty());

        assertEquals("Falcon 9", title(activity));
        assertEquals(Arrays.asList("Falcon 9 Block 5"), items(activity, R.id.recyclerview_configs, R.id.rocket_name));
        assertEquals(Arrays.asList("SpaceX"), items(activity, R.id.recyclerview_configs, R.id.agency));
        assertEquals(Arrays.asList("Launch Complex 39A", "Space Launch Complex 40", "Space Launch Complex 4E"),
                items(activity, R.id.recyclerview_pads, R.id.pad_name));
        // 310 of 312 launches succeeded.
        assertEquals("Success rate: 99.4% of 312 launches", text(activity, R.id.rocket_success));

        // The button's intent must open LaunchesActivity; start passes its extras on unchanged
        // after the parcel round trip.
        activity.findViewById(R.id.launches_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchesActivity.class.getName(), next.getComponent().getClassName());
        LaunchesActivity launches = start(LaunchesActivity.class, next);

        assertEquals("Missions with Falcon 9", title(launches));
        // Upcoming from the farthest off, then past from the latest.
        assertEquals(Arrays.asList("Crew-40", "Starlink Group 40-1", "Polar Weather Sat", "Starlink Group 1-1"),
                items(launches, R.id.recyclerview_launch, R.id.name));
    }

    @Test
    public void aRocketWhoseDetailsCantBeHadShowsWhatTheAppKnows() {
        // With no reply stored for rocket 2's details, the screen has only what refresh already
        // loaded, and the name still comes from that.
        server.put("rocket_details/2", null);
        RocketActivity activity = start(RocketActivity.class, new Intent().putExtra("RocketID", 2));

        assertEquals("Falcon Heavy", title(activity));
        assertEquals("Falcon Heavy", text(activity, R.id.rocket_name));
        // The launches button still works without the details.
        activity.findViewById(R.id.launches_button).performClick();
        assertEquals("Missions with Falcon Heavy", title(start(LaunchesActivity.class, shadowOf(activity).getNextStartedActivity())));
    }

    @Test
    public void theMapHasAMarkerAtEveryPad() {
        PadMapActivity activity = start(PadMapActivity.class, new Intent());

        // Each overlay is cast to Marker, so any other kind fails the test, and the size check
        // below rules out extra overlays.
        List<Overlay> overlays = ((MapView) activity.findViewById(R.id.map)).getOverlays();
        List<Pad> pads = Utils.dm.getPads();
        // Pinning the pad count keeps an empty data set from passing the loop with no checks at
        // all.
        assertEquals(6, pads.size());
        assertEquals(pads.size(), overlays.size());
        for (int i = 0; i < pads.size(); i++) {
            Marker marker = (Marker) overlays.get(i);
            assertEquals(pads.get(i).getName(), marker.getTitle());
            // A tolerance of 1e-9 degrees allows only rounding differences.
            assertEquals(pads.get(i).getLatitude(), marker.getPosition().getLatitude(), 1e-9);
            assertEquals(pads.get(i).getLongitude(), marker.getPosition().getLongitude(), 1e-9);
        }
    }

    @Test
    public void aStarshipVehicleShowsTheTestsItWasGiven() {
        StarshipVehicle vehicle = new StarshipVehicle(2);
        vehicle.setName("Booster 19");
        vehicle.setImage("null");
        StarshipTest test = new StarshipTest(2);
        test.setName("Booster 19 Cryo Test");
        test.setVehicle(vehicle);
        // The vehicle and the test travel as Parcelable extras, so start's parcel round trip
        // exercises the parcel code of both classes.
        Intent intent = new Intent().putExtra("vehicle", vehicle)
                .putParcelableArrayListExtra("tests", new ArrayList<>(Arrays.asList(test)));

        StarshipVehicleActivity activity = start(StarshipVehicleActivity.class, intent);

        assertEquals("Booster 19", text(activity, R.id.name));
        assertEquals(Arrays.asList("Booster 19 Cryo Test"), items(activity, R.id.recyclerview_tests, R.id.name));
    }

    // The live tracker.

    private void details(long time, int status, long open, long close) throws JSONException {
        // Launch 1's details arrive as an array, and only its first object is rewritten.
        JSONArray details = new JSONArray(server.get("launch_details2/1"));
        // t and s are set to the launch time and status code together with the window bounds; all
        // times are sent as ISO-8601 UTC strings.
        details.getJSONObject(0).put("t", utc(time)).put("s", status)
                .put("window_open", utc(open)).put("window_close", utc(close));
        // Once stored on the server, this is what the next load or tracker reload of launch 1
        // returns.
        server.put("launch_details2/1", details.toString());
    }

    private static String utc(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    /**
     * Sets launch 1's details, opens its page, then its live tracker from there, and lets it tick
     * until it shows a status.
     */
    private LiveTrackerActivity tracker(long time, int status, long open, long close) throws JSONException {
        // The details must be on the server before the mission page opens, since the page reads
        // them when it loads.
        details(time, status, open, close);
        MissionActivity mission = start(MissionActivity.class, new Intent().putExtra("LaunchID", 1));
        View button = mission.findViewById(R.id.tracker);
        // The tracker button becomes visible only once the page has the launch.
        TestSupport.runUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Intent started = shadowOf(mission).getNextStartedActivity();
        ActivityController<LiveTrackerActivity> tracker =
                Robolectric.buildActivity(LiveTrackerActivity.class, delivered(started)).setup();
        trackers.add(tracker);
        // The first status text marks the tracker's first tick.
        TestSupport.runUntil(() -> !text(tracker.get(), R.id.status).isEmpty());
        return tracker.get();
    }

    @Test
    public void aLiveTrackerWithoutALaunchLoadsNoUpdates() {
        // A null launch goes in as a Parcelable extra. Pausing at once stops this tracker's timer,
        // since this controller is never added to trackers.
        ActivityController<LiveTrackerActivity> tracker = Robolectric.buildActivity(LiveTrackerActivity.class,
                new Intent().putExtra("Launch", (FullLaunch) null)).setup().pause();

        // No page was ever loaded into the WebView.
        assertNull(shadowOf((WebView) tracker.get().findViewById(R.id.twitter)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void countsDownToLiftoffAndUpAfterARefresh() throws JSONException {
        // Five minutes ahead, with the window opening at the launch time and lasting two hours.
        long time = now + 5 * MINUTE;
        LiveTrackerActivity tracker = tracker(time, 2, time, time + 2 * HOUR);

        // Five minutes out, the countdown reads L-00:04 or L-00:05 plus some seconds, so only the
        // prefix is checked.
        assertTrue(text(tracker, R.id.countdown).startsWith("L-00:0"));
        assertEquals("Targeting the opening of the 2 hour window", text(tracker, R.id.status));

        // Lifted off three minutes ago; the tracker reloads the launch every 15 seconds.
        details(now - 3 * MINUTE, 6, now - 3 * MINUTE, now + HOUR);
        // Waits for a reload to pick up status 6, which is shown as Launch Successful.
        TestSupport.runUntil(() -> text(tracker, R.id.status).equals("Launch Successful"));
        // Three minutes after liftoff the clock counts up, to L+00:03 plus some seconds.
        assertTrue(text(tracker, R.id.countdown).startsWith("L+00:0"));
        // After the status change the watch view is visible.
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.watch).getVisibility());
    }

    @Test
    public void aHoldOrAScrubShowsTheStatusAndWhatItMeans() throws JSONException {
        // Status 3 is shown as On Hold in orange; the window opened now and closes 90 minutes
        // later.
        LiveTrackerActivity hold = tracker(now + MINUTE, 3, now, now + 90 * MINUTE);
        assertEquals("On Hold", text(hold, R.id.countdown));
        assertEquals(Color.parseColor("#FF9800"), ((TextView) hold.findViewById(R.id.countdown)).getCurrentTextColor());
        // By the time of the tick, a little less than 90 minutes remain before the window closes,
        // so the minutes are matched loosely: 1 hour and 29 or 30 minutes.
        assertTrue(text(hold, R.id.status).matches("1 hour and \\d+ minutes until the window closes"));

        // The same window with status 4 gives Scrubbed and a fixed message.
        LiveTrackerActivity scrub = tracker(now + MINUTE, 4, now, now + 90 * MINUTE);
        assertEquals("Scrubbed", text(scrub, R.id.countdown));
        assertEquals("The launch will not occur today. Stay tuned for a new date.", text(scrub, R.id.status));
    }

    @Test
    public void theStatusTextFollowsTheWindow() throws JSONException {
        // Three hours ahead, so no case's window has closed yet.
        long time = now + 3 * HOUR;
        // A launch time equal to the window's close, two hours after its open, reads as the end of
        // the window.
        assertEquals("Targeting the end of the 2 hour window",
                text(tracker(time, 2, time - 2 * HOUR, time), R.id.status));
        // The window opens 30 minutes before the launch time and closes 90 minutes after it: a
        // two-hour window, targeted 30 minutes in.
        assertEquals("Targeting 30 minutes into the 2 hour window",
                text(tracker(time, 2, time - 30 * MINUTE, time + 90 * MINUTE), R.id.status));
        // Without a window only the status name is shown.
        assertEquals("Go for Launch", text(tracker(time, 2, time, time), R.id.status));
        // A hold after the window's end, and one without a window.
        assertEquals("The launch window has closed.",
                text(tracker(now - MINUTE, 3, now - HOUR, now - MINUTE), R.id.status));
        // A window that opens and closes at the launch time counts as no window, so the hold shows
        // the general issue message.
        assertEquals("There is an issue being worked.",
                text(tracker(now + MINUTE, 3, now + MINUTE, now + MINUTE), R.id.status));
    }
}
