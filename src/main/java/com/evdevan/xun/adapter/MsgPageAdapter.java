/*
 * Feeds a two-page pager: position 0 gets a new MsgVoiceFragment, every other position a new
 * MsgOtherFragment, and tab titles come from a fixed array.
 */
package com.evdevan.xun.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdevan.xun.views.MsgOtherFragment;
import com.evdevan.xun.views.MsgVoiceFragment;

public class MsgPageAdapter extends FragmentPagerAdapter {
    /**
     * The array length is the page count, so adding a title adds a page, and getItem would fill
     * that page with MsgOtherFragment.
     */
    private static final String[] titles = new String[]{"消息", "动态"};

    public MsgPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built per call; FragmentPagerAdapter only asks when the manager
        // holds none for that position.
        if (position == 0) {
            return new MsgVoiceFragment();
        } else {
            return new MsgOtherFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
