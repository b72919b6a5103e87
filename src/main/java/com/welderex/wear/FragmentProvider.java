/*
 * Declares a provider contract: initialisation with a Context, a Callback that receives a
 * MapController, and factories for an AndroidX or a platform Fragment.
 */
package com.welderex.wear;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {

    void initialize(Context context);

    void setCallback(Callback callback);

    Fragment createFragment(Context context);

    android.app.Fragment createLegacyFragment(Context context);

    interface Callback {
        void onHostReady(MapController mapController);
    }
}
