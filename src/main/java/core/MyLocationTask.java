package core;

import android.content.Context;

import app.core.LocationHelper;

/**
 * Takes the device's best known position in the background and hands it to the listener.
 */
public class MyLocationTask {

    public void start(Context context, MyLocationTaskListener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> listener.onLocationFound(app, LocationHelper.getBestLocation(app))).start();
    }
}
