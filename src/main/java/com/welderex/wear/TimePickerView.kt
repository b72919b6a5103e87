package com.welderex.wear

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import java.util.Calendar
import java.util.Date

/**
 * Hears the date the user confirmed in a TimePickerView.
 */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

/**
 * Collects a date picker's settings; build gives the picker.
 */
class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener?) {
    @LayoutRes
    internal var layoutRes: Int = 0
    internal var customizer: ((View) -> Unit)? = null
    @ColorInt
    internal var selectColor: Int? = null
    internal var fadeEnabled = true
    internal var gravity = Gravity.BOTTOM
    internal var cacheEnabled = false

    /** A title bar layout shown above the wheel, filled in by [customizer] once inflated. */
    fun setLayoutRes(@LayoutRes layoutRes: Int, customizer: (View) -> Unit): TimePickerBuilder {
        this.layoutRes = layoutRes
        this.customizer = customizer
        return this
    }

    fun setSelectColor(@ColorInt color: Int): TimePickerBuilder {
        selectColor = color
        return this
    }

    fun disableFade(): TimePickerBuilder {
        fadeEnabled = false
        return this
    }

    fun setGravityCenter(): TimePickerBuilder {
        gravity = Gravity.CENTER
        return this
    }

    fun enableCache(): TimePickerBuilder {
        cacheEnabled = true
        return this
    }

    fun build(): TimePickerView = TimePickerView(context!!, this, listener)
}

/**
 * A date picker dialog: the custom title bar over a date wheel. returnData hands the date on the
 * wheel to the listener; dismiss closes the dialog.
 */
class TimePickerView internal constructor(
    private val context: Context,
    private val options: TimePickerBuilder,
    private val listener: OnTimeSelectListener?
) {
    private val datePicker = DatePicker(context)
    private var dialog: Dialog? = null

    init {
        @Suppress("DEPRECATION")
        datePicker.calendarViewShown = false
        options.selectColor?.let { datePicker.setBackgroundColor(it and 0x00FFFFFF or 0x10000000) }
    }

    fun show() {
        val current = dialog
        if (current != null && options.cacheEnabled) {
            current.show()
            return
        }
        dialog = createDialog().also { it.show() }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun returnData() {
        val date = Calendar.getInstance().apply {
            clear()
            set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
        }.time
        listener?.onTimeSelect(date, null)
    }

    private fun createDialog(): Dialog {
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (options.layoutRes != 0) {
            val title = LayoutInflater.from(context).inflate(options.layoutRes, content, false)
            options.customizer?.invoke(title)
            content.addView(title)
        }
        (datePicker.parent as? LinearLayout)?.removeView(datePicker)
        content.addView(datePicker)
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            window?.setGravity(options.gravity)
            if (!options.fadeEnabled) window?.setWindowAnimations(0)
        }
    }
}
