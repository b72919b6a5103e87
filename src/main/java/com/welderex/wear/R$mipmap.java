/*
 * Holds the identifier of the one mipmap resource, app_icon, as a constant.
 */
package com.welderex.wear;

public final class R$mipmap {
    public static final int app_icon = 2131558401;

    private R$mipmap() {
    }
}
