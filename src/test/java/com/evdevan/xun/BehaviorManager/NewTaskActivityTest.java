package com.evdevan.xun.BehaviorManager;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.activitys.BehaviorManagerActivity;
import com.evdevan.xun.BehaviorManager.activitys.NewTaskActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Habit tasks: a task made in the task hall (name, description, once with its reminder, a power reward) is kept by the
 * cloud and listed on the watch's task page; saved without a name, the editor says what is missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class NewTaskActivityTest {

    @Test
    public void newTaskIsListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_behavior_title_0);
            BehaviorManagerActivity manager = tab.started(BehaviorManagerActivity.class);
            manager.findViewById(R.id.tv_title3).performClick();
            idle();
            manager.findViewById(R.id.iv_task_hall_add).performClick();
            NewTaskActivity editor = WatchTab.next(manager, NewTaskActivity.class);
            assertEquals("0", ((TextView) editor.findViewById(R.id.tv_reward_money_value)).getText().toString());

            tap(editor, R.id.iv_menu);
            assertEquals(editor.getString(R.string.watch_behavior_check_error_0), ShadowToast.getTextOfLatestToast());
            type(editor, R.id.ed_task_name, "Reading");
            type(editor, R.id.ed_task_desc, "Pages");
            tap(editor, R.id.tv_ext_set_repeat);        // once (preselected)
            confirm("tvConfirm");
            tap(editor, R.id.tv_ext_set_time);          // today, then this hour and minute
            confirm("btn_confirm");
            confirm("btn_confirm");
            tap(editor, R.id.iv_attar_power);
            tap(editor, R.id.iv_menu);
            waitFor(editor::isFinishing);

            RecyclerView mine = manager.findViewById(R.id.task_list_data);
            manager.findViewById(R.id.tv_title1).performClick();
            waitFor(() -> mine.getAdapter().getItemCount() == 1);
            mine.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            mine.layout(0, 0, 1080, 1920);
            View row = mine.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Reading", ((TextView) row.findViewById(R.id.tv_task_main_title)).getText().toString());
        }
    }

    private static void tap(NewTaskActivity editor, int view) {
        idle();
        editor.findViewById(view).performClick();
        idle();
    }

    /** Opens a text field's edit sheet, types and confirms. */
    private static void type(NewTaskActivity editor, int field, String text) {
        tap(editor, field);
        Dialog sheet = ShadowDialog.getLatestDialog();
        editText(sheet.getWindow().getDecorView()).setText(text);
        sheet.findViewById(R.id.tvConfirm).performClick();
        idle();
    }

    private static void confirm(String button) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(d.getContext().getResources().getIdentifier(button, "id", d.getContext().getPackageName())).performClick();
        idle();
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
