package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdevan.xun.beans.TabItemInfo;

import java.util.List;

/**
 * The pages of a home screen's tabs, and the view (icon over title) of each tab.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<TabItemInfo> tabs;

    public MainPagerAdapter(Context context, @NonNull FragmentManager fm, List<TabItemInfo> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs.get(position).getTitleRes());
    }

    public View getTabView(int position) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(tabs.get(position).getIconRes());
        TextView title = new TextView(context);
        title.setText(tabs.get(position).getTitleRes());
        title.setGravity(Gravity.CENTER);
        view.addView(icon);
        view.addView(title);
        return view;
    }
}
