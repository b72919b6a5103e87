/*
 * A start splash that shows a game title and, once attached, counts down 1.5 seconds in 500 ms
 * ticks before running the supplied block. setBeginViewListener must be called before that
 * countdown finishes. Otherwise the lateinit block is read uninitialised and throws.
 */
package com.selnonia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnonia.helper.TimerHelper
import com.welderex.wear.TimerListener
import com.bralalor.client.R

import java.util.concurrent.TimeUnit

class GameBeginView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_begin, this, true)
    }

    private lateinit var mBlock: () -> Unit
    private lateinit var gameName: TextView

     val iTimerListener: TimerListener = object : TimerListener{
        override fun timeFinish() {
            mBlock.invoke()
        }
        override fun time(currentLong: Long) {
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach to a window starts another countdown, so detaching and reattaching runs the
        // block again.
        startCountDown()
    }
    fun setBeginViewListener(title:String,block : () -> Unit) {
        this.mBlock = block
        gameName = findViewById(R.id.txv_game_name)
        gameName.text = title
    }

    fun startCountDown(){
        val build = TimerHelper.Builder().setDuration(1500)
            .setTimeUnit(TimeUnit.MILLISECONDS)
            .setInterval(500)
            .setListener(iTimerListener)
        // The context is cast to FragmentActivity, so any other context throws here.
        build.create(context as FragmentActivity).startDelayed()
    }
}
