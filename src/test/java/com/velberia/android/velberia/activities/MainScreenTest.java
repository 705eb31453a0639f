/*
 * Exercises MainActivity under Robolectric against a local ApiServer that each test starts with
 * Utils.dm cleared, so the activity's own first refresh loads all the data. start() runs the
 * looper until no data set is missing and the activity reports no refresh in progress. select()
 * switches tabs through the bottom bar and returns the tab's fragment once it has resumed. List
 * contents are read as adapter item counts, and pageCounts covers tabs that hold two pages.
 * Dialogs, started intents and preferences are checked through Robolectric's shadows and the app's
 * Utils helpers.
 */
package com.velberia.android.velberia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.color.MaterialColors;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.TestSupport;
import com.velberia.android.velberia.fragments.LaunchTabFragment;
import com.velberia.android.velberia.fragments.StarshipFragment;
import com.velberia.android.velberia.fragments.VehicleTabFragment;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        // Utils.dm is left null with no refresh here, unlike in the detail tests, so loading is
        // left to MainActivity.
        server = TestSupport.startApi();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /**
     * Starts MainActivity as the launcher does and lets its first refresh finish.
     */
    private MainActivity start(Intent intent) {
        // setup() brings the activity to resumed; its refresh then runs on background tasks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for both conditions: every data set present and the refreshing flag off.
        TestSupport.runUntil(() -> !Utils.dm.missingData() && !activity.getRefreshing());
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    /**
     * Selects a bottom-bar item and returns the tab's fragment once it is shown.
     */
    private static Fragment select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        // The tab may be added and resumed only after later looper passes, so both the lookup and
        // its state are polled.
        TestSupport.runUntil(() -> tab(activity) != null && tab(activity).isResumed());
        return tab(activity);
    }

    private static Fragment tab(MainActivity activity) {
        // The primary navigation fragment hosts the tabs; its first child is the tab being shown.
        Fragment host = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        // Returns null while no tab is attached, which select's wait reads as not ready yet.
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    private static int count(View view, int listId) {
        // This is the adapter's full item count, not just the items laid out; the list must
        // already have an adapter.
        return ((RecyclerView) view.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * The item counts of the lists in a fragment's pages, in page order.
     */
    private static List<Integer> pageCounts(Fragment parent, int listId) {
        // Both pages must exist before counting, and the counts follow the order in which the
        // child manager lists the pages.
        TestSupport.runUntil(() -> parent.getChildFragmentManager().getFragments().size() == 2);
        List<Integer> counts = new ArrayList<>();
        for (Fragment page : parent.getChildFragmentManager().getFragments()) {
            // requireView throws if a page has no view yet.
            counts.add(((RecyclerView) page.requireView().findViewById(listId)).getAdapter().getItemCount());
        }
        return counts;
    }

    @Test
    @Config(qualifiers = "night")
    public void theAppStartsWithFiveTabsAndFillsTheLaunchesTab() {
        MainActivity activity = start();

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        // In the dark theme the selected tab stays readable on the bar.
        int selected = nav.getItemTextColor().getColorForState(new int[] {android.R.attr.state_checked}, 0);
        // 4.5 is the WCAG contrast minimum for normal text, checked between the checked-state item
        // color and the bar's colorSurface.
        assertTrue(ColorUtils.calculateContrast(selected, MaterialColors.getColor(nav, R.attr.colorSurface)) >= 4.5);
        // The run count starts from nothing, so one start gives 1.
        assertEquals(1, Utils.readInt(context, "app_runs"));
        List<String> channels = new ArrayList<>();
        for (NotificationChannel channel : context.getSystemService(NotificationManager.class).getNotificationChannels()) {
            channels.add(channel.getId());
        }
        // containsAll still lets the app register further channels.
        assertTrue(channels.containsAll(Arrays.asList("LaunchDay", "LaunchHour", "LaunchTen", "Event", "News", "Starship")));

        // The launches tab's two pages hold 4 and 5 launches.
        assertEquals(Arrays.asList(4, 5), pageCounts(select(activity, R.id.nav_launches), R.id.recyclerview));
    }

    @Test
    public void aSearchNarrowsBothLaunchListsAndClearingItRestoresThem() {
        MainActivity activity = start();
        LaunchTabFragment launches = (LaunchTabFragment) select(activity, R.id.nav_launches);
        assertEquals(Arrays.asList(4, 5), pageCounts(launches, R.id.recyclerview));

        // One tap on the search icon in the bar opens the search field.
        TestSupport.runUntil(() -> activity.findViewById(R.id.action_search) instanceof SearchView);
        SearchView search = activity.findViewById(R.id.action_search);
        // The framework's search button has no id constant in the app, so its id is looked up by
        // name.
        search.findViewById(activity.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
        assertFalse(search.isIconified());

        // Passing false for submit filters through the text listener alone.
        search.setQuery("Electron", false);
        // Electron leaves 1 and 2 launches.
        assertEquals(Arrays.asList(1, 2), pageCounts(launches, R.id.recyclerview));

        search.setQuery("", false);
        // An empty query brings back the full lists.
        assertEquals(Arrays.asList(4, 5), pageCounts(launches, R.id.recyclerview));
    }

    @Test
    public void theFavouritesButtonAsksForFavouritesOrKeepsTheirLaunches() {
        MainActivity activity = start();
        LaunchTabFragment launches = (LaunchTabFragment) select(activity, R.id.nav_launches);

        // With no favourite locations saved, the button opens a dialog asking for them and leaves
        // the lists unchanged.
        launches.requireView().findViewById(R.id.action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.yes));
        assertEquals(Arrays.asList(4, 5), pageCounts(launches, R.id.recyclerview));

        // commit writes synchronously, so the next tap sees the saved location.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("notif_locations",
                new HashSet<>(Collections.singletonList("Kennedy Space Center and Cape Canaveral SFS"))).commit();
        launches.requireView().findViewById(R.id.action_button).performClick();
        // With a location saved, the button turns the favourites filter on, leaving 2 launches on
        // each page.
        assertTrue(activity.getFavorites());
        assertEquals(Arrays.asList(2, 2), pageCounts(launches, R.id.recyclerview));
    }

    @Test
    public void theEventsHomeVehiclesAndStarshipTabsShowTheirData() throws Exception {
        // A launch of this day three years ago, in the device's time zone.
        java.time.ZonedDateTime then = java.time.LocalDate.now().minusYears(3).atTime(12, 0)
                .atZone(java.time.ZoneId.systemDefault()).withZoneSameInstant(java.time.ZoneOffset.UTC);
        // The launch time is built at local noon and sent in UTC, so when converted back to the
        // device's zone it falls on today's date three years ago; at UTC+2, for example, it is
        // sent as 10:00.
        org.json.JSONObject launches = new org.json.JSONObject(server.get("launches2"));
        // Appended as launch 99 with status 6. LocalDateTime.toString drops zero seconds and gives
        // only hours and minutes, so :00 is added to make the time complete.
        launches.getJSONArray("list").put(new org.json.JSONObject("{\"i\": 99, \"n\": \"Anniversary Flight\", \"s\": 6,"
                + " \"l\": 1, \"p\": 1, \"r\": 11, \"o\": false, \"u\": false}")
                .put("t", then.toLocalDateTime().toString() + ":00"));
        server.put("launches2", launches.toString());
        // This start loads the edited list.
        MainActivity activity = start();

        // Home is the tab shown first.
        Fragment home = tab(activity);
        RecyclerView articles = home.requireView().findViewById(R.id.recyclerview_articles);
        assertEquals(3, articles.getAdapter().getItemCount());
        // The placeholder stays behind a picture that can't be loaded.
        TestSupport.runUntil(() -> articles.getChildCount() > 0);
        // The image view keeps its placeholder background after a picture fails to load.
        assertNotNull(articles.getChildAt(0).findViewById(R.id.image).getBackground());
        RecyclerView onThisDay = home.requireView().findViewById(R.id.recyclerview_otd);
        // Only the added launch falls on this day, so exactly one card is expected.
        TestSupport.runUntil(() -> onThisDay.getChildCount() == 1);
        assertEquals("3 years ago today", ((TextView) onThisDay.getChildAt(0).findViewById(R.id.header)).getText().toString());

        // The events tab lists three events.
        assertEquals(3, count(select(activity, R.id.nav_events).requireView(), R.id.recyclerview));

        VehicleTabFragment vehicles = (VehicleTabFragment) select(activity, R.id.nav_vehicles);
        // The vehicle pages hold 4 rockets and 3 boosters.
        assertEquals(Arrays.asList(4, 3), pageCounts(vehicles, R.id.recyclerview_rocket));
        // The query goes straight to the fragment's text listener, with no SearchView involved.
        vehicles.onQueryTextChange("Heavy");
        assertEquals(Arrays.asList(1, 1), pageCounts(vehicles, R.id.recyclerview_rocket));
        // A tap on a booster card that the list no longer binds is ignored.
        RecyclerView boosters = vehicles.getChildFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.recyclerview_rocket);
        boosters.getAdapter().createViewHolder(boosters, 0).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Fragment starship = select(activity, R.id.nav_starship);
        // Waits for both Starship pages and for the first page's vehicle list to get its adapter.
        TestSupport.runUntil(() -> starship.getChildFragmentManager().getFragments().size() == 2
                && ((RecyclerView) starship.getChildFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.recyclerview_vehicles)).getAdapter() != null);
        View starbase = starship.getChildFragmentManager().getFragments().get(0).requireView();
        assertEquals(3, count(starbase, R.id.recyclerview_vehicles));
        assertEquals(3, count(starbase, R.id.recyclerview_tests));
        // The second page's list holds 2 items.
        assertEquals(2, count(starship.getChildFragmentManager().getFragments().get(1).requireView(), R.id.recyclerview));

        // A status that is not to be displayed leaves no old status on screen.
        TextView status = starbase.findViewById(R.id.status_title);
        assertEquals("Static fire window open", status.getText().toString());
        // Turning the display flag off on the server and refreshing must blank both the title and
        // the text.
        server.put("starship_data", server.get("starship_data").replace("\"display\": true", "\"display\": false"));
        ((StarshipFragment) starship).startRefreshing();
        TestSupport.runUntil(() -> status.getText().length() == 0);
        assertEquals("", ((TextView) starbase.findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void theNotificationPromptShowsOnTheFirstRunUntilItIsAnswered() {
        start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Answering no still counts as having set up notifications.
        prompt.findViewById(R.id.no).performClick();
        assertTrue(Utils.notificationSetup(context));

        // The second start, with the answer saved, must add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void morePromptsFollowTheRunCount() {
        // 160 runs are stored; this start makes 161, which is over 50, 100 and 150 but not over
        // 300.
        Utils.writeInt(context, "app_runs", 160);
        start();

        int follow = 0, join = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog is counted by the button it holds: follow for one prompt, join for the
            // other two.
            follow += dialog.findViewById(R.id.follow) != null ? 1 : 0;
            join += dialog.findViewById(R.id.join) != null ? 1 : 0;
        }
        // Twitter over 50 runs, Discord over 100 and Instagram over 150, but not Patreon (over 300).
        assertEquals(1, follow);
        assertEquals(2, join);
    }

    @Test
    public void aNotificationsExtraSelectsItsTab() {
        // Each case pairs an index into keys with the tab that extra must select; Event carries a
        // name, and the others carry the id 7.
        int[][] cases = {{0, R.id.nav_events}, {1, R.id.nav_home}, {2, R.id.nav_starship}};
        String[] keys = {"Event", "News", "Starship"};
        for (int[] c : cases) {
            Intent intent = new Intent(context, MainActivity.class);
            if (c[0] == 0) {
                intent.putExtra("Event", "US Spacewalk 95");
            } else {
                intent.putExtra(keys[c[0]], 7);
            }
            // A new MainActivity for each case, each with its own first refresh.
            MainActivity activity = start(intent);
            // The key is the failure message, so a failure names its case.
            assertEquals(keys[c[0]], c[1], ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        }
    }

    @Test
    public void theMenuOpensAboutSettingsAndTheCalendar() {
        MainActivity activity = start();
        // A bare MenuBuilder takes the place of the bar's menu, and onCreateOptionsMenu inflates
        // the items into it.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        // Each action is checked through the intent it starts, taken off the shadow in the order
        // started.
        menu.performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.preferences, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.calendar, 0);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // The calendar opens as a VIEW intent on the URL held in resources.
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertEquals(activity.getString(R.string.calendar_url), calendar.getDataString());
    }
}
