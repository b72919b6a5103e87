/*
 * Binding adapters that let layout expressions set visibility, text size and horizontal gravity.
 * Data binding finds the static methods through their attribute names.
 */
package com.evdevan.xun.base.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic

object ViewBindingAdapters {
    @BindingAdapter("visibleGone")
    @JvmStatic
    fun visibleGone(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    @BindingAdapter("android:textSize")
    @JvmStatic
    fun textSize(
        v: TextView,
        s: Float?
    ) {
        // A null value keeps the current size; numbers are taken as sp, so 14 means 14sp.
        s?.let { v.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
    }

    @BindingAdapter("android:gravity")
    @JvmStatic
    fun gravity(
        view: TextView,
        center: Boolean
    ) {
        view.gravity = if (center) Gravity.CENTER_HORIZONTAL else Gravity.START
    }
}
