/*
 * Hosts the app's bottom navigation over five navigation graphs, shows one-off prompts gated on
 * the stored "app_runs" count, routes notification extras to a tab or a launch screen, and runs a
 * background refresh. onCreate loads data through Utils, shows any due prompts, inflates the
 * layout, then either builds the navigation or leaves that to onRestoreInstanceState before
 * picking a tab. startRefresh starts AsyncLoader, which downloads changes, loads data and reports
 * progress to the registered fragment. The refreshing flag, the fragment field and the favorites
 * flag are the state these steps share.
 */
package com.velberia.android.velberia.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.navigation.NavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velberia.android.velberia.R
import com.velberia.android.velberia.data.Changes
import com.velberia.android.velberia.fragments.RefreshFragment
import com.velberia.android.velberia.utils.setupWithNavController
import com.velberia.android.velberia.utils.OpenURL
import com.velberia.android.velberia.utils.Utils
import com.velberia.android.velberia.utils.data.LoadChanges
import com.velberia.android.velberia.utils.data.LoadData

import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener

import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity() {
    /**
     * Read from Utils.isShowFavorites on creation and forced to false when a LaunchID extra opens
     * a launch.
     */
    var favorites: Boolean = false
    /**
     * Guards startRefresh so only one AsyncLoader runs at a time; only onPostExecute clears it,
     * and only while the activity is still reachable.
     */
    var refreshing = false
    /**
     * Fragment that AsyncLoader tells to start, stop or finish refreshing; while null, those calls
     * are skipped.
     */
    var fragment: RefreshFragment? = null

    // Keep a reference to the current NavController
    private var currentNavController: LiveData<NavController>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.loadDM(baseContext)
        this.favorites = Utils.isShowFavorites(this)

        // A token is sent only when none is stored, so repeat launches don't resend it.
        if (!Utils.hasToken(applicationContext)) {
            Utils.sendToken(applicationContext)
        }

        // Prompt for social follows, notification setup and rating
        configureDiscord()
        // Each prompt checks its own flag and run threshold (notifications at 1 or more runs,
        // Twitter above 50, Discord above 100, Instagram above 150, Patreon above 300), so one
        // launch can show several; at 151 runs Discord, Instagram, Twitter and possibly
        // notifications all qualify.
        configureInstagram()
        configureNotifications()
        configurePatreon()
        configureTwitter()
        configureAppRate()

        setContentView(R.layout.activity_main)
        // On recreation the view has not yet restored its selected item, so setup waits for
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            setupBottomNavigationBar()
        } // Else, need to wait for onRestoreInstanceState

        // Switch to the correct tab
        switchToCorrectTab(savedInstanceState)
    }

    // A tapped notification reuses a running MainActivity (CLEAR_TOP and SINGLE_TOP): its extras
    // open the launch or the tab as they do on a cold start.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        switchToCorrectTab(null)
    }

    /**
     * Acts only when there is no saved state, so rotating or restoring keeps the user's tab;
     * onNewIntent passes null so each new intent is routed. Checks run in order Event, News,
     * LaunchID, Starship and the first match wins; Event needs a non-null string value, the others
     * only the key.
     */
    private fun switchToCorrectTab(savedInstanceState: Bundle?) {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        if (savedInstanceState == null && intent.extras != null && intent.extras?.getString("Event") != null) {
            navView.setSelectedItemId(R.id.nav_events)
            return
        }

        if (savedInstanceState == null && intent.extras != null && intent.extras?.containsKey("News")!!) {
            navView.setSelectedItemId(R.id.nav_home)
            return
        }

        if (savedInstanceState == null && intent.extras != null && intent.extras?.containsKey("LaunchID")!!) {
            // Disable favorite
            this.favorites = false
            navView.setSelectedItemId(R.id.nav_launches)

            // Bundle.getInt yields 0 if the value stored under LaunchID is not an int, and that 0
            // is passed on unchanged.
            val launchId = intent.extras?.getInt("LaunchID")
            val launchIntent = Intent(baseContext, MissionActivity::class.java)
            launchIntent.putExtra("LaunchID", launchId)
            startActivity(launchIntent)
            return
        }

        if (savedInstanceState == null && intent.extras != null && intent.extras?.containsKey("Starship")!!) {
            navView.setSelectedItemId(R.id.nav_starship)
            return
        }
    }

    private fun configureAppRate() {
        // The rate dialog qualifies once the app has been installed for at least 10 days and
        // launched 100 times; after "later" the library waits 2 days to ask again. The listener
        // only logs which button was pressed.
        AppRate.with(this)
            .setInstallDays(10)
            .setLaunchTimes(100)
            .setRemindInterval(2)
            .setOnClickButtonListener(object : OnClickButtonListener {
                override fun onClickButton(which: Int) {
                    Log.d(MainActivity::class.java.getName(), which.toString())
                }
            })
            .monitor()

        AppRate.showRateDialogIfMeetsConditions(this)
    }

    private fun configureTwitter() {
        // Both buttons make the same Utils.twitterNotify call, so following and declining are
        // recorded alike; closing the dialog with back or an outside tap skips that call.
        if (!Utils.twitter(applicationContext) && Utils.readInt(applicationContext, "app_runs") > 50) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.twitter)
            dialog.findViewById<View>(R.id.follow).setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.twitter_follow_url))
                    )
                )
                Utils.twitterNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.no).setOnClickListener {
                Utils.twitterNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun configureDiscord() {
        // Same pattern as the Twitter prompt, with Utils.discord as the flag and
        // Utils.discordNotify on either button.
        if (!Utils.discord(applicationContext) && Utils.readInt(applicationContext, "app_runs") > 100) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.discord)
            dialog.findViewById<View>(R.id.join).setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.discord_url))
                    )
                )
                Utils.discordNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.no).setOnClickListener {
                Utils.discordNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun configureNotifications() {
        // Runs from the first counted launch, so it is normally the earliest prompt a user sees.
        if (!Utils.notificationSetup(applicationContext) && Utils.readInt(applicationContext, "app_runs") >= 1) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.notification_setup)
            dialog.findViewById<View>(R.id.yes).setOnClickListener {
                // API 26 and below open the in-app SettingsActivity; newer releases go through
                // Utils.openNotificationSettings.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    val notificationSettings = Intent()
                    notificationSettings.setClass(this@MainActivity, SettingsActivity::class.java)
                    startActivity(notificationSettings)
                } else {
                    Utils.openNotificationSettings(this)
                }

                Utils.notifNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.no).setOnClickListener {
                Utils.notifNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun configureInstagram() {
        // Same pattern as the Twitter prompt, with Utils.instagram as the flag and
        // Utils.instaNotify on either button.
        if (!Utils.instagram(applicationContext) && Utils.readInt(applicationContext, "app_runs") > 150) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.instagram)
            dialog.findViewById<View>(R.id.join).setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.instagram_url))
                    )
                )
                Utils.instaNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.no).setOnClickListener {
                Utils.instaNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun configurePatreon() {
        // Same pattern as the Twitter prompt, with Utils.patreon as the flag and
        // Utils.patreonNotify on either button.
        if (!Utils.patreon(applicationContext) && Utils.readInt(applicationContext, "app_runs") > 300) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.patreon)
            dialog.findViewById<View>(R.id.join).setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.patreon_url))
                    )
                )
                Utils.patreonNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.no).setOnClickListener {
                Utils.patreonNotify(applicationContext)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        // Each handler returns true to consume the click so no further menu handling runs.
        menu.findItem(R.id.about).setOnMenuItemClickListener {
            val about = Intent()
            about.setClass(this@MainActivity, AboutActivity::class.java)
            startActivity(about)
            true
        }

        menu.findItem(R.id.preferences).setOnMenuItemClickListener {
            val settings = Intent()
            settings.setClass(this@MainActivity, SettingsActivity::class.java)
            startActivity(settings)
            true
        }


        menu.findItem(R.id.calendar).setOnMenuItemClickListener {
            OpenURL.open(getString(R.string.calendar_url), this@MainActivity)
            true
        }

        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Now that BottomNavigationBar has restored its instance state
        // and its selectedItemId, we can proceed with setting up the
        // BottomNavigationBar with Navigation
        setupBottomNavigationBar()
    }

    private fun setupBottomNavigationBar() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        // Tabs are backed by these graphs in this order; setup passes the activity intent along
        // with them.
        val navGraphIds = listOf(R.navigation.home, R.navigation.launches, R.navigation.events, R.navigation.vehicles, R.navigation.starship)

        // Setup the bottom navigation view with a list of navigation graphs
        currentNavController = navView.setupWithNavController(
                navGraphIds = navGraphIds,
                fragmentManager = supportFragmentManager,
                containerId = R.id.nav_host_container,
                intent = intent
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false before navigation is set up or while the live data holds no controller.
        return currentNavController?.value?.navigateUp() ?: false
    }

    fun startRefresh() {
        // A call made while a load is in progress is dropped rather than queued.
        if (!this.refreshing) {
            this.refreshing = true
            AsyncLoader(this).execute()
        }
    }

    /**
     * Holds the activity only through a WeakReference so a pending download does not keep a
     * destroyed activity in memory; each step re-checks that the activity is still there.
     */
    class AsyncLoader(activity: MainActivity) :
        AsyncTask<Void?, Void?, Void?>() {
        private val activityReference = WeakReference(activity)
        private var changes: Changes? = null
        public override fun doInBackground(vararg params: Void?): Void? {
            if (this.activityReference.get() == null) return null
            val context: Context = this.activityReference.get()!!
            // The download runs on the background thread, with the activity as Context.
            this.changes = LoadChanges(context).downloadData()
            // Refresh UI must be touched on the main thread, so startRefreshing is posted to the
            // main looper when there are changes or Utils.dm.missingData() is true.
            if (changes!!.hasChanges() || Utils.dm.missingData()) {
                println("has changes")
                Handler(Looper.getMainLooper()).post(Runnable {
                    if (this@AsyncLoader.activityReference.get() == null) return@Runnable
                    if (this@AsyncLoader.activityReference.get()!!.fragment != null) {
                        this@AsyncLoader.activityReference.get()!!.fragment!!.startRefreshing()
                    }
                })
            }
            // Runs whether or not anything changed, after the refresh indicator has been posted.
            LoadData.loadData(changes!!, context)
            return null
        }

        /**
         * Runs on the main thread. With no changes the fragment stops refreshing, so a load
         * triggered only by missingData shows startRefreshing and then stopRefreshing; with
         * changes LoadData.doneLoading runs before the fragment's doneLoading.
         */
        public override fun onPostExecute(result: Void?) {
            if (this.activityReference.get() != null) {
                if (this.changes == null || !changes!!.hasChanges()) {
                    // A fragment whose activity is null is detached, so it is not notified.
                    if (this.activityReference.get()!!.fragment != null && this.activityReference.get()!!.fragment!!.activity != null) {
                        this.activityReference.get()!!.fragment!!.stopRefreshing()
                    }
                } else {
                    LoadData.doneLoading(this.activityReference.get()!!)
                    if (this.activityReference.get()!!.fragment != null && this.activityReference.get()!!.fragment!!.activity != null) {
                        this.activityReference.get()!!.fragment!!.doneLoading()
                    }
                }
                // Clearing the flag last lets the next startRefresh start a new load.
                this.activityReference.get()!!.refreshing = false
            }
        }
    }
}
