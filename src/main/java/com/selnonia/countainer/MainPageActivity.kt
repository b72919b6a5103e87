/*
 * Hosts the web app's home page in a WebView and serves as its AIGameBridge. The page calls
 * loadGame to open a chosen game in AiCountainLandActivity and backToMainPage to close this
 * screen. The settlement and replay methods here answer with fixed sample values or only log.
 */
package com.selnonia.countainer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.welderex.wear.GameWebViewClient
import com.welderex.wear.WebChromeLogClient
import com.bralalor.client.R
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.StatusBarUtil
import net.minidev.json.JSONObject

class MainPageActivity : AppCompatActivity() {

    private lateinit var mWebView: WebView

    /**
     * Context.getColor(int) needs API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_page)
        StatusBarUtil.changeStatusBarColor(this, baseContext.getColor(R.color.holiday_safe_bg))
        mWebView = findViewById(R.id.wv_content)
        initWebView()
    }

    @JavascriptInterface
    fun backToMainPage() {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        // Caching is off, so each load fetches the page afresh.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"
        mWebView.webViewClient = GameWebViewClient()
        mWebView.webChromeClient = WebChromeLogClient()
        // The three named interfaces are removed, leaving AIGameBridge as the object added here.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_")
        mWebView.removeJavascriptInterface("accessibility")
        mWebView.removeJavascriptInterface("accessibilityTraversal")
        mWebView.addJavascriptInterface(this, "AIGameBridge")
        // The base address comes from the system property bralalor.aigame.url when set, otherwise
        // the built-in default, and the home route is appended.
        mWebView.loadUrl(System.getProperty("bralalor.aigame.url", "https://webapp.example") + "/index.html#/aiGame/home")
    }

    @JavascriptInterface
    fun getSettlementData(isRetry: Boolean): String? {
        // Returns constant sample values in the same data shape the portrait game builds, whatever
        // isRetry is.
        LogUtil.e("getSettlementData isRetry=$isRetry")
        val response = JSONObject()
        var data = JSONObject()
        data["duration"] = "00:30"//比赛时长
        data["calorie"] = "300"//卡路里消耗
        data["score"] = "100"//分数
        data["heartRate"] = "114"//心率
        response["data"] = data
        return response.toJSONString()
    }

    @JavascriptInterface
    fun playAgain() {
        LogUtil.e("playAgain")
    }

    @JavascriptInterface
    fun loadGame(url: String) {
        LogUtil.e("loadGame : $url")
        // Each call starts a new AiCountainLandActivity with the URL as game_url; this page stays
        // underneath.
        val intent = Intent(this, AiCountainLandActivity::class.java)
        intent.putExtra("game_url", url)
        startActivity(intent)
    }


}
