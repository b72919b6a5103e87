package com.welderex.wear;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.motion.views.LayoutStateView;
import com.evdevan.xun.motion.views.SelectStateView;
import com.evdevan.xun.networkv2.beans.MotionSettingBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sport plan screen's work on its views and its bean. A sport's level is 0 light, 1 moderate or
 * 2 intense (shown by name); the five rows are the sports "5", "6", "11", "8", "9" and the three
 * targets the sports "5", "6", "11". The plan last sent for a watch is kept as its
 * "<eid>sport_plan_list" value.
 */
public class MotionSettingHelper {
    public static final String KEY_SPORT_PLAN = "sport_plan_list";
    private static final String[] ROW_KEYS = {"5", "6", "11", "8", "9"};
    private static final String[] TARGET_KEYS = {"5", "6", "11"};
    private static final int DEFAULT_LEVEL = 1;

    /** The plan last sent for the watch, or null when it has none. */
    public static MotionSettingBean loadSetting(BralalorApp app, String eid) {
        String saved = app.getStringValue(eid + KEY_SPORT_PLAN, null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        return new Gson().fromJson(saved, MotionSettingBean.class);
    }

    private static String[] levelNames(Context context) {
        return new String[]{context.getString(R.string.motion_strength_0),
                context.getString(R.string.motion_strength_1),
                context.getString(R.string.motion_strength_2)};
    }

    private static int levelOf(Context context, String name) {
        String[] names = levelNames(context);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return DEFAULT_LEVEL;
    }

    /** The name of the level the plan gives the sport key (moderate when it gives none). */
    public static String getStrengthLevel(Context context, Map<String, Integer> strength, String key) {
        Integer level = strength == null ? null : strength.get(key);
        String[] names = levelNames(context);
        if (level == null || level < 0 || level >= names.length) {
            level = DEFAULT_LEVEL;
        }
        return names[level];
    }

    /** The level names to choose from, the current one first marked by its place: [names..., current]. */
    public static String[] getStrengthOptions(Context context, String current) {
        String[] names = levelNames(context);
        String[] options = new String[names.length + 1];
        System.arraycopy(names, 0, options, 0, names.length);
        options[names.length] = current;
        return options;
    }

    /** A list of the options under the title; the chosen name goes to listener (the view passed is null). */
    public static void showPicker(Activity activity, String title, String[] options, final DialogClickListener listener) {
        final String[] names = new String[options.length - 1];
        System.arraycopy(options, 0, names, 0, names.length);
        int checked = levelOf(activity, options[options.length - 1]);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(null, names[which]);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    /** Turns the tapped target on or off; the others stay as they are. */
    public static void toggleTarget(Context context, SelectStateView target0, SelectStateView target1,
                                    SelectStateView target2, SelectStateView tapped) {
        tapped.setSelect(!tapped.isSelect());
    }

    /** Shows the daily total and marks the chip of that value (20, 30, 40 minutes), if one has it. */
    public static void applyMotionValue(TextView value, SelectStateView chip20, SelectStateView chip30,
                                        SelectStateView chip40, int minutes) {
        value.setText(String.valueOf(minutes));
        chip20.setSelect(minutes == 20);
        chip30.setSelect(minutes == 30);
        chip40.setSelect(minutes == 40);
    }

    /** The sports of the chosen targets. */
    public static List<String> buildSportTest(SelectStateView target0, SelectStateView target1, SelectStateView target2) {
        SelectStateView[] targets = {target0, target1, target2};
        List<String> test = new ArrayList<>();
        for (int i = 0; i < targets.length; i++) {
            if (targets[i].isSelect()) {
                test.add(TARGET_KEYS[i]);
            }
        }
        return test;
    }

    /** The level of each row's sport as its row shows it. */
    public static Map<String, Integer> buildSportStrength(Context context, LayoutStateView row1, LayoutStateView row2,
                                                          LayoutStateView row3, LayoutStateView row4, LayoutStateView row5) {
        LayoutStateView[] rows = {row1, row2, row3, row4, row5};
        Map<String, Integer> strength = new HashMap<>();
        for (int i = 0; i < rows.length; i++) {
            strength.put(ROW_KEYS[i], levelOf(context, rows[i].getTvState()));
        }
        return strength;
    }

    public static boolean isSelected(List<String> sportTest, String key) {
        return sportTest != null && sportTest.contains(key);
    }

    /** The plan's headline: its highest sport level. */
    public static String formatTitle(Context context, Map<String, Integer> strength) {
        int max = 0;
        if (strength != null) {
            for (Integer level : strength.values()) {
                if (level != null && level > max && level < 3) {
                    max = level;
                }
            }
        }
        return context.getString(R.string.motion_plan_level, levelNames(context)[max]);
    }
}
