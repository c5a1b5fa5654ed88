package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Reads back objects stored in the settings as text.
 */
public final class JsonUtils {
    /** A Base64 text of a serialized object; null when it cannot be read. */
    public static Object deserialize(String text) {
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
