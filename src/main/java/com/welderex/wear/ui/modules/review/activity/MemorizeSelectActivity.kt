/*
 * Lists book categories as tabs over a ViewPager, where the single adapter supplies both the pages
 * and the tab titles. When the categories LiveData emits, the list goes to the adapter and each
 * tab gets a custom text layout. Because tabs use that custom view, the nested listener marks the
 * tab text selected or unselected so the layout can restyle it.
 */
package com.welderex.wear.ui.modules.review.activity

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welderex.wear.BookTabsBindingBase
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.BookListPagerAdapter
import com.welderex.wear.BookStructureViewModel
import com.welderex.wear.R
import com.welderex.wear.base.binding.click

class MemorizeSelectActivity : BaseBindingActivity<BookStructureViewModel, BookTabsBindingBase>() {
    private val adapter by lazy { BookListPagerAdapter(this) }
    override fun getLayoutId() = R.layout.activity_module_list

    override fun initView() {
        // A null list becomes an empty one and null entries are dropped, so an empty result leaves
        // no tabs.
        viewModel.getCategoriesLiveData().observe(this) { processTabClassification(it?.filterNotNull() ?: emptyList()) }
    }

    override fun initData() {
        viewModel.loadCategories(this)
        viewModel.fetchResult()
    }

    override fun initListeners() = binding.run {
        toolbar.title = getString(R.string.title_book_selection)
        click(toolbar.backButton) { finish() }
        viewPager.adapter = adapter
        // bindTabTitle supplies each tab's text from the adapter's categories. The first true flag
        // enables auto-refresh, so the mediator rebuilds the tabs whenever the adapter reports
        // changes.
        TabLayoutMediator(tabLayout, viewPager, true, true, ::bindTabTitle).attach()
        tabLayout.addOnTabSelectedListener(TabStateListener())
    }

    private fun processTabClassification(list:List<String>) = binding.run {
        adapter.setCategories(list)
        // Indexing list[i] relies on the adapter reporting no more items than the list holds.
        for (i in 0 until adapter.itemCount){
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.layout_books_tab)
            val tabStyleView = tab?.customView?.findViewById<TextView>(R.id.tab_text)
            // The listener reacts only to later selection changes, so the first tab, shown at
            // start, gets its selected state here.
            if (i==0) tabStyleView?.isSelected = true
            tabStyleView?.text = list[i]
        }
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position:Int) {
        // If the adapter has no categories yet, the title is null.
        tab.text = adapter.getCategories()?.get(position)
    }

    private class TabStateListener : TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tab_text)
            textView?.isSelected = true
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tab_text)
            textView?.isSelected = false
        }

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }
}
