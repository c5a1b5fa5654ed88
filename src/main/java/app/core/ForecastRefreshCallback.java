/*
 * Bridges two Android callbacks to static entry points of the forecast screen. A returned activity
 * result goes to handleActivityResult, and a pull to refresh goes to onSwipeRefresh.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** 0: a screen started for result has returned; 1: the user pulled to refresh. */
@SuppressWarnings("rawtypes")
public final class ForecastRefreshCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    private final WeatherForecastActivity activity;
    private final int type;

    public ForecastRefreshCallback(WeatherForecastActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(Object result) {
        // The result is cast to ActivityResult, so this must be registered for a contract that
        // produces one.
        WeatherForecastActivity.handleActivityResult(activity, (ActivityResult) result);
    }

    @Override
    public void onRefresh() {
        WeatherForecastActivity.onSwipeRefresh(activity);
    }
}
