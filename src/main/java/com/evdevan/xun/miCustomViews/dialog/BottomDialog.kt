/*
 * Wraps a caller-supplied view in a styled bottom-sheet dialog whose back-key and outside-touch
 * cancelling are fixed when it is built. Callers build it, may chain setDismissListener, then call
 * show and dismiss. The sheet is held privately and reached only through these methods.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bralalor.client.R

class BottomDialog(activity: AppCompatActivity, view: View, cancelable: Boolean = false) :
    DialogInterface.OnKeyListener {

    private val mBottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogStyle)

    init {
        mBottomSheetDialog.setContentView(view)
        mBottomSheetDialog.setCancelable(cancelable)
        // Setting true here also marks the dialog cancelable, which matches the call above; false
        // leaves outside touches ignored.
        mBottomSheetDialog.setCanceledOnTouchOutside(cancelable)
        mBottomSheetDialog.setOnKeyListener(this)
        mBottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    fun dismiss() {
        mBottomSheetDialog.dismiss()
    }

    /**
     * Replaces any earlier dismiss listener and returns this, so it can be chained before show.
     */
    fun setDismissListener(listener: () -> Unit): BottomDialog {
        mBottomSheetDialog.setOnDismissListener {
            listener()
        }
        return this
    }

    fun show() {
        if (!mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }

    /**
     * Returning false leaves every key to the dialog's normal handling, so the back key closes it
     * only when cancelable is true.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
