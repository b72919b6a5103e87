/*
 * A full-size overlay that inflates a back button and toggles it on each tap, once setInspectAngle
 * has been called. Showing the button starts a 2.5-second TimerHelper countdown that hides it
 * again. Each new show cancels the previous countdown, so the hide is measured from the latest
 * tap. Clicking the button runs the optional callback and then finishes the host activity.
 */
package com.selnonia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.selnonia.helper.TimerHelper
import com.welderex.wear.TimerListener
import com.bralalor.client.R

import java.util.concurrent.TimeUnit

class ControllerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root = LayoutInflater.from(context).inflate(R.layout.layout_controller, this, true)
    private val backIcon = root.findViewById<ImageView>(R.id.back_icon)
    /**
     * The view's context must be an AppCompatActivity; any other context makes construction throw
     * a ClassCastException.
     */
    private val parent = context as AppCompatActivity
    private var mBackBlock: (() -> Unit)? = null
    private var isShowController = false

    private var countDownTimer: TimerHelper.Builder? = null
    private var hasInspectAngle = false

    init {
        backIcon.setOnClickListener { mBackBlock?.invoke();parent.finish() }

        this.setOnTouchListener { _, motionEvents ->
            if (!hasInspectAngle) {
                // Returning false until enabled lets touches fall through to the views underneath.
                return@setOnTouchListener false
            }
            when (motionEvents?.action) {
                MotionEvent.ACTION_UP -> {
                    // Once the activity is destroyed, a tap only ever hides the button.
                    if (isShowController || parent.isDestroyed) {
                        hideController()
                    } else {
                        showController()
                    }
                }
            }
            // Every event is consumed once enabled. Returning true for ACTION_DOWN is what makes
            // the matching ACTION_UP arrive here.
            true
        }
    }

    /**
     * 隐藏
     */
    private fun hideController() {
        // Posting through runOnUiThread lets this be called from the timer's finish callback as
        // well as from the touch handler.
        parent.runOnUiThread {
            backIcon.visibility = View.GONE
            isShowController = false
        }
    }

    private fun reverseCountDownTime() {
        // Pausing the old timer stops it from firing its hide in the middle of a newer display
        // window.
        countDownTimer?.pause()
        countDownTimer = TimerHelper.Builder().setInterval(2500)
            .setDuration(2500)
            .setTimeUnit(TimeUnit.MILLISECONDS)
            .setListener(object : TimerListener {
                override fun timeFinish() {
                    hideController()
                }

                override fun time(currentLong: Long) {

                }
            }).create(parent)
        countDownTimer?.startDelayed()
    }

    /**
     * 显示
     */
    private fun showController() {
        backIcon.visibility = View.VISIBLE
        reverseCountDownTime()
        isShowController = true
    }

    fun setInspectAngle() {
        hasInspectAngle = true
    }
}
