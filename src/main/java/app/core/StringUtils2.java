package app.core;

/** String building. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
