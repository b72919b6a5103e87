package com.welderex.wear.base.binding

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.welderex.wear.base.tools.AppStringApi

/**
 * Binding adapters that format texts.
 */
object AppStringBindingAdapter {
    /** Shows [text] read as HTML (the report's bold counts). */
    @BindingAdapter(value = ["text2Html"])
    @JvmStatic
    fun text2Html(view: TextView?, text: String?) {
        view?.text = AppStringApi.text2Html(text)
    }

    /** Shows a score; a negative score (exercise not done) shows as "-". */
    @BindingAdapter(value = ["scoreToText"])
    @JvmStatic
    fun scoreToText(view: TextView?, score: Int) {
        view?.text = if (score < 0) "-" else score.toString()
    }
}
