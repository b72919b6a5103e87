/*
 * Pages the fragments held in MainActivity.TabItem entries, keeping them attached by showing and
 * hiding them instead of destroying them. instantiateItem records the page's tag and shows the
 * fragment the base class returns. destroyItem hides the tab's fragment only when the position is
 * within tabs. getItemPosition returns POSITION_NONE for every object, so each data change makes
 * the pager instantiate its pages again.
 */
package com.evdevan.xun.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList tabs;
    private BralalorApp app;
    private List fragmentNames = new ArrayList();


    public SimpleFragmentPageAdapter(FragmentManager fm, ArrayList tabs, BralalorApp app) {
        super(fm);
        fragmentManager = fm;
        this.tabs = tabs;
        this.app = app;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Uses the same tag format FragmentPagerAdapter uses; for example, container id 5 and item
        // id 2 give "android:switcher:5:2", and each call appends one entry.
        fragmentNames.add(makeFragmentName(container.getId(), (long)this.getItemId(position)));
        Object obj = super.instantiateItem(container, position);
        Fragment fragment = (Fragment)obj;
        // commitAllowingStateLoss lets the show go through even after state was saved; the change
        // can then be lost on restore.
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return obj;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions beyond the current tabs list, such as after it shrank, are skipped.
        if(position < tabs.size()) {
            Fragment fragment = ((MainActivity.TabItem) tabs.get(position)).fragment;
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public int getCount() {
        tabs.size();
        return tabs.size();
    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public Fragment getItem(int position) {
        return ((MainActivity.TabItem)this.tabs.get(position)).fragment;
    }
}
