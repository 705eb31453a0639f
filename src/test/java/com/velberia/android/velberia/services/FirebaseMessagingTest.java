/*
 * Feeds data messages straight into the FirebaseMessaging service and inspects what it posts
 * through Robolectric's shadow NotificationManager: channel, title, text lines and the intent a
 * tap would send. Messages are built by receive from key and value pairs; launch and manifest fill
 * the fields those types need and vary only location, webcast or status. Tap intents are then used
 * to start or renew MainActivity, to check that it forwards to MissionActivity. Preferences are
 * written directly to switch the time zone display and the webcast and location filters, and the
 * last test checks that a new token reaches the API server.
 */
package com.velberia.android.velberia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.TestSupport;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.activities.MissionActivity;
import com.velberia.android.velberia.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private ApiServer server;
    private FirebaseMessaging service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApi();
        // setupService creates the service and runs onCreate, so its handlers can be called
        // directly as the system would.
        service = Robolectric.setupService(FirebaseMessaging.class);
        // Times in UTC, so the texts do not depend on the machine's time zone.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("timezone", false).commit();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Hands the message to the service; returns what it posted, or null. */
    private Notification receive(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments go in pairs, key then value; an odd count throws
            // ArrayIndexOutOfBoundsException at the last key.
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Clears earlier posts so the list below holds only what this message produced; a dropped
        // message then reads as null.
        manager.cancelAll();
        service.onMessageReceived(message.build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private Notification launch(String location, String webcast) {
        return receive("type", "launch", "name", "Starlink Group 40-1", "num", "1", "webcast", webcast,
                "location", location, "liftoff", "2031-03-14T15:00:00", "id", "1");
    }

    private Notification manifest(String status) {
        return receive("type", "manifest", "name", "Mahia Mission 80", "update", "Delayed.", "status", status,
                "liftoff", "2032-01-01T00:00:00", "location", "New Zealand", "id", "1");
    }

    /** The intent that a tap on the notification sends: the last of its activity stack. */
    private static Intent tap(Notification notification) {
        // getSavedIntents gives every intent the PendingIntent was built with, so for a stack of
        // activities the target is the last one.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void assertOpensMission(Activity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the default when the extra is missing, so an absent LaunchID fails rather than
        // passing.
        assertEquals(1, started.getIntExtra("LaunchID", 0));
    }

    @Test
    public void aLaunchHourMessageOpensItsLaunch() {
        Notification notification = launch("Cape Canaveral SFS, FL, USA", "true");

        assertEquals("LaunchHour", notification.getChannelId());
        assertEquals("Starlink Group 40-1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The second of the expanded text lines holds the liftoff time, formatted in UTC because
        // of the setting written in setUp.
        assertEquals("1 hour until launch!", text(notification));
        assertEquals("Fri March 14, 2031 3:00 PM UTC",
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
        Intent tap = tap(notification);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("LaunchID", 0));

        // Starting MainActivity with the tap intent must select the launches tab and then start
        // MissionActivity for the same launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(R.id.nav_launches, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        assertOpensMission(main);
    }

    @Test
    public void aRunningMainActivityOpensTheLaunchOfAManifestTap() {
        Notification notification = manifest("2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the starts made during setup, so the check below sees only what newIntent caused.
        shadowOf(main.get()).clearNextStartedActivities();

        main.newIntent(tap(notification));

        assertOpensMission(main.get());
    }

    @Test
    public void launchesWithoutAWebcastAreDroppedWhileTheWebcastSettingIsOn() {
        // With the webcast preference left at its default, a launch whose webcast field is empty
        // posts nothing.
        assertNull(launch("Cape Canaveral SFS, FL, USA", ""));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("webcast", false).commit();
        assertEquals("LaunchHour", launch("Cape Canaveral SFS, FL, USA", "").getChannelId());
    }

    @Test
    public void withLocationFilteringOnlyFavouriteLocationsNotify() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("filter_locations", true)
                .putStringSet("notif_locations", Collections.singleton("Texas")).commit();

        // Only Texas is a favourite, so the Cape Canaveral launch is dropped and the Starbase,
        // Texas one passes.
        assertNull(launch("Cape Canaveral SFS, FL, USA", "true"));
        assertEquals("LaunchHour", launch("Starbase, Texas, USA", "true").getChannelId());
    }

    @Test
    public void manifestMessagesPutTheDateByStatusBeforeTheUpdateWhateverTheDeviceZone() {
        // A date still to be fixed comes as midnight UTC of its first day; as in the launch list,
        // its month and year must not slip back west of Greenwich.
        TimeZone device = TimeZone.getDefault();
        // TimeZone.setDefault is process-wide, hence the finally that puts the device zone back
        // even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Status 0 shows month and year, 1 the full day, 2 the time in UTC, and 4 drops the
            // date line, leaving only the update text.
            assertEquals("NET: January, 2032\nDelayed.", text(manifest("0")));
            assertEquals("NET: Thu January 1, 2032\nDelayed.", text(manifest("1")));
            assertEquals("Thu January 1, 2032 12:00 AM UTC\nDelayed.", text(manifest("2")));
            assertEquals("Delayed.", text(manifest("4")));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void newsAndStarshipTapsOpenTheirAddressOrTheirTabInMainActivity() {
        Notification withUrl = receive("type", "news", "title", "Big news", "update", "Read it.",
                "url", "https://news.example/1");
        assertEquals("News", withUrl.getChannelId());
        // With a url, the tap opens that address through a view intent.
        assertEquals(Intent.ACTION_VIEW, tap(withUrl).getAction());
        assertEquals("https://news.example/1", tap(withUrl).getDataString());

        // Without a url the tap falls back to MainActivity, marked by a News extra; the starship
        // message follows the same route with its own channel and extra.
        Intent home = tap(receive("type", "news", "title", "Big news", "update", "Read it."));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra("News"));

        Notification starship = receive("type", "starship", "title", "Static fire", "update", "Done.");
        assertEquals("Starship", starship.getChannelId());
        assertTrue(tap(starship).hasExtra("Starship"));
    }

    @Test
    public void eventMessagesShowTheirDateAndNameTheEventToMainActivity() {
        Notification event = receive("type", "event", "name", "Spacewalk", "date", "2031-03-14T15:00:00");

        assertEquals("Event", event.getChannelId());
        assertEquals("Fri March 14, 2031 3:00 PM UTC",
                event.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
        // The tap carries the event's name as a string extra under Event.
        assertEquals("Spacewalk", tap(event).getStringExtra("Event"));
    }

    @Test
    public void aNewTokenIsRegisteredAndThenMarkedSent() {
        // No token is marked before the call, so the later check proves that onNewToken caused it.
        assertFalse(Utils.hasToken(context));

        service.onNewToken("token-1");

        // Registration runs in the background; the test polls until the token is marked, then
        // expects the server to have received exactly this one token.
        TestSupport.runUntil(() -> Utils.hasToken(context));
        assertEquals(Collections.singletonList("token-1"), server.registrations());
    }
}
