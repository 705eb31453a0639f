/*
 * Runs the data download against the test API server and checks what lands in the shared
 * DataManager at Utils.dm and in the stored longs. A full refresh must fill all sets and link each
 * launch to its status, provider, pad, rocket and recoveries. A later loadDM with the server
 * stopped must rebuild the same data from the cached copies. A chain broken at the pads must stop
 * there and leave the stored changes time alone.
 */
package com.velberia.android.velberia.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velberia.android.velberia.TestSupport;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataRefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = TestSupport.startApi();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private static Launch launch(int id) {
        // Looks in the upcoming launches first, then the past ones; an unknown id fails the test
        // with an AssertionError naming it.
        for (Launch launch : Utils.dm.getUpcomingLaunches()) {
            if (launch.getId() == id) {
                return launch;
            }
        }
        for (Launch launch : Utils.dm.getPastLaunches()) {
            if (launch.getId() == id) {
                return launch;
            }
        }
        throw new AssertionError("no launch " + id);
    }

    @Test
    public void aRefreshFillsEverySetAndLinksTheLaunches() {
        TestSupport.refresh(context);

        assertFalse(Utils.dm.missingData());
        assertEquals(4, Utils.dm.getUpcomingLaunches().size());
        assertEquals(5, Utils.dm.getPastLaunches().size());
        // Upcoming soonest first, past latest first.
        assertEquals("Starlink Group 40-1", Utils.dm.getUpcomingLaunches().get(0).getName());
        assertEquals("Haste Demo", Utils.dm.getPastLaunches().get(0).getName());

        // The launch's fields are objects looked up from other sets, so each name below proves a
        // link was made, down to the booster's own rocket configuration.
        Launch launch = launch(6);
        assertEquals("Launch Successful", launch.getStatus().getName());
        assertEquals("SpaceX", launch.getLSP().getName());
        assertEquals("Space Launch Complex 40", launch.getPad().getName());
        assertEquals("Falcon 9 Block 5", launch.getRocketConfig().getName());
        assertEquals("Falcon 9", launch.getRocketConfig().getRocket().getName());
        assertEquals(1, launch.getRecoveries().size());
        Recovery recovery = launch.getRecoveries().get(0);
        assertEquals("B1067", recovery.getBooster().getName());
        assertEquals("OCISLY", recovery.getLandingZone().getAbbrev());
        assertEquals("Falcon 9 Block 5", recovery.getBooster().getRocketConfig().getName());
        // Only the sign of the changes time is checked, unlike the per-set time below, which must
        // equal the server's value exactly.
        assertTrue(Utils.readLong(context, "changes") > 0);
        // Each set's change time is the server's last_update, 2026-11-01T00:00:00 UTC.
        assertEquals(1793491200000L, Utils.readLong(context, "launches"));
    }

    @Test
    public void withTheApiGoneANewDataManagerLoadsTheCachedCopies() {
        TestSupport.refresh(context);
        // Stopping the server and dropping the manager means the loaded data can only come from
        // what the refresh stored.
        server.stop();
        Utils.dm = null;

        Utils.loadDM(context);

        assertFalse(Utils.dm.missingData());
        assertEquals("Starlink Group 1-1", launch(6).getName());
        assertEquals("B1067", launch(6).getRecoveries().get(0).getBooster().getName());
        assertEquals(3, Utils.dm.getArticles().size());
        assertEquals(3, Utils.dm.getEvents().size());
    }

    @Test
    public void aFailedDownloadStopsTheChainAndKeepsTheChangesTime() {
        Utils.writeLong(context, "changes", 1234L);
        // A null answer for pads2 makes that download fail.
        server.put("pads2", null);
        // Builds the manager that the chain below fills.
        Utils.loadDM(context);

        // downloadData fetches the changes and loadData runs the set downloads in order; as the
        // assertions show, agencies come before pads, and rockets and launches after.
        LoadData.loadData(new LoadChanges(context).downloadData(), context);

        // The changes time keeps the value written above, so a broken chain does not count as a
        // finished check.
        assertEquals(1234L, Utils.readLong(context, "changes"));
        assertEquals(3, Utils.dm.getAgencies().size());
        assertTrue(Utils.dm.getPads().isEmpty());
        // The steps after the pads did not run.
        assertTrue(Utils.dm.getRockets().isEmpty());
        assertTrue(Utils.dm.getUpcomingLaunches().isEmpty());
        assertTrue(Utils.dm.missingData());
    }
}
