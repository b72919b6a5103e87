package com.welderex.wear.base.binding

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * Binding adapters that show or hide views.
 */
object AnimateBindingAdapter {
    /** Shows the view when [visible], else removes it from the layout. */
    @BindingAdapter(value = ["solidVisible"])
    @JvmStatic
    fun setSolidVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
