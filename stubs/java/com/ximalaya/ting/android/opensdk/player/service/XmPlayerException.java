/** Stand-in for the Ximalaya open SDK's XmPlayerException (not served by any registry): why playing failed. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(int what, String message) {
        super(what + ": " + message);
    }
}
