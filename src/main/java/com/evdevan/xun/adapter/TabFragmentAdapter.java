/*
 * Pages fragments from one list but takes the page count from a separate tabs list, so fragments
 * needs at least as many entries as tabs. The constructor is protected, so instances come from
 * this package or from a subclass.
 */
package com.evdevan.xun.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List fragments;
    private ArrayList tabs;

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    protected TabFragmentAdapter(FragmentManager fm, List fragments, ArrayList tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }
}
