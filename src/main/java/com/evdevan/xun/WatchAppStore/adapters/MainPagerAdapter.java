/*
 * Supplies a fixed set of fragments and their tab titles to a ViewPager, one page per title, with
 * the caller's list and array held as given and indexed by the same page position.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List fragments;

    private String[] titles;

    public MainPagerAdapter(@NonNull FragmentManager fm, List list, String[] titles) {
        super(fm);
        fragments = list;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so fragments must hold at least titles.length
        // entries or getItem throws for the last pages.
        return titles.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
