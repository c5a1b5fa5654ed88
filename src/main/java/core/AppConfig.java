/*
 * One shared object answering two feature questions. The first is fixed to true, and the second
 * follows the remote config flag for detailed location each time it is asked.
 */
package core;

import app.core.RemoteConfigManager;

/** Feature flags of the weather and location settings. */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean excludeWeatherUnderground() {
        return true;
    }

    public boolean supportsDetailedLocation() {
        return RemoteConfigManager.getInstance().isDetailedLocationEnabled();
    }
}
