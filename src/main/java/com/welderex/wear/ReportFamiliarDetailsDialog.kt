/*
 * Dialog that lists the words of one memory stage, taken from the view model's sparse array by
 * stage number 1 to 5. newInstance stores the stage in the arguments, and initListeners sets up
 * the flexbox list and the close click, then does the first fill from that argument.
 * showFamiliarData later refills the same dialog for another stage and closes it when that stage
 * has no words.
 */
package com.welderex.wear

import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope

import com.google.android.flexbox.FlexboxLayoutManager
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.widgets.SpacingItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportFamiliarDetailsDialog :
    BaseBindingDialogFragment<BaseViewModel, AvatarListBinding>() {

    /**
     * Created on first use, in initListeners or in showFamiliarData.
     */
    private val viewModel: StudyReportViewModel by lazy {
        obtainViewModel(StudyReportViewModel::class.java)
    }
    private val adapter: WordFamiliarAdapter by lazy {
        WordFamiliarAdapter(requireContext())
    }
    override fun getLayoutId(): Int = R.layout.dialog_report_familiar_details

    override fun initView() = Unit

    override fun initData() = Unit
    override fun configureWindow() {
    }

    override fun initListeners() {
        binding.itemList.adapter = adapter
        val layoutManager = FlexboxLayoutManager(context)
        binding.itemList.layoutManager = layoutManager
        // 列表项间距
        binding.itemList.addItemDecoration(SpacingItemDecoration(12, 12))

        binding.avatarImage.click {
            dismiss()
        }
        // 默认值（从1开始）
        val familiarType = arguments?.getInt("extra_familiar_type") ?: 1
        binding.itemText = when (familiarType) {
            1 -> "初次记忆"
            2 -> "短期记忆"
            3 -> "长期转化记忆"
            4 -> "长期巩固记忆"
            5 -> "永久记忆"
            else -> ""
        }
        // A stage missing from the array gives null, which is passed to setList as is.
        val familiarDetailsList = viewModel.getWordSparseArray()[familiarType]
        adapter.setList(familiarDetailsList)
    }

    companion object DialogFactory {
        fun newInstance(familiarType: Int): ReportFamiliarDetailsDialog {
            return ReportFamiliarDetailsDialog().apply {
                arguments = bundleOf("extra_familiar_type" to familiarType)
            }
        }
        private const val defaultType = 0
    }

    fun showFamiliarData(familiarType: Int) {
        AppLogger.logTaggedWarning(
            "ReportFamiliarDetailsDialog",
            "showSpecificFamiliarData:$familiarType"
        )
        // Runs on the main thread because it updates binding and the adapter.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            binding.itemText = when (familiarType) {
                1 -> "初次记忆"
                2 -> "短期记忆"
                3 -> "长期转化记忆"
                4 -> "长期巩固记忆"
                5 -> "永久记忆"
                else -> ""
            }
            val familiarDetailsList = viewModel.getWordSparseArray()[familiarType]
            adapter.setList(familiarDetailsList)
            val isEmpty = familiarDetailsList.isNullOrEmpty()
            // A null or empty stage closes the dialog instead of showing an empty list.
            if (isEmpty) {
                dismiss()
            }
        }
    }
}
