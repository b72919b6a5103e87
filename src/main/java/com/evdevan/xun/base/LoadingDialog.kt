/*
 * Shows a modal loading dialog built by the nested Builder from the dialog_loading layout. The
 * caller can then turn it into a fail or success prompt, which hides the progress view, shows a
 * state image with new text and dismisses itself 2.5 seconds later.
 */
package com.evdevan.xun.base

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bralalor.client.R

class LoadingDialog : Dialog {


    fun showFailPrompt(message: String) {
        showStatePrompt(message, com.bralalor.client.R.drawable.img_dialog_loading_fail)
    }

    fun showSuccessPrompt(message: String) {
        showStatePrompt(message, com.bralalor.client.R.drawable.img_dialog_loading_success)
    }

    /**
     * Needs the views that create() sets as content; without them findViewById returns null and
     * this throws. The dismiss is posted to the image view and runs 2500 ms later, with no way
     * here to cancel it.
     */
    private fun showStatePrompt(message: String, @DrawableRes stateRes: Int) {
        findViewById<View>(R.id.progress).visibility = View.GONE
        val ivState = findViewById<ImageView>(com.bralalor.client.R.id.ivState)
        ivState.visibility = View.VISIBLE
        ivState.setImageResource(stateRes)
        findViewById<TextView>(com.bralalor.client.R.id.tipTextView).text = message
        ivState.postDelayed({ dismiss() }, 2500)
    }





    class Builder(
        private val context: Context) {
        /**
         * Defaults: the dialog cannot be cancelled by back or by an outside touch, there is no
         * message text, and the message view is shown.
         */
        private var isCancelable = false
        private var isCancelOutside = false
        private var message: String? = null
        private var isShowMessage = true
        fun create(): LoadingDialog { val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(com.bralalor.client.R.layout.dialog_loading, null)
            val loadingDialog = LoadingDialog(context, com.bralalor.client.R.style.DialogStyle)
            val msgText = view.findViewById<TextView>(com.bralalor.client.R.id.tipTextView)
            // If isShowMessage is true and no message was set, the text is set to null and the
            // view shows empty; if it is false, the view is removed from the layout.
            if (isShowMessage) msgText.text = message else msgText.visibility = View.GONE
            loadingDialog.setContentView(view)
            loadingDialog.setCancelable(isCancelable)
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside)
            return loadingDialog
        }

        fun setCancelOutside(isCancelOutside: Boolean): Builder {
            this.isCancelOutside = isCancelOutside
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder{ this.isCancelable = isCancelable
            return this }

        fun setMessage(message: String?): Builder { this.message = message
            return this }

        fun setShowMessage(isShowMessage: Boolean): Builder {
            this.isShowMessage = isShowMessage
            return this }
    }

    /**
     * A null context throws NullPointerException at the !! before the dialog is created.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId)
}
