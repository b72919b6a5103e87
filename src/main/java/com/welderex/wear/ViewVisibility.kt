package com.welderex.wear

import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Hides the view and frees its space. */
fun View.gone() {
    visibility = View.GONE
}

/** Same as visible, the name some screens use. */
fun View.show() = visible()

/** Hides the view but keeps its space. */
fun View.hide() {
    visibility = View.INVISIBLE
}
