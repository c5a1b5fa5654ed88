/*
 * Wraps one named SharedPreferences file behind a singleton, with typed getters and setters whose
 * writes apply in the background. Many methods are aliases of one another (putX and setX,
 * getStringValue and getString). saveToFile and loadFromFile copy the whole file out to a
 * serialized map and back; the load clears everything first and commits synchronously.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's one settings store: the SharedPreferences file "com.zalrotra.d3senseclockweather", the file
 * the settings screens edit. Int forms with the value first (getInt(ctx, def, key)) and with the key
 * first (getInt(ctx, key, def)) are both in use.
 */
public class AppPreferences {
    public static final String PREFS_NAME = "com.zalrotra.d3senseclockweather";

    private static AppPreferences instance;

    /**
     * The file name; the protected constructor lets a subclass point the same methods at another
     * file.
     */
    protected final String name;

    protected AppPreferences(String name) {
        this.name = name;
    }

    /**
     * Created lazily and synchronized; the instance holds no Context, so every method takes one.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(PREFS_NAME);
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public void setBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public String getStringValue(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * Value comes before key here, the same order as setInt; the call is passed on to the
     * key-first form below.
     */
    public int getInt(Context context, int def, String key) {
        return getInt(context, key, def);
    }

    /** List and edit preferences store their numbers as text; those are read as numbers too. */
    public int getInt(Context context, String key, int def) {
        SharedPreferences prefs = getPreferences(context);
        try {
            return prefs.getInt(key, def);
        } catch (ClassCastException e) {
            try {
                // A number stored as text, such as "15", reads as 15. Text that is not a number,
                // or a value of another type, gives def.
                return Integer.parseInt(prefs.getString(key, String.valueOf(def)));
            } catch (NumberFormatException | ClassCastException e2) {
                return def;
            }
        }
    }

    /**
     * Value comes before key here, unlike putLong and the string and boolean setters.
     */
    public void setInt(Context context, int value, String key) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public void putInt(Context context, int value, String key) {
        setInt(context, value, key);
    }

    public long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    public void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /** Writes every setting to the file (a serialized map); false on failure. */
    public boolean saveToFile(Context context, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The entries are copied into a HashMap, which ObjectOutputStream can write as long as
            // its values can be written; boxed primitives and strings can.
            out.writeObject(new HashMap<>(getPreferences(context).getAll()));
            return true;
        } catch (Exception e) {
            AppLog.log(context, "[prefs] save failed: " + e);
            return false;
        }
    }

    /** Replaces all settings with the ones saved by saveToFile; false on failure. */
    @SuppressWarnings("unchecked")
    public boolean loadFromFile(Context context, File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Map<String, ?> entries = (Map<String, ?>) in.readObject();
            // clear runs first on the same editor, so keys that are not in the file are removed.
            // Values of any other type are skipped.
            SharedPreferences.Editor editor = getPreferences(context).edit().clear();
            for (Map.Entry<String, ?> e : entries.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                else if (v instanceof String) editor.putString(e.getKey(), (String) v);
                else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
            }
            // commit writes synchronously and returns whether the write succeeded, and that result
            // is what the method returns.
            return editor.commit();
        } catch (Exception e) {
            AppLog.log(context, "[prefs] load failed: " + e);
            return false;
        }
    }
}
