package app.core;

/** String building. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
