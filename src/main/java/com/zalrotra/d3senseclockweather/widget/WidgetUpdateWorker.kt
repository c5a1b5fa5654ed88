/*
 * Background work that redraws a set of home-screen widgets. It reads the widget type and the id
 * list from its input data, reloads the shared WidgetState once on the IO dispatcher, then has a
 * new WidgetRenderer update each id. The reload runs before the loop, so every widget draws from
 * the same state.
 */
package com.zalrotra.d3senseclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.WidgetState
import app.core.WidgetRenderer

@HiltWorker
class WidgetUpdateWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    private val context: Context = appContext

    override suspend fun doWork(): Result {
        val widgetType = inputData.getInt("widgetType", 0)
        // With no id array there is nothing to redraw, so the work fails. A missing widgetType
        // falls back to 0.
        val widgetIds = inputData.getIntArray("widgetIds") ?: return Result.failure()
        val appWidgetManager = AppWidgetManager.getInstance(context)

        withContext(Dispatchers.IO) {
            WidgetState.getInstance().reload(context)
            widgetIds.forEach { widgetId ->
                WidgetRenderer().updateWidget(context, appWidgetManager, widgetId, widgetType)
            }
        }
        return Result.success()
    }
}
