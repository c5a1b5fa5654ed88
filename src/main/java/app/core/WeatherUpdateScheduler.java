/*
 * Reads the refreshPeriod preference as minutes and either cancels or enqueues a unique periodic
 * WorkManager job. Each run of that job has UpdateWorker ask ServerRequest for weather. Because
 * the job is unique under WORK_NAME, calling schedule again replaces the job instead of adding a
 * second one.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/** The periodic "weather_updates" work: all saved locations' weather every refreshPeriod minutes. */
public final class WeatherUpdateScheduler {

    public static final String WORK_NAME = "weather_updates";

    public static void scheduleWeatherUpdates(Context context) {
        // Stays 0 when the stored text is not a number, which the check below treats as turning
        // updates off.
        int minutes = 0;
        try {
            minutes = Integer.parseInt(AppPreferences.getInstance().getString(context, "refreshPeriod", "180"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Zero or a negative value, including an unparseable one, cancels any scheduled work and
        // schedules nothing.
        if (minutes <= 0) {
            cancelWeatherUpdates(context);
            return;
        }
        AppLog.debug(context, "[wpd] [wuw] scheduling weather updates, " + minutes + " min");
        // WorkManager's periodic minimum is 15 minutes, so a stored 5 becomes 15, while the
        // default 180 is kept as it is.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateWorker.class,
                Math.max(15, minutes), TimeUnit.MINUTES)
                .addTag("WeatherUpdateWorker")
                .build();
        // The UPDATE policy updates the job already enqueued under WORK_NAME instead of adding
        // another one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    public static void cancelWeatherUpdates(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    public static final class UpdateWorker extends Worker {

        public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            Context context = getApplicationContext();
            AppLog.debug(context, "[wpd] [wuw] weather update work");
            // Reports success whenever requestWeather returns, so WorkManager never retries this
            // run on its own.
            ServerRequest.requestWeather(context, null, -1, "wuw", false);
            return Result.success();
        }
    }
}
