/*
 * Dialog fragment that lists word details from StudyReportViewModel; the adapter is attached in
 * initListeners and refilled from the view model's word LiveData.
 */
package com.welderex.wear

import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.binding.click

class ReportWordsDetailsFragment : BaseBindingDialogFragment<BaseViewModel, WordDetailBaseBinding>() {


    private val viewModel: StudyReportViewModel by lazy { obtainViewModel(StudyReportViewModel::class.java) }

    private val adapter: WordDetailColumnAdapter by lazy { WordDetailColumnAdapter(requireContext()) }

    override fun getLayoutId(): Int =R.layout.dialog_report_words_details

    override fun initView() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each
        // emission is passed whole to setList.
        viewModel.getWordsLiveData().observe(viewLifecycleOwner) {
           adapter.setList(it)
        }
    }

    override fun initData() {
    }

    override fun configureWindow() {
    }

    override fun initListeners() {
        binding.recyclerView.adapter = adapter
        click(binding.ivClose){
            dismiss()
        }
    }


}
