/*
 * Bottom-sheet dialog that asks the user for one integer. newInstance packs a title and a default
 * into the arguments, onCreate sets the style, onCreateView inflates the binding, and
 * onViewCreated fills the views and wires the buttons. Any non-zero entry goes to
 * onConfirmCallback and closes the sheet. Zero or unparsable text shows a toast and leaves the
 * sheet open. onConfirmCallback is a plain field that the caller sets after construction, so it is
 * not stored in the arguments.
 */
package com.welderex.wear

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welderex.wear.base.binding.click

class CommonInputDialogFragment : BottomSheetDialogFragment() {

    companion object Factory {
        const val DEFAULT_STYLE = STYLE_NORMAL

        fun newInstance(title: String, defaultValue: Int?) =
            CommonInputDialogFragment().apply {
                arguments = bundleOf(
                    "extra_title" to title,
                    "extra_default" to defaultValue
                )
            }
    }

    var onConfirmCallback: ((Int) -> Unit)? = null

    lateinit var mDatabind: DialogCommonInputBinding

    fun bindInputViews() {
        val title = arguments?.getString("extra_title")
        // getInt returns 0 when the stored default is null, so the fallback of 2 applies only when
        // arguments itself is null.
        val default = arguments?.getInt("extra_default") ?: 2

        mDatabind.apply {
            titleView.text = title
            inputView.setText(default.toString())
            inputView.setSelection(default.toString().length)
            click(buttonsBar.btnCancel) {
                dismiss()
            }
            click(buttonsBar.btnSubmit) {
                // Example: "abc" or blank text parses to null, becomes 0, and takes the toast
                // branch.
                val input = inputView.text?.toString()?.toIntOrNull() ?: 0
                if (input == 0) Toast.makeText(
                    context,
                    getString(R.string.empty_limit_hint),
                    Toast.LENGTH_LONG
                ).show()
                else {
                    onConfirmCallback?.invoke(input)
                    dismiss()
                }
            }
            // Posting defers the focus request until the view is attached and laid out.
            inputView.post { inputView.requestFocus() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mDatabind = DataBindingUtil.inflate(inflater, R.layout.dialog_common_input, container, false)
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.CommonIosDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.picker_view_slide_anim
        bindInputViews()
    }
}
