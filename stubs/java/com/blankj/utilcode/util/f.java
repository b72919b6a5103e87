/**
 * Stand-in for an obfuscated class of the Blankj AndroidUtilCode build the code was made with (no release holds
 * it; the served utilcodex has the same work under GsonUtils): e() turns an object into JSON.
 */
package com.blankj.utilcode.util;

public final class f {
    private f() {
    }

    public static String e(Object object) {
        return GsonUtils.toJson(object);
    }
}
