/*
 * Runs a web-page sport game in portrait over a CameraX preview. Each analysed camera frame is
 * turned into body points, serialised with Gson and pushed into the page, and the page drives the
 * game back through the methods exposed to JavaScript. Three flags gate the frame stream:
 * mIsGameStarted is set when the preview shrink animation ends, isWebViewFinish when the game page
 * finishes loading, and mIsGameOvered when the page announces game over. A main-looper handler
 * counts elapsed seconds into countdownTime, which feeds the settlement data and the settlement
 * screen. When heart-rate access is authorised, a start command goes to the watch at setup and a
 * stop command goes on retry settlement and on destroy.
 */
package com.selnonia.countainer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import androidx.camera.core.ImageProxy
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import com.selnonia.base.CameraXBaseActivity
import com.selnonia.util.SyStemUtils
import com.selnonia.view.ZenriTecWebView
import com.google.gson.Gson
import com.welderex.wear.HeartRateHelper
import com.zenritec.ai.sport.model.HumanPoint
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.PersonalAuth
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class AicountainPortraitActivity : CameraXBaseActivity() {

    private lateinit var mWebView: ZenriTecWebView

    /**
     * Final score passed by the page at game over; sent as text in the settlement data and as an
     * int extra to the settlement screen.
     */
    var score = 0

    /**
     * Elapsed seconds despite the name: ticks only count up from zero after startCountdownTimer.
     */
    var countdownTime = 0

    /**
     * Passed as the duration argument of every heart-rate command, both start and stop.
     */
    val MAX_PLAY_DURATION = 120

    var gameUrl: String = "https://m.zenritec.com/h5/sport/zenritec-frontend-sport-test/index/"

    var videoUrl: String = ""

    /**
     * Both hold -1 until a successful watch reply in getSettlementData replaces them; otherwise -1
     * is reported as the text "-1".
     */
    var calorie = -1

    var heartRate = -1

    /**
     * Cleared at game over, so frames stop before the page reloads.
     */
    private var isWebViewFinish = false // web暑描画完成报告

    /**
     * Cleared at game over, so every later load of the game page waits one extra second before
     * frames flow.
     */
    var isFirstGame = true

    lateinit var mApp: BralalorApp

    /**
     * Reused for each frame: cleared, then refilled, before serialisation.
     */
    var dataList = mutableListOf<HumanPoint>()
    private val weakHandler: WeakReferenceHandler by lazy {
        WeakReferenceHandler(this)
    }

    companion object {
        const val WHAT_HINT_TICK = 100
        const val WHAT_HINT_FINISH = 101
    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity alive; a message
     * for a collected activity is dropped.
     */
    private class WeakReferenceHandler(mActivity: AicountainPortraitActivity) :
        Handler(Looper.getMainLooper()) {
        private val mRef = WeakReference(mActivity)
        override fun handleMessage(msg: Message) {
            val activity = mRef.get()
            if (activity != null) {
                when (msg.what) {
                    // Each tick adds one second and re-posts itself, so counting goes on until a
                    // finish message or removeMessages.
                    WHAT_HINT_TICK -> {
                        activity.countdownTime += 1
                        sendEmptyMessageDelayed(WHAT_HINT_TICK, 1000)
                    }
                    // Adds one more second, then cancels the pending tick; e.g. after three ticks
                    // the total becomes 4.
                    WHAT_HINT_FINISH -> {
                        activity.countdownTime += 1
                        removeMessages(WHAT_HINT_TICK)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SyStemUtils.setStatusBarFull(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_countain)
        mApp = application as BralalorApp
        // A missing extra gives the text "null" here, while videoUrl falls back to an empty
        // string.
        gameUrl = intent.getStringExtra("game_url").toString()
        videoUrl = intent.getStringExtra("video_url").orEmpty()
        LogUtil.e("Aigame Portrait url = $gameUrl")
        gameName = ""
        initView()
        initWebView()
    }

    private fun initView() {
        rootView = findViewById(R.id.root_view)
        controllerLayout = findViewById(R.id.layout_controller)
        previewView = findViewById(R.id.preview_view)
        recognisedBodyLayout = findViewById(R.id.recognised_layout)
        mWebView = findViewById(R.id.ai_web_view)
    }

    /**
     * Releases the WebView only if initView assigned it, drops every queued timer message so no
     * tick outlives the activity, and sends the stop command (0) to the watch when authorised.
     */
    override fun onDestroy() {
        if (::mWebView.isInitialized) {
            mWebView.stopLoading()
            mWebView.destroy()
        }
        countdownTime = 0
        weakHandler.removeCallbacksAndMessages(null)
        if (PersonalAuth.isHeartRateAuthorised(mApp, mApp.curUser.focusWatch.eid)) {
            HeartRateHelper.sendHeartRateCommand(mApp, 0, MAX_PLAY_DURATION) { isSuccess, json ->
                if (isSuccess == 1) {
                    LogUtil.e("onDestroy stop.")
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Runs per analysed frame; frames are dropped unless the game is started, not over, and the
     * page has finished loading.
     */
    override fun onAnalysisUseCase(imageProxy: ImageProxy?) {
        LogUtil.e("game onAnalysisUseCase mIsGameStarted = $mIsGameStarted | mIsGameOvered = $mIsGameOvered | isWebViewFinish = $isWebViewFinish")
        if (mIsGameStarted && !mIsGameOvered && isWebViewFinish) {
            val data = iAiSportDetector.analysisPose(imageProxy)
            dataList.clear()
            for (point in data) {
                val p = HumanPoint(point.value.x, point.value.y, point.value.z)
                dataList.add(p)
            }
            val json = Gson().toJson(dataList)
            //相机帧数据传递给web端，用于渲染骨骼
            LogUtil.e("game onAnalysisUseCase poseToWebView")
            poseToWebView(json)
        }
    }

    @JavascriptInterface
    fun backToMainPage() {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        // Only a load of the exact game URL counts: a first game resumes frames at once, a replay
        // waits 1000 ms, and either way the game-over flag is reset.
        mWebView.setWebPageFinishListener(object : ZenriTecWebView.IWebPageFinishListener {
            override fun webPageFinish() {
                if (mWebView.url == gameUrl) {
                    if (isFirstGame) {
                        isWebViewFinish = true
                    } else {
                        mWebView.postDelayed({
                            isWebViewFinish = true
                        }, 1000)
                    }
                    mIsGameOvered = false
                }
                LogUtil.e("game PageFinish isWebViewFinish = $isWebViewFinish")
            }
        })

        // The same object is registered under two names, so the page can reach these methods
        // through either.
        mWebView.addJavascriptInterface(this, "jsFunction")
        mWebView.addJavascriptInterface(this, "AIGameBridge")
        mWebView.loadUrl(gameUrl)
        mWebView.visibility = View.VISIBLE

        if (PersonalAuth.isHeartRateAuthorised(mApp, mApp.curUser.focusWatch.eid)) {
            HeartRateHelper.sendHeartRateCommand(mApp, 1, MAX_PLAY_DURATION) { isSuccess, json ->
                if (isSuccess == 1) {
                    LogUtil.e(json)
                }
            }
        }
    }

    @JavascriptInterface
    fun playAgain() {
        // Page calls arrive off the UI thread: the timer restarts from zero, the page reloads, and
        // the preview hidden at game over reappears; frames resume once the reload finishes.
        runOnUiThread {
            startCountdownTimer()
            mWebView.loadUrl(gameUrl)
            previewView.visibility = View.VISIBLE
        }
    }

    @JavascriptInterface
    fun getSettlementData(isRetry: Boolean): String? {
        LogUtil.e("getSettlementData isRetry $isRetry")
        // Only a retry with authorised heart rate asks the watch; the latch is released whether or
        // not the reply succeeded, so the call returns once the callback runs.
        if (isRetry && PersonalAuth.isHeartRateAuthorised(mApp, mApp.curUser.focusWatch.eid)) {
            // the page's calls come on the WebView's own thread: wait there for the watch's reply
            val reply = CountDownLatch(1)
            HeartRateHelper.sendHeartRateCommand(mApp, 0, MAX_PLAY_DURATION) { isSuccess, json ->
                if (isSuccess == 1) {
                    val jsonObject = JSONValue.parse(json) as JSONObject
                    val avgHeatRate = jsonObject["avgHeatRate"] as String
                    val calorie = jsonObject["calorie"] as String
                    this.heartRate = avgHeatRate.toInt()
                    this.calorie = calorie.toInt()
                }
                reply.countDown()
            }
            reply.await()
        }
        val response = JSONObject()
        var data = JSONObject()
        // Formats elapsed seconds as zero-padded mm:ss; e.g. 125 gives minute 2, second 5, and
        // "02:05".
        val minute = countdownTime / 60
        val second = countdownTime % 60
        data["duration"] =
            "${if (minute >= 10) minute else "0$minute"}" + ":" + "${if (second >= 10) second else "0$second"}"
        data["calorie"] = calorie.toString()//卡路里消耗
        data["score"] = score.toString()//分数
        data["heartRate"] = heartRate.toString()//心率
        response["data"] = data
        LogUtil.e("getSettlementData : $response")
        return response.toJSONString()
    }

    @JavascriptInterface
    fun ZenriTecGameOverHandlerBegin() {
        // Marks the game over first so following frames are skipped, and clears isFirstGame so
        // later page loads take the delayed path.
        mIsGameOvered = true
        isWebViewFinish = false
        isFirstGame = false
        runOnUiThread {
            previewView.visibility = View.GONE
        }
    }

    @JavascriptInterface
    fun ZenriTecGameOverHandler(data: Int) {
        // Stops the timer, stores the final score and hands over to the settlement screen, which
        // also closes this activity.
        stopCountdownTimer()
        score = data
        loadSettleMent()
    }

    private fun poseToWebView(pose: String) {
        runOnUiThread {
            // evaluateJavascript must run on the UI thread; the JSON array is inlined as the
            // argument of the page's receiver function.
            mWebView.evaluateJavascript("zenriTecMarksReceiver($pose)", null)
        }
    }

    fun startCountdownTimer() {
        // Resets to zero and removes any pending tick before posting one, so repeated calls never
        // run two tick chains.
        countdownTime = 0
        weakHandler.removeMessages(WHAT_HINT_TICK)
        weakHandler.sendEmptyMessageDelayed(WHAT_HINT_TICK, 1000)
    }

    private fun stopCountdownTimer() {
        weakHandler.sendEmptyMessage(WHAT_HINT_FINISH)
    }

    fun loadSettleMent() {
        val intent = Intent(this, SettlementPortraitActivity::class.java)
        intent.putExtra("score", score)//分数
        intent.putExtra("countdown", countdownTime)//倒计时
        intent.putExtra("game_url", gameUrl)//游戏地址
        startActivity(intent)
        // Finishing removes the ended game from the back stack.
        finish()
    }

    override fun startGame() {
        mWebView.visibility = View.VISIBLE
        val scale = 0.25f
        // scaleRatio is 0.25 / 2 + 0.25 = 0.375, so a 1080-pixel-wide preview moves 405 pixels
        // right while shrinking to a quarter.
        val scaleRatio = scale / 2 + scale
        ViewCompat.animate(previewView)
            .scaleX(scale)
            .scaleY(scale)//预览窗缩小
            .translationX(previewView.width.toFloat() * scaleRatio)//移动
            .translationY(previewView.height.toFloat() * scaleRatio)//移动
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View) {
                    // Frames start flowing and the timer starts only after the 800 ms shrink
                    // finishes.
                    mIsGameStarted = true
                    startCountdownTimer()
                }
            })
            .setDuration(800)
            .start()
    }

    override fun isLandGame(): Boolean {
        return false
    }
}
