/*
 * Stand-in for the JsBridge library's BridgeWebViewClient (com.github.lzyzsd:jsbridge, JitPack only): puts the page
 * side of the bridge (window.WebViewJavascriptBridge) into every page BridgeWebView loads.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,cbs={},hs={},a=window." + BridgeWebView.JS_NAME + ";"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='page_'+(++n);cbs[id]=cb;}"
            + "a.send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_answer:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);},"
            + "_fromNative:function(name,data,id){var fn=hs[name];if(!fn)return;"
            + "fn(data,function(r){if(id)a.answer(id,typeof r==='string'?r:JSON.stringify(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(PAGE_SIDE, null);
    }
}
