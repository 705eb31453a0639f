/*
 * Keeps the launch widgets fresh through a periodic JobScheduler job. scheduleJob registers this
 * service under JOB_ID. Each run looks up every placed LaunchWidget and hands all their ids to
 * LaunchWidget.updateWidgets in one call.
 */
package com.velberia.android.velberia;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class UpdateWidgetService extends JobService {

    /**
     * Fixed job id, so calling scheduleJob again replaces the existing job instead of adding a
     * second one.
     */
    static final int JOB_ID = 1000;

    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, UpdateWidgetService.class);
        // INTERVAL_DAY / 48 is 86,400,000 ms / 48 = 1,800,000 ms, so the job asks to run every 30
        // minutes.
        JobInfo build = new JobInfo.Builder(JOB_ID, serviceComponent)
                .setPeriodic(AlarmManager.INTERVAL_DAY / 48)
                .setPersisted(true) // persist through boot
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(build);
    }

    /**
     * Each run of the periodic job redraws the widgets at once and is then done.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        updateWidget();
        // Returning false tells the scheduler the work finished on this thread, so no jobFinished
        // call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means an interrupted run is not retried; the next periodic run redraws
        // anyway.
        return false;
    }


    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, LaunchWidget.class);
        // The array is empty when no widget is placed, and updateWidgets then receives no ids.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        LaunchWidget.updateWidgets(this, appWidgetManager, appWidgetIds);
    }
}
