package app.core;

/** Small string building helpers. */
public final class StringBuilderUtils {
    public static String build(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static StringBuilder appendWith(String text, String suffix) {
        return new StringBuilder(text).append(suffix);
    }
}
