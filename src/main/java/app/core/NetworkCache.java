/*
 * Fetches a URL, serving it from a file in the app cache directory while that file is fresh and
 * large enough. Otherwise it downloads the URL, stores the body, and returns the body from memory.
 * A system property can send every request to another server.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET with a file cache. */
public final class NetworkCache {
    public static final String SERVER_PROPERTY = "d3sense.server";

    private NetworkCache() {
    }

    public static URL redirect(URL url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY, "");
        // The path and query are kept while the scheme, host and port are replaced. An unset
        // property leaves the URL unchanged.
        return server.isEmpty() ? url : new URL(server + url.getFile());
    }

    public static int getCacheDuration(String counterId, boolean force, int kind, boolean manual) {
        if (force || manual) {
            return 0;
        }
        // Forced and manual refreshes get 0, which skips the cache read. Kind 2 keeps data for
        // 1440 minutes, and every other kind for 30.
        return kind == 2 ? 24 * 60 : 30;
    }

    public static InputStream request(Context context, URL url, String cacheName, int cacheMinutes, long minBytes,
                                      String cacheEvent, String serverEvent, Object tag, boolean force) throws IOException {
        File cache = cacheName == null || cacheName.isEmpty() ? null
                : new File(context.getCacheDir(), cacheName.replaceAll("[^A-Za-z0-9._-]", "_"));
        // A cache hit needs the file to exist, hold at least minBytes, and be younger than
        // cacheMinutes; with 0 minutes it is never young enough.
        if (!force && cache != null && cache.exists() && cache.length() >= minBytes
                && System.currentTimeMillis() - cache.lastModified() < cacheMinutes * DateUtils.MINUTE_IN_MILLIS) {
            AppLog.log(context, "[net] " + cacheEvent + " " + cache.getName());
            return new FileInputStream(cache);
        }
        URL target = redirect(url);
        AppLog.log(context, "[net] " + serverEvent + " " + target.getHost() + target.getPath() + " " + tag);
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        conn.setConnectTimeout(TimeUtils.getTimeout(2));
        conn.setReadTimeout(TimeUtils.getTimeout(2));
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                // This is thrown before anything is cached, so an error response never replaces a
                // good cache file.
                throw new IOException("HTTP " + code + " from " + target.getHost());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // The whole body is read into memory so the connection can close in finally before the
            // caller reads the body. Nothing is written without a cache name or with 0 minutes.
            byte[] body = out.toByteArray();
            if (cache != null && cacheMinutes > 0) {
                try (FileOutputStream fos = new FileOutputStream(cache)) {
                    fos.write(body);
                }
            }
            return new ByteArrayInputStream(body);
        } finally {
            conn.disconnect();
        }
    }
}
