/*
 * The tests drive the launch widget end to end on Robolectric, with the local API server feeding a
 * refresh. They place widgets through the shadow AppWidgetManager and read back the views it
 * renders. Between steps they change the hour and timezone settings, the default time zone and the
 * widget width. Each test starts its own server, so a response replaced in one test does not leak
 * into the next.
 */
package com.velberia.android.velberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadData;
import com.velberia.android.velberia.widgets.WidgetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * A new server is made before each test and stopped after it.
     */
    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = TestSupport.startApi();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Places a widget as a launcher does, then gives it a width. */
    private int placeWidget(int widthDp) {
        int id = shadowOf(manager).createWidget(LaunchWidget.class, R.layout.launch_widget);
        resize(id, widthDp);
        return id;
    }

    /**
     * The test below relies on this options change redrawing the widget with the layout for the
     * new width.
     */
    private void resize(int id, int widthDp) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
        manager.updateAppWidgetOptions(id, options);
    }

    /**
     * The text is read from the view the widget shows now, so it reflects the latest redraw.
     */
    private String text(int id, int view) {
        return ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText().toString();
    }

    /** The small layout stacks its views; the large one sets the photo beside the text. */
    private boolean small(int id) {
        return ((LinearLayout) shadowOf(manager).getViewFor(id)).getOrientation() == LinearLayout.VERTICAL;
    }

    /**
     * A missing launch fails the test with its id instead of a null pointer error later on.
     */
    private static Launch upcoming(int launchId) {
        for (Launch launch : Utils.dm.getUpcomingLaunches()) {
            if (launch.getId() == launchId) {
                return launch;
            }
        }
        throw new AssertionError("no launch " + launchId);
    }

    /**
     * commit() writes synchronously, so the next save reads the new value.
     */
    private void setting(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, on).commit();
    }

    @Test
    public void afterARefreshTheWidgetShowsTheFirstScheduledLaunchAndOpensTheApp() throws Exception {
        // The soonest launch, which the launch loader hands over first, gets status 1 (no time
        // yet), so the end of the load has to pick the first launch of status 2: Soyuz MS-40.
        String launches = new String(Files.readAllBytes(Paths.get("stubs/api/data/launches2.json")), "UTF-8");
        // The search text must match the fixture exactly, spaces included. Otherwise the response
        // is served unchanged and the soonest launch stays at status 2.
        server.put("launches2", launches.replace("\"2031-03-14T15:00:00\", \"s\": 2", "\"2031-03-14T15:00:00\", \"s\": 1"));
        int id = placeWidget(320);
        TestSupport.refresh(context);

        // This runs the end-of-load step that picks the widget's launch, after the refresh has
        // filled the manager.
        LoadData.doneLoading(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("Soyuz MS-40", text(id, R.id.launch_name));
        assertEquals("Soyuz 2.1a | Roscosmos", text(id, R.id.rocket));
        assertEquals("Baikonur Cosmodrome, Republic of Kazakhstan", text(id, R.id.location));
        // More than a week ahead, so only the date in the device's zone.
        assertEquals(ZonedDateTime.parse("2031-09-20T08:30:00Z").withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), text(id, R.id.launch_time));
        // Once the launch is drawn, the loading indicator is hidden.
        assertEquals(View.GONE, shadowOf(manager).getViewFor(id).findViewById(R.id.loading).getVisibility());

        // Clicking the frame has to start the main screen, which the next started intent shows.
        shadowOf(manager).getViewFor(id).findViewById(R.id.frame).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(context, MainActivity.class), started.getComponent());
    }

    @Test
    public void theTimeFollowsTheHourAndTimezoneSettings() {
        // With militaryTime on and timezone off, the widget gets 24-hour time and UTC.
        setting("militaryTime", true);
        setting("timezone", false);
        int id = placeWidget(320);
        TestSupport.refresh(context);
        assertEquals("Mar 14, 2031 at 15:00 UTC", text(id, R.id.launch_time));
        // The launch loader hands the launch over before the objects are linked.
        assertEquals("Falcon 9 Block 5 | SpaceX", text(id, R.id.rocket));
        assertEquals("Cape Canaveral SFS, FL, USA", text(id, R.id.location));

        setting("militaryTime", false);
        // The settings are read when the data is saved, so the new 12-hour format appears only
        // after this second save.
        WidgetUtils.saveWidgetData(upcoming(1), context);
        assertEquals("Mar 14, 2031 at 3:00 PM UTC", text(id, R.id.launch_time));
    }

    @Test
    public void launchesWithoutAFirmTimeShowTheirNetDateInUtc() {
        TimeZone zone = TimeZone.getDefault();
        // A zone behind UTC would move a midnight UTC date to the day before if it were converted.
        // The old zone is restored in finally so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            int id = placeWidget(320);
            TestSupport.refresh(context);

            WidgetUtils.saveWidgetData(upcoming(2), context);
            assertEquals("NET June 1, 2031", text(id, R.id.launch_time));
            WidgetUtils.saveWidgetData(upcoming(3), context);
            assertEquals("NET January, 2032", text(id, R.id.launch_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void threeCellsOrLessGetTheSmallLayout() {
        // A widget n cells wide is at least 70 * n - 30 dp wide.
        int id = placeWidget(180);
        // 180 dp is 70 × 3 − 30, exactly three cells, so the small layout is used. 250 dp is 70 ×
        // 4 − 30, four cells, so the large layout is used.
        assertTrue(small(id));

        resize(id, 250);
        assertFalse(small(id));
    }

    @Test
    public void placingTheFirstWidgetSchedulesTheRefreshEveryHalfHourWhichRedrawsIt() {
        int id = placeWidget(320);

        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(UpdateWidgetService.JOB_ID);
        assertEquals(new ComponentName(context, UpdateWidgetService.class), job.getService());
        assertEquals(30 * 60 * 1000L, job.getIntervalMillis());
        // Persisted means the job survives a reboot. The interval is 30 × 60 × 1000 = 1,800,000
        // ms.
        assertTrue(job.isPersisted());

        // The entry is written straight into the store that saveWidgetData fills, with only a
        // name, status and time. Running the job directly must redraw from that entry.
        MMKV.mmkvWithID("mmkv.default", MMKV.MULTI_PROCESS_MODE).encode("upcomingLaunchesStateForWidget",
                "[{\"name\": \"Crew-40\", \"status\": {\"id\": 1}, \"liftoffTime\": \"2031-06-01T00:00:00Z\"}]");
        Robolectric.setupService(UpdateWidgetService.class).onStartJob(null);
        assertEquals("Crew-40", text(id, R.id.launch_name));
    }
}
