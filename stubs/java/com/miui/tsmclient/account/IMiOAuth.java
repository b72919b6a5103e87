package com.miui.tsmclient.account;

import android.os.Bundle;

import java.util.concurrent.Future;

/** Stand-in for the Xiaomi TSM client SDK's IMiOAuth (not served by any registry): how the SDK gets the user's Xiaomi access token from the app. */
public interface IMiOAuth {
    Future<Bundle> getAccessToken(String appId);

    void invalidateAccessToken(String oldToken, String appId);
}
