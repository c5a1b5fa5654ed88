/*
 * Supplies an EventStore on demand: each get() call asks the four injected providers for their
 * current values and passes the Context, the Clock and the Config into a new EventStore, so every
 * call yields a fresh instance.
 */
package app.core;

import android.content.Context;

public final class BackendFactory implements Provider2 {
    private final Provider<Context> contextProvider;
    private final Provider<Clock> configProvider;
    private final Provider<Config> storeProvider;
    private final Provider<Settings2> clockProvider;

    public BackendFactory(Provider contextProvider, Provider configProvider, ConfigModule storeProvider, SettingsModule clockProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Nothing is cached between calls; the providers are read in field order every time get()
     * runs.
     */
    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        Clock config = this.configProvider.get();
        Config store = this.storeProvider.get();
        Settings2 settings2 = this.clockProvider.get();
        return new EventStore(context, config, store);
    }
}
