/*
 * Turns Firebase Cloud Messaging data messages into system notifications and forwards new
 * registration tokens through Utils. onMessageReceived reads the "type" field and hands the whole
 * data map to one of five builders: launch, manifest, event, news or starship. Each builder reads
 * string fields from the map and may return early on user settings. The per-kind on/off
 * preferences are consulted only on API 26 and below, while launch and manifest also check the
 * location on every level. A builder that goes ahead posts a notification on a named channel, with
 * a PendingIntent whose back stack starts at MainActivity. generateId supplies a random number
 * used as both the notification id and the PendingIntent request code.
 */
package com.velberia.android.velberia.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class FirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG = "NSF FCM";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages carrying a "type" key are handled. A "type" key mapped to null makes
        // requireNonNull throw, and a type other than the five cases posts nothing.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("type")) {
            switch (Objects.requireNonNull(remoteMessage.getData().get("type"))) {
                case "launch":
                    sendLaunchNotification(remoteMessage.getData());
                    break;
                case "manifest":
                    sendManifestNotification(remoteMessage.getData());
                    break;
                case "event":
                    sendEventNotification(remoteMessage.getData());
                    break;
                case "news":
                    sendNewsNotification(remoteMessage.getData());
                    break;
                case "starship":
                    sendStarshipNotification(remoteMessage.getData());
                    break;
            }
        }
    }

    /**
     * Called when a new messaging token is generated; stores it and sends it on.
     *
     * @param token The new registration token.
     */
    @Override
    public void onNewToken(String token) {
        // The full token goes to the debug log before Utils stores it and then sends it.
        Log.d(TAG, "Refreshed token: " + token);
        Utils.setTokenID(token, getApplicationContext());
        Utils.sendToken(getApplicationContext());
    }

    /**
     * Create and show a simple notification containing the received event info.
     *
     * @param data map object that contains the received message info that maps to their respective datapoints
     */
    private void sendEventNotification(Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = data.get("name");

        // A value from 0 to 9999, also used below as the PendingIntent request code.
        int id = generateId();

        // Above API 26 the fifteen-minutes preference is not consulted. On 26 and below, a false
        // preference drops the message.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O || Utils.getFifteenMinutesPreference(getApplicationContext())) {
            String date = "";
            try {
                // If the date cannot be parsed, the exception is recorded and the notification
                // still goes out with an empty date line.
                date = TimeUtils.getUserDateString(data.get("date"), getApplicationContext());
            } catch (ParseException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // MainActivity receives the event name under the "Event" extra.
            intent.putExtra("Event", name);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "Event")
                            .setSmallIcon(R.drawable.rocket_clipart)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentTitle(name)
                            .setContentText("Tune in now to watch the event!")
                            .setSound(alarmSound)
                            .setAutoCancel(true);

            // The expanded form shows a fixed heading, then the name and the date on separate
            // lines.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle("Tune in now to watch the event!");
            inboxStyle.addLine(name);
            inboxStyle.addLine(date);
            notificationBuilder.setStyle(inboxStyle);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            // Using the random id as request code keeps the PendingIntents of separate
            // notifications apart. FLAG_UPDATE_CURRENT therefore rewrites the extras of an earlier
            // one only when the ids match.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);

            // getSystemService may return null, in which case nothing is shown.
            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received news info.
     *
     * @param data map object that contains the received message info that maps to their respective datapoints
     */
    private void sendNewsNotification(Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int id = generateId();
        String title = data.get("title");
        String update = data.get("update");
        String url = data.get("url");

        // Same gate as events, using the news preference for API 26 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O || Utils.getNewsPreference(getApplicationContext())) {

            Intent intent;
            // A non-empty url makes a tap open it with ACTION_VIEW in whatever app handles it.
            // Otherwise MainActivity opens with the notification id under the "News" extra.
            if (url != null && !url.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            } else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("News", id);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

            // Posted on the "News" channel at high priority. BigTextStyle shows the whole update
            // text when expanded.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "News")
                            .setSmallIcon(R.drawable.rocket_clipart)
                            .setContentTitle(title)
                            .setContentText(update)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(update))
                            .setContentIntent(resultPendingIntent);

            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received starship info.
     *
     * @param data map object that contains the received message info that maps to their respective datapoints
     */
    private void sendStarshipNotification(Map<String, String> data) {
        // Follows the news flow, with the starship preference, the "Starship" extra and the
        // "Starship" channel.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int id = generateId();
        String title = data.get("title");
        String update = data.get("update");
        String link = data.get("url");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O || Utils.getStarshipPreference(getApplicationContext())) {

            Intent intent;
            if (link != null && !link.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
            } else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("Starship", id);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "Starship")
                            .setSmallIcon(R.drawable.rocket_clipart)
                            .setContentTitle(title)
                            .setContentText(update)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(update))
                            .setContentIntent(resultPendingIntent);

            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received launch info.
     *
     * @param data map object that contains the received message info that maps to their respective datapoints
     */
    public void sendLaunchNotification(Map<String, String> data) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = data.get("name");
        // num selects the reminder stage 0, 1 or 2. A missing value throws from requireNonNull and
        // a non-numeric one throws NumberFormatException, so nothing is posted.
        int num = Integer.parseInt(Objects.requireNonNull(data.get("num")));

        int id = generateId();
        String webcastLive = data.get("webcast");
        // While the webcast preference is on, a launch without a "webcast" value is skipped on
        // every API level.
        if ((webcastLive == null || webcastLive.isEmpty()) && Utils.getWebcastPreference(getApplicationContext())) {
            return;
        }
        // Utils.notify decides from the "location" field whether this launch is wanted; false
        // drops it on every API level.
        if (!Utils.notify(data.get("location"), getApplicationContext())) {
            return;
        }

        // On API 26 and below each stage has its own preference: 0 is one day, 1 is one hour and 2
        // is ten minutes. A num outside 0 to 2 passes all three checks.
        if (num == 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && !Utils.getOneDayPreference(getApplicationContext())) {
            return;
        } else if (num == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && !Utils.getOneHourPreference(getApplicationContext())) {
            return;
        } else if (num == 2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && !Utils.getTenMinutesPreference(getApplicationContext())) {
            return;
        }


        String timeLeft;
        String channelID;
        int priority;
        // Example: num 1 gives the text "1 hour until launch!", the channel "LaunchHour" and
        // PRIORITY_MAX. Any other num outside 0 to 2 leaves the text and the channel ID empty.
        switch (num) {
            case 0:
                timeLeft = "24 hours until launch!";
                channelID = "LaunchDay";
                priority = NotificationCompat.PRIORITY_HIGH;
                break;
            case 1:
                timeLeft = "1 hour until launch!";
                channelID = "LaunchHour";
                priority = NotificationCompat.PRIORITY_MAX;
                break;
            case 2:
                timeLeft = "10 minutes until launch!";
                channelID = "LaunchTen";
                priority = NotificationCompat.PRIORITY_MAX;
                break;
            default:
                timeLeft = "";
                channelID = "";
                priority = NotificationCompat.PRIORITY_HIGH;
        }

        String date = "";
        try {
            // A parse failure is recorded and leaves the date line empty.
            date = TimeUtils.getUserDateString(data.get("liftoff"), getApplicationContext());
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and clears the
        // activities above it. The LaunchID extra then arrives through onNewIntent instead of a
        // new instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "id" must be present and numeric, or an exception ends the method before anything is
        // posted.
        intent.putExtra("LaunchID", Integer.parseInt(Objects.requireNonNull(data.get("id"))));

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelID)
                .setSmallIcon(R.drawable.rocket_clipart)
                .setPriority(priority)
                .setContentTitle(name)
                .setContentText(timeLeft)
                .setSound(alarmSound)
                .setAutoCancel(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(name);
        inboxStyle.addLine(timeLeft);
        inboxStyle.addLine(date);
        notificationBuilder.setStyle(inboxStyle);

        // addParentStack puts MainActivity's declared parent activities under the intent, so Back
        // from it stays inside the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        if (notificationManager != null) {
            notificationManager.notify(id, notificationBuilder.build());
        }
    }

    /**
     * Create and show a simple notification containing the received manifest info.
     *
     * @param data map object that contains the manifest message info and maps to their respective datapoints
     */
    public void sendManifestNotification(Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = data.get("name");
        String update = data.get("update");

        String content;
        // "status" must be present and numeric; convertManifestTime uses it to choose the date
        // wording.
        int status = Integer.parseInt(Objects.requireNonNull(data.get("status")));

        content = convertManifestTime(data.get("liftoff"), status);
        int id = generateId();
        String preText = content + "\n";
        // Status 4 drops the date line, so only the update text is shown.
        if (status == 4) {
            preText = "";
        }
        // Same location gate as launches. After it, and only on API 26 and below, the manifest
        // preference can also drop the message.
        if (!Utils.notify(data.get("location"), getApplicationContext())) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && !Utils.getManifestPreference(getApplicationContext())) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LaunchID", Integer.parseInt(Objects.requireNonNull(data.get("id"))));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Posted on the "News" channel at max priority with sound. The expanded text is the date
        // line followed by the update.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "News")
                        .setSmallIcon(R.drawable.rocket_clipart)
                        .setContentTitle(name)
                        .setContentText(preText + update)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(preText + update))
                        .setSound(alarmSound)
                        .setContentIntent(resultPendingIntent);

        if (notificationManager != null) {
            notificationManager.notify(id, notificationBuilder.build());
        }

    }

    private int generateId() {
        // Math.random() lies in [0, 1), so the cast yields 0 to 9999 inclusive.
        return (int) (Math.random() * 10000);
    }

    private String convertManifestTime(String utcTime, int launchStatus) {
        String content;
        Date date;
        try {
            // A status above 1 uses the user's full date string. Status 0, 1 or any lower value
            // builds a "NET:" text from the UTC date instead.
            if (launchStatus > 1) {
                content = TimeUtils.getUserDateString(utcTime, getApplicationContext());
            } else {
                date = TimeUtils.UTC_FORMAT.parse(utcTime);
                // A date or time still to be fixed is shown in UTC, as the launch list shows it, so
                // the device's zone cannot move its day, month or year.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTime(Objects.requireNonNull(date));
                // Locale.US keeps the month name in English whatever the device locale. The year
                // comes from the UTC calendar.
                String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
                String year = String.valueOf(c.get(Calendar.YEAR));
                SimpleDateFormat formatter = TimeUtils.getUserDateFormat(getApplicationContext());
                // The formatter is set to the calendar's UTC zone so its output agrees with the
                // month and year above.
                formatter.setTimeZone(c.getTimeZone());
                String formatted = formatter.format(date);

                // Any status other than 0 takes the else branch. There, a user format that puts
                // the year first keeps an empty prefix, which gives "NET: " followed by the year
                // alone.
                if (launchStatus == 0) {
                    // Status 0 shows only the month and year; for example, a date in March gives
                    // "NET: March, " followed by the year.
                    content = "NET: " + month + ", " + year;
                } else {
                    // This keeps the user's date format up to the first occurrence of the year,
                    // then appends the year.
                    content = "NET: " + formatted.substring(0, formatted.indexOf(year)) + year;
                }
            }
        } catch (ParseException e) {
            // An unparsable time is recorded, and the raw input string is returned as the content.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            content = utcTime;
        }

        return content;
    }
}
