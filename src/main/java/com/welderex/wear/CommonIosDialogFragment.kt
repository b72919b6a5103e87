/*
 * Shows an iOS-styled confirmation dialog whose title and HTML content come from fragment
 * arguments. The factory builds the argument bundle. onCreate sets the style, onCreateView
 * inflates the binding, and onViewCreated fills in the texts and wires both buttons. Each button
 * reports a result code through callback and then dismisses the dialog.
 */
package com.welderex.wear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.tools.AppStringApi

class CommonIosDialogFragment : AppCompatDialogFragment()
{
    companion object
    {
        const val DEFAULT_CODE: Int = 0
    }
    
    lateinit var mDatabind: DialogBinding
    
    /**
     * Receives 0 for the negative button and 1 for the positive one; it is a plain field, so it is
     * not kept in the argument bundle.
     */
    var callback: ((Int) -> Unit)? = null
    
    abstract class CommonIosDialogFactory
    {
        companion object
        {
            // Always marks the dialog as single-button, so dialogs from this factory show only the
            // positive button.
            fun newInstance(title: String, content: String): CommonIosDialogFragment
            {
                val dialog = CommonIosDialogFragment()
                dialog.arguments = bundleOf(
                    "extra_title" to title,
                    "extra_content" to content,
                    "extra_single_btn" to true
                )
                return dialog
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommonIosDialog)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        mDatabind = DataBindingUtil.inflate(inflater, R.layout.dialog_common_ioslike, container, false)
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.picker_view_scale_anim
        
        val title    = arguments?.getString("extra_title")
        val content  = arguments?.getString("extra_content")
        // Defaults to false when no arguments were set, which keeps both buttons visible.
        val isSingle = arguments?.getBoolean("extra_single_btn")?: false
        
        mDatabind.titleText.text = title
        mDatabind.messageText.text = AppStringApi.text2Html(content)
        
        mDatabind.negativeText.click {
            callback?.invoke(DEFAULT_CODE)
            dismiss()
        }
        mDatabind.positiveText.click {
            callback?.invoke(DEFAULT_CODE + 1)
            dismiss()
        }
        if (isSingle)
        {
            mDatabind.negativeText.hide()
        }
    }
}
