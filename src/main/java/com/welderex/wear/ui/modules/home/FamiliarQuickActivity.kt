/*
 * Screen that asks WordQueryViewModel to search words and hands the view model and an adapter to
 * its data-bound layout for display.
 */
package com.welderex.wear.ui.modules.home

import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.FamiliarQuickAdapter
import com.welderex.wear.FamiliarQuickBinding
import com.welderex.wear.R
import com.welderex.wear.WordQueryViewModel

class FamiliarQuickActivity : BaseBindingActivity<WordQueryViewModel, FamiliarQuickBinding>() {

    /**
     * The adapter is built on the first read of value, which happens when initListeners wires it
     * into the binding.
     */
    private val checkHelperLazy: Lazy<FamiliarQuickAdapter> = lazy {
        FamiliarQuickAdapter(this)
    }

    override fun initData() {
        viewModel.searchWords()
    }

    override fun initView() {
        //不用使用
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_familiar_check
    }

    override fun initListeners() {
        //替换对应的值
        binding.viewModel = viewModel
        binding.adapter = checkHelperLazy.value
    }
}
