/*
 * Callback that receives a raw list of contacts and two strings.
 */
package com.welderex.wear;

import java.util.List;

public interface ContactSyncListener {

    void onSync(List contactList, String str, String str2);
}
