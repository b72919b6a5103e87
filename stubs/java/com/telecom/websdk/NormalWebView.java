/** Stand-in for the China Telecom web login SDK's NormalWebView (not served by any registry): a WebView the SDK configures. */
package com.telecom.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NormalWebView extends WebView {
    public NormalWebView(Context context) {
        super(context);
    }

    public NormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
