/*
 * Draws a home-screen widget showing the next upcoming launch, using launch and settings JSON that
 * the app stores in a multi-process MMKV instance. The update paths (onUpdate,
 * onAppWidgetOptionsChanged and the static updateWidgets) all end in getRemoteViews. That method
 * picks a small or full layout from the widget's minimum width, parses both JSON strings with Gson
 * and chooses the first launch whose liftoff is after now. It then fills the name, rocket,
 * location and date text and has Glide load the thumbnail. formattedDateForLaunch builds the date
 * text from the status id and the UTC, 24-hour and full-date settings, and onEnabled hands job
 * scheduling to UpdateWidgetService.scheduleJob.
 */
package com.velberia.android.velberia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.utils.GlideApp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class LaunchWidget extends AppWidgetProvider {


  /**
   * Rebuilds one widget's whole view tree from its current minimum width, then replaces the views
   * it showed before.
   */
  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

    int minWidth;

    Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

    // If the option is absent, getInt gives 0, which getCellsForSize maps to 1 cell and so to the
    // small layout.
    minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

    RemoteViews rv = getRemoteViews(context, appWidgetManager, new int[]{appWidgetId}, minWidth);

    appWidgetManager.updateAppWidget(appWidgetId, rv);
  }

  /**
   * Refreshes each id in turn; an empty array does nothing.
   */
  static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  /**
   * Keys missing from the JSON keep the values set by SettingsItems' no-arg constructor, which
   * Gson uses when one exists.
   */
  public static SettingsItems parseSettingsItems(String jsonArray) {
    Gson gson = new Gson();
    return gson.fromJson(jsonArray, SettingsItems.class);
  }

  public static List<Launch> parseLaunches(String jsonArray) {
    Gson gson = new Gson();
    // The TypeToken carries the element type so that Gson builds Launch objects rather than
    // generic maps.
    Type type = new TypeToken<List<Launch>>() {}.getType();
    return gson.fromJson(jsonArray, type);
  }

  /**
   * Scans in list order and returns the first launch whose liftoff is later than now in UTC, or 0
   * when none is or below API 26; e.g. with liftoffs one hour ago and in two hours it returns 1.
   */
  private static int findNextLaunchIndex(List<Launch> launches) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ZonedDateTime dateNow = ZonedDateTime.now(ZoneOffset.UTC);
      for (int i = 0; i < launches.size(); i++) {
        Launch launch = launches.get(i);
        ZonedDateTime dateThen = ZonedDateTime.parse(launch.getLiftoffTime(), DateTimeFormatter.ISO_DATE_TIME);
        if (dateThen.isAfter(dateNow)) {
          return i;
        }
      }
    }

    return 0;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private static String locationForLaunch(Launch launch, SettingsItems settings) {

    String name = launch.getLocationName();
    // Substituting a placeholder for a missing pad keeps the prefix from reading "null, ...".
    String pad = null == launch.getPadName() ? "Unknown Pad" : launch.getPadName();

    if (name == null) return "";
    // Otherwise the setting decides; e.g. pad "Pad A" and location "Site B" give "Pad A, Site B"
    // or just "Site B".
    if (settings == null) return name;

    //Use pad name plus location or just location
    return settings.isShowPadNameInLaunchPreview() ? pad + ", " + name : name;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private static String rocketNameForLaunch(Launch launch) {
    // Each missing name gets its own placeholder, e.g. a null lspName gives "Rocket X | Unknown
    // Agency".
    String rocket = null == launch.getConfigName() ? "Unknown Rocket" : launch.getConfigName();
    String lsp = null == launch.getLspName() ? "Unknown Agency" : launch.getLspName();

    return rocket + " | " + lsp;
  }

  /**
   * Returns null instead of throwing on a malformed string or below API 26, so callers test for
   * null.
   */
  private static ZonedDateTime parseISO8601String(String isoString) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return null;
    }

    ZonedDateTime dateTime;
    try {
      // Parse the ISO 8601 date string into a ZonedDateTime object
      dateTime = ZonedDateTime.parse(isoString);
    } catch (DateTimeParseException e) {
      e.printStackTrace();
      return null;
    }

    return dateTime;
  }

  /**
   * The short name of the device's zone in the default locale, used as the zone label in the
   * full-date format.
   */
  private static String thisTimezone() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return null;
    }
    ZoneId currentZone = ZonedDateTime.now().getZone();
    return currentZone.getDisplayName(TextStyle.SHORT, Locale.getDefault());
  }

  private static ZonedDateTime toLocalTimeZone(ZonedDateTime dateTime) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return null;
    }
    // Same instant shown in the device's default zone; only the wall-clock fields change.
    return dateTime.withZoneSameInstant(ZoneId.systemDefault());
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public static String ordinal(int i) {
    String[] suffixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };

    // The i % 100 check sends 11 to 13 to "th"; otherwise the last digit picks the suffix, e.g. 2
    // gives "2nd", 12 gives "12th" and 23 gives "23rd".
    int value = i % 100;
    switch (value) {
      case 11:
      case 12:
      case 13:
        return i + "th";
      default:
        return i + suffixes[i % 10];

    }
  }

  /**
   * Returns "" below API 26 and "Unknown Date" when the liftoff string does not parse; any other
   * status id, or a short week-relative form, falls to the default branch below.
   */
  private static String formattedDateForLaunch(Launch launch, SettingsItems settings) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return "";
    }

    ZonedDateTime dateNow = ZonedDateTime.now();
    ZonedDateTime isoDate = parseISO8601String(launch.getLiftoffTime());
    ZonedDateTime isoLocalDate = toLocalTimeZone(isoDate);
    ZonedDateTime dateThen;

    if (isoDate == null || launch == null) return "Unknown Date";

    //Use UTC
    if (settings.isUseUTC() || launch.getStatus().getId() <= 1) {
      // Status ids 0 and 1, like the UTC setting, keep the string's own offset, so a NET month or
      // day is not moved by local conversion.
      dateThen = isoDate;
    } else {
      dateThen = isoLocalDate;
    }

    String timeFormat;
    if (settings.isUse24HourTime()) {
      timeFormat = "HH:mm";
    } else {
      // e.g. the same time shows as "14:05" or "2:05 PM".
      timeFormat = "h:mm a";
    }

    // Locale.US keeps month and day names and AM/PM in English to match the English literals,
    // whatever the device language.
    Locale locale = Locale.US;
    DateTimeFormatter formatter = null;

    switch (launch.getStatus().getId()) {
      case 0:
        String times = "Month";
        if (launch.getNetPrecision() != null) {
          times = launch.getNetPrecision();
        }

        int monthValue = isoDate.getMonthValue(); //Jan=1
        switch (times) {
          case "Quarter":
            // Months 1-3 map to 1, 4-6 to 2, and so on; August (8) gives 7/3+1 = 3, shown as "NET
            // 3rd Quarter, " plus the year, with the ordinal quoted as a literal.
            int quarter = (monthValue - 1) / 3 + 1;
            formatter = DateTimeFormatter.ofPattern("'NET " + ordinal(quarter) + " Quarter', yyyy", locale);
            break;
          case "Half":
            // Months 1-6 give 1 and 7-12 give 2; August gives 7/6+1 = 2.
            int half = (monthValue - 1) / 6 + 1;
            formatter = DateTimeFormatter.ofPattern("'NET " + ordinal(half) + " Half' yyyy", locale);
            break;
          case "Year":
            formatter = DateTimeFormatter.ofPattern("'NET' yyyy", locale);
            break;
          case "Decade":
            int decade = isoDate.getYear();
            // Integer division drops the last digit, e.g. 2157 gives 2150 and the text "NET
            // 2150s"; this case returns at once since no formatter is needed.
            int decadeBeginning = (decade / 10) * 10;
            return "NET " + decadeBeginning + "s";
          default:
            // Covers "Month", a null precision and any unknown value.
            formatter = DateTimeFormatter.ofPattern("'NET' MMMM, yyyy", locale);
            break;
        }
        break;
      case 1:
        formatter = DateTimeFormatter.ofPattern("'NET' MMMM d, yyyy", locale);
        break;
      default: { //EVERYTHING ELSE
        // Compares local years, so the year is left out only for launches in the device's current
        // year.
        boolean isSameYearAsNow = (dateNow.getYear() == isoLocalDate.getYear());

        //Show full date & time
        if (settings.isShowFullDateInLaunchPreview()) {
          // The label is "UTC" or the device zone's name, matching dateThen, which for these ids
          // is in local time unless UTC is on.
          String dayAndTimeFormat = "EEE MMM d, yyyy 'at' " + timeFormat + " '" + (settings.isUseUTC() ? "UTC" : thisTimezone())+ "'";
          formatter = DateTimeFormatter.ofPattern(dayAndTimeFormat, locale);
        } else {
          //Always use UTC displayed timestamp
          if (settings.isUseUTC()) {
            // In the current year this gives e.g. "Mar 4, 14:05 UTC", and otherwise "Mar 4, 2157
            // at 14:05 UTC".
            String dayAndTimeFormat = "MMM d" + (isSameYearAsNow ? ", " : ", yyyy 'at' ") + timeFormat + " 'UTC'";
            formatter = DateTimeFormatter.ofPattern(dayAndTimeFormat, locale);
          } else {
            //Days ahead of selected timezone
            long days = ChronoUnit.DAYS.between(dateNow.truncatedTo(ChronoUnit.DAYS), dateThen.truncatedTo(ChronoUnit.DAYS));

            if (days == 0) { //today
              return ("Today, " + dateThen.format(DateTimeFormatter.ofPattern(timeFormat, locale)));
            } else if (days == 1) { //tomorrow
              return ("Tomorrow, " + dateThen.format(DateTimeFormatter.ofPattern(timeFormat, locale)));
            } else if (days > 1 && days < 7) { //1 week ahead
              // Two to six days ahead show the weekday name, e.g. "Friday, 2:05 PM".
              return (dateThen.format(DateTimeFormatter.ofPattern("EEEE", locale)) + ", " + dateThen.format(DateTimeFormatter.ofPattern(timeFormat, locale)));
            } else if (days == -1) { //yesterday
              return ("Yesterday, " + dateThen.format(DateTimeFormatter.ofPattern(timeFormat, locale)));
            } else if (days > -7 && days < -1) { //1 week ago
              // Two to six days back show month and day rather than a weekday, e.g. "March 4, 2:05
              // PM".
              return (dateThen.format(DateTimeFormatter.ofPattern("MMMM d", locale)) + ", " + dateThen.format(DateTimeFormatter.ofPattern(timeFormat, locale)));
            } else { //over a week out
              // Seven or more days either way show only the date, with the year added when it is
              // not the current one.
              formatter = DateTimeFormatter.ofPattern("MMMM d" + (isSameYearAsNow ? "" : ", yyyy"), locale);
            }
          }
        }
        break;
      }
    }

    // Reached by each branch that set a formatter; branches that build their own text have already
    // returned.
    return dateThen.format(formatter);
  }

  /**
   * Turns a width in dp into a cell count: n grows while 70n - 30 <= size, e.g. 180 dp stops at n =
   * 4 (250 > 180) and returns 3.
   */
  private static int getCellsForSize(int size) {
    int n = 2;
    while (70 * n - 30 <= size) {
      ++n;
    }
    return n - 1;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private static RemoteViews getRemoteViews(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds, int minWidth) {
    // Three cells or fewer, meaning under 250 dp by getCellsForSize, gets the small layout.
    boolean useSmallWidget = getCellsForSize(minWidth) <= 3;

    Intent launchIntent = new Intent(context, MainActivity.class);
    // Using the widget id as the request code keeps each widget's PendingIntent distinct, and API
    // 31 and above require a mutability flag.
    PendingIntent launchPendingIntent = PendingIntent.getActivity(context, appWidgetIds[0], launchIntent, PendingIntent.FLAG_IMMUTABLE);

    RemoteViews views = new RemoteViews(context.getPackageName(),
            useSmallWidget ? R.layout.small_launch_widget : R.layout.launch_widget);

    views.setOnClickPendingIntent(R.id.frame, launchPendingIntent);

    // Multi-process mode lets the provider read the same store the app process writes, under the
    // keys for cached launches and settings.
    MMKV mmkv = MMKV.mmkvWithID("mmkv.default",MMKV.MULTI_PROCESS_MODE);
    String jsonStringFromMMKV = mmkv.decodeString("upcomingLaunchesStateForWidget", null);
    String settingsJson = mmkv.decodeString("settingsState", null);

    //Set defaults
    SettingsItems settingsItems = new SettingsItems();

    //Get settings preferences items
    if (settingsJson != null) {
      settingsItems = parseSettingsItems(settingsJson);
    }

    // Without saved launches, the text, photo and loading views stay as the layout defines them.
    if (jsonStringFromMMKV != null) {
      List<Launch> launchList = parseLaunches(jsonStringFromMMKV);
      // The next upcoming launch, or the first entry when none is in the future.
      Launch launch = launchList.get(findNextLaunchIndex(launchList));

      try {
        // Glide delivers the bitmap asynchronously, and this target pushes it into launch_photo
        // for every id in appWidgetIds through AppWidgetManager.
        AppWidgetTarget widgetTarget = new AppWidgetTarget(context, R.id.launch_photo, views, appWidgetIds) {
          @Override
          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);
          }
        };

        //Set default rocket image or set incoming url
        if (launch.getThumbnail() == null || launch.getThumbnail().equals("")) {
          views.setImageViewResource(R.id.launch_photo, R.drawable.default_rocket);
        } else {
          GlideApp
             .with(context.getApplicationContext())
             .asBitmap()
             .load(launch.getThumbnail())
             .apply(new RequestOptions().override(460, 460))
             .into(widgetTarget);
        }

      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        // An IllegalArgumentException while setting up the load falls back to the bundled image.
        views.setImageViewResource(R.id.launch_photo, R.drawable.default_rocket);
      }

      // Set launch name
      views.setTextViewText(R.id.launch_name, launch.getName());
      // Set rocket name
      views.setTextViewText(R.id.rocket, rocketNameForLaunch(launch));
      // Set location
      views.setTextViewText(R.id.location, locationForLaunch(launch, settingsItems));
      // Set launch time
      views.setTextViewText(R.id.launch_time, formattedDateForLaunch(launch, settingsItems));
      // Show the photo and hide the loading indicator
      views.setViewVisibility(R.id.launch_photo, View.VISIBLE);
      // Set last, so the loading indicator is hidden only after all text has been filled.
      views.setViewVisibility(R.id.loading, View.GONE);
    }

    return views;
  }

  public static String getCurrentTimeAsString() {
    // Current time in the device's zone, e.g. "14:05:09".
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    return formatter.format(new Date());
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      // Each id gets a layout built for its own width, so widgets of different sizes can get
      // different layouts.
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    int minWidth;
    minWidth = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

    // Rebuilding right after a resize lets the small or full layout follow the new minimum width.
    RemoteViews rv = getRemoteViews(context, appWidgetManager, new int[]{appWidgetId}, minWidth);

    appWidgetManager.updateAppWidget(appWidgetId, rv);

    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    // Runs when the first instance of this widget is placed, and hands refresh scheduling to
    // UpdateWidgetService.
    UpdateWidgetService.scheduleJob(context);
    // Enter relevant functionality for when the first widget is created
  }

  /**
   * Runs when the last instance is removed and takes no action.
   */
  @Override
  public void onDisabled(Context context) {
    // Enter relevant functionality for when the last widget is disabled
  }
}
