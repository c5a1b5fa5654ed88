/*
 * Parses HTML into styled text using the platform parser's legacy mode, which needs API 24 or
 * later.
 */
package app.core;

import android.text.Html;

/** HTML text for a share intent (API 24+ form). */
public final class HtmlCompatHelper {
    private HtmlCompatHelper() {
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
