/*
 * Gathers the app's static helpers around two preference stores: a private file named "data" for
 * flags and ids that the code writes itself, and the default shared preferences for settings the
 * user picks. Token handling runs in a chain. setTokenID stores the id. sendToken posts it through
 * TokenSender. A 201 reply calls setToken, which records the flag and calls subscribe, and
 * subscribe joins the "android" messaging topic once. Launch filtering runs notify, then
 * filterLocations, then isFavorite, which matches pad text against favourite group names. The
 * shared dm is built lazily by loadDM, and the testing flag stops crash reporting.
 */
package com.velberia.android.velberia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.utils.data.DataManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings("All")
public class Utils {

    /**
     * Base address that TokenSender builds its request from; it is not final, so it can be
     * reassigned at run time.
     */
    public static String API = "https://launches.example/api/";
    public static final int TRACKER_HOURS = 12;
    /**
     * Shared DataManager, null until loadDM first runs and replaced whenever loadDM finds it
     * lacking data.
     */
    public static DataManager dm;
    /**
     * When true, logException drops exceptions instead of sending them to Crashlytics.
     */
    public static boolean testing = false;

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the value even before it is saved.
     */
    public static void writeString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Gives null for a key that was never written, so callers must handle null.
     */
    public static String readString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getString(key, null);
    }

    public static void writeInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A key that was never written reads as 0, which cannot be told apart from a stored 0.
     */
    public static int readInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);
    }

    public static void writeLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * As with readInt, a missing key and a stored 0 both give 0.
     */
    public static long readLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Each *Notify method here sets its flag to true, and no method in this class writes any of
     * these flags back to false, so each one is set once and stays set.
     */
    public static void discordNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("discord", true);
        editor.apply();
    }

    /**
     * False until discordNotify has run once for this install's data file.
     */
    public static boolean discord(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("discord", false);
    }

    public static void patreonNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("patreon", true);
        editor.apply();
    }

    public static boolean patreon(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("patreon", false);
    }

    /**
     * Kept in the private "data" file, not in the default preferences that hold the other user
     * settings.
     */
    public static void setShowFavorites(Context context, boolean show) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_favorites", show);
        editor.apply();
    }

    public static boolean isShowFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

            return prefs.getBoolean("show_favorites", false);
    }

    public static void instaNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("instagram", true);
        editor.apply();
    }

    /**
     * Reads the flag that notifNotify sets; false until then.
     */
    public static boolean notificationSetup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);

        return prefs.getBoolean("configure_notifs", false);
    }

    public static void notifNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("configure_notifs", true);
        editor.apply();
    }

    public static boolean instagram(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("instagram", false);
    }

    public static void twitterNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("twitter", true);
        editor.apply();
    }

    public static boolean twitter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("twitter", false);
    }

    /**
     * Called after the server accepts the token. It marks the token as sent and then joins the
     * messaging topic, so topic subscription only starts once registration has succeeded.
     */
    public static void setToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("token", true);
        editor.apply();
        subscribe(context);
    }

    /**
     * True only after setToken has run, which in this class happens after a 201 reply in
     * TokenSender.
     */
    public static boolean hasToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("token", false);
    }

    /**
     * Only stores the id; sendToken reads it from here and does the network call.
     */
    public static void setTokenID(String token_id, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token_id", token_id);
        editor.apply();
    }

    public static String getTokenID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getString("token_id", null);
    }

    /**
     * Set from subscribe's completion listener on success, which makes later subscribe calls skip
     * the topic request.
     */
    public static void setSubscribe(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("subscribed_android", true);
        editor.apply();
    }

    public static boolean isSubscribed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getBoolean("subscribed_android", false);
    }

    /**
     * A missing value gives "system_default", which setTheme handles in its default branch by
     * following the system setting.
     */
    public static String getThemePreference(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("theme", "system_default");
    }

    /**
     * The notification getters from here on read the default preferences and default to true when
     * unset, except starship_testing and celsius, which default to false.
     */
    public static boolean getOneDayPreference(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("oneday", true);

    }

    public static boolean getOneHourPreference(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("onehour", true);

    }

    public static boolean getTenMinutesPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("tenminutes", true);
    }


    public static boolean getFifteenMinutesPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("fifteenminutes", true);
    }

    public static boolean getManifestPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("manifest", true);
    }

    public static boolean getStarshipPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("starship_testing", false);
    }

    public static boolean getNewsPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("news", true);
    }


    public static boolean getWebcastPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("webcast", true);
    }

    public static boolean getCelsius(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("celsius", false);
    }

    /**
     * Filtering applies only when at least one favourite exists and the switch is on. With an
     * empty favourites set, notify returns true for every pad even if filter_locations is true.
     */
    public static boolean filterLocations(Context context) {
        return getFavorites(context).size() > 0 &&
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("filter_locations", false);
    }

    /**
     * A missing key returns the new empty set passed as the default.
     */
    public static Set<String> getFavorites(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getStringSet("notif_locations", new HashSet<String>());
    }

    /**
     * Sends a GET and reads the body line by line, adding "\n" after each line, so a body of "a"
     * then "b" comes back as "a\nb\n". It returns null for an empty body or on IOException or
     * IllegalStateException, and the caller gets a StringBuilder to turn into text.
     */
    public static StringBuilder readJsonStr(String url, String TAG) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        StringBuilder buffer;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection(); //Open the connection to the url
            urlConnection.setRequestMethod("GET");
            urlConnection.connect(); //Connect to the url

            // Read the input stream into a String
            InputStream inputStream = urlConnection.getInputStream();
            // Created before the null check, so it always exists when the loop runs.
            buffer = new StringBuilder();
            if (inputStream == null) {
                // Return a null string if there is no data is obtained from the inputStream
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }

            if (buffer.length() == 0) {
                // Return a null string if there is no data read from the buffer
                return null;
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block also runs on the early null returns, so the connection and reader
            // are released on every path.
            if (urlConnection != null) {
                urlConnection.disconnect(); //Close the connection to the url
            }
            if (reader != null) {
                try {
                    reader.close(); //Close the bufferedReader
                } catch (final IOException e) {
                    Log.w(TAG, "Error closing stream", e);
                }
            }
        }
        return buffer;
    }

    /**
     * Reuses the shared dm unless it is null or dm.missingData() returns true. Otherwise it builds
     * a new DataManager and loads its stored data from the context.
     */
    public static void loadDM(Context context) {
        if (dm == null || dm.missingData()) {
            dm = new DataManager();
            dm.loadPermData(context);
        }
    }

    /**
     * Answers whether to notify for a pad. With location filtering off it is true for every pad.
     * With filtering on, a pad "Wallops Island, Virginia" returns true only if "Wallops Island" is
     * among the favourites.
     */
    public static boolean notify(@NonNull String pad, Context context) {
        if (!filterLocations(context)) {
            return true;
        }
        return isFavorite(pad, context);
    }

    /**
     * A launch with no pad never counts as a favourite; otherwise the pad's location text decides.
     */
    public static boolean isFavorite(Launch launch, Context context) {
        if (launch.getPad() == null) {
            return false;
        }
        return isFavorite(launch.getPad().getLocation(), context);
    }

    /**
     * Matches the pad text by case-sensitive substring against fixed favourite group names. These
     * names must equal the entries stored under notif_locations exactly. The first matching rule
     * returns true, and a null pad or no match gives false.
     */
    public static boolean isFavorite(String pad, Context context) {
            boolean notify = false;
            Set<String> set = getFavorites(context);
            if (pad != null) {
                // Three different pad texts map to one favourite entry. For example, "LC-39A" with
                // "Kennedy Space Center and Cape Canaveral SFS" selected returns true.
                if ((pad.contains("Kennedy Space Center") || pad.contains("Cape Canaveral") || pad.contains("LC-39A"))
                        && set.contains("Kennedy Space Center and Cape Canaveral SFS")) {
                    return true;
                }
                if (pad.contains("Mojave") && set.contains("Mojave Air and Space Port")) {
                    return true;
                }
                if (pad.contains("Vandenberg") && set.contains("Vandenberg Space Force Base")) {
                    return true;
                }
                if (pad.contains("French Guiana") && set.contains("French Guiana")) {
                    return true;
                }
                if (pad.contains("Wallops") && set.contains("Wallops Island")) {
                    return true;
                }
                if (pad.contains("Pacific") && set.contains("Pacific Spaceport Complex")) {
                    return true;
                }
                if (pad.contains("Texas") && set.contains("Texas")) {
                    return true;
                }
                // Pads in either country fall under the single combined favourite entry.
                if ((pad.contains("Russia") || pad.contains("Kazakhstan")) && set.contains("Russia and Kazakhstan")) {
                    return true;
                }
                if (pad.contains("China") && set.contains("China")) {
                    return true;
                }
                if (pad.contains("Japan") && set.contains("Japan")) {
                    return true;
                }
                if (pad.contains("India") && set.contains("India")) {
                    return true;
                }
                if (pad.contains("New Mexico") && set.contains("New Mexico")) {
                    return true;
                }
                // The last rule. Its result goes out through notify, which stays false when no
                // earlier rule matched.
                if (pad.contains("New Zealand") && set.contains("New Zealand")) {
                    notify = true;
                }
            }
        return notify;
    }

    /**
     * Turns analytics collection on, then initialises the Firebase app, using the application
     * context for both calls.
     */
    public static void enableThirdParty(@NonNull Application app) {
        FirebaseAnalytics.getInstance(app.getApplicationContext()).setAnalyticsCollectionEnabled(true);
        FirebaseApp.initializeApp(app.getApplicationContext());
    }

    /**
     * A null context gives false. Otherwise the result is true when the system reports an active
     * network, which does not prove that the network reaches the internet.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // requireNonNull throws if the connectivity service is unavailable, instead of
            // returning false.
            connected = Objects.requireNonNull(cm).getActiveNetworkInfo() != null;
        }
        return connected;
    }

    /**
     * Used by TokenSender and elsewhere to report caught exceptions. The report is skipped while
     * testing is true.
     */
    public static void logException(Exception e) {
        if (!testing)
            FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Sends only when a non-empty id is stored and a network is active. It does not check
     * hasToken, so an id that was already accepted can be posted again.
     */
    public static void sendToken(Context context) {
        String token = getTokenID(context);
        if (token != null && !token.isEmpty() && isNetworkConnected(context))
            new TokenSender(token, context).execute();
    }

    /**
     * Posts the registration id on a background thread. It holds the context through a
     * WeakReference so the pending task does not keep an Activity from being collected.
     */
    static class TokenSender extends AsyncTask<Void,Void,Void> {
        @NonNull
        private final String token;

        @NonNull
        private final WeakReference<Context> context;

        private TokenSender(@Nullable String token, Context context) {
            this.context = new WeakReference<>(context);
            this.token = token;
        }

        @Override
        public Void doInBackground(Void... voids) {
            HttpURLConnection httpcon = null;
            try {
                // The device endpoint is a fixed path appended to API, so changing API moves this
                // request too.
                URL url = new URL(API + "devices1289012/");
                httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setRequestMethod("POST");
                httpcon.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpcon.setRequestProperty("Accept", "application/json");
                httpcon.setDoOutput(true);
                httpcon.setDoInput(true);

                // The JSON body has two fields: registration_id set to the stored token, and type
                // set to "android".
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("registration_id", token);
                jsonParam.put("type", "android");

                // The registration token is kept out of the log
                Log.i("JSON", "type: android");
                // The body is written and the stream closed before getResponseCode, because the
                // request must be complete before the status can be read.
                DataOutputStream os = new DataOutputStream(httpcon.getOutputStream());
                os.writeBytes(jsonParam.toString());

                os.flush();
                os.close();

                // Blocks until the server answers. Any status other than 201 leaves the token flag
                // unset.
                int code = httpcon.getResponseCode();
                // Only a 201 response marks the token as sent. The weak reference is read once, so
                // the context checked is the one passed to setToken.
                Context c = context.get();
                if ((code == HttpURLConnection.HTTP_CREATED) && (c != null)) {
                    setToken(c);
                }
                Log.i("STATUS", String.valueOf(code));
                Log.i("MSG", httpcon.getResponseMessage());
            } catch (Exception e) {
                Utils.logException(e);
                e.printStackTrace();
            } finally {
                // The connection is released on both success and failure.
                if (httpcon != null)
                    httpcon.disconnect();
            }
            return null;
        }
    }

    /**
     * Subscribes asynchronously and records success only in the listener. A failed attempt leaves
     * isSubscribed false, so the next call tries again, and two calls made before the first
     * completes both send a request.
     */
    public static void subscribe(Context context) {
        if (!isSubscribed(context)) {
            FirebaseMessaging.getInstance().subscribeToTopic("android")
                    .addOnCompleteListener(task -> {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "fail ";
                        } else {
                            setSubscribe(context);
                        }
                        Log.d("FCM ", msg);
                     });
        }
    }

    /**
     * Returns an HTML attribute string chosen by the current night mode, ready to place inside
     * embedded markup.
     */
    public static String getTwitterTheme(@NonNull Activity activity) {
        if(isDarkMode(activity)) {
            return "data-theme=\"dark\"";
        } else {
            return "data-theme=\"light\"";
        }
    }

    /**
     * Picks the suffix from the last digit, except that 11 to 13 modulo 100 always take "th". So 3
     * gives "3rd", 21 gives "21st", 111 gives "111th" and 112 gives "112th". i must be zero or
     * more, since a negative i%10 would index outside suffixes.
     */
    public static String ordinal(int i) {
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11: case 12: case 13:
                return i + "th";
            default:
                return i + suffixes[i % 10];
        }
    }

    /**
     * Resolves the card background colour from the activity's resources, matching the night mode
     * that isDarkMode reports.
     */
    public static int getCardColor(@NonNull Activity activity) {
        if(isDarkMode(activity)) {
            return ContextCompat.getColor(activity, R.color.cardview_dark_background);
        } else {
            return ContextCompat.getColor(activity, R.color.cardview_light_background);
        }
    }

    /**
     * Keeps only the night-mode bits of uiMode. An undefined night mode is treated the same as
     * light.
     */
    public static boolean isDarkMode(Activity activity) {
        int currentNightMode =  activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps the stored theme to the app-wide night mode. Any value other than the two named themes,
     * including the "system_default" fallback, follows the system setting. The change applies to
     * every activity, not just one.
     */
    public static void setTheme(Context context) {
        System.out.println("changing theme");
        String theme = getThemePreference(context);
        switch (theme) {
            case "dark_theme":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "light_theme":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Opens the system notification settings page for this app's package, started from the given
     * activity.
     */
    public static void openNotificationSettings(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
