package app.core;

/**
 * Small string building helpers.
 */
public final class StringBuilderUtils {
    /** The builder's text followed by the number and the suffix. */
    public static String build(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static StringBuilder appendWith(String text, String suffix) {
        return new StringBuilder(text).append(suffix);
    }
}
