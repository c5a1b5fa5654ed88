/*
 * Holds the render data and the page root. Subclasses override render and release, and reach views
 * by id through find or showLayout.
 */
package app.core;

import android.view.View;

import java.util.Calendar;

/**
 * One card of a forecast page. Its layout has already been put into the page by
 * WeatherCardsRenderer, so the card finds its views under the page's root view.
 */
public class BaseWeatherCard {
    public final CardRenderData renderData;
    public final View rootView;
    public final BaseFragment host;

    public BaseWeatherCard(CardRenderData renderData, View rootView) {
        this.renderData = renderData;
        this.rootView = rootView;
        // The cast is checked, so host is null when the host fragment is not a BaseFragment.
        this.host = renderData.hostFragment instanceof BaseFragment ? (BaseFragment) renderData.hostFragment : null;
    }

    public void render() {
    }

    public void release() {
    }

    /**
     * A missing root or id is skipped quietly instead of throwing.
     */
    public void showLayout(int id) {
        View v = rootView == null ? null : rootView.findViewById(id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Identity overload: a time already in milliseconds is returned unchanged, so callers can pass
     * either a long or a Calendar.
     */
    public static long toMillis(long time) {
        return time;
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /**
     * Unlike showLayout, this throws NullPointerException when rootView is null; the view is cast
     * to whatever type the caller expects.
     */
    protected <T extends View> T find(int id) {
        return rootView.findViewById(id);
    }
}
