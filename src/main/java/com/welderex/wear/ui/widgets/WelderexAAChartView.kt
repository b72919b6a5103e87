package com.welderex.wear.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.google.gson.Gson
import com.welderex.wear.ChartResourceInterceptor

/**
 * The report screen's chart: a WebView page that draws the given AAOptions with the Highcharts
 * script (highcharts.js, served through requestListener like every file the page asks for) and
 * reports the point a touch moves over to the ChartMoveOverListener.
 */
@SuppressLint("SetJavaScriptEnabled")
class WelderexAAChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface ChartMoveOverListener {
        fun onMoveOver(aaChartView: WelderexAAChartView, messageModel: AAMoveOverEventMessageModel)

        fun onMoveOverEnd(aaChartView: WelderexAAChartView)
    }

    var requestListener: ChartResourceInterceptor? = null

    private var callBack: ChartMoveOverListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        settings.javaScriptEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        addJavascriptInterface(Bridge(), "androidObject")
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                val stream = requestListener?.openResource(url) ?: return null
                val mime = if (url.endsWith(".js")) "application/javascript" else "image/png"
                return WebResourceResponse(mime, "UTF-8", stream)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                requestListener?.onPageStarted()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                requestListener?.onPageFinished()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                requestListener?.onReceivedError()
            }
        }
    }

    fun setCallBack(listener: ChartMoveOverListener?) {
        callBack = listener
    }

    /** Draws the chart the options describe, replacing what the view showed. */
    fun aa_drawChartWithChartOptions(options: AAOptions) {
        val json = Gson().toJson(options)
        val html = """<html><head><meta name="viewport" content="width=device-width,initial-scale=1"/>
            <script src="highcharts.js"></script></head><body style="margin:0">
            <div id="chart" style="width:100%;height:100%"></div><script>
            var o = $json; o.plotOptions = o.plotOptions || {}; o.plotOptions.series = {point: {events: {
              mouseOver: function() { androidObject.moveOver(String(this.category), this.index, this.x, this.y); }}},
              events: {mouseOut: function() { androidObject.moveOverEnd(); }}};
            Highcharts.chart('chart', o);</script></body></html>"""
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun moveOver(category: String?, index: Int, x: Double, y: Double) {
            val model = AAMoveOverEventMessageModel().also {
                it.category = category
                it.index = index
                it.x = x
                it.y = y
            }
            mainHandler.post { callBack?.onMoveOver(this@WelderexAAChartView, model) }
        }

        @JavascriptInterface
        fun moveOverEnd() {
            mainHandler.post { callBack?.onMoveOverEnd(this@WelderexAAChartView) }
        }
    }
}
