package com.evdevan.xun.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

/**
 * Developer options: debug switches kept as "true"/"false" strings in the PREFS_NAME preferences, which the trace,
 * safe-zone and ad screens read. forceUserAdmin lasts until the process ends.
 */
public class DevOptActivity extends NormalActivity {
    public static final String PREFS_NAME = "dev_opt_prefs";
    /** Trace map: show every point, not only the filtered ones. */
    public static final String KEY_SHOW_ALL_DOTS = "show_all_dots";
    /** Trace map: show the trace statistics. */
    public static final String KEY_TRACE_STATISTICS = "trace_statistics";
    /** General developer mode (trace debug marks, safe-zone radius). */
    public static final String KEY_DEV_OPTION = "dev_option";
    /** Ads: show the debug point of the banner. */
    public static final String KEY_SHOW_POINT = "show_point";
    /** Map: add the location accuracy to the watch's location line. */
    public static final String KEY_SHOW_ACCURACY = "show_accuracy";

    /** The names MapFctAllWatchAdapter reads: this preferences file and its map setting (no switch here writes it). */
    public static final String S = PREFS_NAME, T = "map_preference";

    public static boolean forceUserAdmin = false;

    private static final String[][] OPTIONS = {
            {KEY_DEV_OPTION, "Developer mode"},
            {KEY_SHOW_ALL_DOTS, "Trace: show all points"},
            {KEY_TRACE_STATISTICS, "Trace: statistics"},
            {KEY_SHOW_POINT, "Ads: show debug point"},
            {KEY_SHOW_ACCURACY, "Map: show location accuracy"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final String[] option : OPTIONS) {
            Switch item = new Switch(this);
            item.setText(option[1]);
            item.setChecked("true".equalsIgnoreCase(sp.getString(option[0], "")));
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    sp.edit().putString(option[0], String.valueOf(checked)).apply();
                }
            });
            list.addView(item);
        }
        Switch admin = new Switch(this);
        admin.setText("Act as the watch admin");
        admin.setChecked(forceUserAdmin);
        admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                forceUserAdmin = checked;
            }
        });
        list.addView(admin);
        ScrollView root = new ScrollView(this);
        root.addView(list);
        setContentView(root);
    }
}
