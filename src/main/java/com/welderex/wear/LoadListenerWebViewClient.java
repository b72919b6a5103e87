/*
 * WebView client that routes resource loads through a ChartResourceInterceptor. Each URL goes to
 * the interceptor's openStream, and the stream is served with a MIME type guessed from the URL
 * extension, partial-content headers when a Range header is present, and caching and CORS headers.
 * With no listener, no stream, an empty URL or a favicon, the WebView's default loading takes
 * over. Page start, finish and scale changes go to the same listener, load errors are only logged,
 * and SSL errors cancel the load.
 */
package com.welderex.wear;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class LoadListenerWebViewClient extends WebViewClient {
    private static final String TAG = "ft1";
    /**
     * May be null; every callback checks it and logs instead of forwarding.
     */
    private ChartResourceInterceptor listener;

    public LoadListenerWebViewClient(ChartResourceInterceptor listener) {
        this.listener = listener;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = buildResponse(request.getUrl().toString(), request);
        // A response with no data stream counts as not intercepted, so the WebView fetches the URL
        // itself.
        return response == null || response.getData() == null ? super.shouldInterceptRequest(view, request) : response;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl(null);
        AppLogger.logVerbose("onReceivedError url:" + failingUrl + " errorCode: " + errorCode);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every navigation itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This overload has no request object, so Range headers are never honoured through it.
        WebResourceResponse response = buildResponse(url, null);
        return response == null || response.getData() == null ? super.shouldInterceptRequest(view, url) : response;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only errors that come with both a request and an error object are handled here; all
        // others go to the default handling.
        if (error != null && request != null) {
            view.loadUrl(null);
            AppLogger.logVerbose("onReceivedError url:" + request.getUrl() + " errorCode: " + error.getErrorCode());
            return;
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener == null) {
            AppLogger.logTaggedInfo(TAG, "WelderexWebView.OnWelderexWebLoadListener is null!");
            return;
        }
        listener.onPageFinish();
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (listener == null) {
            AppLogger.logTaggedInfo(TAG, "WelderexWebView.OnWelderexWebLoadListener is null!");
            return;
        }
        listener.onScaleChange();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener == null) {
            AppLogger.logTaggedInfo(TAG, "WelderexWebView.OnWelderexWebLoadListener is null!");
            return;
        }
        listener.onPageStart();
    }

    private WebResourceResponse buildResponse(String url, WebResourceRequest request) {
        if (listener == null) {
            AppLogger.logTaggedInfo(TAG, "WelderexWebView.OnWelderexWebLoadListener is null!");
            return null;
        } else if (TextUtils.isEmpty(url) || url.contains("favicon.ico")) {
            return null;
        } else {
            // A null stream still yields a response object, which both callers treat as no
            // interception.
            InputStream stream = listener.openStream(url);
            String mimeType = null;
            try {
                if (url.contains(".")) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                }
            } catch (Exception e) {
                AppLogger.logWithThrowable(TAG, e);
            }
            // URLs without a known extension, or without a dot at all, are served as text/html.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "text/html";
            }
            LogPrinter.Companion.getInstance();
            LogPrinter.println(6, "url: " + url + " mimeType: " + mimeType);
            Map<String, String> headers = new HashMap<>();
            int responseCode = 200;
            if (!(request == null || stream == null)) {
                Map<String, String> requestHeaders = request.getRequestHeaders();
                if (requestHeaders != null) {
                    String requestRange = requestHeaders.get("Range");
                    if (!TextUtils.isEmpty(requestRange)) {
                        try {
                            int length = stream.available();
                            int end;
                            // For 'bytes=100-199' the parts are '100' and '199', so 100 bytes are
                            // skipped, end is 199, and the header reads 'bytes 100-199/length',
                            // with length taken from available() before skipping. For
                            // 'bytes=100-', split drops the trailing empty part, so end becomes
                            // length - 1.
                            String[] requestRanges = requestRange.split("=");
                            String rangeStr = requestRanges[1];
                            String[] rangeSet = rangeStr.split("-");
                            String strStart = rangeSet[0];
                            if (!TextUtils.isEmpty(strStart)) {
                                long toSkip = Long.parseLong(strStart);
                                // skip may skip fewer bytes than asked, so this loops until done
                                // or until skip makes no progress.
                                while (toSkip > 0) {
                                    long skipped = stream.skip(toSkip);
                                    if (skipped <= 0) {
                                        break;
                                    }
                                    toSkip -= skipped;
                                }
                            }
                            if (rangeSet.length > 1) {
                                end = Integer.parseInt(rangeSet[1]);
                            } else {
                                end = length - 1;
                            }
                            headers.put("Accept-Ranges", "bytes");
                            headers.put("Content-Range", "bytes " + strStart + "-" + end + "/" + length);
                            // Status 206 is set only after every step has succeeded; an
                            // IOException leaves the full 200 response.
                            responseCode = 206;
                        } catch (IOException e) {
                            // Fall back to a full response.
                        }
                    }
                }
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(extension) && (extension.endsWith("mp3") || extension.endsWith("wav"))) {
                headers.put("Accept-Ranges", "bytes");
                headers.put("Cache-Control", "no-cache");
            }
            headers.put("Cache-Control", "max-age=3600");
            // The wildcard origin lets pages from any origin read these intercepted responses.
            headers.put("Access-Control-Allow-Origin", "*");
            return new WebResourceResponse(mimeType, "UTF-8", responseCode, "OK", headers, stream);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load; the handler is never told to proceed.
        if (handler != null) {
            handler.cancel();
        }
    }
}
