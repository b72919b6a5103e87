/** Stand-in for the China Telecom web login SDK's LoginWebView (not served by any registry): a WebView the SDK configures. */
package com.telecom.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LoginWebView extends WebView {
    public LoginWebView(Context context) {
        super(context);
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
