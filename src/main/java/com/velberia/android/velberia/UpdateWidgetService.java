package com.velberia.android.velberia;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class UpdateWidgetService extends JobIntentService {

    static final int JOB_ID = 1000;

    /**
     * Registers a periodic job under JOB_ID; scheduling again with the same id replaces the
     * earlier job rather than adding a second one.
     */
    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, UpdateWidgetService.class);
        // INTERVAL_DAY / 48 is 30 minutes (86,400,000 ms / 48 = 1,800,000 ms). Persisting across
        // reboot requires the RECEIVE_BOOT_COMPLETED permission.
        JobInfo build = new JobInfo.Builder(JOB_ID, serviceComponent)
                .setPeriodic(AlarmManager.INTERVAL_DAY / 48)
                .setPersisted(true) // persist through boot
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(build);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        updateWidget();
    }


    /**
     * Refreshes every placed LaunchWidget instance; an empty id array passes through unchanged.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, LaunchWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        LaunchWidget.updateWidgets(this, appWidgetManager, appWidgetIds);
    }
}
