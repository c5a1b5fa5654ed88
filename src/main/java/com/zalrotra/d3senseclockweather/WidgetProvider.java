/*
 * Each subclass fixes one size code through the constructor. Host updates render every widget id
 * directly. Matching broadcasts look up this provider's placed widgets and queue them to
 * UpdateService as one JobIntentService job, with the ids and size attached. Static helpers map
 * size codes to provider classes and let other code queue WorkManager renders, or update jobs for
 * every placed size.
 */
package com.zalrotra.d3senseclockweather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.d3senseclockweather.services.UpdateService;
import com.zalrotra.d3senseclockweather.widget.WidgetUpdateWorker;

import app.core.WidgetRenderer;

import java.util.Arrays;
import java.util.List;

/** A home-screen widget of one size (the size codes of app.core.WidgetRenderer). WidgetRenderer draws it: at once when placed or updated by the host, through WidgetUpdateWorker for the clock's redraws, through UpdateService for the app's broadcasts and system changes. */
public abstract class WidgetProvider extends AppWidgetProvider {
    /**
     * One job id is shared by all providers and both update helpers, as JobIntentService requires
     * for work sent to the same service.
     */
    static final int UPDATE_JOB_ID = 1052;
    /**
     * PROVIDERS and SIZES are parallel, pairing index i's class with its size code, so both arrays
     * must change together.
     */
    static final Class<?>[] PROVIDERS = {Widget_4x1.class, Widget_4x1_2.class, Widget_4x2.class, Widget_5x2.class};
    static final int[] SIZES = {41, 412, 42, 52};
    /**
     * Actions that trigger a redraw in onReceive; every other action is left to the base class.
     */
    private static final List<String> REDRAW_ACTIONS = Arrays.asList(
            "com.zalrotra.3ds.WEATHER_UPDATED", "com.zalrotra.3ds.LOCATION_UPDATED",
            Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED);

    private final int widgetSize;

    WidgetProvider(int widgetSize) {
        this.widgetSize = widgetSize;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetRenderer renderer = new WidgetRenderer();
        for (int widgetId : appWidgetIds) {
            renderer.updateWidget(context, appWidgetManager, widgetId, widgetSize);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches standard widget actions, such as update, to onUpdate.
        super.onReceive(context, intent);
        if (REDRAW_ACTIONS.contains(intent.getAction())) {
            // Queries only this subclass's component, so each provider queues only its own
            // widgets.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
            if (ids.length > 0) {
                // Copies the intent, so the added extras don't alter the one that was delivered.
                requestUpdate(context, new Intent(intent), ids, widgetSize);
            }
        }
    }

    /**
     * A linear lookup over SIZES; for example, 412 returns Widget_4x1_2, and an unknown code falls
     * back to Widget_4x2.
     */
    public static Class<?> forSize(int widgetSize) {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == widgetSize) {
                return PROVIDERS[i];
            }
        }
        return Widget_4x2.class;
    }

    static void render(Context context, int[] widgetIds, int widgetSize) {
        // WorkManager input data: the ids under widgetIds and the size under widgetType.
        Data input = new Data.Builder().putIntArray("widgetIds", widgetIds).putInt("widgetType", widgetSize).build();
        WorkManager.getInstance(context).enqueue(
                new OneTimeWorkRequest.Builder(WidgetUpdateWorker.class).setInputData(input).build());
    }

    public static void requestUpdate(Context context, Intent action, int[] widgetIds, int widgetSize) {
        // The extras are written into the given intent itself, which is why the callers here pass
        // a fresh intent.
        action.putExtra("EXTRA_WIDGET_IDS", widgetIds).putExtra("WIDGET_SIZE", widgetSize);
        JobIntentService.enqueueWork(context, UpdateService.class, UPDATE_JOB_ID, action);
    }

    public static void requestUpdateAll(Context context, String action) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < PROVIDERS.length; i++) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, PROVIDERS[i]));
            if (ids.length > 0) {
                // A fresh Intent for each size, so each job carries only its own ids and size.
                requestUpdate(context, new Intent(action), ids, SIZES[i]);
            }
        }
    }
}
