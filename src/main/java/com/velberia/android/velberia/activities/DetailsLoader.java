package com.velberia.android.velberia.activities;

import android.app.Activity;
import android.os.AsyncTask;

import com.velberia.android.velberia.utils.data.DataLoader;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Runs a detail screen's loader off the main thread, then lets the screen show what it loaded if
 * the screen is still there. The screen is held weakly, so it can be collected once destroyed.
 */
class DetailsLoader<A extends Activity> extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<A> activityReference;
    private final DataLoader loader;
    private final Consumer<A> showDetails;

    DetailsLoader(A activity, DataLoader loader, Consumer<A> showDetails) {
        activityReference = new WeakReference<>(activity);
        this.loader = loader;
        this.showDetails = showDetails;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a background thread; the result decides in onPostExecute whether anything is
        // shown.
        return loader.fetchData();
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        // Null once the screen has been collected. A failed load also shows nothing and leaves the
        // screen as it was.
        A activity = activityReference.get();
        if (activity != null && loaded) {
            showDetails.accept(activity);
        }
    }
}
