package app.net.model;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Exactly one of urlObject and stringUrl is non-null, depending on the constructor used.
 * escapedUrl, url and hash are unsynchronized lazy caches; threads that race compute the same
 * value.
 */
public class RemoteUrl implements Key {
    private final URL urlObject;
    private final String stringUrl;
    private final Headers headers;

    private String escapedUrl;
    private URL url;
    private volatile byte[] urlBytes;
    private int hash;

    /**
     * Constructor for a RemoteUrl for a url represented by a String object.
     *
     * @param url A non-null, non-empty url.
     */
    public RemoteUrl(String url) {
        this(url, Headers.DEFAULT);
    }

    /**
     * Constructor for a RemoteUrl for a url represented by a String object.
     *
     * @param url A non-null, non-empty url.
     */
    public RemoteUrl(String url, Headers headers) {
        this.urlObject = null;
        this.stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    /**
     * Constructor for a RemoteUrl for a url represented by a URL object.
     *
     * @param url A non-null url.
     */
    public RemoteUrl(URL url) {
        this(url, Headers.DEFAULT);
    }

    /**
     * Constructor for a RemoteUrl for a url represented by a URL object.
     *
     * @param url A non-null url.
     */
    public RemoteUrl(URL url, Headers headers) {
        this.urlObject = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    private byte[] getUrlBytes() {
        if (urlBytes == null) {
            // Key's CHARSET encodes the unescaped string. The escaped form and the headers are not
            // part of the disk cache key, so different headers share one disk entry.
            urlBytes = getUrlString().getBytes(CHARSET);
        }
        return urlBytes;
    }

    private String getEscapedUrl() {
        if (TextUtils.isEmpty(escapedUrl)) {
            String unescapedUrl = stringUrl;
            if (TextUtils.isEmpty(unescapedUrl)) {
                unescapedUrl = Preconditions.checkNotNull(urlObject).toString();
            }
            // The listed characters stay as they are. Because '%' is among them, existing percent
            // escapes are not encoded a second time.
            escapedUrl = Uri.encode(unescapedUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return escapedUrl;
    }

    private URL getUrl() throws MalformedURLException {
        if (url == null) {
            // If this throws, url stays null, so every later call tries the parse again.
            url = new URL(getEscapedUrl());
        }
        return url;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getUrlBytes());
    }

    public String getUrlString() {
        return stringUrl != null ? stringUrl : Preconditions.checkNotNull(urlObject).toString();
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RemoteUrl) {
            final RemoteUrl other = (RemoteUrl) o;
            // Equality uses the unescaped string, so a String-built and a URL-built instance are
            // equal when URL.toString() gives the same text.
            return getUrlString().equals(other.getUrlString())
                    && headers.equals(other.headers);
        }
        return false;
    }

    /**
     * Convenience method for converting this URL to a {@link java.net.URL} object.
     *
     * <p><em>Note</em>: do not modify this URL object.
     */
    public URL toURL() throws MalformedURLException {
        return getUrl();
    }

    @Override
    public int hashCode() {
        // A real hash of 0 is recomputed on every call, which is harmless.
        if (hash == 0) {
            hash = getUrlString().hashCode();
            hash = 31 * hash + headers.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return getUrlString();
    }
}
