package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;

import java.util.Locale;

/**
 * Text, colour and background of a body temperature reading. The type is the reading's band, in the order the
 * temperature scale draws them: 0 high fever, 1 fever, 2 normal, 3 low.
 */
public final class TempFormatter {
    private static final int[] STATE_TEXTS = {R.string.temp_state_high_fever, R.string.temp_state_fever,
            R.string.temp_state_normal, R.string.temp_state_low};
    private static final int[] BACKGROUNDS = {R.drawable.bg_temp_high_fever, R.drawable.bg_temp_fever,
            R.drawable.bg_temp_normal, R.drawable.bg_temp_low};

    private TempFormatter() {
    }

    /** The reading with one decimal, e.g. "36.54" gives "36.5". */
    public static String format(String temp) {
        return String.format(Locale.US, "%.1f", Float.parseFloat(temp.trim()));
    }

    public static String formatTemp(String temp) {
        return format(temp);
    }

    private static int band(int type) {
        return type < 0 || type > 3 ? 2 : type;
    }

    public static int getTempColor(Context context, int type) {
        return context.getResources().getIntArray(R.array.circle_colors)[band(type)];
    }

    public static String getStateText(Context context, int type) {
        return context.getString(STATE_TEXTS[band(type)]);
    }

    public static int getBgResource(int type) {
        return BACKGROUNDS[band(type)];
    }
}
