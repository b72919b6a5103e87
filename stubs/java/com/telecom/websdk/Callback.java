/** Stand-in for the China Telecom web login SDK's Callback (not served by any registry): the page asks the app to close it. */
package com.telecom.websdk;

public interface Callback {
    void closeWindow();

    void backClose();
}
