package app.core;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Each character of text found in searchChars is replaced by the character at the same index
     * of replaceChars, or dropped when replaceChars is shorter. Null text stays null.
     */
    public static String replaceChars(String text, String searchChars, String replaceChars) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = searchChars.indexOf(c);
            if (i < 0) {
                sb.append(c);
            } else if (i < replaceChars.length()) {
                sb.append(replaceChars.charAt(i));
            }
        }
        return sb.toString();
    }
}
