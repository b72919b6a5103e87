/*
 * Shows a bottom sheet with a title, optional content and tips text, and one of three pickers
 * chosen by the runtime type of the data passed in. Each full constructor calls init, which sets
 * the pre-inflated view as content, fills the texts, wires both buttons and shows only the
 * matching picker. The visible picker's listener overwrites the shared result list, and confirm
 * hands its first three entries to the caller's BtnClick. On show, a sheet callback is attached
 * that keeps the sheet expanded.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bralalor.client.R
import com.evdevan.xun.views.DateData
import com.evdevan.xun.views.DatePickerView
import com.evdevan.xun.views.IsWeightData
import com.evdevan.xun.views.IsolateData
import com.evdevan.xun.views.TempPickerView

/**
 * T is unconstrained; init matches ArrayList, IsolateData, DateData and IsWeightData, and any
 * other type leaves every picker as the layout sets it.
 */
class PickViewSelectDialog<T> : BottomSheetDialog {
    /**
     * Set once in setBottomSheetCallback; the callback dereferences it with !!, which holds
     * because the callback is only registered after this is assigned.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Starts as three empty strings, so confirming without touching a picker reports "", "", "".
     */
    private var result: List<String> = listOf("", "", "")
    /**
     * Inflated once with no parent; after init's setContentView its parent is the sheet container
     * that show relies on.
     */
    private val view =
        LayoutInflater.from(context).inflate(R.layout.dialog_pickview_select, null, false)

    constructor(context: Context) : super(context)

    private fun init(
        title: String,
        content: String,
        data: T,
        tips: String,
        unitList: ArrayList<String>?,
        currentDateList: ArrayList<String>?,
        listener: BtnClick,
        type: Boolean
    ) {
        setContentView(view)
        findViewById<TextView>(R.id.tv_title)?.text = title
        // An empty content string hides the row rather than showing a blank line.
        if (content != "") {
            findViewById<TextView>(R.id.iv_content)?.apply {
                visibility = View.VISIBLE
                text = content
            }
        } else {
            findViewById<TextView>(R.id.iv_content)?.apply {
                visibility = View.GONE
            }
        }
        // Tips appear only when type is true; otherwise the tips text is ignored and tv_tips keeps
        // its layout visibility.
        if (type) {
            findViewById<TextView>(R.id.tv_tips)?.apply {
                visibility = View.VISIBLE
                text = tips
            }
        }

        //取消按钮点击回调
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            listener.onCancel()
            dismiss()
        }
        //确定按钮点击回调
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            // Reads indexes 0 to 2 of whatever list the active picker last stored.
            listener.onConfirm(result[0], result[1], result[2])
            dismiss()
        }

        //根据泛型区分pickview
        when (data) {
            is ArrayList<*> -> {
                // Element types are erased, so the first element decides: strings go to tpv_one,
                // anything else to tpv_two with the text-size flag. The list must be non-empty for
                // this index.
                if (data[0] is String) {
                    findViewById<TempPickerView>(R.id.tpv_two)?.visibility = View.GONE
                    findViewById<DatePickerView>(R.id.dpv_three)?.visibility = View.GONE
                    findViewById<TempPickerView>(R.id.tpv_one)?.run {
                        visibility = View.VISIBLE
                        // Null unit or current lists become two empty strings before reaching the
                        // picker.
                        setDate(data, unitList ?: arrayListOf("", ""), currentDateList ?: arrayListOf("", ""))
                        this.listener = {
                            result = it.toList()
                        }
                    }
                } else {
                    findViewById<TempPickerView>(R.id.tpv_one)?.visibility = View.GONE
                    findViewById<DatePickerView>(R.id.dpv_three)?.visibility = View.GONE
                    // True here only when the third constructor assigned it before calling init.
                    findViewById<TempPickerView>(R.id.tpv_two)?.setCompatibleTxtSize(isCompatibleTxtSize)
                    findViewById<TempPickerView>(R.id.tpv_two)?.run {
                        visibility = View.VISIBLE
                        setDate(data, unitList ?: arrayListOf("", ""), currentDateList ?: arrayListOf("", ""))
                        this.listener = {
                            result = it.toList()
                        }
                    }
                }
            }
            is IsolateData -> {
                findViewById<TempPickerView>(R.id.tpv_one)?.visibility = View.GONE
                findViewById<DatePickerView>(R.id.dpv_three)?.visibility = View.GONE
                findViewById<TempPickerView>(R.id.tpv_two)?.run {
                    visibility = View.VISIBLE
                    setDate(data, unitList ?: arrayListOf("", ""), currentDateList ?: arrayListOf("", ""))
                    this.listener = {
                        result = it.toList()
                    }
                }
            }
            is DateData -> {
                findViewById<TempPickerView>(R.id.tpv_one)?.visibility = View.GONE
                findViewById<TempPickerView>(R.id.tpv_two)?.visibility = View.GONE
                findViewById<DatePickerView>(R.id.dpv_three)?.run {
                    visibility = View.VISIBLE
                    // The date picker reports non-string values, so each is turned into text with
                    // toString.
                    setDate(data.dateStart, data.dateEnd, data.datePosition)
                    setListener {
                        result = it.map { it.toString() }.toList()
                    }
                }
            }
            is IsWeightData -> {
                findViewById<TempPickerView>(R.id.tpv_one)?.visibility = View.GONE
                findViewById<DatePickerView>(R.id.dpv_three)?.visibility = View.GONE
                findViewById<TempPickerView>(R.id.tpv_two)?.run {
                    visibility = View.VISIBLE
                    setDate(data, unitList ?: arrayListOf("", ""), currentDateList ?: arrayListOf("", ""))
                    this.listener = {
                        result = it.toList()
                    }
                }
            }
        }
    }

    /**
     * Its initializer runs before any constructor body, so the third constructor's assignment is
     * kept.
     */
    private var isCompatibleTxtSize = false

    constructor(
        context: Context,
        title: String,
        content: String,
        tips: String,
        dataList: T,
        unitList: ArrayList<String>,
        currentDateList: ArrayList<String>,
        type: Boolean,
        listener: BtnClick
    ) : super(context, R.style.BottomSheetDialogStyle) {
        init(title, content, dataList, tips, unitList, currentDateList, listener, type)
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        dataList: T,
        unitList: ArrayList<String>,
        currentDateList: ArrayList<String>,
        listener: BtnClick
    ) : super(context, R.style.BottomSheetDialogStyle) {
        init(title, content, dataList, "", unitList, currentDateList, listener, false)
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        dataList: T,
        unitList: ArrayList<String>,
        currentDateList: ArrayList<String>,
        listener: BtnClick,
        isCompatibleTxtSize: Boolean = false
    ) : super(context, R.style.BottomSheetDialogStyle) {
        // Assigned before init because init reads it when setting up tpv_two.
        this.isCompatibleTxtSize = isCompatibleTxtSize
        init(title, content, dataList, "", unitList, currentDateList, listener, false)
    }
    /**
     * Resolves the behavior once, then registers the same callback object on each call.
     */
    private fun setBottomSheetCallback(sheetView: View) {
        if (bottomSheetBehavior == null) {
            bottomSheetBehavior = BottomSheetBehavior.from(sheetView)
        }
        bottomSheetBehavior!!.setBottomSheetCallback(mBottomSheetCallback)
    }
    //任何状态下都保持展开
    private val mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Dragging, settling, collapsed and hidden are all answered by setting expanded, so a
        // swipe down snaps back; the buttons remain the way to dismiss.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (newState == BottomSheetBehavior.STATE_SETTLING) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }


    override fun show() {
        // Needs init's setContentView to have run so view.parent is the sheet container, and
        // attaches the callback before the sheet is displayed.
        setBottomSheetCallback(view.parent as View)
        super.show()
    }

    /**
     * The dialog dismisses itself after calling either method.
     */
    interface BtnClick {
        fun onCancel()
        fun onConfirm(one: String, two: String, three: String)
    }
}
