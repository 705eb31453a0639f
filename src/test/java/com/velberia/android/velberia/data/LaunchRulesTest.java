/*
 * Exercises the date texts and ordering of launches and events, and the favourite and notification
 * checks in Utils, without any server. Each test starts from an empty DataManager in Utils.dm, so
 * sets left by other tests cannot leak in. Launches are built by the launch helper, which sets the
 * status both as an id and as an object and parses the NET in the test format.
 */
package com.velberia.android.velberia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.DataManager;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyDataManager() {
        Utils.dm = new DataManager();
    }

    private static Launch launch(int id, String name, int status, String net) {
        Launch launch = new Launch(id);
        launch.setName(name);
        launch.setStatusID(status);
        launch.setStatus(new LaunchStatus(status));
        launch.setNetTime(net, TimeUtils.TEST_FORMAT);
        return launch;
    }

    @Test
    public void theNetTextFollowsTheStatus() {
        // Only the status changes across these lines: 0 gives month and year, 1 adds the day, 2
        // the full time in UTC, and 3 and 4 replace the date with a fixed sentence.
        assertEquals("NET June, 2031", launch(1, "a", 0, "2031-06-15T10:00:00").getNet());
        assertEquals("NET June 15, 2031", launch(1, "a", 1, "2031-06-15T10:00:00").getNet());
        assertEquals("Sun June 15, 2031 10:00 AM UTC", launch(1, "a", 2, "2031-06-15T10:00:00").getNet());
        assertEquals("The countdown is in a hold.", launch(1, "a", 3, "2031-06-15T10:00:00").getNet());
        assertEquals("The launch attempt has been scrubbed.", launch(1, "a", 4, "2031-06-15T10:00:00").getNet());
    }

    @Test
    public void launchesSortByDayThenPutTimeTbdLastThenByTime() {
        Launch late = launch(1, "late", 2, "2031-06-15T20:00:00");
        Launch early = launch(2, "early", 2, "2031-06-15T08:00:00");
        // Status 1 makes this a launch without a known time, set at midnight; it must still sort
        // after both timed launches of the same day but before the next day's launch at 01:00.
        Launch tbd = launch(3, "tbd", 1, "2031-06-15T00:00:00");
        Launch nextDay = launch(4, "next", 2, "2031-06-16T01:00:00");
        List<Launch> launches = new ArrayList<>(Arrays.asList(nextDay, tbd, late, early));

        Collections.sort(launches);

        assertEquals(Arrays.asList(early, late, tbd, nextDay), launches);
    }

    @Test
    public void favouriteLocationsMatchTheirPads() {
        // The stored values are region names, not pad names; the checks below expect each pad or
        // site string to match its region, even LC-39A, which shares no word with its group.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("notif_locations", new HashSet<>(
                Arrays.asList("Kennedy Space Center and Cape Canaveral SFS", "Russia and Kazakhstan", "New Zealand"))).commit();

        assertTrue(Utils.isFavorite("Cape Canaveral SFS, FL, USA", context));
        assertTrue(Utils.isFavorite("LC-39A", context));
        assertTrue(Utils.isFavorite("Baikonur Cosmodrome, Republic of Kazakhstan", context));
        assertTrue(Utils.isFavorite("Rocket Lab Launch Complex, Mahia Peninsula, New Zealand", context));
        assertFalse(Utils.isFavorite("Vandenberg SFB, CA, USA", context));
        // A null location is not a favourite, and the call must return rather than throw.
        assertFalse(Utils.isFavorite((String) null, context));

        // Notifications pass every pad until the filter is switched on.
        assertTrue(Utils.notify("Vandenberg SFB, CA, USA", context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("filter_locations", true).commit();
        // With the filter on, a pad outside the favourites no longer notifies; the same call above
        // passed only because the filter was off.
        assertFalse(Utils.notify("Vandenberg SFB, CA, USA", context));
    }

    @Test
    public void eventsShowTheirDateByWhatIsKnown() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("timezone", false).commit();
        long millis = 1_939_190_400_000L; // 2031-06-14T08:00:00 UTC
        Event known = new Event(1);
        known.setTime(millis, context);
        Event timeTbd = new Event(2);
        // The three events share one instant and differ only by their flags: a TBD time turns the
        // text into NET with the day, a TBD date leaves only month and year.
        timeTbd.setTimeTBD(true);
        timeTbd.setTime(millis, context);
        Event dateTbd = new Event(3);
        dateTbd.setDateTBD(true);
        dateTbd.setTime(millis, context);

        assertEquals("Sat June 14, 2031 8:00 AM UTC", known.getDate());
        assertEquals("NET June 14, 2031", timeTbd.getDate());
        assertEquals("June, 2031", dateTbd.getDate());
        // Same instant, yet the event with a known date must sort before the one whose date is
        // TBD.
        assertTrue(known.compareTo(dateTbd) < 0);
    }
}
