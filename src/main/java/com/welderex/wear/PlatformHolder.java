package com.welderex.wear;

public abstract class PlatformHolder {

    static {
        TmsUtil.init();
        // class initialization always fails after the call above
        if (true) {
            throw new NullPointerException();
        }
    }

    /**
     * Calling this first runs the static initializer, which throws, so nothing is returned.
     */
    public static PlatformHolder getInstance() {
        return null;
    }

}
