/*
 * Supplies a pager with fragments from a caller-owned list: the page count is the list size and
 * each position returns that element cast to Fragment, and the Context argument is not stored.
 */
package com.evdevan.xun.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {
    private ArrayList fragments;

    public PageAdapter(Context context, FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }
}
