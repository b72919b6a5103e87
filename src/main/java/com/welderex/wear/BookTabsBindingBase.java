package com.welderex.wear;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Base of the book choice screen's binding (activity_module_list): one tab per book category
 * over a pager of book lists, under a toolbar.
 */
public abstract class BookTabsBindingBase extends ViewDataBinding {
    public final TabLayout tabLayout;
    public final ToolbarBinding toolbar;
    public final ViewPager2 viewPager;

    protected BookTabsBindingBase(Object bindingComponent, View root, TabLayout tabLayout, ToolbarBinding toolbar,
                                  ViewPager2 viewPager) {
        super(bindingComponent, root, 0);
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
