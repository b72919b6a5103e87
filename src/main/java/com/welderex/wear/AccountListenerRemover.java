/*
 * Single-method contract for unregistering an OnAccountsUpdateListener from account updates.
 */
package com.welderex.wear;

import android.accounts.OnAccountsUpdateListener;

public interface AccountListenerRemover {

    void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener);

}
