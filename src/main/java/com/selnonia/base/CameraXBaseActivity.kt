/*
 * Base activity for camera pose games that leads the user through a fixed sequence. On the first
 * start it builds the native API, a one-stream SoundPool, the pose detector and the orientation
 * tracker, then asks for the camera permission. Once the camera is allowed, two main-thread
 * polling loops read the tracker. One checks the device tilt every 50 ms and fills a progress bar,
 * and the other shows a rotate hint every 2 s while the device faces the wrong way. When the bar
 * completes, the camera starts and frames pass through analysisUseCase, which waits for a steady
 * body detection, then shows a begin view and a countdown before calling startGame; after that,
 * frames go to onAnalysisUseCase.
 */
package com.selnonia.base

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selnonia.view.ControllerLayout
import com.selnonia.view.GameBeginView
import com.selnonia.view.RecognisedBodyLayout
import com.welderex.wear.OrientationTracker
import com.zenritec.ai.sport.camera.ICameraUseCase
import com.zenritec.ai.sport.jni.NativeApi
import com.zenritec.ai.sport.model.HumanPoint
import com.zenritec.ai.sport.sdk.IAiSportDetector
import com.zenritec.ai.sport.sdk.PoseAiSportDetector
import com.bralalor.client.R
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

open class CameraXBaseActivity : AppCompatActivity(), ICameraUseCase {

    /**
     * Both handlers use the main looper, so the two polling runnables never run at the same time
     * as each other or as UI code. orientationRunnable reposts itself on inspectAngleHandler, so
     * after its first run both loops live on this handler.
     */
    private val inspectAngleHandler = Handler(Looper.getMainLooper())
    private val inspectOrientationHandler = Handler(Looper.getMainLooper())
    /**
     * Written by angleRunnable on every tick and read by orientationRunnable to decide whether a
     * rotate hint is needed.
     */
    var mIsConsistentDirection = false
    var mIsGameStarted = false
    /**
     * Set to true once BODY_SUCCESS_NUM consecutive frames detect a body, and never reset in this
     * class.
     */
    private var hasRecognised = false
    /**
     * Number of consecutive frames with a detected body; any miss sets it back to zero.
     */
    private var recognisedBodyNum = 0
    /**
     * Elapsed-realtime of the first analysed frame; 0 means no frame has arrived yet.
     */
    private var beginTime = 0L
    lateinit var rootView: ViewGroup
    lateinit var previewView: PreviewView
    lateinit var iAiSportDetector: IAiSportDetector
    lateinit var sensorHelper: OrientationTracker
    lateinit var recognisedBodyLayout: RecognisedBodyLayout
    lateinit var controllerLayout: ControllerLayout
    lateinit var gameName: String
    var mIsGameOvered = false
    /**
     * Counts the frames handed to onAnalysisUseCase after the body has been recognised.
     */
    var index = 0
    private var isDebug = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, and CAMERA is first in REQUIRED_PERMISSIONS. Any
        // other request code also takes the denial path.
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            inspectAngle()
        } else {
            handleAudioPermissionDenied()
        }
    }

    override fun onStart() {
        super.onStart()
        // Subclasses must assign rootView before super.onStart(), or the activity throws here.
        if (!::rootView.isInitialized) {
            throw RuntimeException("rootView must init")
        }
        // The detector, SoundPool and tracker are built on the first onStart only. Later onStart
        // calls restart the tracker that onStop stopped.
        if (!::iAiSportDetector.isInitialized) {
            initBaseData()
        } else {
            sensorHelper.start(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the last stream played so a prompt does not keep sounding while the activity is
        // hidden.
        sensorHelper.stop()
        soundPool.stop(streamId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::soundPool.isInitialized) {
            soundPool.release()
        }
    }

    /**
     * Shows a long toast and closes the activity, so the game cannot go on without the camera.
     */
    private fun handleAudioPermissionDenied() {
        Toast.makeText(
            this,
            "您需要开启必要权限才能进行游戏",
            Toast.LENGTH_LONG
        ).show()
        finish()
    }

    private fun initBaseData() {
        NativeApi.getInstance().init()
        val audioAttributes =
            AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        // maxPoolSize is 1, so starting a new prompt may cut off one that is still playing.
        soundPool =
            SoundPool.Builder().setMaxStreams(maxPoolSize).setAudioAttributes(audioAttributes)
                .build()
        // previewView must be set before the first onStart, because the detector is built with it
        // here.
        iAiSportDetector = PoseAiSportDetector(this, previewView)
        sensorHelper = OrientationTracker().also {
            it.start(this)
        }
        // Permissions are requested last, so the tracker and detector already exist when
        // inspectAngle runs from either the granted path or the result callback.
        requestPermission()
    }

    open fun isLandGame() = true

    /**
     * 复用这里的功能在基类
     */
    open fun recognisedSuccess() {
        // Runs from the recognisedBody callback. gameName is lateinit, so it must be assigned
        // before this point or reading it throws.
        soundPool.stop(streamId)
        if (gameName.isEmpty()) {
            gameName = ""
        }
        addGameBeginView(gameName)
    }

    private fun requestPermission() {
        showCameraWithPermissionCheck()
    }

    private fun showCameraWithPermissionCheck() {
        val camera = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
        // Only CAMERA is checked. When it is already granted, no request is made and the angle
        // check starts at once.
        if (camera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS
            )
        } else {
            inspectAngle()
        }
    }

    private fun initBaseView() {

    }

    /**
     * Both loops start at once. The angle loop then repeats every 50 ms and the orientation loop
     * every 2000 ms, until inspectSuccess clears inspectAngleHandler or the activity finishes.
     */
    fun inspectAngle() {
        recognisedBodyLayout.inspectEquipment()
        recognisedBodyLayout.showTipsBg()
        inspectAngleHandler.post(angleRunnable)
        inspectOrientationHandler.post(orientationRunnable)
    }

    /**
     * Holds the direction of the last rotate hint: true after -90 and false after +90. The
     * animation is cleared only when the hint flips direction, and also on the first landscape
     * run.
     */
    private var changeOrientation = false
    private var angleRunnable: Runnable = object : Runnable {
        override fun run() {
            //确保界面没有销毁
            if (!isFinishing && !isDestroyed) {
                val values = sensorHelper.values
                //初始化方向不对 不会走这个方法
                if (isConsistentDirection()) {
                    mIsConsistentDirection = true
                    recognisedBodyLayout.showAdjustAngleView()
                    if (isLandGame()) {
                        // For example, values[2] = -70 gives abs 70, which is inside 55..90, so
                        // the bar runs and calls inspectSuccess when it fills. values[2] = 40
                        // stops the bar and passes 40 to the angle view.
                        if (abs(values[2]) >= 55 && abs(values[2]) <= 90
                        ) {
                            recognisedBodyLayout.initOrangeView()
                            recognisedBodyLayout.startProgress(block = {
                                inspectSuccess()
                            })
                        } else {
                            recognisedBodyLayout.stopProgress()
                            recognisedBodyLayout.changeOrangeOriView(
                                abs(values[2]),
                                false
                            )
                        }
                    } else  {
                        if (abs(values[1]) >= 55 && abs(values[1]) <= 90
                        ) {
                            recognisedBodyLayout.initOrangeView()
                            recognisedBodyLayout.startProgress(block = {
                                inspectSuccess()
                            })
                        } else {
                            recognisedBodyLayout.stopProgress()
                            // Unlike the landscape branch, this passes the signed value, with the
                            // second argument set to true instead of false.
                            recognisedBodyLayout.changeOrangeOriView(
                                values[1],
                                true
                            )
                        }
                    }

                } else {
                    if (mIsConsistentDirection) {
                        // When the direction turns from correct to wrong, the pending orientation
                        // run is dropped and a new one is posted. The hint then shows at once
                        // instead of after up to 2 s.
                        inspectAngleHandler.removeCallbacks(orientationRunnable)
                        inspectOrientationHandler.post(orientationRunnable)
                    }
                    mIsConsistentDirection = false
                    //调整设备方向
                    recognisedBodyLayout.stopProgress()
                }
                // Reposting ends once the activity is finishing or destroyed, or when
                // inspectSuccess clears the handler.
                inspectAngleHandler.postDelayed(this, 50)
            }
        }
    }
    var orientationRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isFinishing && !isDestroyed) {
                //方向不对才检测 正对了就不检测
                if (!mIsConsistentDirection) {
                    val values = sensorHelper.values
                    // In landscape the hint is always a -90 turn. In portrait, the sign of
                    // values[2] chooses the +90 hint or the reverse -90 hint.
                    if (isLandGame()) {
                        recognisedBodyLayout.showAdjustOrientationView()
                        if (!changeOrientation){
                            recognisedBodyLayout.clearAnim()
                        }
                        //逆时针旋转
                        changeOrientation = true
                        recognisedBodyLayout.rotateAnim(-90f)
                    } else {
                        if (values[2] > 0) {
                            recognisedBodyLayout.showAdjustOrientationView()
                            if (changeOrientation){
                                recognisedBodyLayout.clearAnim()

                            }
                            changeOrientation = false
                            recognisedBodyLayout.rotateAnim(90f)
                        } else {
                            recognisedBodyLayout.showAdjustOrientationReverseView()
                            if (!changeOrientation){
                                recognisedBodyLayout.clearAnim()
                            }
                            changeOrientation = true
                            recognisedBodyLayout.rotateAnim(-90f)
                        }
                    }
                }
                // Reposts on inspectAngleHandler rather than its own handler, so clearing that
                // handler in inspectSuccess also ends this loop.
                inspectAngleHandler.postDelayed(this, 2000)
            }
        }
    }

    open fun inspectSuccess() {
        recognisedBodyLayout.inspectDeviceSuccess()
        if (::controllerLayout.isInitialized){
            controllerLayout.setInspectAngle()
        }
        // Clears every pending run on inspectAngleHandler, which ends the angle loop and the
        // orientation loop that reposts there.
        inspectAngleHandler.removeCallbacksAndMessages(null)
        startAnalysis()
    }

    private fun startAnalysis() {
        // The camera starts only after the tilt check, so frames reach analysisUseCase from this
        // point on.
        iAiSportDetector.initCameraProvider(this@CameraXBaseActivity)
        recognisedBodyLayout.recognisedSuccessLayoutView()
        playRecognisedTipsMusic()

    }

    override fun analysisUseCase(imageProxy: ImageProxy?) {
        // After recognition, each frame is counted in index and passed to the subclass. Before
        // that, frames only feed body detection.
        if (recognisedBodyLayout.hasRecognisedBody) {
            //如果你想对数据进行处理，就在下面的这个方法处理
             index ++
            onAnalysisUseCase(imageProxy)
        } else {
            val poseMap = iAiSportDetector.analysisPose(imageProxy)
            //拿到老子想要的数据
            if (isRecognisedSuccess(poseMap)) {
                // Stops the repeating recognition prompt as soon as detection succeeds.
                soundPool.stop(streamId)
                recognisedBodyLayout.recognisedBody {
                    recognisedSuccess()
                }
            }
        }
    }

    /*
    * 如果你想对数据进行处理，就在下面的这个方法处理
    * */
    protected open fun onAnalysisUseCase(imageProxy: ImageProxy?) {

    }

    private fun isRecognisedSuccess(poseMap: ConcurrentHashMap<Int, HumanPoint>): Boolean {
        if (beginTime == 0L) {
            beginTime = SystemClock.elapsedRealtime()
        }
        // Success needs both more than 2000 ms since the first frame and the latched
        // hasRecognised. For example, ten hits within the first 500 ms still return false until 2
        // s have passed.
        val recognisedSuccess =
            (SystemClock.elapsedRealtime() - beginTime) > 2000
        recognisedBodyLayout.drawSingleRecognisedRedRect(poseMap)
        if (iAiSportDetector.detectBody(poseMap, isLandGame()))
        {
            recognisedBodyNum++
        } else {
            recognisedBodyNum = 0
        }
        // For example, nine hits and then a miss set the count back to 0, while ten hits in a row
        // latch hasRecognised.
        if (recognisedBodyNum >= BODY_SUCCESS_NUM) {
            hasRecognised = true
        }
        return hasRecognised && recognisedSuccess
    }

    /*
    * 角度是否在正确的方向上
    * */
    fun isConsistentDirection(): Boolean {
        val values = sensorHelper.values
        if (isLandGame()) {
            // Landscape counts as correct when abs(values[1]) is below 15 or above 165 (for
            // example 170), or when abs(values[2]) is above 80.
            if (abs(values[1]) < 15 || abs(values[1]) > 165){
                return true
            }
            if (abs(values[2]) > 80){
                return true
            }
        } else {
            //竖屏 当前手机正对只需要roll<15
            if (abs(values[2]) < 15) {
                return true
            }
        }
        return false
    }

    private var soundId = -1
    private var streamId = 0
    private lateinit var soundPool: SoundPool
    private val maxPoolSize = 1
    /**
     * Hook called when the countdown started in startCountDown finishes.
     */
    protected open fun startGame() {

    }

    /**
     * Adds a full-screen overlay to rootView; its listener removes it and starts the countdown.
     */
    private fun addGameBeginView(gameName1: String) {
        val gameBeginView = GameBeginView(this)
        gameBeginView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootView.addView(gameBeginView)
        gameBeginView.setBeginViewListener(gameName1) {
            startCountDown(gameBeginView)
        }
    }

    private fun startCountDown(gameBeginView: GameBeginView) {
        rootView.removeView(gameBeginView)
        recognisedBodyLayout.startCountDown(startGame = {
            startGame()
        })
        // setOnLoadCompleteListener replaces the listener set by playRecognisedTipsMusic, and the
        // sample plays once as soon as it loads. streamId is kept so that onStop can stop it.
        soundId = soundPool.load(this, R.raw.v11, 1)
        // 音频加载完毕回掉
        soundPool.setOnLoadCompleteListener{pool, sampleId, status ->
            streamId = pool.play(sampleId, 1f, 1f, 0, 0, 1f)
        }
    }

    protected open fun playRecognisedTipsMusic() {
        // launchWhenResumed suspends the loop while the activity is not resumed, and
        // lifecycleScope cancels it on destroy.
        lifecycleScope.launchWhenResumed {
            // Every 10 s it loads and plays the prompt again while no body is recognised, and
            // cancels itself once one is.
            repeat(Int.MAX_VALUE) {
                val hasRecognisedBody = recognisedBodyLayout.hasRecognisedBody
                if (!hasRecognisedBody && !isFinishing && !isDestroyed) {
                    soundId = soundPool.load(this@CameraXBaseActivity, R.raw.v09, 1)
                    soundPool.setOnLoadCompleteListener{pool, sampleId, status ->
                        streamId = pool.play(sampleId, 1f, 1f, 0, 0, 1f)
                    }
                } else {
                    cancel()
                }
                delay(10000)
            }
        }
    }

    companion object {
        /**
         * Number of consecutive frames with a detected body needed before recognition can succeed.
         */
        const val BODY_SUCCESS_NUM = 10
        const val REQUEST_CODE_PERMISSIONS = 11
    }

    /**
     * CAMERA must stay first, because onRequestPermissionsResult reads only grantResults[0].
     */
    private val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
       Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )

}
