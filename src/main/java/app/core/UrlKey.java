/*
 * Cache key for a URL given either as a URL object or as a non-empty string, paired with the
 * default headers. equals, hashCode, toString and the digest all use the unescaped string form.
 * toUrl and getEscapedUrl use a percent-encoded form that is built once and cached. As a result,
 * keys built from the same text compare equal whichever constructor was used.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public final class UrlKey implements CacheKey {

    @Nullable private final String urlString;
    @Nullable private final URL urlObject;
    @Nullable private String escapedUrl;
    @Nullable private URL cachedUrl;
    /**
     * Volatile so that other threads see the finished array; it is filled lazily in updateDigest.
     */
    @Nullable private volatile byte[] cachedBytes;
    /**
     * 0 means "not yet computed", so a key whose real hash is 0 recomputes it on every call.
     */
    private int hash;
    private final Headers headers;

    public UrlKey(URL url) {
        DefaultHeaders defaultHeaders = Headers.DEFAULT;
        WeatherUtils.requireNotNull(url);
        this.urlObject = url;
        this.urlString = null;
        WeatherUtils.requireNotNull(defaultHeaders);
        this.headers = defaultHeaders;
    }

    public UrlKey(String string) {
        DefaultHeaders defaultHeaders = Headers.DEFAULT;
        this.urlObject = null;
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.urlString = string;
        WeatherUtils.requireNotNull(defaultHeaders);
        this.headers = defaultHeaders;
    }

    private String buildEscapedUrl() {
        // Built once and then reused; the choice between string and URL mirrors getStringUrl.
        if (TextUtils.isEmpty(escapedUrl)) {
            String buff = urlString;

            if (TextUtils.isEmpty(buff)) {
                URL buffUrl = urlObject;
                WeatherUtils.requireNotNull(buffUrl);
                buff = buffUrl.toString();
            }
            // Characters in the allow list stay as they are, so an existing %20 stays %20 rather
            // than becoming %2520. Spaces and other characters outside the list are
            // percent-encoded.
            escapedUrl = Uri.encode(buff, "@#&=*+-_.,:!?()/~'%;$");
        }
        return escapedUrl;
    }

    @Override
    public final boolean equals(Object o) {
        boolean buff = false;
        if (o instanceof UrlKey) {
            UrlKey urlKey = (UrlKey) o;

            if (getStringUrl().equals(urlKey.getStringUrl()) && headers.equals(urlKey.headers)) {
                buff = true;
            }
        }
        return buff;
    }

    @Override
    public final int hashCode() {
        if (hash == 0) {
            int buff = getStringUrl().hashCode();
            hash = buff;
            hash = buff * 31 + headers.hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        return getStringUrl();
    }

    public final String getStringUrl() {
        if (urlString != null) {
            return urlString;
        }
        URL buffUrl = urlObject;
        WeatherUtils.requireNotNull(buffUrl);
        return buffUrl.toString();
    }

    public final String getEscapedUrl() {
        return buildEscapedUrl();
    }

    public final Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    /**
     * new URL can throw MalformedURLException. In that case nothing is cached, and the next call
     * tries again.
     */
    public final URL toUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            cachedUrl = new URL(buildEscapedUrl());
        }
        return cachedUrl;
    }

    @Override
    public final void updateDigest(@NonNull MessageDigest digest) {
        if (cachedBytes == null) {
            // The digest covers only the bytes of the unescaped string in CacheKey.CHARSET; the
            // headers are not included.
            cachedBytes = getStringUrl().getBytes(CacheKey.CHARSET);
        }
        digest.update(cachedBytes);
    }
}
