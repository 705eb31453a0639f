/*
 * Shows the about screen with contact, social, store and privacy links, the installed version
 * name, and a list of supporters loaded from the API. onCreate loads the shared data manager,
 * inflates the layout and starts FetchPatrons before it wires the cards. The download runs off the
 * main thread and turns each JSON object's "name" into a Patron. Back on the main thread it joins
 * the names into the thanks text, but only if the activity is still referenced.
 */
package com.velberia.android.velberia.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Patron;
import com.velberia.android.velberia.utils.OpenURL;
import com.velberia.android.velberia.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Load DM
        Utils.loadDM(this.getBaseContext());
        
        setContentView(R.layout.activity_about);
    
        // Started before the click handlers are wired; the result reaches the screen later through
        // onPostExecute.
        new FetchPatrons(this).execute();
    
        findViewById(R.id.feedback_card).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI only matches email apps; if none is installed the
            // exception is logged and the tap does nothing else.
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@launchapp.example")));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    
        findViewById(R.id.website_card).setOnClickListener(v -> OpenURL.open(getString(R.string.website_url), this));
        
        findViewById(R.id.prints_card).setOnClickListener(v -> OpenURL.open(getString(R.string.prints_url), this));
    
        findViewById(R.id.twitter_card).setOnClickListener(v -> {
            try {
                // getPackageInfo throws when the Twitter app is not installed, and the catch then
                // opens the web profile URL instead. A failing startActivity ends up in the same
                // fallback.
                this.getPackageManager().getPackageInfo("com.twitter.android", 0);
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=rocketwatcher"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                OpenURL.open(getString(R.string.twitter_url), this);
            }
            
        });
        
        findViewById(R.id.instagram_card).setOnClickListener(v -> {
            try {
                // Same check for Instagram: if the app is installed, the same URL goes to it as an
                // ACTION_VIEW intent, otherwise it goes through OpenURL.
                this.getPackageManager().getPackageInfo("com.instagram.android", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_url)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                OpenURL.open(getString(R.string.instagram_url), this);
            }
        });
    
        findViewById(R.id.design_card).setOnClickListener(v -> OpenURL.open(getString(R.string.design_url), this));
    
        findViewById(R.id.discord_card).setOnClickListener(v -> OpenURL.open(getString(R.string.discord_url), this));
    
        findViewById(R.id.wiki_card).setOnClickListener(v -> OpenURL.open(getString(R.string.wiki_url), this));
    
        findViewById(R.id.astronautix_card).setOnClickListener(v -> OpenURL.open(getString(R.string.astronautix_url), this));
    
        findViewById(R.id.planet_card).setOnClickListener(v -> OpenURL.open(getString(R.string.planet_url), this));
    
        findViewById(R.id.gunter_card).setOnClickListener(v -> OpenURL.open(getString(R.string.gunter_url), this));
        
        findViewById(R.id.app_card).setOnClickListener(v -> {
            try {
                // The market: scheme needs a store app; without one, ActivityNotFoundException
                // switches to the web store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.playstore_url))));
            }
        });
    
        findViewById(R.id.privacy_card).setOnClickListener(v -> OpenURL.open(getString(R.string.privacy_url), this));
        
        // Update app version info
        try {
            // Reads the version name of this app's own package; if the lookup fails, the app name
            // is shown in its place.
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ((TextView)findViewById(R.id.version)).setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView)findViewById(R.id.version)).setText(getString(R.string.app_name));
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
    
        // Returns true for every item, so all menu selections count as handled, and only home
        // closes the screen.
        return true;
    }
    
    /**
     * Static, and holds the activity only weakly, so a pending download does not keep a finished
     * activity in memory.
     */
    static class FetchPatrons extends AsyncTask<Void, Void, ArrayList<Patron>> {
    
        private final WeakReference<Activity> weakActivity;
    
        private FetchPatrons(Activity activity) {
            weakActivity = new WeakReference<>(activity);
        }
    
        @Override
        protected ArrayList<Patron> doInBackground(Void... voids) {
            ArrayList<Patron> patrons = new ArrayList<>();
        
            // load patron data
            StringBuilder buffer = Utils.readJsonStr(Utils.API + "patrons/", "PATRON LOADER");
            String jsonStr = "";
        
            if (buffer != null)
                jsonStr = buffer.toString();
        
            if (!jsonStr.equals("")) {
                try {
                    // Expects a top-level array of objects that each have "name". If an element
                    // fails, for example index 2 has no name, the loop stops and the patrons from
                    // indexes 0 and 1 are still returned.
                    JSONArray donations = new JSONArray(jsonStr);
                
                    for (int i = 0; i < donations.length(); i++) {
                        JSONObject donation = donations.getJSONObject(i);
                    
                        patrons.add(new Patron(donation.getString("name")));
                    }
                } catch (JSONException e) {
                    Log.w("PATRON LOADER", e.getMessage(), e);
                    Utils.logException(e);
                }
            }
        
            return patrons;
        }
    
        @Override
        public void onPostExecute(ArrayList<Patron> patrons) {
            // get a reference to the activity if it is still there
            final Activity activity = weakActivity.get();
            // The activity may have been destroyed while the download ran; in that case the result
            // is dropped.
            if (activity != null) setMECOPatrons(patrons);
        }
    
        private void setMECOPatrons(ArrayList<Patron> patronList) {
            StringBuilder patrons = new StringBuilder();
        
            for (Patron patron : patronList) {
                patrons.append(patron.getName());
            
                // The separator is skipped for the entry equal to the list's last one, so A, B and
                // C become "A, B, C". An empty list sets empty text.
                if (!patron.equals(patronList.get(patronList.size() - 1))) {
                    patrons.append(", ");
                }
            }
        
            TextView thanks_info = weakActivity.get().findViewById(R.id.thanks_info);
            thanks_info.setText(patrons.toString());
        }
    }
}
