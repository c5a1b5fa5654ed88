package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.os.Handler;

import app.core.AppLog;

/**
 * Shows a fixed save-error message. new Handler() binds to the calling thread's Looper, so run()
 * must execute on a thread that has one.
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
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                AppLog.showMessage(SkinSaveTask.getContext(SkinSaveRunnable.this.saveTask), SkinSaveRunnable.this.message);
            }
        });
    }
}
