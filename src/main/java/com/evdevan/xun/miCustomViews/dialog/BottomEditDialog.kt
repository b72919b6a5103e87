/*
 * Shows a bottom-sheet dialog with a single-line text field, a title, two buttons and an optional
 * right-side image, all built from a data-binding layout. The constructor fills the binding,
 * configures the field and the sheet, and attaches listeners. Typed text has its spaces removed
 * and is copied into the observable mEditText, which confirm reads. Callers chain the callback
 * setters before show. Confirm does not close the dialog; the cancel button, the back key and
 * hiding the sheet each run the cancel callback.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welderex.wear.DensityUtil2
import com.welderex.wear.ScreenSizeUtil
import com.bralalor.client.R
import com.evdevan.xun.databinding.DialogEditBottomBinding

class BottomEditDialog @JvmOverloads constructor(
    activity: AppCompatActivity,
    title: String? = null,
    type: TYPE = TYPE.TYPE_CHAR,
    tvHint: String? = null,
    rightDrawable: Drawable? = null,
    touchOutsideCancel: Boolean = true,
    onlyBotton: Boolean = false,
    textSize: Float = 16f,
    rightText: String? = "确定",
    leftText: String? = "取消",
    tvContent: String? = null,
    tvIsCenter: Boolean = true,
    tvFilterLength: Int = 60,
    mRightImgForeverShow: Boolean = false
) : View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Picks the field's input type in init: TYPE_NUM gives a number keyboard, while TYPE_CHAR and
     * TYPE_PIC give plain text. The value is also passed to the binding.
     */
    enum class TYPE {
        TYPE_NUM, TYPE_CHAR, TYPE_PIC
    }

    private var mRightImgCallback: (() -> Unit)? = null

    private var mConfirmCallback: ((str: String) -> Unit)? = null
    private var mCancelCallback: (() -> Unit)? = null
    private val mBottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogStyle)
    /**
     * Current text with spaces removed, bound as inputText and handed to the confirm callback. It
     * starts as an empty string.
     */
    var mEditText = ObservableField<String>()
    /**
     * Right-image visibility, bound as imageVisible. It is recomputed on every text change, so a
     * value from setCloseVisibility lasts only until the next edit.
     */
    var mRightImgShow = ObservableField<Boolean>()
    var mAppCompatEditText: AppCompatEditText? = null


    init {
        val dataBinding = DataBindingUtil.inflate<DialogEditBottomBinding>(
            activity.layoutInflater,
            R.layout.dialog_edit_bottom,
            null,
            false
        )
        mEditText.set("")
        mRightImgShow.set(true)
        dataBinding.titleText.text = title
        dataBinding.type = type
        dataBinding.title = tvContent
        dataBinding.listener = this
        dataBinding.iconBackground = rightDrawable
        dataBinding.leftButtonHidden = onlyBotton
        dataBinding.textSize = textSize
        dataBinding.rightText = rightText
        dataBinding.hint = tvHint
        dataBinding.confirmText = leftText
        dataBinding.lifecycleOwner = activity
        dataBinding.showBottomItem = tvIsCenter
        dataBinding.inputText = mEditText
        dataBinding.imageVisible = mRightImgShow
        mAppCompatEditText = dataBinding.mEdit
        when (type) {
            TYPE.TYPE_CHAR -> {
                dataBinding.mEdit.inputType = InputType.TYPE_CLASS_TEXT
            }
            TYPE.TYPE_NUM -> {
                dataBinding.mEdit.inputType = InputType.TYPE_CLASS_NUMBER
            }
            else -> {
                dataBinding.mEdit.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        val closeDrawable = dataBinding.closeIcon.background
        dataBinding.mEdit.maxEms = 20
        dataBinding.mEdit.setSingleLine()
        // setEditFilter replaces this whole array, so this length limit is lost unless the caller
        // passes it again.
        dataBinding.mEdit.filters = arrayOf(InputFilter.LengthFilter(tvFilterLength))
        dataBinding.mEdit.requestFocus()
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setContentView(dataBinding.root)
        // Passing true also makes the dialog cancelable, so this call must come after
        // setCancelable(false) or that call would override it.
        mBottomSheetDialog.setCanceledOnTouchOutside(touchOutsideCancel)
        mBottomSheetDialog.setOnKeyListener(this)
        // A peek height equal to the full screen height keeps the collapsed state from cutting off
        // the content.
        mBottomSheetDialog.behavior.setPeekHeight(ScreenSizeUtil.getScreenRealHeight())
        // The right padding widens from 16dp to 35dp only when a right drawable is given.
        if (null != rightDrawable) {
            dataBinding.mEdit.setPadding(
                DensityUtil2.dp2px(activity, 16f).toInt(),
                DensityUtil2.dp2px(activity, 13f).toInt(),
                DensityUtil2.dp2px(activity, 35f).toInt(),
                DensityUtil2.dp2px(activity, 13f).toInt()
            )
        } else {
            dataBinding.mEdit.setPadding(
                DensityUtil2.dp2px(activity, 16f).toInt(),
                DensityUtil2.dp2px(activity, 13f).toInt(),
                DensityUtil2.dp2px(activity, 16f).toInt(),
                DensityUtil2.dp2px(activity, 13f).toInt()
            )
        }
        mBottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet down until it is hidden counts as a cancel.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mCancelCallback?.invoke()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dataBinding.mEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Walks from the end so deletions never shift characters not yet checked. For
                    // example, "a b " loses index 3 and then index 1, leaving "ab". Editing s here
                    // re-enters afterTextChanged, and those nested calls can shorten s further;
                    // the i <= s.length check skips indexes that no longer exist.
                    var i = s.length
                    while (i > 0) {
                        if (i <= s.length && s[i - 1] == ' ') {
                            s.delete(i - 1, i)
                        }
                        i--
                    }
                }
                // mEditText is updated only when the text differs, so repeated watcher calls don't
                // set the same value again.
                if ("$s" != "${mEditText.get()}") {
                    mEditText.set("$s")
                }
                // With mRightImgForeverShow the image always shows; otherwise it shows only for
                // non-empty text.
                if (mRightImgForeverShow) {
                    mRightImgShow.set(true)
                } else if ("$s" != "") {
                    mRightImgShow.set(true)
                } else {
                    mRightImgShow.set(false)
                }

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        // Hides the soft keyboard on every dismissal, whichever path caused it.
        mBottomSheetDialog.setOnDismissListener {
            val inputMethodManager =
                mBottomSheetDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                mAppCompatEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun dismiss() {
        mBottomSheetDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvConfirm -> {
                // The keyboard is hidden only for non-empty text. The dialog stays open, so the
                // confirm callback decides whether to call dismiss.
                if (null != mEditText.get() && mEditText.get()!!.isNotEmpty()) {
                    val inputMethodManager =
                        mBottomSheetDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        mAppCompatEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }

                // String interpolation passes the text as a String; it is an empty string when
                // nothing was typed.
                mConfirmCallback?.invoke("${mEditText.get()}")
            }
            R.id.mImageView -> {
                mRightImgCallback?.invoke()
            }
            R.id.tvCancel -> {
                val inputMethodManager =
                    mBottomSheetDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    mAppCompatEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
                // The cancel callback runs before dismiss, while the dialog is still showing.
                mCancelCallback?.invoke()
                dismiss()
            }
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Checking ACTION_UP runs the callback once per press rather than on both down and up.
        // Returning false keeps normal back handling, which cannot cancel the dialog unless
        // touchOutsideCancel made it cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            mCancelCallback?.invoke()
        }
        return false
    }

    fun setCancelCallback(callback: () -> Unit): BottomEditDialog {
        mCancelCallback = callback
        return this
    }

    fun setCloseVisibility(visibility: Boolean) {
        mRightImgShow.set(visibility)
    }

    fun setConfirmCallback(callback: (String) -> Unit): BottomEditDialog {
        mConfirmCallback = callback
        return this
    }

    fun setEditFilter(inputFilters: Array<InputFilter>) {
        mAppCompatEditText?.filters = inputFilters
    }

    fun setEditText(str: String) {
        mEditText.set(str)
        mAppCompatEditText?.setText(str)
        // The cursor goes to the end of the field's actual text, because the watcher may have
        // stripped spaces and made it shorter than str.
        mAppCompatEditText?.setSelection("${mAppCompatEditText?.text}".length)
    }

    fun setRightImgCallback(callback: () -> Unit): BottomEditDialog {
        mRightImgCallback = callback
        return this
    }

    fun show() {
        if (!mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }

}
