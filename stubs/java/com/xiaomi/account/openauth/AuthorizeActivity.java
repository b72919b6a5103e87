/**
 * Stand-in for the Xiaomi OAuth SDK's AuthorizeActivity (not served by any registry): the result codes the SDK's
 * authorization page answers with. The page itself is not here (see XiaomiOAuthorize: no Xiaomi account service).
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

public class AuthorizeActivity extends Activity {
    public static int RESULT_SUCCESS = -1;
    public static int RESULT_FAIL = 1;
    public static int RESULT_CANCEL = 0;
}
