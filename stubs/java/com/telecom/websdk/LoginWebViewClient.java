/** Stand-in for the China Telecom web login SDK's LoginWebViewClient (not served by any registry): the web client that drives the carrier sign-in pages. Without
 * the carrier's sign-in service it handles pages like a plain WebViewClient.
 */
package com.telecom.websdk;

import android.webkit.WebViewClient;

public class LoginWebViewClient extends WebViewClient {
}
