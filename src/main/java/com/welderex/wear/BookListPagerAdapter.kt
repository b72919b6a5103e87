/*
 * Creates one BookListFragment page per category string, and the page count follows the list given
 * to setCategories. A null list gives zero pages.
 */
package com.welderex.wear

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welderex.wear.ui.modules.review.activity.MemorizeSelectActivity

class BookListPagerAdapter(fragmentActivity: MemorizeSelectActivity) : FragmentStateAdapter(fragmentActivity) {

    private var categories: List<String>? = null

    override fun createFragment(position: Int): Fragment {
        return BookListFragment.newInstance(
            categories?.get(position) ?: "",
        )
    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    fun setCategories(list: List<String>?) {
        categories = list
        // Makes the pager rebuild its pages for the new list.
        notifyDataSetChanged()
    }

    fun getCategories(): List<String>? = categories
}
