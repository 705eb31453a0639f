/*
 * Shows the app's preference screen and reacts to preference edits while it is visible. Devices
 * above Android O get a layout whose configure_types entry opens the system notification settings;
 * older devices get the other XML. The change listener is registered in onResume and removed in
 * onPause, so edits only trigger updates while the screen is in the foreground.
 */
package com.velberia.android.velberia.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.SettingsActivity;
import com.velberia.android.velberia.utils.Utils;

import java.util.Objects;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            addPreferencesFromResource(R.xml.preferences_new);
            // requireNonNull throws if the newer XML has no configure_types entry.
            Objects.requireNonNull(findPreference("configure_types")).setOnPreferenceClickListener(preference -> {
                Utils.openNotificationSettings(requireActivity());
                return true;
            });
        } else {
            addPreferencesFromResource(R.xml.preferences);
        }
        showFavoritesOptionIfFavorites();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This cast requires the host activity to be a SettingsActivity.
        if (key.equals("timezone") || key.equals("militaryTime")) {
            ((SettingsActivity) requireActivity()).updateTimezones();
        }
        // Changing the notification locations can empty or fill the favorites, so the filter
        // option's visibility is recomputed.
        if (key.equals("notif_locations")) {
            showFavoritesOptionIfFavorites();
        }
        if (key.equals("theme")) {
            Utils.setTheme(getContext());
        }

    }

    private void showFavoritesOptionIfFavorites() {
        Preference filterLocations = getPreferenceScreen().findPreference("filter_locations");
        // The filter option is hidden while the favorites list is empty and reappears once any
        // favorite exists.
        filterLocations.setVisible(Utils.getFavorites(getActivity()).size() != 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

}
