/*
 * Maps a server id to its display name by finding the id in one resource array and reading the
 * other at the same index.
 */
package core;

import android.content.Context;

import com.zalrotra.d3senseclockweather.R;

/** The weather servers of arrays weatherServerNames/weatherServerValues. */
public final class WeatherServers {

    private WeatherServers() {
    }

    public static String getDefaultServer() {
        return "6";
    }

    public static CharSequence getServerName(Context context, String serverId) {
        String[] values = context.getResources().getStringArray(R.array.weatherServerValues);
        String[] names = context.getResources().getStringArray(R.array.weatherServerNames);
        // Both arrays must list the servers in the same order.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(serverId)) {
                return names[i];
            }
        }
        // An unknown id shows the first server's name rather than failing.
        return names[0];
    }
}
