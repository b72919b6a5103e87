/*
 * Route planner that, whenever ProxyConfig.getProxy returns a host, sets it as the default proxy
 * on a layered view of the request's params before the default planner picks the route. With no
 * proxy the request is routed unchanged. The request's original params object is never written to;
 * the request is given the layered view instead.
 */
package com.welderex.wear;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.params.AbstractHttpParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ProxyAwareRoutePlanner extends DefaultHttpRoutePlanner {
    public ProxyAwareRoutePlanner(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }

    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
        HttpHost proxy = ProxyConfig.getProxy();
        if (proxy != null) {
            // Reads fall through to the original params, so every other setting still applies. A
            // new layer is made per call, so routing the same request twice stacks one layer over
            // the previous one.
            HttpParams params = new ProxyHttpParams(request.getParams());
            ConnRouteParams.setDefaultProxy(params, proxy);
            request.setParams(params);
        }
        return super.determineRoute(target, request, context);
    }

    // Params view that layers local overrides on top of the request's original params
    private class ProxyHttpParams extends AbstractHttpParams {
        private final HttpParams original;
        private final HttpParams overlay;

        public ProxyHttpParams(HttpParams original) {
            this.original = original;
            this.overlay = new BasicHttpParams();
        }

        private ProxyHttpParams(HttpParams original, HttpParams overlay) {
            this.original = original;
            this.overlay = overlay;
        }

        /**
         * The copy shares the original params but gets its own copy of the overlay, so setting a
         * value on the copy leaves this view unchanged.
         */
        @Override
        public HttpParams copy() {
            return new ProxyHttpParams(this.original, this.overlay.copy());
        }

        @Override
        public Object getParameter(String name) {
            Object obj = this.overlay.getParameter(name);
            return obj == null ? this.original.getParameter(name) : obj;
        }

        @Override
        public boolean removeParameter(String name) {
            // Removal tries the overlay first and only then the original; an exception from the
            // original is reported as false.
            boolean removed = this.overlay.removeParameter(name);
            if (!removed) {
                try {
                    return this.original.removeParameter(name);
                } catch (Exception e) {
                    return false;
                }
            }
            return removed;
        }

        @Override
        public HttpParams setParameter(String name, Object value) {
            // Writes go only to the overlay, never to the original params.
            this.overlay.setParameter(name, value);
            return this;
        }
    }
}
