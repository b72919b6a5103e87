/*
 * Holds the identifier of a single integer resource, animation_default_duration, as a constant.
 */
package com.welderex.wear;

public final class R$integer {
    public static final int animation_default_duration = 2131361794;

    private R$integer() {
    }
}
