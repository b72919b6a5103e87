/*
 * Feeds a ViewPager2 one PhotoFragment per string in items, built through PhotoFragment's factory;
 * setItems swaps the whole list and refreshes every page.
 */
package com.welderex.wear

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.welderex.wear.ui.modules.dictation.ui.DictationCheckActivity

class DictationPagerAdapter(fragmentActivity: DictationCheckActivity) :
    FragmentStateAdapter(fragmentActivity) {

    private var items: List<String>? = null

    fun setItems(items: List<String>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero pages, so createFragment is not asked for any position.
        return items?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        // Return a NEW fragment instance in createFragment(int)
        val url: String = items?.get(position) ?: ""
        return PhotoFragment.PhotoFragmentFactory.newInstance(url)
    }
}
