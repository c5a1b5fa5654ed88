/*
 * Binds one named settings store to a fixed context, so callers can read and write booleans,
 * strings, ints and file copies without passing a context each time. Each method forwards to the
 * context-taking method of app.core.AppPreferences. Construction also initialises AppLog with that
 * same context.
 */
package com.zalrotra.utilities;

import android.content.Context;

import java.io.File;

/** The settings store bound to one context, as the legacy screens and ClockService hold it. */
public class AppPreferences extends app.core.AppPreferences {
    private final Context context;

    public AppPreferences(Context context, String name) {
        super(name);
        // The application context is preferred, so holding it here does not keep an activity
        // alive; the given context is used only when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The older screens log without a context (AppHelper.log); the log takes this one.
        app.core.AppLog.init(this.context);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(context, key, value);
    }

    public String getString(String key, String def) {
        return getString(context, key, def);
    }

    public void setString(String key, String value) {
        setString(context, key, value);
    }

    public int getInt(String key, int def) {
        return getInt(context, key, def);
    }

    public void setInt(String key, int value) {
        setInt(context, value, key);
    }

    /**
     * File import and export use the stored context too; the boolean result comes from the base
     * class.
     */
    public boolean saveToFile(File file) {
        return saveToFile(context, file);
    }

    public boolean loadFromFile(File file) {
        return loadFromFile(context, file);
    }
}
