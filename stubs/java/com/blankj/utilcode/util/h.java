/**
 * Stand-in for an obfuscated class of the Blankj AndroidUtilCode build the code was made with (no release holds
 * it; the served utilcodex has the same work under LogUtils): s() logs at debug level, k() at error level.
 */
package com.blankj.utilcode.util;

public final class h {
    private h() {
    }

    public static void s(Object... contents) {
        LogUtils.d(contents);
    }

    public static void k(Object... contents) {
        LogUtils.e(contents);
    }
}
