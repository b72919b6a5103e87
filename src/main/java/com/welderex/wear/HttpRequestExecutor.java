/*
 * Runs HTTP requests through cached Apache HttpClient instances and returns the outcome as an
 * HttpResult. The low three bits of the request flags pick the client kind and key both the client
 * pool and the user-agent strings; a pooled client is reused until it ages out. execute wraps the
 * request body and then the response body in progress-reporting entities, times the call, and
 * records request and response sizes against per-host listeners from two TtlCache instances.
 * Failures in these steps are reported and stored in the result rather than thrown.
 */
package com.welderex.wear;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import cn.kuaipan.android.http.KscHttpRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequestExecutor {
    private final Context context;
    /**
     * Passed to every HttpResult that execute creates.
     */
    private final BufferFactory networkMonitor;
    /**
     * Maps the masked flags (0 to 7) to a Pair of creation time, from elapsedRealtime, and client.
     */
    private final SparseArray clientPool;
    /**
     * User-agent string for each masked flag value, read when a client for that value is created.
     */
    private final SparseArray userAgents;
    /**
     * Per-host listeners that wrap request bodies and record request sizes.
     */
    private final TtlCache primaryCache;
    /**
     * Per-host listeners that wrap response bodies and record response sizes.
     */
    private final TtlCache secondaryCache;

    public HttpRequestExecutor(Context context) {
        ArgChecks.checkNotNull(context);
        this.context = context;
        this.primaryCache = new TtlCache(1800);
        this.secondaryCache = new TtlCache(1800);
        this.networkMonitor = BufferFactory.obtain(context, true);
        this.clientPool = new SparseArray(4);
        this.userAgents = new SparseArray(4);
    }

    // Clients are cached per flag combination and recreated after 3 minutes
    private HttpClient getClient(int requestFlags) {
        // Only bits 1, 2 and 4 count; for example, flags 13 become 5, which selects createBasic
        // and shares a pool slot with flags 5.
        requestFlags &= 7;
        // elapsedRealtime counts from boot, so changing the wall clock does not affect client age.
        long tickMillis = SystemClock.elapsedRealtime();
        HttpClient hc = null;

        Pair pooled = (Pair) this.clientPool.get(requestFlags);
        // For example, a client created at 10,000 ms and requested at 200,000 ms is 190,000 ms
        // old, so it is replaced.
        if (pooled == null || tickMillis - ((Long) pooled.first).longValue() > 180000) {
            String style = (String) this.userAgents.get(requestFlags);
            // Bit 4 wins over bit 2. In both create calls, bit 2 clear gives true as the second
            // argument, and bit 1 is passed as the third argument.
            if ((requestFlags & 4) != 0) {
                hc = HttpClientFactory.createBasic(style);
            }
            else if ((requestFlags & 2) != 0) {
                hc = HttpClientFactory.create(style, false, (requestFlags & 1) != 0);
            } else {
                hc = HttpClientFactory.create(style, true, (requestFlags & 1) != 0);
            }
            pooled = Pair.create(tickMillis, hc);
            this.clientPool.put(requestFlags, pooled);
        } else {
            hc = (HttpClient) pooled.second;
        }

        return hc;
    }

    /**
     * Keeps only the HttpRequest entries of the recorded list, in list order; null input gives
     * null.
     */
    private HttpRequest[] requestsFrom(List messages) {
        if (messages == null) {
            return null;
        }
        ArrayList moved = new ArrayList();
        Iterator iter;
        for (iter = messages.iterator(); iter.hasNext();) {
            HttpMessage msg = (HttpMessage) iter.next();
            if (msg instanceof HttpRequest) {
                moved.add((HttpRequest) msg);
            }
        }
        return (HttpRequest[]) moved.toArray(new HttpRequest[moved.size()]);
    }

    /**
     * Gives the request URI's host, or null when the request or its URI is null; the result keys
     * both per-host caches.
     */
    private static String hostOf(HttpUriRequest request) {
        if (request == null) {
            return null;
        }
        URI uri = request.getURI();
        return uri != null ? uri.getHost() : null;
    }

    /**
     * Filters the same list for HttpResponse entries, in order; null input gives null.
     */
    private static HttpResponse[] responsesFrom(List messages) {
        if (messages == null) {
            return null;
        }
        ArrayList moved = new ArrayList();
        for (Iterator iter = messages.iterator(); iter.hasNext();) {
            HttpMessage msg = (HttpMessage) iter.next();
            if (msg instanceof HttpResponse) {
                moved.add((HttpResponse) msg);
            }
        }
        return (HttpResponse[]) moved.toArray(new HttpResponse[moved.size()]);
    }

    /**
     * Replaces a request or response body with a ProgressHttpEntity that reports to the given
     * listeners and consults the canceller; the last argument is true for a request and false for
     * a response. A message without a body, or a request type that cannot carry one, is left
     * unchanged.
     */
    private static void wrapEntity(HttpMessage msg, ProgressListener3 contentListener,
            DurationListener timeListener, CancelChecker canceller) {
        HttpEntity entity;

        if (msg instanceof HttpEntityEnclosingRequestBase) {
            HttpEntityEnclosingRequestBase block = (HttpEntityEnclosingRequestBase) msg;
            entity = block.getEntity();
            if (entity != null) {
                block.setEntity(new ProgressHttpEntity(entity, contentListener, timeListener,
                        canceller, true));
            }
        } else if (msg instanceof HttpResponse) {
            HttpResponse block = (HttpResponse) msg;
            entity = block.getEntity();
            if (entity != null) {
                block.setEntity(new ProgressHttpEntity(entity, contentListener, timeListener,
                        canceller, false));
            }
        }
    }

    /**
     * Runs in three guarded steps: send, record sizes, then wrap and attach the response. An error
     * in the first or last step is reported and stored, and the result is returned without a
     * response. An Exception while recording sizes is dropped, so the response is still delivered.
     */
    public HttpResult execute(KscHttpRequest feRequest, int requestFlags,
            CancelChecker canceller) {
        // Replaces a null canceller with the default one, so later code needs no null checks.
        if (canceller == null) {
            canceller = CancelCheckers.DEFAULT;
        }
        DurationListener timeListener = feRequest.c();
        HttpResult outcome = new HttpResult(this.networkMonitor);
        HttpUriRequest sameRequest;
        String reject;
        final ProgressListener3 primaryListener;
        final ProgressListener3 secondaryListener;
        HttpResponse httpResponse;
        HttpContext httpContext = new BasicHttpContext();
        long stamp, finish, requestSize, responseSize;
        Object httpMessageList;

        try {
            sameRequest = feRequest.e();
            outcome.setRequest(sameRequest);
            HttpClient client = getClient(requestFlags);
            reject = this.hostOf(feRequest.e());
            primaryListener = this.primaryCache.forHost(reject);
            secondaryListener = this.secondaryCache.forHost(reject);
            // The request body is wrapped before the call, so the upload reports through the
            // request-side listener.
            wrapEntity(sameRequest, primaryListener, timeListener, canceller);
            // stamp and finish bracket only the client call and are passed to both size records.
            stamp = TtlCache.now();
            httpResponse = client.execute(sameRequest, httpContext);
            finish = TtlCache.now();
            // When this context attribute is not a List, size recording is skipped.
            httpMessageList = httpContext.getAttribute("ksc.message_list");
        } catch (Throwable t) {
            ErrorReporter.report(t);
            outcome.setError(t);
            return outcome;
        }
        if (httpMessageList instanceof List) {
            try {
                try {
                    List std = (List) httpMessageList;
                    if (std != null && !std.isEmpty()) {
                        outcome.setMessages(std);
                    }
                    HttpRequest[] requests = requestsFrom(std);
                    HttpResponse[] responses = responsesFrom(std);
                    requestSize = HttpSizes.ofRequests(requests);
                    responseSize = HttpSizes.ofResponses(responses);
                    // The response total adds the final response to those in the list.
                    responseSize += HttpSizes.ofResponse(httpResponse, false);
                    primaryListener.record(stamp, finish, requestSize);
                    secondaryListener.record(stamp, finish, responseSize);
                } catch (Exception ignored) {
                }
            } catch (Throwable t) {
                ErrorReporter.report(t);
                outcome.setError(t);
                return outcome;
            }
        }
        try {
            // The response body is wrapped only now, so reading it later reports through the
            // response-side listener.
            wrapEntity(httpResponse, secondaryListener, timeListener, canceller);
            // The last argument is true unless bit 4 is set, that is, for clients not made by
            // createBasic.
            outcome.setResponse(feRequest, httpResponse, (requestFlags & 4) == 0);
            return outcome;
        } catch (Throwable t) {
            ErrorReporter.report(t);
            outcome.setError(t);
            return outcome;
        }
    }

    /**
     * Masks the flags the same way getClient does. A client already pooled for that key gets the
     * new user agent at once; clients created later read it from userAgents.
     */
    public void setUserAgent(int requestFlags, String style) {
        requestFlags &= 7;
        userAgents.put(requestFlags, style);
        Pair pooled = (Pair) clientPool.get(requestFlags);
        if (pooled != null && pooled.second != null) {
            HttpProtocolParams.setUserAgent(((HttpClient) pooled.second).getParams(), style);
        }
    }

}
