package com.velberia.android.velberia.utils.data;

import android.content.Context;
import android.util.Log;

import com.velberia.android.velberia.utils.Utils;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Base of the loaders: gets the text of one data set, either fresh from the API or from the copy
 * that an earlier fetch cached under a string resource, and hands it to {@link #setData(String)}.
 */
public abstract class DataLoader {

    /**
     * Taken from the runtime class, so logs name the concrete loader, e.g. "LoadAgencies".
     */
    private final String LOG_TAG = getClass().getSimpleName();

    private final Context context;
    private final boolean fetch;
    private final int stringResId;
    private final String endpoint;

    /**
     * @param context     the context used for the cache and the user's settings; may be null.
     * @param fetch       true to download {@code Utils.API + endpoint}, false to read the cache.
     * @param stringResId the string resource whose value is the cache key, or -1 for none.
     * @param endpoint    the path after {@code Utils.API}.
     */
    public DataLoader(Context context, boolean fetch, int stringResId, String endpoint) {
        this.context = context;
        this.fetch = fetch;
        this.stringResId = stringResId;
        this.endpoint = endpoint;
    }

    /**
     * Loads the data synchronously.
     * @return false when there is no text to load, or it cannot be parsed.
     */
    public boolean fetchData() {
        // Stays null when the download fails or there is no cache key to read.
        String data = null;
        if (fetch) {
            StringBuilder builder = Utils.readJsonStr(Utils.API + endpoint, LOG_TAG);
            if (builder != null) {
                data = builder.toString();
            }
        } else if (context != null && stringResId != -1) {
            data = Utils.readString(context, context.getString(stringResId));
        }

        // Empty text counts as no data, and setData is never called with it.
        if (data == null || data.isEmpty()) {
            return false;
        }

        try {
            setData(data);
            return true;
        } catch (JSONException | ParseException e) {
            Log.w(LOG_TAG, e.getMessage(), e);
            Utils.logException(e);
            return false;
        }
    }

    /**
     * Parses the text and stores what it holds.
     */
    public abstract void setData(String data) throws JSONException, ParseException;

    public Context getContext() {
        return context;
    }

    public boolean isFetch() {
        return fetch;
    }
}
