/*
 * Shows the camera screen's guidance overlay: prompts to set the phone's angle and orientation, a
 * progress bar, a body outline and a success panel. The body outline is drawn on RedBodyRectView
 * from pose points. startProgress fills the bar over a two-second timer and then calls
 * inspectDeviceSuccess, which removes the angle prompts. recognisedBody reacts only to the first
 * detection: it hides the outline and the prompt and shows the success panel for one second before
 * running the caller's block. The flags isCountDown, hasRecognisedBody and isRotation stop each
 * step from starting twice. recognisedSuccessLayoutView must run before recognisedBody, because
 * recognisedSuccessView is only assigned when the stub inflates.
 */
package com.selnonia.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.selnonia.base.CameraXBaseActivity
import com.selnonia.helper.TimerHelper
import com.selnonia.util.DensityUtil
import com.selnonia.util.FileUtils
import com.selnonia.util.IHDeviceUtils
import com.selnonia.util.SyStemUtils
import com.welderex.wear.CountDownHelper
import com.welderex.wear.TimerListener
import com.zenritec.ai.sport.model.HumanPoint
import com.bralalor.client.R
import com.tencent.qgame.animplayer.AnimView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt

class RecognisedBodyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Cast from the constructor context, so inflating this view outside an AppCompatActivity
     * throws ClassCastException.
     */
    private lateinit var parent: AppCompatActivity

    private lateinit var recognisedView: ConstraintLayout
    private lateinit var recognisedSuccessLayoutStub: ViewStub
    private lateinit var personBody: ImageView
    private lateinit var redBodyRectView: RedBodyRectView
    private lateinit var closeView: ImageView
    private val progressView: ProgressBarView
    private lateinit var recognisedAngle: ConstraintLayout
    private lateinit var recognisedOrangeLayout: FrameLayout
    private lateinit var recognisedSuccessView: ConstraintLayout
    /**
     * Built on the first startProgress call and reused after that, so its listener keeps the block
     * passed on that first call.
     */
    private var countDownTimer: TimerHelper.Builder? = null
    private lateinit var groupAdjustAngle : Group
    private lateinit var groupAdjustOrientation : Group
    private lateinit var groupAdjustOrientationReverse : Group
    private lateinit var imgRecognisedMobile : ImageView
    private lateinit var imgTipsBg : ImageView
    private lateinit var imgRecognisedClose : ImageView
    private lateinit var recognisedAnimDevice : AnimView
    private val animatorSet = AnimatorSet()
    /**
     * True while a rotateAnim run is active; the animator's end listener or clearAnim resets it.
     */
    private var isRotation = false

    private lateinit var countDown : TextView
    private var screenHeight = 0
    private var screenWidth = 0

    private lateinit var root: View

    private lateinit var mCountDown : CountDownHelper


    /**
     * Set once by recognisedBody and never reset here, so later detections are ignored.
     */
    var hasRecognisedBody = false
    /**
     * True from startProgress until the timer finishes or stopProgress runs; it blocks a second
     * concurrent start.
     */
    private var isCountDown = false
    init {
        root = LayoutInflater.from(context).inflate(R.layout.layout_recognised_body, this, true)
        recognisedView = root.findViewById<ConstraintLayout>(R.id.skip_recognised_layout)
        personBody = root.findViewById(R.id.person_body)
        recognisedSuccessLayoutStub = root.findViewById(R.id.recognised_success_layout_stub)
        redBodyRectView = root.findViewById(R.id.red_body_rect_view)
        closeView = root.findViewById(R.id.img_recognised_close)
        progressView = root.findViewById(R.id.progress_view)
        recognisedAngle = root.findViewById(R.id.recognised_angle)
        recognisedOrangeLayout = root.findViewById(R.id.fly_recognised_orange)
        groupAdjustAngle = root.findViewById(R.id.group_adjust_angle)
        groupAdjustOrientation = root.findViewById(R.id.group_adjust_orientation)
        groupAdjustOrientationReverse = root.findViewById(R.id.group_adjust_orientation_reverse)
        imgRecognisedMobile = root.findViewById(R.id.img_recognised_mobile)
        imgTipsBg = root.findViewById(R.id.img_tips_bg)
        imgRecognisedClose = root.findViewById(R.id.img_recognised_close)
        recognisedAnimDevice = root.findViewById(R.id.recognised_anim_device)
        parent = context as AppCompatActivity
        countDown = this.findViewById(R.id.count_down_text)
        mCountDown = CountDownHelper(parent, 3000, 750, countDown)
        screenHeight = SyStemUtils.getScreenHeight(parent)
        screenWidth = SyStemUtils.getScreenWidth(parent)

        // Needs the host to be a CameraXBaseActivity; any other host throws on click.
        closeView.setOnClickListener {
            (context as CameraXBaseActivity).finish()
        }

    }

    /**
     * The player reads the copy under cacheDir, so the asset copy has to come before startPlay.
     */
    private fun playVap(animView: AnimView, fileName :String, loopCount : Int){
        animView.setLoop(loopCount)  // 播放数量
        FileUtils.copyAssetAndWrite(context,fileName)
        animView.startPlay(File(context.cacheDir, fileName))
    }

    /**
     * On the first call the stub is still attached, so it is inflated with the single-view layout
     * and the success panel is captured. An inflated ViewStub leaves the hierarchy, so later calls
     * take the else branch and only set visibility, which ViewStub forwards to the inflated view.
     */
    fun recognisedSuccessLayoutView(){
        recognisedSuccessLayoutStub?.let {
            if (recognisedSuccessLayoutStub.parent != null) {
                recognisedSuccessLayoutStub.layoutResource = R.layout.recognised_success_single_view
                val inflate = recognisedSuccessLayoutStub.inflate()
                recognisedSuccessView = inflate.findViewById(R.id.skip_recognised_success_layout)
            } else {
                recognisedSuccessLayoutStub.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the top padding of the orange layout in dp. On a phone, isOri=false and value=30 give
     * min(100, 30*1.5)=45. isOri=true and value=-120 give 280-(180-120)*1.5=190. On a pad the same
     * -120 gives 600-60*4.5=330.
     */
    fun changeOrangeOriView(value : Float, isOri : Boolean){
        val orange = if ((isOri && value > -55 && value < 0) || (!isOri && value > 0 && value < 55)){
            val min = if (IHDeviceUtils.isPad(context)) 215f else 100f

            ( kotlin.math.min(min, (abs(value) * (if (IHDeviceUtils.isPad(context)) 4.5f else 1.5f)))).toFloat()
        }else if (isOri && value >= -180 && value <= -90){
            val min = if (IHDeviceUtils.isPad(context)) 600f else 280f
            (min - (180 - abs(value))* (if (IHDeviceUtils.isPad(context)) 4.5f else 1.5f))
        }else {
            0f
        }
        recognisedOrangeLayout.setPadding(0, DensityUtil.dip2px(context, orange), 0, 0)
    }

    /**
     * The set is paused rather than cancelled, so its end listener does not fire; isRotation is
     * cleared here instead so rotateAnim can run again.
     */
    fun clearAnim(){
        if (animatorSet.isStarted){
            animatorSet.pause()
            isRotation = false
        }
    }

    /**
     * The loop count of Int.MAX_VALUE keeps the device video repeating. A max of 100 matches the
     * percentages that startProgress writes.
     */
    fun inspectEquipment(){
        recognisedAngle.visibility = View.VISIBLE
        recognisedAnimDevice.visibility = View.VISIBLE
        playVap(recognisedAnimDevice, "adjust_phone.mp4", Int.MAX_VALUE)
        progressView.max = 100
    }

    /**
     * Called from the timer's timeFinish after the caller's block, which tears down the angle
     * prompts and hides the tips background and close button.
     */
    fun inspectDeviceSuccess(){
        this.hideTipsBg()
        this.removeView(recognisedAngle)
        this.removeView(groupAdjustAngle)
    }

    /**
     * The timer is paused, not cancelled; the next startProgress cancels it before starting again.
     */
    fun stopProgress(){
         if (progressView.progress > 0)  {
             progressView.setProgress(0)
         }
        countDownTimer?.pause()
        isCountDown = false
    }

    /**
     * 开始倒计时
     */
    fun startProgress(block: () -> Unit) {
        if (isCountDown) return
        // Cancels a paused timer left by stopProgress; on the first call this is a no-op because
        // the timer is still null.
        countDownTimer?.cancel()
        if (countDownTimer == null) {
            countDownTimer =
                TimerHelper.Builder().setInterval(50).setDuration(2000)
                    .setTimeUnit(TimeUnit.MILLISECONDS)
                    .setListener(object : TimerListener {
                        override fun time(millisUntilFinished: Long) {
                            // Percent of the 2000 ms elapsed; with 500 ms left, (1-500/2000)*100 =
                            // 75.
                            val progress =
                                ((1 - millisUntilFinished.toDouble() / 2000) * 100).roundToInt()
                            // The bar only moves forward, so a late or repeated tick cannot pull
                            // it back.
                            if (progressView.progress < progress) {
                                progressView.progress = progress
                            }
                        }

                        override fun timeFinish() {
                            progressView.progress = 100
                            isCountDown = false
                            block()
                            inspectDeviceSuccess()
                        }

                    }).create(parent)
        }
        countDownTimer?.startDelayed()
        isCountDown = true
    }

    /**
     * The flag is set before posting to the UI thread, so detections arriving from other threads
     * in the meantime are dropped too.
     */
    fun recognisedBody(block: () -> Unit) {
        if (hasRecognisedBody) return
        hasRecognisedBody = true
        parent.runOnUiThread {
            // 人体识别到红色框颜色改为透明显示
            redBodyRectView.changePaintColor(Color.TRANSPARENT)
            redBodyRectView.postInvalidate()
            recognisedView.visibility = View.GONE
            personBody.visibility = View.GONE
            removeView(recognisedView)
            // Throws if recognisedSuccessLayoutView has not run yet, since this lateinit field is
            // only set there.
            recognisedSuccessView.visibility = View.VISIBLE
            recognisedSuccessView.postDelayed({
                // INVISIBLE keeps the panel's layout space while hiding it, then the caller
                // continues.
                recognisedSuccessView.visibility = View.INVISIBLE
                block()
            }, 1000)
        }
    }

    /**
     * Pose coordinates are fractions scaled by screen size, and a missing point counts as 0. Point
     * 11 gives the left edge, point 2 the top, points 12 and 11 the width, and points 28 and 5 the
     * height. With a width of 1080, x values of 0.4 and 0.6 give left 432 and width 216.
     */
    fun drawSingleRecognisedRedRect(poseMap: ConcurrentHashMap<Int, HumanPoint>) {
        val x = poseMap[11]?.x?.times(screenWidth) ?: 0f
        val y = poseMap[2]?.y?.times(screenHeight) ?: 0f
        val shoulderWidth = (poseMap[12]?.x?.times(screenWidth) ?: 0f) - (poseMap[11]?.x?.times(screenWidth) ?: 0f)
        val height = (poseMap[28]?.y?.times(screenHeight) ?: 0f) - (poseMap[5]?.y?.times(screenHeight) ?: 0f)
        redBodyRectView.setRect(RectF(x, y, x +shoulderWidth, y + abs(height)))
        redBodyRectView.postInvalidate()
    }

    /**
     * Each call replaces the finish listener, so only the latest startGame runs.
     */
    fun startCountDown(startGame: () -> Unit){
        mCountDown.setOnFinishListener {
            startGame.invoke()
        }
        mCountDown.start()
    }

    /**
     * Starting padding of 235 dp on a pad and 110 dp on a phone.
     */
    fun initOrangeView(){
        recognisedOrangeLayout.setPadding(0, if (IHDeviceUtils.isPad(context)) DensityUtil.dip2px(context,  235f) else DensityUtil.dip2px(context,  110f), 0, 0)
    }

    fun showTipsBg(){
        imgTipsBg.visibility = View.VISIBLE
        imgRecognisedClose.visibility = View.VISIBLE
    }

    fun hideTipsBg(){
        imgTipsBg.visibility = View.GONE
        imgRecognisedClose.visibility = View.GONE
    }

    /**
     * This and the next two methods each show one prompt group and hide the others, so only one
     * prompt is visible at a time.
     */
    fun showAdjustOrientationView(){
        imgRecognisedMobile.visibility = View.VISIBLE
        groupAdjustOrientationReverse.visibility = View.GONE
        groupAdjustOrientation.visibility = View.VISIBLE
        groupAdjustAngle.visibility = View.GONE

    }

    fun showAdjustOrientationReverseView(){
        imgRecognisedMobile.visibility = View.VISIBLE
        groupAdjustOrientationReverse.visibility = View.VISIBLE
        groupAdjustOrientation.visibility = View.GONE
        groupAdjustAngle.visibility = View.GONE
    }

    fun showAdjustAngleView(){
        groupAdjustAngle.visibility = View.VISIBLE
        groupAdjustOrientation.visibility = View.GONE
        groupAdjustOrientationReverse.visibility = View.GONE
        imgRecognisedMobile.visibility = View.GONE
    }

    /**
     * Resets rotation to 0, then turns the phone image to the given angle while fading alpha from
     * 1 to 0.3 over 2000 ms. Calls made while a run is active are ignored.
     */
    fun rotateAnim(rotate : Float){
        if (isRotation) return
        isRotation = true

        imgRecognisedMobile.rotation = 0f
        val objectAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(imgRecognisedMobile, "rotation", rotate)
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(imgRecognisedMobile, "alpha", 1f, 0.3f)
        animatorSet.playTogether(objectAnimator, alpha)
        animatorSet.duration = 2000L

        animatorSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                isRotation = false
            }

        })
        animatorSet.start()
    }
}
