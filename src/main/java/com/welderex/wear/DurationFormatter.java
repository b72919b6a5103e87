package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;

import java.util.Locale;

/**
 * Shows a sport duration given in seconds as hours:minutes:seconds, each two digits
 * (for example 3725 gives "01:02:05"), and names sport types the way the record list does.
 */
public final class DurationFormatter {

    /** Names of the fun sports, types 101..128. */
    private static final int[] FUN_SPORT_NAMES = {
            R.string.motion_fun_8, R.string.motion_fun_9, R.string.motion_fun_10,
            R.string.motion_fun_11, R.string.motion_fun_12, R.string.motion_fun_13,
            R.string.motion_fun_new_07, R.string.motion_fun_new_08, R.string.motion_fun_new_09,
            R.string.motion_fun_new_10, R.string.motion_fun_new_11, R.string.motion_fun_new_12,
            R.string.motion_fun_new_13, R.string.motion_fun_new_14, R.string.motion_fun_new_15,
            R.string.motion_fun_new_16, R.string.motion_fun_new_17, R.string.motion_fun_new_18,
            R.string.motion_fun_new_19, R.string.motion_fun_new_20, R.string.motion_fun_new_21,
            R.string.motion_fun_new_22, R.string.motion_fun_new_23, R.string.motion_fun_new_24,
            R.string.motion_fun_new_25, R.string.motion_fun_new_26, R.string.motion_fun_new_27,
            R.string.motion_fun_new_28
    };

    private DurationFormatter() {
    }

    public static String format(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** The record list's name of a sport type; unknown types get the generic name. */
    public static String getSportName(int type, Context context) {
        int name;
        switch (type) {
            case 5:
                name = R.string.sport_steps_running_hint0;
                break;
            case 6:
                name = R.string.motion_type_3;
                break;
            case 8:
                name = R.string.motion_type_6;
                break;
            case 9:
                name = R.string.sport_motion_type_walk;
                break;
            case 11:
                name = R.string.motion_type_4;
                break;
            default:
                name = type >= 101 && type < 101 + FUN_SPORT_NAMES.length ? FUN_SPORT_NAMES[type - 101] : R.string.motion_type_7;
        }
        return context.getString(name);
    }
}
