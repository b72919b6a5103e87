/*
 * Base activity that exposes its runtime class's simple name as a tag and routes the volume keys
 * to the music stream.
 */
package com.welderex.wear

import android.media.AudioManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity2 : AppCompatActivity() {

    private val tag : String by lazy { this.javaClass.simpleName }

    fun getTAG() : String = tag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        volumeControlStream = AudioManager.STREAM_MUSIC
    }
}
