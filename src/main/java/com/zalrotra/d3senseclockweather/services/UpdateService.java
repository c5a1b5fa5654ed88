/*
 * Handles background work for the home-screen widgets. Each queued intent goes from onHandleWork
 * to checkAction, which reloads the shared WidgetState and then passes the widget ids from the
 * intent extras to WidgetRenderer through updateWidgets. A weather-update intent also sends a
 * broadcast when its location index matches the current one, and connectivity changes redraw
 * nothing. The base context is wrapped with the saved language preference, so rendering runs in
 * that locale.
 */
package com.zalrotra.d3senseclockweather.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import common.DebugLog;
import com.zalrotra.utilities.LocaleContextWrapper;
import com.zalrotra.utilities.PrefsManager;

import app.core.WidgetRenderer;
import app.core.WidgetState;
import common.Broadcaster;

public class UpdateService extends JobIntentService {

    WidgetRenderer widgetUpdater = null;
    private synchronized void checkAction(Context context, Intent intent) {

        int[] widgetIds = intent.getIntArrayExtra("EXTRA_WIDGET_IDS");
        // A missing WIDGET_SIZE extra becomes 0, which is passed unchanged to every widget update
        // below.
        int widgetSize = intent.getIntExtra("WIDGET_SIZE", 0);
        DebugLog.log(context, "[svc] checkAction: " + intent.getAction());
        // State is reloaded before any branch so the renderer and the location comparison below
        // read current values.
        WidgetState.getInstance().reload(this);
        // Without an AppWidgetManager the method returns and nothing is updated.
        if (AppWidgetManager.getInstance(this) == null) {
            return;
        }

        if ("com.zalrotra.3ds.WEATHER_UPDATED".equals(intent.getAction())) {
            DebugLog.log(context, "[upd] [bmwu] got wup, manual = " + WidgetState.getInstance().manual);
            // the current location index, 0 if it cannot be read
            int locationIndex = 0;
            try {
                locationIndex = WidgetState.getInstance().locationIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateWidgets(this, widgetIds, widgetSize, null);
            // The broadcast goes out only for the current location; an intent without
            // "location_index" counts as 0, so it still broadcasts when the current index is 0.
            if (intent.getIntExtra("location_index", 0) == locationIndex) {
                Broadcaster.getInstance(this).send();
            }
        } else if ("com.zalrotra.3ds.LOCATION_UPDATED".equals(intent.getAction())) {
            DebugLog.log(this, "[loc] [upd] location update");
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // connectivity changes need no widget update
        } else if ("android.intent.action.TIME_SET".equals(intent.getAction()) || "android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else {
            // Any other action, including a null one, also leads to a redraw, since no equals
            // check above matches it.
            updateWidgets(this, widgetIds, widgetSize, null);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // get a context with a different locale if needed
        PrefsManager prefs = PrefsManager.getPrefs("com.zalrotra.d3senseclockweather");

        // apply the language context wrapper
        super.attachBaseContext(
                LocaleContextWrapper.wrap(
                        base,
                        prefs.getString(base, "weatherLanguage", ""))
        );
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if(intent != null){
            checkAction(this, intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Synchronized, like checkAction, so calls on the same instance render one at a time.
     */
    public synchronized void updateWidgets(Context ctx, int[] widgetIds, int widgetSize, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        // For example, ids {3, 7} give two updateWidget calls with the same widgetSize, while an
        // empty array clears WidgetState instead.
        if (widgetIds.length > 0) {
            // The renderer is created on first use and reused by later calls on this instance.
            if (widgetUpdater == null) widgetUpdater = new WidgetRenderer();
            for (int i = 0; i < widgetIds.length; i++) {
                widgetUpdater.updateWidget(ctx, appWidgetManager, widgetIds[i], widgetSize);
            }
        } else {
            // no widgets
            WidgetState.getInstance().clear();
        }
    }

    public void citrus() {}
}
