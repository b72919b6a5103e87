/** Stand-in for the Unisoc watch tool SDK's OnGetDeviceIDListener (not served by any registry): the connected watch's id, or why there is none. */
package com.unisoc.watchtool;

public interface OnGetDeviceIDListener {
    void onGetDeviceIDSucess(String id);

    void onFailed(String err);
}
