package com.welderex.wear;

/**
 * Whether the fetched-cards stack moves its cards with its own animation (cards above the
 * selected one gather at the bottom, the others stack under the top card) rather than the
 * card stack's default one.
 */
public class CardAnimConfig {

    public static boolean isEnabled() {
        return true;
    }
}
