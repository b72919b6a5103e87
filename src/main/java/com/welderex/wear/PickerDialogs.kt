/*
 * Builds the app's pickers and bottom-sheet dialogs. Each picker builder inflates a custom title
 * bar. Its cancel button only dismisses, and its submit button calls returnData and then
 * dismisses. Both reach the picker through a local var that is assigned after build(), so the
 * click lambdas read it when clicked. The dialog helpers create the fragment, attach the caller's
 * callback as a field, and show it under a tag built from the title.
 */
package com.welderex.wear

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.welderex.wear.ui.modules.review.activity.ReviewPlanEditActivity

/** The options picker's listener, under the name the screens give it. */
typealias OnOptionSelectListener = DisplayOptionsService

object PickerDialogs {
    /**
     * 设置复习计划时间
     */
    fun showTimePicker(
        activity: ReviewPlanEditActivity?,
        title: String,
        listener: OnTimeSelectListener?
    ): TimePickerView {
        // This is null until build() returns; the lambdas capture the variable, not its value, so
        // they see the built picker once it is assigned.
        var timePicker: TimePickerView? = null
        // activity must be non-null: the !! inside setSelectColor throws otherwise, even though
        // the parameter is nullable.
        val pickerView = TimePickerBuilder(activity, listener)
            .setLayoutRes(R.layout.layout_time_picker_view_title) { root ->
                root.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    timePicker?.dismiss()
                }
                root.findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
                    timePicker?.returnData()
                    timePicker?.dismiss()
                }
                root.findViewById<TextView>(R.id.tvTitle).text = title
            }.disableFade()
            .setSelectColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.theme_review_select
                )
            )
            .setGravityCenter()
            .enableCache().build()
        timePicker = pickerView
        return pickerView
    }

    fun showOptionPicker(
        context: Context?,
        title: String,
        listener: OnOptionSelectListener?
    ): DisplayOptions {
        var options: DisplayOptions? = null
        val optionsView = DisplayOptionsBuilder(context, listener)
            .setPlaceholder(R.layout.layout_picker_view_title) { root ->
                root.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
                    options?.dismiss()
                }
                root.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    options?.returnData()
                    options?.dismiss()
                }
                root.findViewById<TextView>(R.id.picker_title).text = title
            }.disableFade()
            .setGravityCenter()
            .setScale()
            .enableCache()
            .build()
        options = optionsView
        return optionsView
    }

    fun showReviewInputDialog(
        context: FragmentManager,
        title: String,
        defaultValue: Int?,
        clickCallback: (Int) -> Unit
    ) {
        // Only the title and default travel in the arguments; the callback is set on the instance
        // afterwards.
        val inputDialog = CommonInputDialogFragment.Factory.newInstance(title = title, defaultValue)
        inputDialog.onConfirmCallback = clickCallback
        // The tag joins the title with a fixed suffix, so dialogs with different titles get
        // distinct tags in the FragmentManager.
        inputDialog.show(context,"$title-showReviewInputDialog")
    }

    fun showCommonDialog(
        context: FragmentManager,
        title: String,
        content: String,
        clickCallback: (Int) -> Unit
    ) {
        val dialog = CommonIosDialogFragment.CommonIosDialogFactory.newInstance(title, content)
        dialog.callback = clickCallback
        dialog.show(context,"$title-CommonIosDialog")
    }
}
