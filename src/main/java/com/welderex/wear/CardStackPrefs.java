package com.welderex.wear;

import android.content.Context;

/**
 * Settings of the card stack on the fetched-cards screen. Gaps are in dp; the app offers no
 * screen to change them.
 */
public class CardStackPrefs {

    /** Cards come in from the bottom of the screen when the stack is first shown. */
    public static boolean isShowInitAnimation() {
        return true;
    }

    public static boolean isParallaxEnabled() {
        return false;
    }

    public static int getParallaxScale(Context context) {
        return 0;
    }

    /** Gap between the top edges of the stacked cards. */
    public static int getCardGap(Context context) {
        return 60;
    }

    /** Gap between the cards gathered at the bottom while one card is selected. */
    public static int getCardGapBottom(Context context) {
        return 20;
    }
}
