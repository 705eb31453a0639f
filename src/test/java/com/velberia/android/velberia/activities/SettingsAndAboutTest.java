/*
 * Drives the settings and about screens under Robolectric against the API server that TestSupport
 * starts before each test and stops after it. Each test reaches the settings through settings()
 * and changes one preference through its widget rather than by writing shared preferences. It then
 * checks the effect elsewhere: the launch times on MainActivity, the visibility of another
 * preference, or the app-wide night mode. The about test reads the texts the screen fills in and
 * the intents its cards start.
 */
package com.velberia.android.velberia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.TestSupport;
import com.velberia.android.velberia.fragments.SettingsFragment;
import com.velberia.android.velberia.utils.Utils;

import java.util.Collections;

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
public class SettingsAndAboutTest {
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

    /** The settings screen as the app shows it, resumed, so its fragment listens to changes. */
    private static SettingsFragment settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast assumes the container holds a SettingsFragment; any other fragment there fails
        // with a ClassCastException before a test starts.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void twentyFourHourTimeRedrawsTheLaunchTimesOnTheLaunchesTab() {
        // Times in UTC, so the text does not depend on the machine's time zone.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("timezone", false).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the data manager holds every set and the first refresh is over, so the
        // launches tab has rows to draw.
        TestSupport.runUntil(() -> !Utils.dm.missingData() && !main.get().getRefreshing());
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_launches);
        // The tab's list is built after the selection, so the row with the time view may not exist
        // yet when setSelectedItemId returns.
        TestSupport.runUntil(() -> main.get().findViewById(R.id.time) != null);
        // Keeps this one view; the later check only passes if this same view is redrawn in place.
        TextView date = main.get().findViewById(R.id.time);
        assertEquals("Fri March 14, 2031 3:00 PM UTC", date.getText().toString());

        // Pausing first mirrors leaving MainActivity for the settings, so the change lands while
        // it is in the background and the resume is what must bring the new format.
        main.pause();
        SwitchPreferenceCompat militaryTime = (SwitchPreferenceCompat) settings().findPreference("militaryTime");
        militaryTime.setChecked(true);
        // Back from the settings.
        main.resume();

        // Polls rather than asserting at once, since the redraw after resume need not be
        // synchronous; 3:00 PM becomes 15:00 and the AM/PM marker goes.
        TestSupport.runUntil(() -> date.getText().toString().equals("Fri March 14, 2031 15:00 UTC"));
    }

    @Test
    public void theLocationFilterShowsOnlyWhileThereAreFavourites() {
        SettingsFragment fragment = settings();
        MultiSelectListPreference locations = (MultiSelectListPreference) fragment.findPreference("notif_locations");
        // With no favourite locations stored, the filter switch starts hidden.
        assertFalse(fragment.findPreference("filter_locations").isVisible());

        // One stored location is enough to show the filter, and emptying the set hides it again.
        locations.setValues(Collections.singleton("Texas"));
        assertTrue(fragment.findPreference("filter_locations").isVisible());

        locations.setValues(Collections.emptySet());
        assertFalse(fragment.findPreference("filter_locations").isVisible());
    }

    @Test
    public void theDarkThemeSwitchesTheNightMode() {
        ListPreference theme = (ListPreference) settings().findPreference("theme");
        // The value is one of the theme list's entry values; setting it must change the app-wide
        // default night mode, not only this activity's.
        theme.setValue("dark_theme");

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutShowsTheVersionAndThePatronsAndItsCardsOpenTheirAddresses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView thanks = about.findViewById(R.id.thanks_info);
        // The patrons' text is filled after setup returns, so the test waits for it before
        // reading.
        TestSupport.runUntil(() -> thanks.getText().length() > 0);

        assertEquals("Ada, Grace, Katherine", thanks.getText().toString());
        // The manifest's versionName.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // A click on the website card must start a view intent for the address in the string
        // resource; the shadow records it instead of opening anything.
        about.findViewById(R.id.website_card).performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(about.getString(R.string.website_url), opened.getDataString());

        // Without a mail app the feedback card opens nothing.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.feedback_card).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
