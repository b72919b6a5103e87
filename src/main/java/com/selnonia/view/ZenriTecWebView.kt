/*
 * A WebView with JavaScript, DOM storage and gesture-free media playback turned on. It reports
 * each finished page load to an optional listener.
 */
package com.selnonia.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class ZenriTecWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {
    init {
        initWebSetting()
        initWebClient()
    }

    private fun initWebClient() {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The listener is called before the default handling. If none has been set,
                // nothing is notified.
                mWebPageFinishListener?.webPageFinish()
                super.onPageFinished(view, url)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSetting() {
        val webSet: WebSettings = this.settings
        webSet.javaScriptEnabled = true
        // Scripts may open new windows without a user gesture.
        webSet.javaScriptCanOpenWindowsAutomatically = true
        // Audio and video can start without the user tapping the page.
        webSet.mediaPlaybackRequiresUserGesture = false
        webSet.blockNetworkImage = false
        webSet.domStorageEnabled = true
    }
    var mWebPageFinishListener :IWebPageFinishListener? = null
    fun setWebPageFinishListener(webPageFinishListener:IWebPageFinishListener){
        this.mWebPageFinishListener = webPageFinishListener
    }

    interface IWebPageFinishListener{
        fun webPageFinish()
    }
}
