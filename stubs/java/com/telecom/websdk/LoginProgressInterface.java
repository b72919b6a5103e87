/** Stand-in for the China Telecom web login SDK's LoginProgressInterface (not served by any registry): shows or hides the app's progress while signing in. */
package com.telecom.websdk;

public interface LoginProgressInterface {
    void showLoginProgress();

    void hideLoginProgress();
}
