/*
 * Describes one HTTP request built through its Builder: the builder collects a URI, optional
 * query-parameter and header maps and a follow-redirects flag that defaults to true, and build
 * copies these into final fields. setUrl must come before appendQuery or build, because both
 * dereference the URI.
 */
package com.welderex.wear;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class HttpRequest2 {
    public final URI uri;

    public final String urlString;

    public final Map queryParams;

    public final Map headers;

    public final boolean followRedirects;

    private HttpRequest2(final Builder builer) {
        this.uri = builer.uri;
        // Derived once from the URI; if the builder never got a URL this throws
        // NullPointerException.
        this.urlString = uri.toString();
        // Both maps are stored by reference, so a later change to a map passed to the builder
        // shows up in this request.
        this.queryParams = builer.queryParams;
        this.headers = builer.headers;
        this.followRedirects = builer.followRedirects;
    }

    public static class Builder {
        URI uri;
        Map queryParams;
        Map headers;
        boolean followRedirects = true;

        public Builder setUrl(final String urlString) {
            try {
                uri = new URI(urlString);
            }
            catch (URISyntaxException e) {
                // The message keeps only the URL text; the URISyntaxException itself is not
                // attached as the cause.
                throw new IllegalArgumentException("unexpected url: " + urlString);
            }
            return this;
        }

        public Builder setQueryParams(final Map queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        /**
         * Null or empty input leaves the URI unchanged. Example: with query a=1, appending b=2
         * gives a=1&b=2; with no query the result is just b=2.
         */
        public Builder appendQuery(final String appendName) {
            if (TextUtils.isEmpty(appendName)) {
                return this;
            }
            final String oldQuery = uri.getQuery();
            String newQuery = appendName;
            if (null != oldQuery) {
                newQuery = oldQuery + "&" + appendName;
            }
            try {
                final URI oldUri = uri;
                // Scheme, authority, path and fragment are carried over unchanged, and only the
                // query component is replaced.
                uri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), newQuery, oldUri.getFragment());
            }
            catch (URISyntaxException e) {
                throw new IllegalArgumentException("unexpected newQuery: " + appendName);
            }
            return this;
        }

        public Builder setHeaders(final Map headers) {
            this.headers = headers;
            return this;
        }


        public Builder setFollowRedirects(final boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public HttpRequest2 build() {
            return new HttpRequest2(this);
        }
    }
}
