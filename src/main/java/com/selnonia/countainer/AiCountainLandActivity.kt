/*
 * Runs a landscape motion game as an H5 page in a WebView laid over the camera preview. While the
 * game has started, is not over and the game page has finished loading, each analysed frame is
 * turned into a JSON array of pose points and pushed into the page. The page calls back through
 * the JavaScript interface methods to end the game, fetch settlement data, replay or leave. A
 * main-looper handler counts elapsed seconds in countdownTime, and those seconds go to the
 * settlement screen. When heart rate is authorised for the focused watch, a request is sent with
 * argument 1 at setup and with 0 on a settlement retry and on destroy.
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
import com.zenritec.ai.sport.game.GameType
import com.zenritec.ai.sport.model.HumanPoint
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.PersonalAuth
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class AiCountainLandActivity : CameraXBaseActivity() {
    /**
     * Holds the activity only weakly, so queued tick messages do not keep a finished activity
     * alive.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }
    /**
     * Counts up, one per second, from 0 when the timer starts.
     */
    var countdownTime = 0
    lateinit var mApp: BralalorApp
    /**
     * Gates frame forwarding: it is set after the game URL loads and cleared when the page signals
     * that the game is ending.
     */
    private var isWebViewFinish = false
    private lateinit var mWebView: ZenriTecWebView
    var score = 0
    val MAX_PLAY_DURATION = 120;
    var gameUrl = "https://m.sportgame.example/h5/sport/frontend-sport-test/index/";
    var videoUrl = "";
    /**
     * These stay -1, and are reported as "-1", unless a settlement retry gets a heart-rate reply
     * with code 1.
     */
    var calorie = -1;
    var heartRate = -1
    /**
     * Decides whether frames may flow at once after a page load (first game) or only 1000 ms later
     * (replays).
     */
    var isFirstGame = true
    var dataList = mutableListOf<HumanPoint>()

    /**
     * Compares everything after the first "orientation=" with "1": "...?orientation=1" gives true,
     * but "...?orientation=1&x=2" gives false.
     */
    private fun getLandOrPorita(url: String): Boolean {
        return url.substring(
            url.indexOf("orientation=", 0) + "orientation=".length,
            url.length
        ) == "1"
    }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    private fun initView() {
        rootView = findViewById(R.id.root_view)
        controllerLayout = findViewById(R.id.layout_controller)
        previewView = findViewById(R.id.preview_view)
        recognisedBodyLayout = findViewById(R.id.recognised_layout)
        mWebView = findViewById(R.id.ai_web_view)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView.setWebPageFinishListener(object : ZenriTecWebView.IWebPageFinishListener {
            override fun webPageFinish() {
                // Only an exact match with gameUrl counts; other page loads leave the flags
                // untouched.
                if (mWebView.getUrl() == gameUrl) {
                    if (isFirstGame) {
                        isWebViewFinish = true
                    } else {
                        mWebView.postDelayed({
                            isWebViewFinish = true
                        }, 1000)
                    }
                    // Cleared here so that a reloaded game page receives frames again.
                    mIsGameOvered = false
                }
                LogUtil.e("game PageFinish isWebViewFinish = $isWebViewFinish")
            }
        })
        // Both names expose this same object, so the page can call these methods through either
        // one.
        mWebView.addJavascriptInterface(this, "jsFunction")
        mWebView.addJavascriptInterface(this, "AIGameBridge")
        mWebView.loadUrl(gameUrl)
        mWebView.visibility = View.VISIBLE
        if (mApp.let { PersonalAuth.isHeartRateAuthorised(it, mApp.curUser.focusWatch.eid) }) {
            HeartRateHelper.requestHeartRate(
                mApp,
                1,
                MAX_PLAY_DURATION
            ) { requestCode: Int, json: String? ->
                if (requestCode == 1) {
                    LogUtil.e(json)
                }
            }
        }
    }

    /**
     * evaluateJavascript must run on the UI thread, so the call is posted there; the pose array
     * becomes the function's argument.
     */
    private fun poseToWebView(pose: String) {
        runOnUiThread {
            mWebView.evaluateJavascript("zenriTecMarksReceiver($pose)", null);
        }
    }

    private fun stopCountdownTimer() {
        weakHandler.sendEmptyMessage(WHAT_HINT_FINISH)
    }

    /**
     * Ends the game: queues the timer stop, keeps the page's score and replaces this activity with
     * the settlement screen.
     */
    @JavascriptInterface
    fun ZenriTecGameOverHandler(value: Int) {
        iAiSportDetector.getCalorieByGameType(GameType.GAME_HORSE, value)
        stopCountdownTimer()
        score = value
        loadSettleMent()
    }

    /**
     * Stops frame forwarding before the result arrives and marks later loads as replays, which get
     * the 1000 ms delay.
     */
    @JavascriptInterface
    fun ZenriTecGameOverHandlerBegin() {
        mIsGameOvered = true
        isWebViewFinish = false
        isFirstGame = false;
        runOnUiThread {
            previewView.visibility = View.GONE
        }
    }

    @JavascriptInterface
    fun backToMainPage() {
        finish()
    }

    @JavascriptInterface
    fun getSettlementData(isRetry: Boolean): String? {
        if (isRetry) {
            if (mApp.let { PersonalAuth.isHeartRateAuthorised(it, mApp.curUser.focusWatch.eid) }) {
                // the page's calls come on the WebView's own thread: wait there for the watch's reply
                val reply = CountDownLatch(1)
                HeartRateHelper.requestHeartRate(mApp, 0, MAX_PLAY_DURATION) { code, json ->
                    if (code == 1) {
                        val heartRateData: JSONObject? = JSONValue.parse(json) as JSONObject
                        val avgHeat: String = heartRateData?.get("avgHeatRate") as String
                        val calorie: String = heartRateData?.get("calorie") as String
                        // Both watch values arrive as strings and are parsed into the fields that
                        // are reported below.
                        heartRate = avgHeat.toInt()
                        this.calorie = calorie.toInt()
                    }
                    // Released whatever the code is, so await also returns when the reply is not
                    // code 1.
                    reply.countDown()
                }
                reply.await()
            }
        }
        val root: JSONObject = JSONObject()
        val map: JSONObject = JSONObject()
        val minute = countdownTime / 60
        val sec = countdownTime % 60
        var minText = minute.toString()
        var secText = sec.toString()
        if (minute < 10) minText = "0$minute"
        if (sec < 10) secText = "0$sec"
        map["duration"] = "$minText:$secText"
        map["calorie"] = calorie.toString()
        map["score"] = score.toString()
        map["heartRate"] = heartRate.toString()
        root["data"] = map
        LogUtil.e("getSettlementData : $root")
        return root.toJSONString()
    }

    /**
     * Passes score, elapsed seconds and game URL, then finishes so that back navigation skips the
     * game.
     */
    fun loadSettleMent() {
        val intent = Intent(this, SettlementLandActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("countdown", countdownTime)
        intent.putExtra("game_url", gameUrl)
        startActivity(intent)
        this@AiCountainLandActivity.finish()
    }

    override fun onAnalysisUseCase(imageProxy: ImageProxy?) {
        LogUtil.e("game onAnalysisUseCase mIsGameStarted = $mIsGameStarted | mIsGameOvered = $mIsGameOvered | isWebViewFinish = $isWebViewFinish")
        // Each entry of the pose map becomes one HumanPoint, in map iteration order, and the list
        // is serialised with Gson as a JSON array.
        if (mIsGameStarted && !mIsGameOvered && isWebViewFinish) {
            val pose = iAiSportDetector.analysisPose(imageProxy)
            dataList.clear()
            for (item in pose.entries) {
                val point = HumanPoint(item.value.x, item.value.y, item.value.z)
                dataList.add(point)
            }
            val gson = Gson()
            val jsonHeathList = gson.toJson(dataList)
            LogUtil.e("game onAnalysisUseCase poseToWebView")
            poseToWebView(jsonHeathList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the window flags are set before the base activity sets
        // up.
        SyStemUtils.setStatusBarFull(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_countain)
        // Must be assigned before initWebView, which reads the user's watch through it.
        mApp = application as BralalorApp
        gameUrl = intent.getStringExtra("game_url").toString()
        videoUrl = intent.getStringExtra("video_url") ?: ""    // the game pages start it with the game URL alone
        LogUtil.e("Aigame land url = $gameUrl")
        gameName = ""
        initView()
        initWebView()
    }

    override fun onDestroy() {
        // Skips WebView teardown if the view was never looked up.
        if (::mWebView.isInitialized) {
            mWebView.stopLoading()
            mWebView.destroy()
        }
        countdownTime = 0
        // Drops any pending tick, so the counter stops along with the activity.
        weakHandler.removeCallbacksAndMessages(null)
        if (mApp.let {
                PersonalAuth.isHeartRateAuthorised(
                    it,
                    mApp.curUser.focusWatch.eid
                )
            }) HeartRateHelper.requestHeartRate(
            mApp,
            0,
            MAX_PLAY_DURATION
        ) { requestCode: Int, json: String? ->
            if (requestCode == 1) {
                LogUtil.e("onDestroy stop.")
            }
        }
        super.onDestroy()
    }

    /**
     * Reloading gameUrl fires the page-finish listener again; because isFirstGame is false by now,
     * frames resume 1000 ms after the load.
     */
    @JavascriptInterface
    fun playAgain() {
        runOnUiThread {
            startCountdownTimer()
            mWebView.loadUrl(gameUrl)
            previewView.visibility = View.VISIBLE
        }
    }

    /**
     * Removes pending ticks first so that only one tick chain runs; the first increment comes 1000
     * ms later.
     */
    fun startCountdownTimer() {
        countdownTime = 0
        weakHandler.removeMessages(WHAT_HINT_TICK)
        weakHandler.sendEmptyMessageDelayed(WHAT_HINT_TICK, 1000)
    }

    /**
     * Shrinks the preview to a quarter and shifts it by 0.375 of its size (800 px wide gives 300
     * px). The game flag and timer are set only when the animation ends, so no frames are sent
     * while it runs.
     */
    override fun startGame() {
        mWebView.visibility = View.VISIBLE
        //开始之后将previewView 缩小
        ViewCompat.animate(previewView)
            .scaleX(0.25f)
            .scaleY(0.25f)
            .translationX(previewView.width.toFloat() * (0.25f + 0.25f / 2))
            .translationY(previewView.height * (0.25f + 0.25f / 2))
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View) {
                    mIsGameStarted = true;
                    startCountdownTimer();
                }
            })
            .setDuration(800)
            .start()
    }

    override fun isLandGame(): Boolean {
        return true;
    }

    companion object {
        const val WHAT_HINT_TICK = 100
        const val WHAT_HINT_FINISH = 101
    }

    /**
     * A tick increments and schedules the next one; finish adds one more second and cancels the
     * pending tick. If the activity is gone, messages are ignored and ticking stops.
     */
    private class WeakReferenceHandler internal constructor(activity: AiCountainLandActivity) :
        Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<AiCountainLandActivity>
        override fun handleMessage(msg: Message) {
            val countainActivity = mRef.get()
            if (null != countainActivity) {
                when (msg.what) {
                    WHAT_HINT_TICK -> {
                        countainActivity.countdownTime++
                        sendEmptyMessageDelayed(WHAT_HINT_TICK, 1000)
                    }

                    WHAT_HINT_FINISH -> {
                        countainActivity.countdownTime += 1
                        this.removeMessages(WHAT_HINT_TICK)
                        val countdownTime = countainActivity.countdownTime
                        "game finish countdownTime=$countdownTime"
                    }

                    else -> {
                    }
                }
            }
        }

        init {
            mRef = WeakReference(activity)
        }
    }

}
