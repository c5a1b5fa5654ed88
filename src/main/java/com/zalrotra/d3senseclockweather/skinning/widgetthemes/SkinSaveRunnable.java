package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.os.Handler;
import android.os.Looper;

import app.core.AppLog;

/**
 * Shows a fixed save-error message on the main thread, from whichever thread run() is called.
 */
final class SkinSaveRunnable implements Runnable {
    final SkinSaveTask saveTask;
    final String message;

    SkinSaveRunnable(SkinSaveTask saveTask) {
        this.saveTask = saveTask;
        this.message = "Error saving skin...";
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                AppLog.showMessage(SkinSaveTask.getContext(SkinSaveRunnable.this.saveTask), SkinSaveRunnable.this.message);
            }
        });
    }
}
