package com.welderex.wear;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of activity_dictation_check: the dictation's photos in a pager with tabs, the word chips to mark wrong ones, submit, and the first-use guide.
 */
public abstract class DictationCheckBinding extends ViewDataBinding {
    public final ToolbarBinding titleBar;
    public final ViewGroup layoutRoot;
    public final ViewPager2 viewPager;
    public final TabLayout tabLayout;
    public final ChipGroup cgWords;
    public final MaterialButton btnSubmit;
    public final ImageView ivDictationGuide;
    protected HomeworkViewModel vm;

    protected DictationCheckBinding(Object bindingComponent, View root, ToolbarBinding titleBar, ViewGroup layoutRoot, ViewPager2 viewPager, TabLayout tabLayout, ChipGroup cgWords, MaterialButton btnSubmit, ImageView ivDictationGuide) {
        super(bindingComponent, root, 0);
        this.titleBar = titleBar;
        this.layoutRoot = layoutRoot;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.cgWords = cgWords;
        this.btnSubmit = btnSubmit;
        this.ivDictationGuide = ivDictationGuide;
    }

    public abstract void setVm(HomeworkViewModel vm);

    public HomeworkViewModel getVm() {
        return vm;
    }
}
