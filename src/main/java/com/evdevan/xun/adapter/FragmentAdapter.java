package com.evdevan.xun.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The pages of the app store screen: the same paging as FragmentAdapter2 (one fragment per page,
 * titled by the list of titles).
 */
public class FragmentAdapter extends FragmentAdapter2 {

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
