package com.velberia.android.velberia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens web addresses for the screens and cards that link out.
 */
public class OpenURL {

    /**
     * Opens the address in the browser the user has chosen.
     */
    public static void open(String url, Activity activity) {
        // With no app to handle ACTION_VIEW, startActivity throws. The user then sees a toast
        // naming the address instead of a crash.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No browser was found to open " + url, Toast.LENGTH_LONG).show();
        }
    }
}
