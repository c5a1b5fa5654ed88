/*
 * Converts stored text back into objects: Java-serialized objects wrapped in Base64, and JSON read
 * and written through one shared Gson instance.
 */
package app.core;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Reads back objects stored in the settings as text; JSON form of the weather, alert, air and
 * cyclone data kept in locations.xml.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    /** A Base64 text of a serialized object; null when it cannot be read. */
    public static Object deserialize(String text) {
        // Any failure, from bad Base64 to an unknown class or a cut-off stream, ends in the catch
        // and returns null.
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** Null for empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null and empty text both return null without calling Gson.
        return json == null || json.isEmpty() ? null : GSON.fromJson(json, type);
    }
}
