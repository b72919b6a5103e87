/*
 * Backs a ViewPager with a caller-supplied list of tab items, each giving a fragment and a title.
 * The list is kept by reference, so its size and order decide the page count and positions. Pages
 * are never detached: a page leaving view has its fragment hidden, and a page coming back has it
 * shown again, so every fragment stays in the fragment manager with its state.
 */
package com.bralalor.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bralalor.client.activitys.NewChatMsgActivity;

import java.util.ArrayList;

public class MsgPageAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	/**
	 * Index i here is page position i for getItem, getPageTitle and destroyItem alike.
	 */
	private ArrayList<NewChatMsgActivity.TabItem> pages;
	
	public MsgPageAdapter(FragmentManager fm,ArrayList<NewChatMsgActivity.TabItem> pages ) {
		super(fm);
		this.fragmentManager = fm;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return this.pages.get(position).fragment;
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.pages.get(position).title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return showFragment(container, position);
	}
	
	public Fragment showFragment(ViewGroup container, int position) {
		// The base class returns the fragment already held by the manager for this position,
		// calling getItem only when none exists yet.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragmentManager.beginTransaction().show(fragment).commit();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = this.pages.get(position).fragment;
		// The base destroyItem is not called, so the fragment is only hidden and is reused by the
		// next instantiateItem for this position.
		this.fragmentManager.beginTransaction().hide(fragment).commit();
	}
	
}
