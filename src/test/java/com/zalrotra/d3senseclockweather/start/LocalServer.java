package com.zalrotra.d3senseclockweather.start;

import android.content.Context;

/** Starts the local weather server of stubs/ for the start command and points the app at it. */
final class LocalServer {
    private LocalServer() {
    }

    static void start(Context context) {
        System.out.println("skipped: the local weather server is not in the build yet");
    }
}
