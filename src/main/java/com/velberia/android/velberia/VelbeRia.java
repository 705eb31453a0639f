/*
 * Runs once when the app process starts and prepares shared state before any screen opens. It
 * applies the theme, enables third-party services, initializes the MMKV store, and adds one to a
 * run counter persisted through Utils. It then subscribes through Utils and, on Android O and
 * later, registers the notification groups and channels that notifications are posted to. The
 * groups are created before the channels that name them, and two older Starship channel ids are
 * deleted on every start.
 */
package com.velberia.android.velberia;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKV;
import com.velberia.android.velberia.utils.Utils;

public class VelbeRia extends Application {
    
    @Override
    public void onCreate() {
        // Runs before super.onCreate(), so the theme setting is already applied when the rest of
        // startup runs.
        Utils.setTheme(getBaseContext());
        super.onCreate();
    
        Utils.enableThirdParty(this);
        // The widget's store; the widget and WidgetUtils open it by id.
        MMKV.initialize(this);

        // Read, increment and write back under the same "app_runs" key: a stored 4 becomes 5 and
        // is saved again on this start.
        final int APP_RUN_COUNT = Utils.readInt(getApplicationContext(), "app_runs") + 1;
    
        Utils.writeInt(getApplicationContext(), "app_runs", APP_RUN_COUNT);
    
        // configure notifications
        configureNotifications();
    }
    
    /**
     * Utils.subscribe runs on every API level; the groups and channels below are only built on O
     * or later, and only when the system service is available.
     */
    private void configureNotifications() {
        final NotificationManager NM = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Utils.subscribe(getApplicationContext());
    
        // Create notification channel sets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NM != null) {
            
            // Groups come first so that each id later passed to setGroup names a group that
            // already exists.
            NM.createNotificationChannelGroup(new NotificationChannelGroup("LaunchGroup", "Launch Notifications"));
            NM.createNotificationChannelGroup(new NotificationChannelGroup("EventGroup", "Event Notifications"));
            NM.createNotificationChannelGroup(new NotificationChannelGroup("NewsGroup", "News Notifications"));
            NM.createNotificationChannelGroup(new NotificationChannelGroup("StarshipGroup", "Starship Notifications"));
            
            // Launch and event channels use IMPORTANCE_HIGH, while news and Starship use
            // IMPORTANCE_DEFAULT; the first constructor argument is the id that notifications are
            // posted to.
            final NotificationChannel MANIFEST = new NotificationChannel("Manifest", "Important manifest changes", NM.IMPORTANCE_HIGH);
            MANIFEST.setGroup("LaunchGroup");
            final NotificationChannel LAUNCH_DAY = new NotificationChannel("LaunchDay", "24 hours until launch", NM.IMPORTANCE_HIGH);
            LAUNCH_DAY.setGroup("LaunchGroup");
            final NotificationChannel LAUNCH_HOUR = new NotificationChannel("LaunchHour", "1 hour until launch", NM.IMPORTANCE_HIGH);
            LAUNCH_HOUR.setGroup("LaunchGroup");
            NotificationChannel launchTen = new NotificationChannel("LaunchTen", "10 minutes until launch", NM.IMPORTANCE_HIGH);
            launchTen.setGroup("LaunchGroup");
            
            NotificationChannel event = new NotificationChannel("Event", "Before an event begins", NM.IMPORTANCE_HIGH);
            event.setGroup("EventGroup");
            event.setDescription("Events include spacewalks, dockings, announcements, and more");
            
            final NotificationChannel NEWS = new NotificationChannel("News", "Important news in spaceflight", NM.IMPORTANCE_DEFAULT);
            NEWS.setGroup("NewsGroup");
            NEWS.setDescription("Alerts for significant spaceflight news");
            NotificationChannel starshipChannel = new NotificationChannel("Starship", "Starship testing", NM.IMPORTANCE_DEFAULT);
            starshipChannel.setGroup("StarshipGroup");
            starshipChannel.setDescription("Alerts for Starship static fires, proof tests, and more.");
    
            // Remove old Starship channels
            NM.deleteNotificationChannel("StarshipTesting");
            // Channel ids are case-sensitive, so both spellings are deleted separately.
            NM.deleteNotificationChannel("starshipTesting");
            
            // Creating a channel whose id already exists keeps the user's settings and only
            // refreshes its name and description, so this block can run on every start.
            NM.createNotificationChannel(MANIFEST);
            NM.createNotificationChannel(LAUNCH_DAY);
            NM.createNotificationChannel(LAUNCH_HOUR);
            NM.createNotificationChannel(MANIFEST);
            NM.createNotificationChannel(launchTen);
            NM.createNotificationChannel(NEWS);
            NM.createNotificationChannel(event);
            NM.createNotificationChannel(starshipChannel);
        }
    }
}
