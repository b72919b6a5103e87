package com.evdevan.xun.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static org.robolectric.Shadows.shadowOf;

/** For screen tests (beside WatchTab, which goes from home's Watch tab to a screen and on): tapping what shows a text. */
public final class Screens {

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
