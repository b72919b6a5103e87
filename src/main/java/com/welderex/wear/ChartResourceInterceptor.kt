package com.welderex.wear

import java.io.InputStream

/**
 * Serves the files a chart page asks for (scripts, images) and hears how its loading went.
 */
interface ChartResourceInterceptor {
    /** The content of [url], or null to let the WebView load it itself. */
    fun openResource(url: String?): InputStream?

    fun onPageStarted()

    fun onPageFinished()

    fun onReceivedError()
}
