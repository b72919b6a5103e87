package com.evdevan.xun.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For screen tests: going from home's Watch tab to a screen, on to the next, and tapping what shows a text. */
public final class Screens {

    /** Home signed in on the running service, on its Watch tab; returns the Watch tab. */
    public static SettingFragment watchTab(SignedInCloud s) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) return (SettingFragment) f;
        }
        throw new AssertionError("no Watch tab");
    }

    /** Taps the Watch tab's item of that title (in any of its grids, also where the test's small screen shows none). */
    @SuppressWarnings("unchecked")
    public static Activity openItem(SettingFragment tab, int titleId, Class<? extends Activity> screen) {
        for (int grid : new int[]{R.id.jgridview1, R.id.jgridview2, R.id.jgridview3, R.id.jgridview4}) {
            RecyclerView list = tab.getView().findViewById(grid);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                View title = find(holder.itemView, tab.getString(titleId));
                if (title == null) continue;
                while (!title.hasOnClickListeners()) title = (View) title.getParent();
                title.performClick();
                return open(tab.getActivity(), screen);
            }
        }
        throw new AssertionError("no Watch tab item " + tab.getString(titleId));
    }

    /** The screen that from started last, built with the intent it was started with. */
    public static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the view of a screen that shows the text textId. */
    public static void tap(Activity screen, int textId) {
        View target = find(screen.getWindow().getDecorView(), screen.getString(textId));
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
    }

    /** Taps the view of a dialog that shows text (a list item is laid out first). */
    public static void tap(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        View target = find(root, text);
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under view that shows text (the lists under it laid out whole first), null when none does. */
    public static View find(View view, String text) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
