package com.welderex.wear.base.binding

import android.view.View

/**
 * Click helpers the screens use: `view click { }` and `click(view) { }` set a plain listener that
 * hands the clicked view back with its own type.
 */
@Suppress("UNCHECKED_CAST")
infix fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}

@JvmName("clickOn")
fun <T : View> click(view: T, block: (T) -> Unit) = view.click(block)

/**
 * Like click, but a second click within [delay] ms of the last handled one is ignored.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    var lastTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastTime >= delay) {
            lastTime = now
            block(it as T)
        }
    }
}
