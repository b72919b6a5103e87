/*
 * Sets the inherited business type to the string form of the sptc value and creates a
 * TSMAccountManager, exposed through a public field.
 */
package com.welderex.wear;

import com.miui.tsmclient.account.TSMAccountManager;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.net.TSMAuthContants;

public class TsmCardManagerHolder extends TsmBusinessBase {
    private CardInfo cardInfo = new CardInfo("DUMMY");
    public TSMAccountManager accountManager;

    public TsmCardManagerHolder() {
        businessType = TSMAuthContants.BusinessType.sptc.toString();
        accountManager = new TSMAccountManager();
    }
}
