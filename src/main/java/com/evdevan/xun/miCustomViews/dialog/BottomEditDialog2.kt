/*
 * A bottom-sheet dialog with one text field, confirm and cancel buttons and an optional image at
 * the field's right edge. The constructor inflates a data-binding layout, copies its options into
 * the binding and registers this object as the click and key listener. Typed text is mirrored into
 * mEditText, which the confirm click reads. The cancel callback can fire from the cancel button,
 * from releasing the back key, or from the sheet reaching the hidden state. Callbacks are attached
 * through chained setters and read only when an event happens, so they can be set before or after
 * show().
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welderex.wear.DensityUtil2
import com.welderex.wear.ScreenSizeUtil
import com.bralalor.client.R
import com.evdevan.xun.databinding.DialogEditBottom2Binding

/**
 *
 * 编辑的弹窗(带提示信息)
 */
class BottomEditDialog2 @JvmOverloads constructor(
        activity: AppCompatActivity,
        title: String? = null,
        type: TYPE = TYPE.TYPE_CHAR,
        tvHint: String? = null,
        rightDrawable: Drawable? = null,
        touchOutsideCancel: Boolean = true, // 点击外部是否可以取消
        onlyBotton: Boolean = false,
        textSize: Float = 16f,
        rightText: String? = "确认",//右边按钮的文字
        leftText: String? = "取消",//左边按钮的文字
        tvContent:String? = null,
        tvIsCenter:Boolean = true,
        tvFilterLength:Int = 200,
        mRightImgForeverShow:Boolean = false
) : View.OnClickListener, DialogInterface.OnKeyListener {
    private val mBottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogStyle)
    /**
     * Each callback stays null until its setter runs, and the ?.invoke calls skip a null one.
     */
    private var mConfirmCallback: ((input: String) -> Unit)? = null //确认按钮回调
    private var mCancelCallback: (() -> Unit)? = null//取消按钮回调
    private var mRightImgCallback:(() -> Unit)? = null

    // 输入框的内容
    var mEditText: ObservableField<String> = ObservableField()
    /**
     * Drives the right image's visibility through the binding; it starts true and is recomputed on
     * every text change.
     */
    var mRightImgShow:ObservableField<Boolean> = ObservableField()



    init {
        val binding = DataBindingUtil.inflate<DialogEditBottom2Binding>(
                activity.layoutInflater,
                R.layout.dialog_edit_bottom2, null, false)
        mEditText.set("")
        mRightImgShow.set(true)
        binding.let {
            it.titleView.text = title
            it.type = type
            it.itemText = tvContent
            it.listener = this
            it.background = rightDrawable
            it.secondButtonHidden = onlyBotton
            it.textSize = textSize
            it.confirmText = rightText
            it.hint = tvHint
            it.cancelText = leftText
            it.lifecycleOwner = activity
            it.itemEnabled = tvIsCenter
            it.inputField = mEditText
            it.imageVisibleField = mRightImgShow
            it.imageView.background
            it.inputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(tvFilterLength))
        }
        // The platform dialog's setCanceledOnTouchOutside(true) also turns cancelable back on, so
        // the setCancelable(false) here holds only when touchOutsideCancel is false.
        mBottomSheetDialog.let {
            it.setCancelable(false)
            it.setContentView(binding.root)
            it.setCanceledOnTouchOutside(touchOutsideCancel)
            it.setOnKeyListener(this)
            // A peek height equal to the real screen height makes the sheet open at full height
            // rather than partly collapsed.
            it.behavior.peekHeight = ScreenSizeUtil.getScreenRealHeight()
        }
        // With a right drawable, the right padding grows from 16dp to 35dp. The other three sides
        // stay at 16, 13 and 13dp in both branches.
        if (rightDrawable != null) {
            binding.inputEditText.setPadding(DensityUtil2.dpToPx(activity,16f).toInt(),
                DensityUtil2.dpToPx(activity,13f).toInt(),
                DensityUtil2.dpToPx(activity,35f).toInt(),
                DensityUtil2.dpToPx(activity,13f).toInt())
        }else{
            binding.inputEditText.setPadding(DensityUtil2.dpToPx(activity,16f).toInt(),
                DensityUtil2.dpToPx(activity,13f).toInt(),
                DensityUtil2.dpToPx(activity,16f).toInt(),
                DensityUtil2.dpToPx(activity,13f).toInt())
        }

        mBottomSheetDialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Dragging the sheet until it is hidden counts as a cancel, so the cancel callback
            // runs even though no button was pressed.
            override fun onStateChanged( bottomSheet: View,  newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mCancelCallback?.invoke()
                }
            }
            override fun onSlide( bottomSheet: View, slideOffset: Float) = Unit
        })
        // 同步输入内容并更新右侧图标的显示
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This only writes when the value differs, so text that is already in mEditText is
                // not set again.
                if (s.toString()!=mEditText.get().toString()) mEditText.set(s.toString())
                // Unless mRightImgForeverShow is set, the image follows the text. For example,
                // typing "a" shows it and deleting back to "" hides it.
                if (mRightImgForeverShow)mRightImgShow.set(true)
                else{
                    if (s.toString()!="")mRightImgShow.set(true)
                    else mRightImgShow.set(false)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    /**
     * 关闭弹窗
     */
    fun dismiss() {
        mBottomSheetDialog.dismiss()
    }

    /**
     * Clicks are dispatched by view id. Confirm does not dismiss the dialog; the caller must call
     * dismiss() itself.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvConfirm -> {
                mConfirmCallback?.invoke(mEditText.get().toString())
            }
            R.id.mImageView -> {
                mRightImgCallback?.invoke()
            }
            R.id.tvCancel -> {
                // The callback runs before dismiss(), so it sees the dialog still showing.
                mCancelCallback?.invoke()
                dismiss()
            }
        }
    }

    /**
     * 返回键
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Checking for ACTION_UP alone makes one back press fire the callback once, not on both
        // down and up. Returning false leaves the key to the dialog's own handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event?.action == KeyEvent.ACTION_UP) {
            mCancelCallback?.invoke()
        }
        return false
    }

    /**
     * 确定回调
     */
    fun setConfirmCallback(callback: (input: String) -> Unit): BottomEditDialog2 {
        mConfirmCallback = callback
        return this
    }

    fun setRightImgCallback(callback: () -> Unit): BottomEditDialog2 {
        mRightImgCallback = callback
        return this
    }
    /**
     * 取消回调
     */
    fun setCancelCallback(callback: () -> Unit): BottomEditDialog2 {
        mCancelCallback = callback
        return this
    }
    /**
     * 显示
     */
    fun show() {
        // The isShowing guard makes repeated show() calls harmless.
        if (!mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }

    fun setEditText(str:String){
        mEditText.set(str)
    }

    /**
     * A later text change recomputes mRightImgShow, so this value lasts only until the next edit.
     */
    fun setCloseVisibility(visibility:Boolean){
        mRightImgShow.set(visibility)
    }
    enum class TYPE {
        TYPE_NUM,      // 数字
        TYPE_CHAR,     // 字符
        TYPE_PIC       // 图片
    }
}
