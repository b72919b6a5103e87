/*
 * Five fixed Priority constants are built in a static block, each holding an int value from 0 to 4
 * and two booleans, enabled and flagged. VALUES lists them in value order, so VALUES[i].value
 * equals i even though the fields are declared in another order.
 */
package com.welderex.wear;

public class Priority {

    public static final Priority[] VALUES;

    public static final Priority PRIMARY;

    public static final Priority TERTIARY;

    public static final Priority SECONDARY;

    public static final Priority QUATERNARY;

    public static final Priority QUINARY;

    public final int value;

    public final boolean enabled;

    public final boolean flagged;

    static {
        PRIMARY = new Priority(0, true, false);
        SECONDARY = new Priority(1, true, true);
        // TERTIARY is the only disabled constant, and SECONDARY is the only flagged one.
        TERTIARY = new Priority(2, false, false);
        QUATERNARY = new Priority(3, true, false);
        QUINARY = new Priority(4, true, false);
        VALUES = new Priority[]{PRIMARY, SECONDARY, TERTIARY, QUATERNARY, QUINARY};
    }

    /**
     * Protected, so subclasses can create more instances; VALUES will not include them.
     */
    protected Priority(int value, boolean enabled, boolean flagged) {
        this.value = value;
        this.enabled = enabled;
        this.flagged = flagged;
    }
}
