/*
 * Supplies a view pager with fragments and tab titles from two caller-supplied lists, mapping
 * position i to the i-th entry of each.
 */
package com.evdevan.xun.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MessagePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Both lists are kept by reference, and only fragments sets the page count, so titles must be
     * at least as long or getPageTitle throws for the extra positions.
     */
    public MessagePageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
