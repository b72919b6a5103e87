/*
 * Data-binding adapters for ViewPager2. One attaches a FragmentStateAdapter, one sets the pager's
 * width after a delay, and one links a TabLayout to the pager with a list of titles. The methods
 * are @JvmStatic so layout XML attributes can call them.
 */
package com.welderex.wear.base.binding

import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welderex.wear.AppLogger

/**
 * 数据绑定加载工具类（用来适配Databinding加载ViewPager数据，及对应的widget自定义属性）
 */
object ViewPagerBindingAdapter {

    @BindingAdapter(value = ["pageradapter"])
    @JvmStatic
    fun setAdapter(viewPager: ViewPager2?, adapter: FragmentStateAdapter?) {
        // Binding can call this while either variable is still null; in that case the pager is
        // left unchanged.
        if (null == viewPager || null == adapter) {
            return
        }
        try {
            viewPager.adapter = adapter
        } catch (e: Exception) {
            // Only the exception message is logged and nothing is rethrown, so a failed assignment
            // leaves the pager's previous adapter in place.
            AppLogger.logTaggedInfo("ViewPagerBindingAdapter", e.message)
        }
    }

    @BindingAdapter(value = ["pagerwidth"])
    @JvmStatic
    fun setAdapter(viewPager: ViewPager2?, pagerwidth: Int?) {
        viewPager?.run {
            // The width change is posted to run 600 ms later on the view's queue. A null width
            // falls back to MATCH_PARENT, and a width of 480 becomes 480 px.
            postDelayed({
                val layout: ViewGroup.LayoutParams =
                    viewPager?.layoutParams ?: return@postDelayed
                layout.width = pagerwidth ?: ViewGroup.LayoutParams.MATCH_PARENT
                viewPager.layoutParams = layout
            }, 600L)

        }
    }

    @BindingAdapter(value = ["tablayout", "titles"], requireAll = true)
    @JvmStatic
    fun setTabTitles(
        viewPager: ViewPager2?, tab: TabLayout,
        titles: List<String>?
    ) {
        // Tabs are shown only when the pager is non-null and there are at least two titles. A
        // single title, an empty list or a null list hides the TabLayout with GONE.
        if (null != viewPager && titles?.size ?: 0 > 1) {
            tab.visibility = View.VISIBLE
            TabLayoutMediator(tab, viewPager) { tab, position ->
                if (position < (titles?.size ?: 0)) {
                    // Tabs at positions beyond the titles list keep no text instead of throwing.
                    tab.text = titles!![position]
                }
            }.attach()
        } else {
            tab.visibility = View.GONE
        }
    }

}
